/*
 * Requests one issue, with or without a comment, by sending {"issue_id": id}, plus "comment" when
 * one is given, to the comments endpoint with the auth token as a query parameter. IssueJSONParser
 * decodes the reply into a field map in which "comments" and "pictures" are JSONArrays, and
 * failures surface as IssueException.
 */
package android.tcc.issues;

import android.tcc.constants.ApplicationConstants;
import android.tcc.json.IssueJSONParser;
import android.tcc.json.JsonDataExchange;
import android.tcc.json.ParseException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Issue {
	public HashMap<String, Object> requestIssue(String authTokenKey, String authTokenValue,
			int issueId) throws ParseException {
		// Passing null leaves the "comment" key out of the request body.
		return requestIssue(authTokenKey, authTokenValue, issueId, null);
	}

	/** Sends the user's comment on the issue. The server adds it and answers the issue anew. */
	public HashMap<String, Object> sendComment(String authTokenKey, String authTokenValue,
			int issueId, String comment) throws ParseException {
		return requestIssue(authTokenKey, authTokenValue, issueId, comment);
	}

	private HashMap<String, Object> requestIssue(String authTokenKey, String authTokenValue,
			int issueId, String comment) throws ParseException {
		HashMap<String, Object> issueInfoMap = new HashMap<String, Object>();

		JSONObject jsonRequest = null;
		JSONObject jsonResponse = null;
		JsonDataExchange jsonDE = null;
		IssueJSONParser issueParser = null;
				
		issueInfoMap.put("issue_id", issueId);
		if (comment != null)
			issueInfoMap.put("comment", comment);
		issueParser = new IssueJSONParser();
		jsonRequest = issueParser.encode(issueInfoMap);
		jsonDE = new JsonDataExchange();
		
		try {
			// The key and value are joined into the query exactly as given, with no URL encoding,
			// so they must already be URL-safe.
			String urlFinal = ApplicationConstants.SERVER_URL
					+ ApplicationConstants.API_ROOT
					+ ApplicationConstants.COMMENTS_API + "?" + authTokenKey
					+ "=" + authTokenValue;

			jsonResponse = jsonDE.sendJson(urlFinal, jsonRequest);
			
		} catch (JSONException e) {
			// Reached only when the reply text is not JSON; a failed connection arrives as a
			// message object instead and throws from decode below.
			e.printStackTrace();
			throw new IssueException("Erro ao conectar.");
		}
		
		try {
			issueInfoMap = issueParser.decode(jsonResponse);
			
		} catch (ParseException e) {
			throw e;
			
		}		
		
		return issueInfoMap;
	}

	
	public int updateIssue() {		
		return 0;
	}
}
