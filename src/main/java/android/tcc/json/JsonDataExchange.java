/*
 * Posts a request object through the shared HttpClient and parses the reply text into a
 * JSONObject. Text that is not JSON makes the parse throw JSONException to the caller.
 */
package android.tcc.json;

import android.tcc.httpconnection.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonDataExchange {
	
	public JSONObject sendJson(String url, JSONObject jsonRequest) throws JSONException {
		String response = null;
		JSONObject jsonResponse = null;
		HttpClient client = HttpClient.getInstance();
		
		try {
			response = client.makeRequest(jsonRequest, url);
			
		} catch (Exception e) {
			/* Falha de conexão vira uma resposta com mensagem de erro */
			jsonResponse = new JSONObject();
			// Because "message" is the only key, every decoder finds it first and turns it into
			// its own exception.
			jsonResponse.put("message", "Erro ao conectar.");
			return jsonResponse;
		}		
		
		/* A resposta já vem em JSON do servidor */
		jsonResponse = new JSONObject(response);
		
		return jsonResponse;
	}
}
