/*
 * Stores articles, with their periodical and attachments, and reading positions through the DAOs
 * on a fresh database helper, then reads them back. It checks that saving the same article or
 * position again updates one row instead of adding another, that an empty article is refused, and
 * that an article saved without audio reads back with a null audio.
 */
package com.cn.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cn.bean.ReadingInfo;
import com.cn.host.AppHost;
import com.cn.model.Article;
import com.cn.model.Attachment;
import com.cn.model.Periodical;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The downloaded shelf (B4) and the stored directory (R5) read what the reader and listener
 * store; the reader keeps its place (R6).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadStoreTest {

	private static Attachment attachment(String id, String path, int type) {
		Attachment a = new Attachment();
		a.setId(id);
		a.setPath(path);
		a.setType(type);
		return a;
	}

	@Test
	public void storedArticlesAndPlacesReadBack() throws Exception {
		// Mounts external storage and clears the static database helper, so a helper left by
		// another test is not reused.
		AppHost.newProcess();
		Context context = RuntimeEnvironment.getApplication();
		Periodical periodical = new Periodical();
		periodical.setId("q1");
		periodical.setName("期刊一");
		periodical.setPeriodicalDate("2014-05");
		periodical.setWithMap(attachment("c1", "/f/q1.png", 1));
		Article article = new Article();
		article.setId("a1");
		article.setName("春");
		article.setPeriodical(periodical);
		article.setWithMap(attachment("p1", "/f/a1.png", 1));
		article.setContent(attachment("t1", "/f/a1.txt", 2));
		article.setAudio(attachment("m1", "/f/a1.mp3", 3));

		ArticleDao articleDao = new ArticleDao(context);
		assertTrue(articleDao.addArticle(article));
		// Saving the same id with a new name must succeed and overwrite the row, as the name read
		// back below shows.
		article.setName("春天");
		assertTrue(articleDao.addArticle(article));
		Article text = new Article();
		text.setId("a2");
		text.setName("无声");
		text.setPeriodical(periodical);
		text.setContent(attachment("t2", "/f/a2.txt", 2));
		assertTrue(articleDao.addArticle(text));
		// An article with no fields set, not even an id, must be refused.
		assertFalse(articleDao.addArticle(new Article()));

		// Two articles of one periodical give a single shelf entry, and the cover attachment's
		// path is stored with it.
		List<Periodical> shelf = new PeriodicalDao(context).getAllPeriodical();
		assertEquals(1, shelf.size());
		assertEquals("期刊一", shelf.get(0).getName());
		assertEquals("/f/q1.png", shelf.get(0).getWithMap().getPath());

		List<Article> stored = articleDao.getAllArticleByPeriodicalID("q1");
		assertEquals(2, stored.size());
		// The DAO's row order is not relied on; the two articles are told apart by id.
		Article first = stored.get(0).getId().equals("a1") ? stored.get(0) : stored.get(1);
		Article second = first == stored.get(0) ? stored.get(1) : stored.get(0);
		assertEquals("春天", first.getName());
		assertEquals("/f/a1.txt", first.getContent().getPath());
		assertEquals("m1", first.getAudio().getId());
		assertEquals(3, first.getAudio().getType());
		// a2 was saved without audio, so none is read back.
		assertNull(second.getAudio());
		assertEquals("/f/a2.txt", second.getContent().getPath());

		ReadingDao readingDao = new ReadingDao(context);
		ReadingInfo place = new ReadingInfo();
		place.setArticle_id("a1");
		place.setCoordinate_y(120);
		place.setScreen_width(480);
		place.setScreen_high(800);
		assertTrue(readingDao.addReading(place));
		// Saving again for the same article id replaces the position: one row with y 640, and the
		// other fields are kept.
		place.setCoordinate_y(640);
		assertTrue(readingDao.addReading(place));
		List<ReadingInfo> places = readingDao.getAllReadingByArticleID("a1");
		assertEquals(1, places.size());
		assertEquals(640, places.get(0).getCoordinate_y());
		assertEquals(800, places.get(0).getScreen_high());
	}
}
