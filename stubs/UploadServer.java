/*
 * Stand-in for the survey upload server, which can't be had here. Not part of the app.
 * A small HTTPS server on the loopback address that takes the app's multipart POST (field
 * "fupload") at the path of the app's upload URL, stores the uploaded file in a folder, checks
 * that it is a readable zip, and answers "SUCCESS" or "FAILURE: <reason>".
 * Start: java stubs/UploadServer.java [port] [storage dir] [keystore]   (port 0 picks a free one)
 * It prints "listening on <port>" once it is up. On that port it takes a proxy's CONNECT and
 * tunnels it to its own HTTPS server, whose self-signed key pair for the upload host is in the
 * keystore (PKCS12, password "changeit"; made with the JDK's keytool when missing). Point the
 * app at it with the JVM's https.proxyHost=127.0.0.1, https.proxyPort=<port> and trust the key
 * with javax.net.ssl.trustStore=<keystore>, javax.net.ssl.trustStorePassword=changeit: the
 * app's URL stays as it is.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UploadServer {
	static final String HOST = "www.fisheries-portal.example";
	static final char[] PASSWORD = "changeit".toCharArray();
	static final String PATH = "/Fisheries/web-services/fisheries_transactions.php";
	static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	static final Pattern FILENAME = Pattern.compile("name=\"fupload\"\\s*;\\s*filename=\"([^\"]*)\"");

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		File store = new File(args.length > 1 ? args[1] : "uploads");
		File keys = new File(args.length > 2 ? args[2] : "upload-stand-in.p12");
		store.mkdirs();
		if (!keys.isFile() && new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-keystore", keys.getPath(), "-storepass", new String(PASSWORD), "-alias", "upload",
				"-keyalg", "RSA", "-dname", "CN=" + HOST, "-ext", "san=dns:" + HOST, "-validity", "365")
				.inheritIO().start().waitFor() != 0)
			throw new IOException("keytool could not make " + keys);
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keys)) {
			keyStore.load(in, PASSWORD);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext(PATH, exchange -> {
			String answer;
			try {
				answer = receive(exchange, store);
			} catch (RuntimeException | IOException ex) {
				answer = "FAILURE: " + ex.getMessage();
			}
			System.out.println(answer);
			byte[] body = (answer + "\n").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("listening on " + proxy.getLocalPort());
		while (true) {
			Socket client = proxy.accept();
			new Thread(() -> tunnel(client, server.getAddress().getPort())).start();
		}
	}

	/** Answers a proxy's CONNECT and passes the bytes both ways between it and the HTTPS server. */
	static void tunnel(Socket client, int target) {
		try (client; Socket server = new Socket(InetAddress.getLoopbackAddress(), target)) {
			InputStream in = client.getInputStream();
			StringBuilder head = new StringBuilder();
			for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0;)
				head.append((char) c);
			OutputStream out = client.getOutputStream();
			if (!head.toString().startsWith("CONNECT ")) {
				out.write("HTTP/1.1 405 CONNECT expected\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				return;
			}
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			Thread up = new Thread(() -> {
				try {
					in.transferTo(server.getOutputStream());
					server.shutdownOutput();
				} catch (IOException ex) {
				}
			});
			up.start();
			server.getInputStream().transferTo(out);
			client.shutdownOutput();
			up.join();
		} catch (IOException | InterruptedException ex) {
		}
	}

	/** Stores the "fupload" part and returns the answer for the app. */
	static String receive(HttpExchange exchange, File store) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod()))
			return "FAILURE: POST expected";
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Matcher b = BOUNDARY.matcher(type == null ? "" : type);
		if (!b.find())
			return "FAILURE: not multipart";
		byte[] body = exchange.getRequestBody().readAllBytes();
		String text = new String(body, StandardCharsets.ISO_8859_1); // one char a byte
		String delimiter = "--" + b.group(1);
		int part = text.indexOf(delimiter);
		while (part >= 0) {
			int headersEnd = text.indexOf("\r\n\r\n", part);
			int next = text.indexOf("\r\n" + delimiter, headersEnd + 4);
			if (headersEnd < 0 || next < 0)
				break;
			Matcher name = FILENAME.matcher(text.substring(part, headersEnd));
			if (name.find()) {
				String fileName = new File(name.group(1)).getName();
				byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
				int entries = countZipEntries(data);
				if (entries <= 0)
					return "FAILURE: " + fileName + " is not a readable zip";
				Files.write(new File(store, fileName).toPath(), data);
				return "SUCCESS: " + fileName + " stored, " + entries + " entries";
			}
			part = text.indexOf(delimiter, next + 2);
		}
		return "FAILURE: no fupload file";
	}

	/** Reads every entry through; 0 when the data is no zip, -1 when it is broken. */
	static int countZipEntries(byte[] data) {
		int count = 0;
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
			byte[] buffer = new byte[8192];
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				while (zip.read(buffer) >= 0) {
				}
				count++;
			}
		} catch (IOException ex) {
			return -1;
		}
		return count;
	}
}
