/*
 * Stand-in for the survey upload server, which can't be had here. Not part of the app.
 * A small HTTP server on the loopback address that takes the app's multipart POST (field
 * "fupload") at the path of the app's upload URL, stores the uploaded file in a folder, checks
 * that it is a readable zip, and answers "SUCCESS" or "FAILURE: <reason>".
 * Start: java stubs/UploadServer.java [port] [storage dir]   (port 0 picks a free one)
 * It prints "listening on <port>" once it is up. Point the app at it with the JVM's
 * http.proxyHost=127.0.0.1 and http.proxyPort=<port>: the app's URL stays as it is.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UploadServer {
	static final String PATH = "/Fisheries/web-services/fisheries_transactions.php";
	static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	static final Pattern FILENAME = Pattern.compile("name=\"fupload\"\\s*;\\s*filename=\"([^\"]*)\"");

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		File store = new File(args.length > 1 ? args[1] : "uploads");
		store.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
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
		System.out.println("listening on " + server.getAddress().getPort());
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
