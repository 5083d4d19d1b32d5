/*
 * Keeps one reading record per article: a y coordinate together with the screen width and height
 * it was taken on. addReading checks whether a row with the article_id exists and then inserts or
 * updates, so repeated saves overwrite the record rather than add rows. Records are looked up only
 * by article_id, never by the integer id.
 */
package com.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.bean.ReadingInfo;

import java.util.ArrayList;
import java.util.List;

public class ReadingDao {
	// 列名
	private static final String COLUMN_ID = "id";
	private static final String COLUMN_COORDINATE_Y = "coordinate_y";
	private static final String COLUMN_ARTICLE_ID = "article_id";
	private static final String COLUMN_SCREEN_WIDTH = "screen_width";
	private static final String COLUMN_SCREEN_HIGH = "screen_high";

	// 表名
	private static final String READING_TABLE_NAME = "reading";
	
	private DBHelper helper;
	private Context context;

	public ReadingDao(Context context) {
		this.context = context;

		helper = DBHelper.getInstance(this.context);
	}

	/**
	 * Returns every row for the article, or an empty list; the integer id is read back as text.
	 */
	public List<ReadingInfo> getAllReadingByArticleID(String articleid) {

		List<ReadingInfo> list = new ArrayList<ReadingInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM reading where article_id= ?",
				new String[] { articleid });
		while (c.moveToNext()) {
			ReadingInfo ri = new ReadingInfo();
			String id = c.getString(c.getColumnIndex(COLUMN_ID));

			String article_id = c.getString(c.getColumnIndex(COLUMN_ARTICLE_ID));
			int coordinate_y = c.getInt(c.getColumnIndex(COLUMN_COORDINATE_Y));
			int screen_width = c.getInt(c.getColumnIndex(COLUMN_SCREEN_WIDTH));
			int screen_high = c.getInt(c.getColumnIndex(COLUMN_SCREEN_HIGH));

			ri.setId(id);
			ri.setArticle_id(article_id);
			ri.setCoordinate_y(coordinate_y);
			ri.setScreen_width(screen_width);
			ri.setScreen_high(screen_high);

			list.add(ri);
		}
		c.close();
		return list;
	}
	
	/**
	 * True when any row already has this article_id.
	 */
	private boolean getReadingByLogicId(String article_id){
		
		SQLiteDatabase db=helper.getReadableDatabase();
		Cursor c=db.rawQuery("SELECT * FROM reading where article_id= ?", new String[] {article_id});
         boolean flag=false;
		if(c.moveToNext()){
			flag=true;
		}
		c.close();
		return flag;
	}

	/**
	 * Returns false for a null record, a null article_id or a failed insert; updating an existing
	 * record always returns true.
	 */
	public boolean addReading(ReadingInfo ri) {
		boolean flag = true;
		if (null != ri && ri.getArticle_id() != null) {
			if (!getReadingByLogicId(ri.getArticle_id())) {
				SQLiteDatabase db = helper.getReadableDatabase();
				ContentValues values = new ContentValues();

				values.put(COLUMN_ARTICLE_ID, ri.getArticle_id());
				values.put(COLUMN_COORDINATE_Y, ri.getCoordinate_y());
				values.put(COLUMN_SCREEN_WIDTH, ri.getScreen_width());
				values.put(COLUMN_SCREEN_HIGH, ri.getScreen_high());

				long insertId = db.insert(READING_TABLE_NAME, null, values);

				if (insertId > 0) {
					flag = true;
				} else {
					flag = false;
				}
			} else {

				updateReading(ri);
				flag = true;
			}

		} else {
			flag = false;
		}

		return flag;
	}

	

	/**
	 * Overwrites all four columns on every row with this article_id; when no row matches, nothing
	 * changes.
	 */
	public void updateReading(ReadingInfo ri) {
		SQLiteDatabase db = helper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_ARTICLE_ID, ri.getArticle_id());
		values.put(COLUMN_COORDINATE_Y, ri.getCoordinate_y());
		values.put(COLUMN_SCREEN_WIDTH, ri.getScreen_width());
		values.put(COLUMN_SCREEN_HIGH, ri.getScreen_high());
		db.update(READING_TABLE_NAME, values, "article_id = ?",
				new String[] { ri.getArticle_id() });
	}

	public void deleteReading() {
	}

}
