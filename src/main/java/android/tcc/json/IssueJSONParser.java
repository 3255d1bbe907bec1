/*
 * Decodes a single-issue reply: a leading "message" key becomes an IssueException, and otherwise
 * the first key's object is flattened into a map.
 */
package android.tcc.json;

import android.tcc.issues.IssueException;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IssueJSONParser extends JSONParser {

	@Override
	public HashMap<String, Object> decode(JSONObject json)
			throws ParseException {

		String key = null;
		JSONObject jsonGet = null;
		JSONArray jsonArray = null;
		
		HashMap<String, Object> issueInfoMap = new HashMap<String, Object>();
		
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
			jsonGet = new JSONObject(json.getString(key));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		it = jsonGet.keys();
		while(it.hasNext()) {
			key = it.next();
			
			// "comments" and "pictures", matched in any case, are parsed again from their text
			// into JSONArrays; every other member is stored as the org.json value it already is.
			if(key.equalsIgnoreCase("comments") || key.equalsIgnoreCase("pictures")) {
				try {
					jsonArray = new JSONArray(jsonGet.getString(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				issueInfoMap.put(key, jsonArray);
				continue;
			}
			
			try {
				issueInfoMap.put(key, jsonGet.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return issueInfoMap;
	}

}
