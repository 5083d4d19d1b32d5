/*
 * Each request is split on "/" into path segments and its body read whole, then route picks the
 * answer by the first segment while holding the server's lock, which the result accessors also
 * take, so the in-memory lists see one request at a time. A JSON object is written with fastjson
 * as UTF-8, a File is sent with a content type chosen by its extension, null gives an empty 204,
 * NotFound gives 404 and any RuntimeException gives 500. Paged lists read a zero-based page index
 * and a page size from their last two segments, so index 1 with size 10 gives items 10 to 19, and
 * an index past the end gives an empty list. Log-in stores a random session under the user's id
 * and sets it as the SESSION cookie, which home and logout read back. New users, comments and
 * collection entries take ids from one counter starting at 100.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's servers, which can't be had here: the main server (users, catalogue,
 * rankings, comments, collections, recently viewed, attachment files), the SMS gateway and the
 * pay-record server. One server answers them all on loopback: the app reaches it through its proxy
 * setting, so the request target is the whole URL and the host is ignored. It starts from the seed
 * in stubs/standin (seed.json and files/) and keeps what the app sends in memory.
 *
 * Run alone: mvn -B -q compile exec:java -Dexec.mainClass=standin.StandInServer -Dexec.args=18080
 */
public class StandInServer implements HttpHandler {

	private static final int PICTURE = 1, TEXT = 2, AUDIO = 3;

	private final HttpServer server;
	private final File files;
	private final List<JSONObject> users = new ArrayList<JSONObject>();
	private final List<JSONObject> themeTypes = new ArrayList<JSONObject>();
	private final List<JSONObject> periodicals = new ArrayList<JSONObject>();
	private final List<JSONObject> articles = new ArrayList<JSONObject>();
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	private final List<JSONObject> collectedArticles = new ArrayList<JSONObject>();
	private final List<JSONObject> collectedPeriodicals = new ArrayList<JSONObject>();
	private final List<JSONObject> recentlyViewed = new ArrayList<JSONObject>();
	private final List<JSONObject> payRecords = new ArrayList<JSONObject>();
	private final List<JSONObject> sentSms = new ArrayList<JSONObject>();
	private final List<JSONObject> systemMessages = new ArrayList<JSONObject>();
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();
	private final Map<String, Integer> readCounts = new HashMap<String, Integer>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private int nextId = 100;

	/** The answer to a path this server does not serve. */
	private static class NotFound extends Exception {
		private static final long serialVersionUID = 1L;
	}

