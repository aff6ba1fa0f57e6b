/*
 * Stand-in for the app's API server, which can't be had here. It holds the RE ids and uploaded
 * images that it is given: HTTPS POST DeleteRE {"REIds": "<id>"} and DeleteImage {"ID": <id>}
 * delete them, and plain HTTP serves each held image's file from stubs/files under files/.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
	private final Set<String> reIds = new HashSet<>();
	private final Map<String, String> images = new HashMap<>();
	private final HttpsServer api;
	private final HttpServer files;

	public ApiServer(int[] reIds, int[] imageIds, String[] imageNames) throws Exception {
		for (int id : reIds) this.reIds.add(String.valueOf(id));
		for (int i = 0; i < imageIds.length; i++) images.put(String.valueOf(imageIds[i]), imageNames[i]);
		char[] pass = "standin".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream("stubs/key.p12"), pass);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		api = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		api.setHttpsConfigurator(new HttpsConfigurator(ssl));
		api.createContext("/DeleteRE", x -> delete(x, "REIds", this.reIds, "RE"));
		api.createContext("/DeleteImage", x -> delete(x, "ID", images.keySet(), "image"));
		files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/files/", this::file);
		api.start();
		files.start();
	}

	public String apiUrl() {
		return "https://127.0.0.1:" + api.getAddress().getPort() + "/";
	}

	public String filesUrl() {
		return "http://127.0.0.1:" + files.getAddress().getPort() + "/files";
	}

	public void stop() {
		api.stop(0);
		files.stop(0);
	}

	private synchronized void delete(HttpExchange x, String key, Collection<String> held, String what) throws IOException {
		try {
			String id = new JSONObject(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get(key).toString();
			boolean deleted = held.remove(id);
			JSONObject answer = new JSONObject().put("Status", deleted ? 1 : 0)
					.put("Status_Message", deleted ? what + " " + id + " deleted" : "No " + what + " with id " + id);
			send(x, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			send(x, 400, new byte[0]);
		}
	}

	private synchronized void file(HttpExchange x) throws IOException {
		String name = x.getRequestURI().getPath().substring("/files/".length());
		if (images.containsValue(name)) {
			send(x, 200, Files.readAllBytes(Paths.get("stubs/files", name)));
		} else {
			send(x, 404, new byte[0]);
		}
	}

	private static void send(HttpExchange x, int code, byte[] body) throws IOException {
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = x.getResponseBody()) {
			os.write(body);
		}
	}
}
