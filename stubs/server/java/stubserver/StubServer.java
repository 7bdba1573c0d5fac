// Stand-in for the app's backend servers (JSON API, JSP/CMS portal, file store, crash reports).
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The entry of the stand-in server: one HTTP server for every host and port the app names,
 * reached as the JVM's HTTP proxy and told apart by path (see Routes). Its state is in memory,
 * seeded from stubs/server/data/seed.json (setting stub.seed overrides the file).
 *
 * In a test JVM: StubServer.start() once (later calls return the same port), then point the app
 * at it with http.proxyHost=127.0.0.1 and http.proxyPort=port. As a process:
 * java stubserver.StubServer [port].
 */
public class StubServer {

	private static State sState;
	private static HttpServer sServer;

	/** Starts the server on a free port (once) and returns the port. */
	public static synchronized int start() throws Exception {
		return start(0, true);
	}

	/** The server's state (users, friends, groups, files...); lock it while changing it. */
	public static synchronized State state() throws Exception {
		if (sState == null) {
			sState = State.load(new File(System.getProperty("stub.seed", "stubs/server/data/seed.json")));
		}
		return sState;
	}

	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, false);
		System.out.println("stub server on port " + port);
	}

	private static synchronized int start(int port, boolean daemon) throws Exception {
		if (sServer == null) {
			Router router = new Router(state());
			Routes.addAll(router, state());
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
			server.createContext("/", router);
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-http");
				t.setDaemon(daemon);
				return t;
			});
			server.setExecutor(pool);
			server.start();
			sServer = server;
		}
		return sServer.getAddress().getPort();
	}
}
