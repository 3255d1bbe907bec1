/*
 * Decodes an issue-list reply: after the same "message" check, the first key's value must be an
 * array, and each element is stored under its index as text.
 */
package android.tcc.json;

import android.tcc.issues.IssueException;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IssueListJSONParser extends JSONParser {

	@Override
	public HashMap<String, Object> decode(JSONObject json)
			throws ParseException {
		
		String key = null;
		JSONObject jsonGet = null;
		JSONArray jsonArray = null;
		
		HashMap<String, Object> issuesInfoMap = new HashMap<String, Object>();
		
		Iterator<String> it = json.keys();
		key = it.next();
		
		if(key.equalsIgnoreCase("message")) {
			try {
				throw new IssueException(json.getString(key));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		try {
			jsonArray = new JSONArray(json.getString(key));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// For example, a three-element array yields the keys "0", "1" and "2". HashMap keeps no
		// order, so callers must look entries up by index rather than iterate.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				jsonGet = jsonArray.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			issuesInfoMap.put(String.valueOf(i), jsonGet);
		}

		return issuesInfoMap;
	}

}
