/*
 * Part of the stand-in backend server (see StubServer): one request, with its parameters from the query
 * string and from a POST body (form-urlencoded or multipart), and the session lookup by "sid".
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Req {

	public final String method;
	/** Host header without the port. */
	public final String host;
	/** The action parameter (index.php: the "a" parameter), else the last path segment. */
	public final String key;
	public final Map<String, String> params = new HashMap<>();
	/** Uploaded files of a multipart body: field name to bytes (params holds the file name). */
	public final Map<String, byte[]> files = new HashMap<>();

	Req(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod();
		String h = ex.getRequestHeaders().getFirst("Host");
		host = h == null ? "" : h.replaceFirst(":\\d+$", "");
		String path = ex.getRequestURI().getRawPath();
		parseForm(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0) {
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8));
			}
		}
		String action = params.get("action");
		if (action == null && path.endsWith("index.php") && params.containsKey("a")) {
			action = params.get("a"); // askexpert index.php?m=..&c=..&a=ACTION
		}
		key = action != null ? action : path.substring(path.lastIndexOf('/') + 1);
	}

	/** The parameter as sent (decoded once), "" when absent. */
	public String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** A whole-number parameter, otherwise when absent or not a number. */
	public int num(String name, int otherwise) {
		try {
			return Integer.parseInt(get(name).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** The rows "from" to "to" (exclusive) of a list; from 0 and count rows when absent. */
	public <T> List<T> slice(List<T> all, int count) {
		int from = Math.max(0, num("from", 0));
		int to = Math.min(all.size(), num("to", from + count));
		return from < to ? new ArrayList<>(all.subList(from, to)) : new ArrayList<>();
	}

	/** A parameter the app URL-encodes itself before sending (URLEncoder.encode in RequestMessage): decoded again. */
	public String text(String name) {
		return decode(get(name));
	}

	/** The logged-in user of the request's sid; an unknown sid answers -112, as the real server does. */
	public Map<String, Object> user() {
		Map<String, Object> u = userOrNull();
		if (u == null) {
			throw new Reply.Fail(-112, "登录已失效，请重新登录");
		}
		return u;
	}

	/** The logged-in user of the request's sid, or null. */
	public Map<String, Object> userOrNull() {
		return Data.userBySid(get("sid"));
	}

	private void parseForm(String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				params.put(decode(pair), "");
			} else {
				params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
	}

	/** Parts split at "--boundary"; each part's headers end at the first blank line. */
	private void parseMultipart(byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attr(head, "name");
			if (name == null) {
				continue;
			}
			String fileName = attr(head, "filename");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (fileName != null) {
				params.put(name, fileName);
				files.put(name, bytes);
			} else {
				params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attr(String head, String attr) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}
}
