/*
 * A parse failure whose message is given at construction and returned by getMessage.
 */
package android.tcc.issues;

import android.tcc.json.ParseException;

public class IssueException extends ParseException {
	/**
	 * The message is held here because ParseException offers no constructor that takes one.
	 */
	private String message;

	public IssueException(String message) {
		this.message = message;
	}

	@Override
	public String getMessage() {
		return this.message;
	}

}
