/*
 * Stand-in for the app's web service, not the real one: it serves the calls that the app makes,
 * for the tests and for trying the app. Users, issues, comments and pictures are data in stubs/
 * (data.json, images/), and every answer is computed from them and from the request. New comments
 * are kept in memory while it runs.
 * Alone: java standin.StandInServer [port] [folder], on 127.0.0.1 (an emulator reaches it as 10.0.2.2).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
	private final File folder;
	private final JSONArray users;
	private final JSONArray issues;
	private HttpServer server;

	public StandInServer(File folder) throws IOException, JSONException {
		this.folder = folder;
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(folder, "data.json").toPath()), StandardCharsets.UTF_8));
		users = data.getJSONArray("users");
		issues = data.getJSONArray("issues");
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
		new StandInServer(new File(args.length > 1 ? args[1] : "stubs")).start(port);
		System.out.println("Stand-in web service on http://127.0.0.1:" + port + "/");
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		byte[] body;
		try {
			if ("GET".equals(exchange.getRequestMethod())) {
				File image = new File(folder, path);
				if (!image.isFile()) {
					status = 404;
					body = new byte[0];
				} else {
					body = Files.readAllBytes(image.toPath());
				}
			} else {
				String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				JSONObject request = new JSONObject(text.isEmpty() ? "{}" : text);
				body = answer(path, token(exchange.getRequestURI().getRawQuery()), request).toString().getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			}
		} catch (JSONException e) {
			status = 400;
			body = ("{\"message\": \"Pedido inválido.\"}").getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject answer(String path, String token, JSONObject request) throws JSONException, IOException {
		if (path.equals("/api/v1/token_authentications.json")) {
			JSONObject user = find(users, "email", request.optString("email"));
			if (user == null || !user.getString("password").equals(request.optString("password")))
				return message("E-mail ou senha inválidos.");
			JSONObject answered = new JSONObject(user.toString());
			answered.remove("password");
			return new JSONObject().put("user", answered);
		}
		JSONObject user = find(users, "auth_token", token);
		if (user == null)
			return message("Token de autenticação inválido.");
		if (path.equals("/api/v1/issues_for_mobile.json")) {
			JSONArray list = new JSONArray();
			for (int i = 0; i < issues.length(); i++) {
				JSONObject issue = issues.getJSONObject(i);
				JSONObject owner = find(users, "id", issue.get("user_id"));
				list.put(new JSONObject().put("id", issue.getInt("id")).put("title", issue.getString("title"))
						.put("user_name", owner.getString("name")).put("owner_avatar", owner.getString("encoded_avatar")));
			}
			return new JSONObject().put("issues", list);
		}
		if (path.equals("/api/v1/comments_for_mobile.json")) {
			JSONObject issue = find(issues, "id", request.opt("issue_id"));
			if (issue == null)
				return message("Reclamação não encontrada.");
			if (request.has("comment"))
				issue.getJSONArray("comments").put(new JSONObject().put("user_id", user.getInt("id")).put("comment", request.getString("comment")));
			return new JSONObject().put("issue", describe(issue));
		}
		return message("Chamada desconhecida.");
	}

	private JSONObject describe(JSONObject issue) throws JSONException, IOException {
		JSONArray pictures = new JSONArray();
		JSONArray paths = issue.getJSONArray("pictures");
		for (int i = 0; i < paths.length(); i++) {
			byte[] bytes = Files.readAllBytes(new File(folder, paths.getString(i)).toPath());
			pictures.put(new JSONObject().put("image_string", paths.getString(i))
					.put("mobile_image_string", Base64.getEncoder().encodeToString(bytes)));
		}
		JSONArray comments = new JSONArray();
		JSONArray stored = issue.getJSONArray("comments");
		for (int i = 0; i < stored.length(); i++) {
			JSONObject author = find(users, "id", stored.getJSONObject(i).get("user_id"));
			comments.put(new JSONObject().put("user_name", author.getString("name"))
					.put("comment", stored.getJSONObject(i).getString("comment"))
					.put("owner_avatar", author.getString("encoded_avatar")));
		}
		return new JSONObject().put("title", issue.getString("title")).put("address", issue.getString("address"))
				.put("description", issue.getString("description")).put("pictures", pictures).put("comments", comments);
	}

	private static JSONObject find(JSONArray list, String key, Object value) throws JSONException {
		for (int i = 0; value != null && i < list.length(); i++) {
			if (String.valueOf(value).equals(list.getJSONObject(i).optString(key)))
				return list.getJSONObject(i);
		}
		return null;
	}

	private static String token(String query) {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("auth_token="))
				return URLDecoder.decode(pair.substring("auth_token=".length()), StandardCharsets.UTF_8);
		}
		return null;
	}

	private static JSONObject message(String text) throws JSONException {
		return new JSONObject().put("message", text);
	}
}
