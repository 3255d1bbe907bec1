/*
 * Sends a JSON object as the body of an HTTP/1.1 POST and returns the response body as text. One
 * shared instance is used, and its synchronized methods let only one request run at a time across
 * threads.
 */
package android.tcc.httpconnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpClient {
	private static HttpClient client;
	
	private HttpClient() {
		
	}
	
	public static synchronized HttpClient getInstance() {
		if(null == client) {
			client = new HttpClient();
			
		}
		
		return client;
	}
	
	public synchronized String makeRequest(JSONObject json, String url) throws Exception {
		String output = null;
		HttpResponse httpResponse = null;
		HttpPost httpPost = new HttpPost(url);
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// A new DefaultHttpClient is built on every call, so no connection or cookie state carries
		// over between requests.
		DefaultHttpClient httpClient = new DefaultHttpClient(params);
			
		StringEntity entity = new StringEntity(json.toString());
			
		// This sets only the connect timeout, 30,000 ms; no socket read timeout is set here.
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		
		httpPost.setParams(params);
		httpPost.setEntity(entity);
		httpPost.setHeader("Accept", "application/json");
		httpPost.setHeader("Content-type", "application/json");
			
		httpResponse = httpClient.execute(httpPost);
		// The body is read whatever the HTTP status, so an error page reaches the caller as text.
		// Exceptions from execute propagate to the caller.
		if (httpResponse != null) {
			output = EntityUtils.toString(httpResponse.getEntity());
		}
		
		return output;
	}
}
