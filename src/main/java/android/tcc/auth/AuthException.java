/*
 * Carries a message of its own, which getMessage returns instead of the superclass's.
 */
package android.tcc.auth;

import android.tcc.json.ParseException;

public class AuthException extends ParseException {
	private String message;

	public AuthException(String message) {
		this.message = message;
	}

	@Override
	public String getMessage() {
		return this.message;
	}

}
