/*
 * Base for the reply decoders: each subclass supplies decode for its reply shape, while the shared
 * encode turns a request map into a JSONObject.
 */
package android.tcc.json;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONParser {
	public abstract HashMap<String, Object> decode(JSONObject json) throws ParseException;
	
	public JSONObject encode(HashMap<String, Object> infoMap) throws ParseException {
		String key  = null;
		JSONObject json = new JSONObject();
		
		// Copia cada par chave/valor do mapa para o objeto JSON
		Set<String> keySet = infoMap.keySet();
		for(Iterator<String> it = keySet.iterator(); it.hasNext();) {
			key = it.next();
			try {
				// Values go in as they are; a value that org.json rejects, such as a NaN double,
				// is logged and its key left out rather than failing the request.
				json.put(key, infoMap.get(key));
				
			} catch (JSONException e) {
				e.printStackTrace();
				
			}
		}
		
		return json;
	}
}
