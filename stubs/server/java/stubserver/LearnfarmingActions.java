/*
 * Part of the stand-in backend server (see StubServer): the farming knowledge base behind kb.vendor.example/api
 * (area 12-learnfarming): articles by tag (2 sowing, 3 daily care, 4 harvest) and crop category, soil tests by
 * district, search, and the hot keywords, counted from what is searched. Answers status OK with posts, or NULL
 * when the asked range holds none. The pages the app's web views open (the pests or diseases of a crop, an
 * article, a soil test) are HTML made from the same tables.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LearnfarmingActions {

	static final String HOST = "kb.vendor.example/";

	static void register() {
		StubServer.on(HOST + "get_tag_posts.php", r -> range(r, tagPosts(r.get("tag"), r.get("category"))));
		StubServer.on(HOST + "get_soil.php", r -> range(r, soil(r.get("typev"))));
		StubServer.on(HOST + "search_info.php", LearnfarmingActions::search);
		StubServer.on(HOST + "get_keywords.php", LearnfarmingActions::keywords);
		StubServer.on("kb.example/get_pests.php", r -> pests(r.get("category"), "pest"));
		StubServer.on("kb.example/get_disease.php", r -> pests(r.get("category"), "disease"));
		StubServer.on("kb.example/get_pest_page.php", r -> page("kb_pests", r.get("id"), "name", "symptom", "control"));
		StubServer.on("kb.example/get_search_page.php", r -> page("kb_posts", r.get("id"), "title", "summary", "target"));
		StubServer.on("articles.example/get_article_page.php", r -> page("kb_posts", r.get("id"), "title", "summary", "target"));
		StubServer.on("knowledge.example/get_soil_page.php", r -> page("kb_soil", r.get("id"), "land", "farmer", "oftencrops"));
	}

	/** The pests (or diseases) of a crop category, each a link to its page. */
	static byte[] pests(String category, String kind) {
		StringBuilder html = new StringBuilder("<html><body><ul>");
		for (Map<String, Object> p : Data.where("kb_pests", "category", category)) {
			if (kind.equals(Data.str(p, "kind"))) {
				html.append("<li><a href=\"http://kb.example/api/get_pest_page.php?id=").append(Data.str(p, "id")).append("\">")
						.append(Data.str(p, "name")).append("</a></li>");
			}
		}
		return html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** One row of a table as a page: a heading and two paragraphs. */
	static byte[] page(String table, String id, String heading, String first, String second) {
		Map<String, Object> row = Data.find(table, "id", id);
		if (row == null) {
			return Reply.page("该信息不存在", "");
		}
		return Reply.page(Data.str(row, heading), "<p>" + Reply.esc(Data.str(row, first)) + "</p><p>"
				+ Reply.esc(Data.str(row, second)) + "</p>");
	}

	static List<Map<String, Object>> tagPosts(String tag, String category) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : Data.where("kb_posts", "tag", tag)) {
			if (category.equals(Data.str(p, "category"))) {
				out.add(p);
			}
		}
		return out;
	}

	/** Soil tests of the most precise region typev ("province:city:district" codes) names; all when it names none. */
	static List<Map<String, Object>> soil(String typev) {
		String code = "";
		for (String part : typev.split(":")) {
			if (!part.trim().isEmpty() && !"null".equals(part.trim())) {
				code = part.trim();
			}
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> s : Data.table("kb_soil")) {
			if (Data.str(s, "districtcode").startsWith(code.replaceAll("0+$", ""))) {
				out.add(s);
			}
		}
		return out;
	}

	/** Articles whose title, summary or tags hold the keyword; the keyword counts once more among the hot ones. */
	static Object search(Req r) {
		String keyword = r.text("keywords").trim();
		if (keyword.isEmpty()) {
			return result("ERROR", new ArrayList<>());
		}
		if ("0".equals(r.get("from"))) {
			Map<String, Object> hot = Data.find("kb_keywords", "word", keyword);
			if (hot == null) {
				hot = new LinkedHashMap<>();
				hot.put("word", keyword);
				hot.put("count", "0");
				Data.table("kb_keywords").add(hot);
			}
			hot.put("count", String.valueOf(Long.parseLong(Data.str(hot, "count")) + 1));
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : Data.table("kb_posts")) {
			if ((Data.str(p, "title") + Data.str(p, "summary") + Data.str(p, "target")).contains(keyword)) {
				out.add(p);
			}
		}
		return range(r, out);
	}

	/** The most searched words, most first. */
	static Object keywords(Req r) {
		List<Map<String, Object>> words = new ArrayList<>(Data.table("kb_keywords"));
		words.sort((a, b) -> Long.compare(Long.parseLong(Data.str(b, "count")), Long.parseLong(Data.str(a, "count"))));
		List<String> out = new ArrayList<>();
		for (Map<String, Object> w : words.subList(0, Math.min(11, words.size()))) {
			out.add(Data.str(w, "word"));
		}
		return result(out.isEmpty() ? "NULL" : "OK", out);
	}

	/** The rows from..to-1 of the list. */
	static Object range(Req r, List<Map<String, Object>> rows) {
		List<Map<String, Object>> page = r.slice(rows, 10);
		return result(page.isEmpty() ? "NULL" : "OK", page);
	}

	static Map<String, Object> result(String status, List<?> posts) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("errCode", 0);
		m.put("status", status);
		m.put("posts", posts);
		return m;
	}
}
