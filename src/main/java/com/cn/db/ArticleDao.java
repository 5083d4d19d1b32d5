/*
 * Maps article rows to Article objects and back, using AttachmentDao for the four linked files and
 * PeriodicalDao for the parent periodical. Articles are keyed by their text article_id, not the
 * table's integer id. Attachments are stored first so their row ids can be written into pic_id,
 * audio_id, content_id and lrc_id, and the periodical is saved after the article row. All three
 * DAOs share the one DBHelper database.
 */
package com.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.model.Article;

import java.util.ArrayList;
import java.util.List;

public class ArticleDao {
	// 列名
		private static final String COLUMN_NAME = "name";
		private static final String COLUMN_AUTHORNAME = "authorName";
		private static final String COLUMN_BRIEFINTRODUCTION = "briefIntroduction";
		private static final String COLUMN_CREATETIME = "createTime";

		private static final String COLUMN_PIC_ID = "pic_id";
		private static final String COLUMN_LRC_ID = "lrc_id";
		private static final String COLUMN_AUDIO_ID = "audio_id";
		private static final String COLUMN_CONTENT_ID = "content_id";
		private static final String COLUMN_ARTICLE_ID = "article_id";
		private static final String COLUMN_PERIODICAL_ID = "periodical_id";
		// 表名
		private static final String ARTICLE_TABLE_NAME = "article";
		private DBHelper helper;
		private Context context;
	
		private AttachmentDao attachmentDao;
		private PeriodicalDao periodicalDao;
		
		public ArticleDao(Context context) {
			this.context = context;
			// Each ArticleDao builds its own AttachmentDao and PeriodicalDao, and PeriodicalDao
			// builds another AttachmentDao; all of them reach the same DBHelper singleton.
			this.attachmentDao=new AttachmentDao(context);
			this.periodicalDao=new PeriodicalDao(context);
			helper = DBHelper.getInstance(this.context);
		}
		
      
		/**
		 * Returns every article whose periodical_id equals the argument, or an empty list. Each
		 * attachment column is resolved by a separate lookup. A NULL column reads as 0 through
		 * getInt, and since AUTOINCREMENT ids start at 1, that lookup finds no row and the field
		 * is set to null.
		 */
		public List<Article> getAllArticleByPeriodicalID(String periodical_id){
		
			List<Article> list=new ArrayList<Article>();
			SQLiteDatabase db=helper.getReadableDatabase();
			Cursor c=db.rawQuery("SELECT * FROM article where periodical_id= ?", new String[] {periodical_id});
			while(c.moveToNext()){
				Article article=new Article();
				String id = c.getString(c.getColumnIndex(COLUMN_ARTICLE_ID));
				String name=c.getString(c.getColumnIndex(COLUMN_NAME));
				String authorName=c.getString(c.getColumnIndex(COLUMN_AUTHORNAME));
				String briefintroduction=c.getString(c.getColumnIndex(COLUMN_BRIEFINTRODUCTION));
				String createTime=c.getString(c.getColumnIndex(COLUMN_CREATETIME));
				int pic_id=c.getInt(c.getColumnIndex(COLUMN_PIC_ID));
				int audio_id=c.getInt(c.getColumnIndex(COLUMN_AUDIO_ID));
				int lrc_id=c.getInt(c.getColumnIndex(COLUMN_LRC_ID));
				int content_id=c.getInt(c.getColumnIndex(COLUMN_CONTENT_ID));
				
				article.setId(id);
				article.setName(name);
				article.setAuthorName(authorName);
				article.setCreateTime(createTime);
				article.setBriefIntroduction(briefintroduction);
				article.setWithMap(attachmentDao.getAttachmentById(pic_id));
				article.setAudio(attachmentDao.getAttachmentById(audio_id));
				article.setContent(attachmentDao.getAttachmentById(content_id));
				article.setLrc(attachmentDao.getAttachmentById(lrc_id));
				list.add(article);
			}
			c.close();
			return list;
		}
		
		
		/**
		 * Reports whether any article row already carries this article_id; addArticle uses it to
		 * choose between insert and update.
		 */
		private boolean getArticleByLogicId(String article_id){		
			SQLiteDatabase db=helper.getReadableDatabase();
			Cursor c=db.rawQuery("SELECT * FROM article where article_id= ?", new String[] {article_id});
             boolean flag=false;
			if(c.moveToNext()){
				flag=true;
			}
			c.close();
			return flag;
		}

