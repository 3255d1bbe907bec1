/*
 * Logs a user in by posting email and password as JSON to the token authentication endpoint,
 * decoding the reply with AuthJSONParser and saving every returned field in the private "Ouvidusp"
 * shared preferences. A reply whose first key is "message" becomes an AuthException carrying the
 * server's text.
 */
package android.tcc.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.tcc.constants.ApplicationConstants;
import android.tcc.json.AuthJSONParser;
import android.tcc.json.JsonDataExchange;
import android.tcc.json.ParseException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class Authorization {
	private Context context;
	
	public Authorization(Context context) {
		super();

		this.context = context;
	}

	/**
	 * Returns true on every path that completes, and each failure leaves by an exception, so
	 * callers tell success from failure by catching.
	 */
	public boolean requestLogin(String email, String password) throws ParseException {
		String key = null;
		String url = ApplicationConstants.SERVER_URL + ApplicationConstants.API_ROOT + ApplicationConstants.AUTH_API;
		
		JSONObject jsonRequest = null;
		JSONObject jsonResponse = null;
		
		AuthJSONParser authParser = new AuthJSONParser();
		JsonDataExchange jsonDE = new JsonDataExchange();
		
		HashMap<String, Object> loginInfoMap = new HashMap<String, Object>();
		loginInfoMap.put("email", email);
		loginInfoMap.put("password", password);
		
		jsonRequest = authParser.encode(loginInfoMap);
		
		try {
			jsonResponse = jsonDE.sendJson(url, jsonRequest);
		
		} catch (Exception e) {
			// Uma resposta que não é JSON vira erro de conexão no lugar da resposta do servidor
			throw new AuthException("Erro ao conectar.");
		}
		
		try {
			// A failed connection arrives here as a one-key message object, which decode turns
			// into an AuthException with the connection text.
			loginInfoMap = authParser.decode(jsonResponse);
		
		} catch (AuthException e) {
			throw e;
			
		}
		
		/* Grava os dados retornados pelo servidor nas preferences do aparelho */
		SharedPreferences preferences = context.getSharedPreferences("Ouvidusp", Activity.MODE_PRIVATE);
    	SharedPreferences.Editor prefEditor = preferences.edit();
    	
    	Set<String> keySet = loginInfoMap.keySet();   	
    	for(Iterator<String> it = keySet.iterator(); it.hasNext();) {
    		key = it.next();
    		// Strings are stored as they are, and any other value is stored as an int through its
    		// text, e.g. Integer 12 gives "12" and then 12. A value whose text is not an integer
    		// makes parseInt throw before apply, so no field gets written.
    		if (loginInfoMap.get(key) instanceof String) {
    			prefEditor.putString(key, (String)loginInfoMap.get(key));
    		
    		} else {
    			prefEditor.putInt(key, Integer.parseInt((loginInfoMap.get(key)).toString()));
    		}
    	}
    	
    	prefEditor.apply();
    	
		return true;
	}

}
