package netspeed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A plain HTTP/1.1 connection to one server that sends GET requests and reads the answer line by line. */
class HttpReader {
	private final String host;
	private final int port;
	private Socket socket;
	private InputStream in;
	private OutputStream out;

	/** The server's base URL, e.g. http://host:port. */
	HttpReader(String server) throws IOException {
		URL url = new URL(server);
		this.host = url.getHost();
		// A URL without a port falls back to the scheme's default, 80 for http.
		this.port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
	}

	public void open() throws IOException {
		socket = new Socket(host, port);
		// A read that waits more than 10 s throws SocketTimeoutException instead of hanging the
		// test.
		socket.setSoTimeout(10000);
		in = socket.getInputStream();
		out = socket.getOutputStream();
	}

	public void request(String path, boolean keepAlive) throws IOException {
		// The Host header always carries the port. keep-alive lets several requests share this
		// socket.
		String request = "GET " + path + " HTTP/1.1\r\nHost: " + host + ":" + port + "\r\nConnection: "
				+ (keepAlive ? "keep-alive" : "close") + "\r\n\r\n";
		// ISO-8859-1 writes one byte per character.
		out.write(request.getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	/** The next line without its line end; null at the end of the stream. */
	public String readLine() throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			// Every '\r' is dropped, not only the one before '\n'.
			if (c != '\r') {
				line.write(c);
			}
		}
		// A last line with no '\n' is still returned; null comes only once nothing is left to
		// read.
		return (c == -1 && line.size() == 0) ? null : line.toString("ISO-8859-1");
	}

	public void close() throws IOException {
		// Does nothing when open() was never called.
		if (socket != null) {
			socket.close();
		}
	}
}