	private StandInServer(int port, File dir) throws IOException {
		files = new File(dir, "files");
		JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), "UTF-8"));
		addAll(users, seed.getJSONArray("users"));
		addAll(themeTypes, seed.getJSONArray("themeTypes"));
		addAll(periodicals, seed.getJSONArray("periodicals"));
		addAll(articles, seed.getJSONArray("articles"));
		addAll(systemMessages, seed.getJSONArray("systemMessages"));
		addAll(comments, seed.getJSONArray("comments"));
		JSONObject counts = seed.getJSONObject("readCounts");
		for (String id : counts.keySet()) {
			readCounts.put(id, counts.getInteger(id));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
	}

	/** Starts a server with a fresh copy of the seed in stubs/standin. */
	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer(port, new File("stubs/standin"));
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	/** The messages the SMS gateway was asked to send: {tel, code}. */
	public synchronized List<JSONObject> sentSms() {
		return new ArrayList<JSONObject>(sentSms);
	}

	/** The orders the pay-record server recorded: {id, tel, order_id, order_type, paid}. */
	public synchronized List<JSONObject> payRecords() {
		return new ArrayList<JSONObject>(payRecords);
	}

	/** The feedback the app sent: {content, userId}. */
	public synchronized List<JSONObject> feedback() {
		return new ArrayList<JSONObject>(feedback);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port);
		System.out.println("stand-in server on 127.0.0.1:" + port + " (proxy for the app's server addresses)");
	}

	private static void addAll(List<JSONObject> to, JSONArray from) {
		for (int i = 0; i < from.size(); i++) {
			to.add(from.getJSONObject(i));
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String rawPath = exchange.getRequestURI().getRawPath();
			String[] seg = rawPath.substring(1).split("/", -1);
			String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
			Object answer;
			synchronized (this) {
				answer = route(seg, exchange.getRequestURI().getRawQuery(), body, exchange);
			}
			byte[] bytes;
			if (answer == null) {
				// the log-in's answer is its session cookie alone: no body to read (the app reads none)
				exchange.sendResponseHeaders(204, -1);
				exchange.close();
				return;
			}
			if (answer instanceof File) {
				bytes = Files.readAllBytes(((File) answer).toPath());
				exchange.getResponseHeaders().set("Content-Type", contentType(((File) answer).getName()));
			} else {
				bytes = JSON.toJSONString(answer).getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			}
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (NotFound e) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		} catch (RuntimeException e) {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		}
	}

	private Object route(String[] seg, String query, String body, HttpExchange exchange) throws NotFound,
			UnsupportedEncodingException {
		String first = seg[0];
		if (first.equals("login")) {
			Map<String, String> form = params(body);
			JSONObject user = find(users, "username", form.get("username"));
			if (user != null && user.getString("password").equals(form.get("password"))) {
				String session = UUID.randomUUID().toString();
				sessions.put(session, user.getString("id"));
				exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + session + "; Path=/");
			}
			return null;
		}
		if (first.equals("home")) {
			JSONObject user = find(users, "id", sessions.get(session(exchange)));
			if (user == null) {
				return result(false, "未登录");
			}
			JSONObject answer = result(true, "");
			answer.put("t", withoutPassword(user));
			return answer;
		}
		if (first.equals("logout")) {
			sessions.remove(session(exchange));
			return result(true, "已退出");
		}
		if (first.equals("user")) {
			return user(seg, body);
		}
		if (first.equals("sms")) {
			Map<String, String> q = params(query);
			JSONObject param = JSON.parseObject(q.get("param"));
			JSONObject sms = new JSONObject();
			sms.put("tel", q.get("tel"));
			sms.put("code", param.values().iterator().next());
			sentSms.add(sms);
			JSONObject answer = new JSONObject();
			answer.put("res_code", "0");
			answer.put("res_message", "发送成功");
			return answer;
		}
		if (first.equals("reader_pay")) {
			Map<String, String> q = params(query);
			JSONObject answer = new JSONObject();
			if (q.get("order_id") == null || q.get("id") == null) {
				answer.put("code", "1");
				answer.put("result", "订单信息不全");
				return answer;
			}
			JSONObject record = new JSONObject();
			record.putAll(q);
			record.put("paid", false);
			payRecords.add(record);
			answer.put("code", "0");
			answer.put("result", "订单已记录");
			return answer;
		}
		if (first.equals("article") && seg[1].equals("list")) {
			return articleList(seg);
		}
		if (first.equals("periodical") && seg[1].equals("list")) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : periodicals) {
				if ((seg[2].equals("latestReleased") || p.getBooleanValue("fine"))
						&& (seg[3].equals("look") || hasAudio(p.getString("id")))) {
					list.add(p);
				}
			}
			sortDesc(list, "periodicalDate");
			return page(periodicalsOut(list), seg);
		}
		if (first.equals("themeType")) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject t : themeTypes) {
				if (t.getString("type").equals(seg[3])) {
					JSONObject out = new JSONObject();
					out.put("id", t.getString("id"));
					out.put("name", t.getString("name"));
					out.put("withMap", attachment(t.getString("id") + "-picture", t.getString("picture"), PICTURE));
					list.add(out);
				}
			}
			return listResult(list);
		}
		if (first.equals("randomlisten")) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject a : articles) {
				if (a.containsKey("audio")) {
					list.add(wrap("article", articleOut(a)));
				}
			}
			Collections.shuffle(list);
			return listResult(list);
		}
		if (first.equals("articleRanking")) {
			if (seg[1].equals("add")) {
				String id = JSON.parseObject(body).getJSONObject("article").getString("id");
				Integer count = readCounts.get(id);
				readCounts.put(id, count == null ? 1 : count + 1);
				return result(true, "");
			}
			List<JSONObject> ranked = new ArrayList<JSONObject>();
			for (JSONObject a : articles) {
				if (readCounts.containsKey(a.getString("id")) && (seg[2].equals("0") || a.containsKey("audio"))) {
					ranked.add(a);
				}
			}
			return page(ranking(ranked, readCounts), seg);
		}
		if (first.equals("commentsRanking")) {
			Map<String, Integer> counts = new HashMap<String, Integer>();
			List<JSONObject> ranked = new ArrayList<JSONObject>();
			for (JSONObject c : comments) {
				String id = c.getString("articleId");
				Integer count = counts.get(id);
				counts.put(id, count == null ? 1 : count + 1);
				if (count == null) {
					ranked.add(find(articles, "id", id));
				}
			}
			return page(ranking(ranked, counts), seg);
		}
		if (first.equals("systemMessage")) {
			sortDesc(systemMessages, "time");
			List<String> texts = new ArrayList<String>();
			for (JSONObject m : systemMessages) {
				texts.add(m.getString("text"));
			}
			return page(texts, seg);
		}
		if (first.equals("feedback")) {
			JSONObject sent = JSON.parseObject(body);
			if (sent.getString("content") == null || sent.getString("content").trim().isEmpty()) {
				return result(false, "反馈内容为空");
			}
			JSONObject kept = new JSONObject();
			kept.put("content", sent.getString("content"));
			kept.put("userId", sent.getString("userId"));
			feedback.add(kept);
			return result(true, "感谢反馈");
		}
		if (first.equals("comments")) {
			return comments(seg, body);
		}
		if (first.equals("collection")) {
			return collection(seg, body);
		}
		if (first.equals("recentlyViewed")) {
			if (seg[1].equals("add")) {
				JSONObject record = JSON.parseObject(body);
				JSONObject periodical = record.getJSONObject("periodical");
				String userId = record.getJSONObject("userInfo").getString("id");
				if (periodical == null || find(periodicals, "id", periodical.getString("id")) == null
						|| find(users, "id", userId) == null) {
					return result(false, "记录不全");
				}
				JSONObject seen = null;
				for (JSONObject r : recentlyViewed) {
					if (r.getString("userId").equals(userId) && r.getString("periodicalId").equals(periodical.getString("id"))) {
						seen = r;
					}
				}
				if (seen == null) {
					seen = new JSONObject();
					seen.put("userId", userId);
					seen.put("periodicalId", periodical.getString("id"));
					recentlyViewed.add(seen);
				}
				seen.put("lastReadTime", record.getString("lastReadTime"));
				return result(true, "");
			}
			List<JSONObject> mine = byUser(recentlyViewed, seg[3]);
			sortDesc(mine, "lastReadTime");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : mine) {
				JSONObject out = wrap("periodical", periodicalOut(find(periodicals, "id", r.getString("periodicalId"))));
				out.put("lastReadTime", r.getString("lastReadTime"));
				list.add(out);
			}
			return page(list, seg);
		}
		File file = new File(files, seg[seg.length - 1]);
		if (seg.length == 2 && first.equals("files") && file.isFile()) {
			return file;
		}
		throw new NotFound();
	}

	private Object user(String[] seg, String body) throws NotFound {
		JSONObject sent = JSON.parseObject(body);
		String action = seg[1];
		if (action.equals("add")) {
			String phone = sent.getString("mobilePhone");
			if (phone == null || sent.getString("password") == null) {
				return result(false, "请填写手机号和密码");
			}
			if (find(users, "mobilePhone", phone) != null || find(users, "username", sent.getString("username")) != null) {
				return result(false, "该手机号已注册");
			}
			JSONObject user = new JSONObject();
			user.putAll(sent);
			user.remove("newPassword");
			user.put("id", String.valueOf(nextId++));
			user.put("associator", 0);
			users.add(user);
			return result(true, "注册成功");
		}
		if (action.equals("isregistered")) {
			JSONObject answer = result(true, "");
			answer.put("t", String.valueOf(find(users, "mobilePhone", seg[2]) != null));
			return answer;
		}
		if (action.equals("forgetPassword")) {
			JSONObject user = find(users, "mobilePhone", sent.getString("mobilePhone"));
			if (user == null) {
				return result(false, "该手机号未注册");
			}
			user.put("password", sent.getString("newPassword"));
			return result(true, "密码已重置");
		}
		if (action.equals("resetPassword")) {
			JSONObject user = find(users, "id", sent.getString("id"));
			if (user == null || !user.getString("password").equals(sent.getString("oldPassword"))) {
				return result(false, "原密码错误");
			}
			user.put("password", sent.getString("newPassword"));
			return result(true, "密码修改成功");
		}
		if (action.equals("edit")) {
			JSONObject user = find(users, "id", sent.getString("id"));
			if (user == null) {
				return result(false, "用户不存在");
			}
			for (String field : new String[] { "nickname", "age", "birthday", "sex", "constellation", "email",
					"hobbiesAndInterests", "individualitySignature" }) {
				if (sent.containsKey(field)) {
					user.put(field, sent.get(field));
				}
			}
			return result(true, "保存成功");
		}
		throw new NotFound();
	}

	private Object articleList(String[] seg) throws NotFound {
		String by = seg[2];
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : articles) {
			boolean in;
			if (by.equals("latestReleased") || by.equals("fineAppreciation")) {
				in = (by.equals("latestReleased") || a.getBooleanValue("fine"))
						&& (seg[3].equals("look") || a.containsKey("audio"));
			} else if (by.equals("byPeriodicalId")) {
				in = a.getString("periodical").equals(seg[4]) && (!seg[3].equals("2") || a.containsKey("audio"));
			} else if (by.equals("byThemeTypeId")) {
				in = a.getJSONArray("themes").contains(seg[3]);
			} else {
				throw new NotFound();
			}
			if (in) {
				list.add(a);
			}
		}
		sortDesc(list, "createTime");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : list) {
			out.add(articleOut(a));
		}
		return page(out, seg);
	}

	private Object comments(String[] seg, String body) throws NotFound, UnsupportedEncodingException {
		if (seg[1].equals("add")) {
			JSONObject sent = JSON.parseObject(body);
			JSONObject article = sent.getJSONObject("article");
			JSONObject user = sent.getJSONObject("myself");
			if (article == null || user == null || find(articles, "id", article.getString("id")) == null
					|| find(users, "id", user.getString("id")) == null || sent.getString("content") == null) {
				return result(false, "评论不全");
			}
			JSONObject comment = new JSONObject();
			comment.put("id", String.valueOf(nextId++));
			comment.put("articleId", article.getString("id"));
			comment.put("userId", user.getString("id"));
			comment.put("content", sent.getString("content"));
			comment.put("commentsTime", sent.getString("commentsTime"));
			comments.add(comment);
			return result(true, "评论成功");
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (seg[1].equals("listByArticleName")) {
			String name = URLDecoder.decode(URLDecoder.decode(seg[2], "UTF-8"), "UTF-8");
			for (JSONObject c : comments) {
				if (find(articles, "id", c.getString("articleId")).getString("name").equals(name)) {
					list.add(c);
				}
			}
		} else if (seg[1].equals("list") && seg[2].equals("byUserInfoId")) {
			list = byUser(comments, seg[4]);
		} else {
			throw new NotFound();
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = list.size() - 1; i >= 0; i--) {
			JSONObject c = list.get(i);
			JSONObject user = find(users, "id", c.getString("userId"));
			JSONObject myself = new JSONObject();
			myself.put("id", user.getString("id"));
			myself.put("nickname", user.getString("nickname"));
			JSONObject comment = new JSONObject();
			comment.put("id", c.getString("id"));
			comment.put("myself", myself);
			comment.put("content", c.getString("content"));
			comment.put("commentsTime", c.getString("commentsTime"));
			comment.put("article", articleOut(find(articles, "id", c.getString("articleId"))));
			out.add(comment);
		}
		return page(out, seg);
	}

	private Object collection(String[] seg, String body) throws NotFound {
		boolean isArticle = seg[1].equals("article");
		String kind = isArticle ? "article" : "periodical";
		List<JSONObject> store = isArticle ? collectedArticles : collectedPeriodicals;
		List<JSONObject> catalogue = isArticle ? articles : periodicals;
		if (seg[2].equals("add")) {
			JSONObject sent = JSON.parseObject(body);
			JSONObject user = sent.getJSONObject("userInfo");
			JSONObject item = sent.getJSONObject(kind);
			if (user == null || item == null || find(users, "id", user.getString("id")) == null
					|| find(catalogue, "id", item.getString("id")) == null) {
				return result(false, "收藏失败");
			}
			for (JSONObject c : byUser(store, user.getString("id"))) {
				if (c.getString("itemId").equals(item.getString("id"))) {
					return result(false, "已经收藏过了");
				}
			}
			JSONObject collected = new JSONObject();
			collected.put("id", String.valueOf(nextId++));
			collected.put("userId", user.getString("id"));
			collected.put("itemId", item.getString("id"));
			collected.put("createTime", sent.getString("createTime"));
			store.add(collected);
			return result(true, "收藏成功");
		}
		if (seg[2].equals("delete")) {
			JSONObject collected = find(store, "id", JSON.parseObject(body).getString("id"));
			if (collected == null) {
				return result(false, "删除失败");
			}
			store.remove(collected);
			return result(true, "删除成功");
		}
		if (!seg[2].equals("list")) {
			throw new NotFound();
		}
		List<JSONObject> mine = byUser(store, seg[3]);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = mine.size() - 1; i >= 0; i--) {
			JSONObject item = find(catalogue, "id", mine.get(i).getString("itemId"));
			JSONObject c = wrap(kind, isArticle ? articleOut(item) : periodicalOut(item));
			c.put("id", mine.get(i).getString("id"));
			out.add(c);
		}
		return page(out, seg);
	}

	/** {article} entries, most counted first. */
	private List<JSONObject> ranking(List<JSONObject> ranked, final Map<String, Integer> counts) {
		Collections.sort(ranked, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return counts.get(b.getString("id")) - counts.get(a.getString("id"));
			}
		});
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : ranked) {
			out.add(wrap("article", articleOut(a)));
		}
		return out;
	}

	private JSONObject articleOut(JSONObject a) {
		JSONObject out = new JSONObject();
		for (String field : new String[] { "id", "name", "authorName", "briefIntroduction", "createTime", "free" }) {
			out.put(field, a.get(field));
		}
		JSONObject periodical = find(periodicals, "id", a.getString("periodical"));
		out.put("periodical", periodicalOut(periodical));
		out.put("withMap", attachment(a.getString("id") + "-cover", periodical.getString("cover"), PICTURE));
		out.put("content", attachment(a.getString("id") + "-text", a.getString("text"), TEXT));
		if (a.containsKey("audio")) {
			out.put("audio", attachment(a.getString("id") + "-audio", a.getString("audio"), AUDIO));
		}
		return out;
	}

	private JSONObject periodicalOut(JSONObject p) {
		JSONObject out = new JSONObject();
		for (String field : new String[] { "id", "name", "introduction", "periodicalDate", "free" }) {
			out.put(field, p.get(field));
		}
		out.put("withMap", attachment(p.getString("id") + "-cover", p.getString("cover"), PICTURE));
		return out;
	}

	private List<JSONObject> periodicalsOut(List<JSONObject> list) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : list) {
			out.add(periodicalOut(p));
		}
		return out;
	}

	private boolean hasAudio(String periodicalId) {
		for (JSONObject a : articles) {
			if (a.getString("periodical").equals(periodicalId) && a.containsKey("audio")) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject attachment(String id, String name, int type) {
		JSONObject out = new JSONObject();
		out.put("id", id);
		out.put("name", name);
		out.put("path", "/files/" + name);
		out.put("type", type);
		return out;
	}

	private static JSONObject withoutPassword(JSONObject user) {
		JSONObject out = new JSONObject();
		out.putAll(user);
		out.remove("password");
		return out;
	}

	private static JSONObject wrap(String key, Object value) {
		JSONObject out = new JSONObject();
		out.put(key, value);
		return out;
	}

	private static JSONObject result(boolean success, String message) {
		JSONObject out = new JSONObject();
		out.put("success", success);
		out.put("message", message);
		return out;
	}

	private static JSONObject listResult(List<?> list) {
		JSONObject out = result(true, "");
		out.put("list", list);
		return out;
	}

	/** Page {p} of size {n}, the last two segments of the path; past the end an empty list. */
	private static JSONObject page(List<?> list, String[] seg) {
		int n = Integer.parseInt(seg[seg.length - 1]);
		int from = Math.min(list.size(), Integer.parseInt(seg[seg.length - 2]) * n);
		return listResult(list.subList(from, Math.min(list.size(), from + n)));
	}

	private static JSONObject find(List<JSONObject> list, String key, String value) {
		for (JSONObject o : list) {
			if (value != null && value.equals(o.getString(key))) {
				return o;
			}
		}
		return null;
	}

	private static List<JSONObject> byUser(List<JSONObject> list, String userId) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject o : list) {
			if (o.getString("userId").equals(userId)) {
				mine.add(o);
			}
		}
		return mine;
	}

	private static void sortDesc(List<JSONObject> list, final String key) {
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.getString(key).compareTo(a.getString(key));
			}
		});
	}

	private static String session(HttpExchange exchange) {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv[0].equals("SESSION") && kv.length == 2) {
					return kv[1];
				}
			}
		}
		return null;
	}

	private static Map<String, String> params(String text) throws UnsupportedEncodingException {
		Map<String, String> map = new HashMap<String, String>();
		if (text != null && text.length() > 0) {
			for (String pair : text.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length == 2 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int l;
		while ((l = in.read(buffer)) != -1) {
			out.write(buffer, 0, l);
		}
		return out.toByteArray();
	}

	private static String contentType(String name) {
		if (name.endsWith(".png")) {
			return "image/png";
		}
		if (name.endsWith(".wav")) {
			return "audio/wav";
		}
		return "text/plain;charset=UTF-8";
	}
}
