/*
 * Parses one sample response envelope with fastjson and checks that Result keeps its list and t
 * fields as JSON text. ParseUtil.parseArray and JSON.parseObject then turn that text into Article
 * and UserInfo objects, with nested objects and a null field intact.
 */
package com.cn.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.cn.calnovan.ParseUtil;

import java.util.List;

import org.junit.Test;

public class ResultTest {

	/** Every list screen reads the envelope's list, and the log-in reads its t, as JSON text. */
	@Test
	public void envelopeKeepsListAndTAsJsonText() {
		String body = "{\"success\":true,\"message\":\"ok\",\"list\":[{\"id\":\"a1\",\"name\":\"春\",\"free\":0,"
				+ "\"createTime\":\"2014-05-01 10:00:00\",\"withMap\":{\"id\":\"p1\",\"path\":\"/f/a1.png\",\"type\":1},"
				+ "\"periodical\":{\"id\":\"q1\",\"name\":\"期刊\"},\"audio\":null}],"
				+ "\"t\":{\"id\":\"7\",\"username\":\"13800000000\",\"associator\":1,\"sex\":1}}";
		Result result = JSON.parseObject(body, Result.class);
		assertTrue(result.isSuccess());

		List<Article> articles = ParseUtil.parseArray(result.getList(), Article.class);
		assertEquals(1, articles.size());
		Article article = articles.get(0);
		assertEquals("a1", article.getId());
		assertEquals(0, article.getFree());
		assertEquals("/f/a1.png", article.getWithMap().getPath());
		assertEquals("q1", article.getPeriodical().getId());
		// A JSON null for audio must come through as a null field, not an empty object.
		assertEquals(null, article.getAudio());

		UserInfo user = JSON.parseObject(result.getT(), UserInfo.class);
		assertEquals("7", user.getId());
		assertEquals(1, user.getAssociator());

		// An envelope with an empty list must give zero articles rather than an error.
		Result empty = JSON.parseObject("{\"success\":true,\"list\":[]}", Result.class);
		assertEquals(0, ParseUtil.parseArray(empty.getList(), Article.class).size());
	}
}