		/**
		 * Inserts the article or, when its article_id already exists, updates it instead. Returns
		 * false for a null article, a null id or a failed insert; the update path always yields
		 * true.
		 */
		public boolean addArticle(Article article){
			boolean flag=false;
			if (null != article&&article.getId() != null) {
				if (!getArticleByLogicId(article.getId())) {
					
				
				SQLiteDatabase db=helper.getReadableDatabase();
				ContentValues values=new ContentValues();
				values.put(COLUMN_NAME, article.getName());
				values.put(COLUMN_AUTHORNAME, article.getAuthorName());
				values.put(COLUMN_BRIEFINTRODUCTION, article.getBriefIntroduction());
				values.put(COLUMN_CREATETIME, article.getCreateTime());
				if(null != article.getPeriodical()){
					values.put(COLUMN_PERIODICAL_ID,article.getPeriodical().getId());
				}
				values.put(COLUMN_ARTICLE_ID, article.getId());
				// addAttachment returns -1 for a null attachment, and db.insert returns -1 on
				// failure, so only positive row ids are written; a missing file leaves the column
				// NULL.
				long pic_id=-1;
				pic_id=attachmentDao.addAttachment(article.getWithMap());
				if(pic_id>0){
					values.put(COLUMN_PIC_ID, pic_id);
				}
				long audio_id=-1;
				audio_id=attachmentDao.addAttachment(article.getAudio());
				if(audio_id>0){
					values.put(COLUMN_AUDIO_ID, audio_id);
				}
				long content_id=-1;
				content_id=attachmentDao.addAttachment(article.getContent());
				if(content_id>0){
					values.put(COLUMN_CONTENT_ID, content_id);
				}
				long lrc_id=-1;
				lrc_id=attachmentDao.addAttachment(article.getLrc());
				if(lrc_id>0){
					values.put(COLUMN_LRC_ID, lrc_id);
				}
				long insertId=db.insert(ARTICLE_TABLE_NAME, null, values);
				// Runs whether or not the insert succeeded; a null periodical is ignored by
				// addPeriodical.
				periodicalDao.addPeriodical(article.getPeriodical());
				if(insertId>0){
					flag=true;
				}else{
					flag=false;
				}
			} else {
					updateArticle(article);
					flag = true;
				}

			}else{
				flag=false;	
			}
			
			
		
			return flag;	
		}

		/**
		 * Rewrites the row matching article_id. Attachments are stored or refreshed first. A
		 * column is left out of the update when its attachment is absent or fails to store, so the
		 * old link stays; likewise periodical_id keeps its value when no periodical is set.
		 */
		public void updateArticle(Article article) {
			SQLiteDatabase db=helper.getReadableDatabase();
			ContentValues values=new ContentValues();
			values.put(COLUMN_NAME, article.getName());
			values.put(COLUMN_AUTHORNAME, article.getAuthorName());
			values.put(COLUMN_BRIEFINTRODUCTION, article.getBriefIntroduction());
			values.put(COLUMN_CREATETIME, article.getCreateTime());
			if(null != article.getPeriodical()){
				values.put(COLUMN_PERIODICAL_ID,article.getPeriodical().getId());
			}
			values.put(COLUMN_ARTICLE_ID, article.getId());
			long pic_id=-1;
			pic_id=attachmentDao.addAttachment(article.getWithMap());
			if(pic_id>0){
				values.put(COLUMN_PIC_ID, pic_id);
			}
			long audio_id=-1;
			audio_id=attachmentDao.addAttachment(article.getAudio());
			if(audio_id>0){
				values.put(COLUMN_AUDIO_ID, audio_id);
			}
			long content_id=-1;
			content_id=attachmentDao.addAttachment(article.getContent());
			if(content_id>0){
				values.put(COLUMN_CONTENT_ID, content_id);
			}
			long lrc_id=-1;
			lrc_id=attachmentDao.addAttachment(article.getLrc());
			if(lrc_id>0){
				values.put(COLUMN_LRC_ID, lrc_id);
			}
			db.update(ARTICLE_TABLE_NAME, values, "article_id = ?",
					new String[] { article.getId() });
			periodicalDao.addPeriodical(article.getPeriodical());
			
		}

		public void deleteArticle() {
		}

	}
