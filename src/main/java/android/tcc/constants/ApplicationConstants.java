package android.tcc.constants;

public final class ApplicationConstants {
	// The system property "tcc.server.url", when set, takes the place of the emulator's address of the host.
	public static final String SERVER_URL = System.getProperty("tcc.server.url", "http://10.0.2.2:3000/");
	public static final String API_ROOT = "api/v1/";
	public static final String AUTH_API = "token_authentications.json";
	public static final String ISSUES_API = "issues_for_mobile.json";
	public static final String COMMENTS_API = "comments_for_mobile.json";	
}
