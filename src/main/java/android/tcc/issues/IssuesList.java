/*
 * Fetches the issue list by posting an empty JSON object to the issues endpoint with the auth
 * token in the query string. IssueListJSONParser then decodes the reply into a map from positions
 * "0", "1", ... to issue JSONObjects, and failures surface as IssueException.
 */
package android.tcc.issues;

import android.tcc.constants.ApplicationConstants;
import android.tcc.json.IssueListJSONParser;
import android.tcc.json.JsonDataExchange;
import android.tcc.json.ParseException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IssuesList {
	public HashMap<String, Object> requestIssues(String authTokenKey, String authTokenValue)
			throws ParseException {
		JSONObject jsonRequest = null;
		JSONObject jsonResponse = null;

		HashMap<String, Object> issuesInfoMap = null;
		
		JsonDataExchange jsonExchange = new JsonDataExchange();
		IssueListJSONParser issueParser = new IssueListJSONParser();
		
		jsonRequest = new JSONObject();
		try {			
			String urlFinal = ApplicationConstants.SERVER_URL
					+ ApplicationConstants.API_ROOT + ApplicationConstants.ISSUES_API
					+ "?" + authTokenKey + "=" + authTokenValue;

			jsonResponse = jsonExchange.sendJson(urlFinal, jsonRequest);

		} catch (JSONException je) {
			// Only reply text that is not JSON lands here; connection failures come back as a
			// message object and throw from decode.
			je.printStackTrace();			
			throw new IssueException("Erro ao conectar.");
		}
		
		try {
			issuesInfoMap = issueParser.decode(jsonResponse);
			
		} catch (ParseException pe) {
			throw pe;
			
		}		
		
		return issuesInfoMap;
	}
}
