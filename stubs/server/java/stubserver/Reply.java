/*
 * Part of the stand-in backend server (see StubServer): the envelope every caller reads, errCode and errMsg
 * beside the fields of the bean that JsonUtil.jsonToObject fills (the bean's field names are the keys);
 * and the plain HTML pages the app's web views show.
 */
package stubserver;

import java.util.LinkedHashMap;

public final class Reply extends LinkedHashMap<String, Object> {

	/** errCode 0. */
	public static Reply ok() {
		return error(0, "成功");
	}

	/** A refused request: errCode (ErrorCodeDefine's codes) and the message the screen shows. */
	public static Reply error(int errCode, String errMsg) {
		Reply r = new Reply();
		r.put("errCode", errCode);
		r.put("errMsg", errMsg);
		return r;
	}

	/** A plain HTML page (StubServer sends it as text/html): the title as its heading, then the body's HTML. */
	public static byte[] page(String title, String body) {
		return ("<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
				+ "</h3>" + body + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	/** A data value as HTML text. */
	public static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Adds a field; returns this for chaining. */
	public Reply with(String key, Object value) {
		put(key, value);
		return this;
	}

	/** Thrown by an action (or Req.user()) to answer an error envelope at once. */
	public static final class Fail extends RuntimeException {
		final int code;

		public Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}
}
