/*
 * Answers proxy requests on the loopback interface, either plain or through a CONNECT tunnel whose
 * TLS it ends itself, for the image host and for Flickr's API and photo hosts. Category lists,
 * photos and search results are served from a folder, with one thread and one response per
 * connection.
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the two servers the app reaches, which can't be had here: the image host
 * (http://images.example/PictureQuotes/...) and Flickr (photo search on api.flickr.com, photos on
 * farmN.staticflickr.com). It is a proxy on 127.0.0.1 that answers for those hosts itself, from
 * its folder: PictureQuotes/<category>/<photo> for the categories and flickr/<owner>/<title>.jpg
 * for the search. The app's JVM reaches it through the http.proxyHost/http.proxyPort and
 * https.proxyHost/https.proxyPort settings, and trusts its certificate through
 * javax.net.ssl.trustStore.
 *
 * Run: java -cp target/test-classes standin.StandInServer port folder keystore.p12
 */
public class StandInServer implements Runnable {

	private static final String CATEGORIES = "/PictureQuotes/";

	private final ServerSocket mSocket;
	private final File mFolder;
	private final SSLContext mTls;

	public StandInServer(int port, File folder, File keyStore) throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(keyStore);
		try {
			store.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		mTls = SSLContext.getInstance("TLS");
		mTls.init(keys.getKeyManagers(), null, null);
		mFolder = folder;
		mSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread(this, "stand-in server").start();
	}

	public static void main(String[] args) throws Exception {
		new StandInServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
		System.out.println("Serving " + args[1] + " on 127.0.0.1:" + args[0]);
	}

	public void close() throws IOException {
		mSocket.close();
	}

	@Override
	public void run() {
		while (!mSocket.isClosed()) {
			try {
				final Socket client = mSocket.accept();
				new Thread(new Runnable() {
					@Override
					public void run() {
						serve(client);
					}
				}).start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket client) {
		try {
			String[] request = readHead(client.getInputStream());
			if (request[0].equals("CONNECT")) {
				String host = request[1].substring(0, request[1].indexOf(':'));
				client.getOutputStream().write(
						"HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
				SSLSocket tls = (SSLSocket) mTls.getSocketFactory().createSocket(client, host, 443, true);
				tls.setUseClientMode(false);
				answer(host, URI.create(readHead(tls.getInputStream())[1]), tls.getOutputStream());
				tls.close();
			} else {
				URI uri = URI.create(request[1]);
				answer(uri.getHost(), uri, client.getOutputStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				client.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Reads a request's first line, skips its headers, and gives the line's words.
	 */
	private static String[] readHead(InputStream in) throws IOException {
		String first = readLine(in);
		while (readLine(in).length() > 0) {
		}
		return first.split(" ");
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}

	private void answer(String host, URI uri, OutputStream out) throws IOException {
		String path = uri.getPath();
		String type = "image/jpeg";
		byte[] body = null;
		if (host.equals("images.example") && path.startsWith(CATEGORIES)) {
			String[] parts = path.substring(CATEGORIES.length()).split("/");
			if (parts.length == 1 && parts[0].endsWith(".json")) {
				type = "application/json";
				body = getCategory(parts[0].substring(0, parts[0].length() - ".json".length()));
			} else if (parts.length == 2) {
				body = read(new File(new File(mFolder, CATEGORIES + parts[0]), parts[1]));
			}
		} else if (host.equals("api.flickr.com") && path.equals("/services/rest/")) {
			type = "application/json";
			// Only "text" is read from the query. Unlike Flickr, method and api_key are ignored,
			// and all matches come back in one list with no page or total fields.
			body = search(getParameter(uri, "text"));
		} else if (host.endsWith(".staticflickr.com")) {
			// /<server>/<id>_<secret>_<size>.jpg, the id counting from 1
			String name = path.substring(path.lastIndexOf('/') + 1);
			// Ids here are positions in getFlickrPhotos counting from 1, not Flickr's ids, so
			// adding or removing a file renumbers the later photos.
			int id = Integer.parseInt(name.substring(0, name.indexOf('_')));
			List<File> photos = getFlickrPhotos();
			if (id >= 1 && id <= photos.size()) {
				body = read(photos.get(id - 1));
			}
		}
		String head = body != null ? "200 OK" : "404 Not Found";
		if (body == null) {
			body = new byte[0];
		}
		out.write(("HTTP/1.1 " + head + "\r\nContent-Type: " + type + "\r\nContent-Length: "
				+ body.length + "\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
		out.write(body);
		out.flush();
	}

	private static byte[] read(File file) throws IOException {
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	private static String getParameter(URI uri, String name) throws IOException {
		for (String pair : uri.getRawQuery().split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return "";
	}

	/**
	 * The category's list: the address its photos are under, and each photo's name as both
	 * image and thumbnail.
	 */
	private byte[] getCategory(String key) throws IOException {
		String[] names = new File(mFolder, CATEGORIES + key).list();
		if (names == null) {
			return null;
		}
		Arrays.sort(names);
		StringBuilder json = new StringBuilder("{\"base\":")
				.append(quote("http://images.example" + CATEGORIES + key + "/")).append(",\"images\":[");
		for (int i = 0; i < names.length; i++) {
			json.append(i > 0 ? "," : "").append("{\"image\":").append(quote(names[i]))
					.append(",\"thumbnail\":").append(quote(names[i])).append('}');
		}
		return json.append("]}").toString().getBytes("UTF-8");
	}

	/**
	 * Flickr's photo search: the photos whose title holds the text, whatever its case.
	 */
	private byte[] search(String text) throws IOException {
		StringBuilder json = new StringBuilder("{\"photos\":{\"photo\":[");
		List<File> photos = getFlickrPhotos();
		String separator = "";
		for (int i = 0; i < photos.size(); i++) {
			String name = photos.get(i).getName();
			String title = name.substring(0, name.lastIndexOf('.'));
			if (title.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
				// Unlike a Flickr secret, this is the hex hash code of the file name, and photo
				// requests never check it.
				json.append(separator).append("{\"id\":\"").append(i + 1).append("\",\"owner\":")
						.append(quote(photos.get(i).getParentFile().getName()))
						.append(",\"secret\":\"").append(Integer.toHexString(name.hashCode()))
						.append("\",\"server\":\"1\",\"farm\":1,\"title\":").append(quote(title)).append('}');
				separator = ",";
			}
		}
		return json.append("]},\"stat\":\"ok\"}").toString().getBytes("UTF-8");
	}

	/**
	 * Every owner's photos, in a fixed order that gives each its id.
	 */
	private List<File> getFlickrPhotos() {
		List<File> photos = new ArrayList<File>();
		File[] owners = new File(mFolder, "flickr").listFiles();
		if (owners != null) {
			Arrays.sort(owners);
			for (File owner : owners) {
				File[] files = owner.listFiles();
				if (files != null) {
					Arrays.sort(files);
					photos.addAll(Arrays.asList(files));
				}
			}
		}
		return photos;
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
