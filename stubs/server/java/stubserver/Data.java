/*
 * Part of the stand-in backend server (see StubServer): the in-memory data, tables of rows (field name to
 * value, the beans' field names), loaded from stubs/server/seed.json, and the
 * sessions (sid to user id). Actions run one at a time on the server's one worker thread.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Data {

	static final Gson GSON = new GsonBuilder().serializeNulls()
			.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

	private static Map<String, List<Map<String, Object>>> tables = new HashMap<>();
	private static final Map<String, String> SESSIONS = new HashMap<>();

	/** Loads the seed file (once, when the server starts). */
	static synchronized void reset() {
		String file = "stubs/server/seed.json";
		try {
			tables = GSON.fromJson(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8),
					new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
		} catch (IOException e) {
			throw new IllegalStateException("stubserver: cannot read " + file, e);
		}
	}

	/** The rows of a table (created empty when the seed has none); add to it to store a row. */
	public static List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The first row whose field equals value (compared as text), or null. */
	public static Map<String, Object> find(String table, String field, Object value) {
		for (Map<String, Object> row : table(table)) {
			if (String.valueOf(row.get(field)).equals(String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}

	/** Every row whose field equals value (compared as text). */
	public static List<Map<String, Object>> where(String table, String field, Object value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : table(table)) {
			if (String.valueOf(row.get(field)).equals(String.valueOf(value))) {
				out.add(row);
			}
		}
		return out;
	}

	/** One more than the largest numeric idField of the table, as text. */
	public static String nextId(String table, String idField) {
		long max = 0;
		for (Map<String, Object> row : table(table)) {
			try {
				max = Math.max(max, Long.parseLong(String.valueOf(row.get(idField))));
			} catch (NumberFormatException e) {
				// not numeric: skipped
			}
		}
		return String.valueOf(max + 1);
	}

	/** A field as text, "" when absent. */
	public static String str(Map<String, Object> row, String field) {
		Object v = row.get(field);
		return v == null ? "" : String.valueOf(v);
	}

	/** A new row of one field (put more to it). */
	public static Map<String, Object> one(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put(key, value);
		return m;
	}

	/** A new row with just the given fields of row, as text. */
	public static Map<String, Object> pick(Map<String, Object> row, String... fields) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String f : fields) {
			m.put(f, str(row, f));
		}
		return m;
	}

	/** A numeric field, 0 when absent or not a number. */
	public static double num(Map<String, Object> row, String field) {
		try {
			return Double.parseDouble(str(row, field));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** An amount with two decimals. */
	public static String money(double v) {
		return String.format("%.2f", v);
	}

	/** The time now, in the pattern. */
	public static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** Opens a session for the user and returns its new sid. */
	static String newSession(String userid) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		SESSIONS.put(sid, userid);
		return sid;
	}

	/** The user row of a valid sid, or null. */
	public static Map<String, Object> userBySid(String sid) {
		String userid = SESSIONS.get(sid);
		return userid == null ? null : find("users", "userid", userid);
	}
}
