/*
 * Decodes a login reply by looking only at the first top-level key. A "message" key, matched in
 * any case, becomes an AuthException with its text; any other key must hold an object whose
 * members are copied unchanged into the result map.
 */
package android.tcc.json;

import android.tcc.auth.AuthException;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthJSONParser extends JSONParser {
	@Override
	public HashMap<String, Object> decode(JSONObject json) throws AuthException {		
		String key = null;
		JSONObject jsonGet = null;
		
		HashMap<String, Object> loginInfoMap = new HashMap<String, Object>();

		Iterator<String> it = json.keys();
		// An empty reply object has no first key, so next() throws NoSuchElementException here.
		key = it.next();
		
		if(key.equalsIgnoreCase("message")) {
			try {
				// The AuthException is not a JSONException, so it leaves the method; the catch
				// only covers getString failing.
				throw new AuthException(json.getString(key));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		try {
			// getString returns a nested object as its JSON text, which is parsed back into an
			// object here.
			jsonGet = new JSONObject(json.getString(key));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		it = jsonGet.keys();
		while (it.hasNext()) {
			key = it.next();
			try {
				loginInfoMap.put(key, jsonGet.get(key));
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return loginInfoMap;
	}

}
