// Stand-in for the building and shop controller's web server, which can't be had here. It serves
// the applet's page (stubs/sched.jnlp), the print icons in stubs/ and target/sched.jar, and keeps
// the schedule file: a GET answers what was last stored (404 before anything is), a POST stores
// its body in a file outside the tracked tree. Run from the project root:
//   java stubs/Controller.java [port]      (127.0.0.1, port 8080 by default)
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Controller {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path store = Paths.get(System.getProperty("java.io.tmpdir"), "sched-controller", "sched.txt");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", ex -> {
			String name = Paths.get(ex.getRequestURI().getPath()).getFileName() + "";
			Path file = name.equals("sched.jar") ? Paths.get("target", name) : name.equals("sched.txt") ? store : Paths.get("stubs", name);
			byte[] body = new byte[0];
			int code = 200;
			if (name.equals("sched.txt") && ex.getRequestMethod().equals("POST")) {
				Files.createDirectories(store.getParent());
				Files.write(store, ex.getRequestBody().readAllBytes());
			} else if (Files.isRegularFile(file)) {
				body = Files.readAllBytes(file);
				if (name.endsWith(".jnlp"))
					body = new String(body, "UTF-8").replace("127.0.0.1:8080", "127.0.0.1:" + port).getBytes("UTF-8");
			} else
				code = 404;
			ex.getResponseHeaders().set("Content-Type", name.endsWith(".jnlp") ? "application/x-java-jnlp-file" : "application/octet-stream");
			ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		System.out.println("Controller stand-in on http://127.0.0.1:" + port + "/sched.jnlp, schedule kept in " + store);
	}
}
