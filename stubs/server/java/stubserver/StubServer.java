/*
 * Stand-in for the app's backend server, which cannot be had: a small in-memory HTTP server on the JDK's
 * com.sun.net.httpserver, seeded from stubs/server/seed.json. The app keeps its URLs; stubs/hosts maps
 * every host they name to 127.0.0.1 (-Djdk.net.hosts.file=stubs/hosts). The URLs the app names over https
 * (api.buyer.example) are served on port 443 with the same handler, under the self-signed certificate in
 * stubs/server/tls.p12 (PKCS12, password "stubserver", SAN api.buyer.example), which the tests and the start
 * trust (-Djavax.net.ssl.trustStore=stubs/server/tls.p12).
 *
 * Routing: the "action" parameter (app2.php?action=login, employ.php?action=...), for index.php the "a"
 * parameter (index.php?m=askexpert&c=user&a=doAvatar), else the last path segment (api/getsoftversion_v2, api/get_soil.php, Checkorigin/search.do, index.php). An action may be
 * registered for one host ("kb.vendor.example/get_soil.php") or for all ("login").
 * Each area registers its actions from its own stubserver/<Area>Actions.java in registerAreas() below.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	/** An action: reads the request, works on Data, answers a Reply (or any object Gson writes). */
	public interface Action {
		Object run(Req r) throws Exception;
	}

	/** 80 for every http://host/ URL; 8997 from AppConfig.ZHUANJIA_SERVER. */
	static final int[] PORTS = {80, 8997};
	/** https://api.buyer.example/ (DemonstrateOfflineUploadFragment's upload). */
	static final int HTTPS_PORT = 443;
	/** The stand-in's self-signed certificate and key for the hosts named over https. */
	static final String KEYSTORE = "stubs/server/tls.p12";
	static final char[] KEYSTORE_PASSWORD = "stubserver".toCharArray();

	private static final Map<String, Action> ACTIONS = new HashMap<>();
	private static boolean started;

	/** One line per area: each <Area>Actions.register() calls on(...) for the actions its screens call. */
	private static void registerAreas() {
		CoreActions.register();
		AccountActions.register();
		ShopActions.register();
		PayActions.register();
		AskexpertActions.register();
		LearnfarmingActions.register();
		WalletActions.register();
		RegionsActions.register();
		DemonstrateActions.register();
		OrdersActions.register();
		OutstorageActions.register();
		AgencyActions.register();
		SelectseedActions.register();
		RuralserviceActions.register();
	}

	/** Registers an action under its name, or under "host/name" for one host only. */
	public static void on(String key, Action action) {
		ACTIONS.put(key, action);
	}

	/** Starts the server once per JVM (tests call this before a job). */
	public static synchronized void ensureStarted() {
		if (started) {
			return;
		}
		Data.reset();
		registerAreas();
		// One worker thread for all ports: actions never run at the same time.
		ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		List<HttpServer> servers = new ArrayList<>();
		for (int port : PORTS) {
			servers.add(bind(port, false));
		}
		HttpsServer tls = (HttpsServer) bind(HTTPS_PORT, true);
		tls.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		servers.add(tls);
		for (HttpServer server : servers) {
			server.createContext("/", StubServer::handle);
			server.setExecutor(worker);
			server.start();
		}
		started = true;
	}

	private static SSLContext sslContext() {
		try (FileInputStream in = new FileInputStream(KEYSTORE)) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, KEYSTORE_PASSWORD);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, KEYSTORE_PASSWORD);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		} catch (Exception e) {
			throw new IllegalStateException(KEYSTORE, e);
		}
	}

	/** Another JVM (a test run of another work tree) may hold the port: wait for it, up to 15 minutes. */
	private static HttpServer bind(int port, boolean https) {
		for (int i = 0; ; i++) {
			try {
				InetSocketAddress at = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
				return https ? HttpsServer.create(at, 0) : HttpServer.create(at, 0);
			} catch (BindException e) {
				if (i == 1800) {
					throw new IllegalStateException("port " + port + " stays in use", e);
				}
				if (i == 0) {
					System.err.println("stubserver: port " + port + " in use, waiting");
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException ie) {
					throw new IllegalStateException(ie);
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String body;
		byte[] raw = null; // an action's byte[] answer (a picture, or a page starting with '<') is sent as it is
		try {
			Req r = new Req(ex);
			Action action = ACTIONS.get(r.host + "/" + r.key);
			if (action == null) {
				action = ACTIONS.get(r.key);
			}
			if (action == null) {
				System.err.println("stubserver: no action for " + r.method + " " + r.host + ex.getRequestURI());
				status = 404;
				body = Data.GSON.toJson(Reply.error(-1, "no action " + r.key));
			} else {
				Object out;
				try {
					out = action.run(r);
				} catch (Reply.Fail f) {
					out = Reply.error(f.code, f.getMessage());
				}
				if (out instanceof byte[]) {
					raw = (byte[]) out;
				}
				body = Data.GSON.toJson(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = Data.GSON.toJson(Reply.error(-1, String.valueOf(e)));
		}
		byte[] bytes = raw != null ? raw : body.getBytes(StandardCharsets.UTF_8);
		String type = raw == null ? "application/json" : raw.length > 0 && raw[0] == '<' ? "text/html" : "image/jpeg";
		ex.getResponseHeaders().set("Content-Type", type + (raw == null || raw[0] == '<' ? "; charset=utf-8" : ""));
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	public static void main(String[] args) {
		ensureStarted();
		System.out.println("stubserver: listening on 127.0.0.1 ports 80, 8997 and 443 (https) (Ctrl-C stops it)");
	}
}
