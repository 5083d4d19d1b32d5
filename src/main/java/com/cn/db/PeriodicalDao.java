/*
 * Saves and lists periodicals, keyed by their text periodical_id, with one cover attachment linked
 * through pic_id. addPeriodical is an upsert like the other DAOs: it looks up the integer row id
 * first, then inserts or updates, and returns that row id. The cover is stored through
 * AttachmentDao before the periodical row is written.
 */
package com.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.cn.model.Periodical;
import com.cn.calnovan.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PeriodicalDao {
	// 列名
	private static final String COLUMN_NAME = "name";
	private static final String COLUMN_INTRODUCTION = "introduction";
	private static final String COLUMN_PIC_ID = "pic_id";
	private static final String COLUMN_PERIODICAL_ID = "periodical_id";
	private static final String COLUMN_PERIODICALDATE="periodicalDate";
	// 表名
	private static final String PERIODICAL_TABLE_NAME = "periodical";

	private AttachmentDao attachmentDao;
	private DBHelper helper;
	private Context context;

	public PeriodicalDao(Context context) {
		this.context = context;
		this.attachmentDao = new AttachmentDao(context);
		this.helper = DBHelper.getInstance(this.context);
	}
 

	public List<Periodical> getAllPeriodical() {

		List<Periodical> list = new ArrayList<Periodical>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Returns all periodicals in ascending periodicalDate order; because it is a text column,
		// the dates are compared as strings.
		Cursor c = db.query("periodical", null, null, null, null, null, COLUMN_PERIODICALDATE);
		while (c.moveToNext()) {
			Periodical p = new Periodical();
			String id = c.getString(c.getColumnIndex(COLUMN_PERIODICAL_ID));
			String name = c.getString(c.getColumnIndex(COLUMN_NAME));
			String introduction = c.getString(c
					.getColumnIndex(COLUMN_INTRODUCTION));
			String periodicalDate=c.getString(c.getColumnIndex(COLUMN_PERIODICALDATE));
			int pic_id = c.getInt(c.getColumnIndex(COLUMN_PIC_ID));
			p.setIntroduction(introduction);
			p.setName(name);
			p.setId(id);
			p.setPeriodicalDate(periodicalDate);
			// A NULL pic_id reads as 0 and resolves to a null cover.
			p.setWithMap(attachmentDao.getAttachmentById(pic_id));
			list.add(p);
		}
		c.close();
		return list;
	}

	/**
	 * Returns the integer row id for this periodical_id, or -1 if there is none.
	 */
	public int getPeriodicalByPeriodicalId(String periodical_id) {
		int id = -1;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM periodical where periodical_id= ?", new String[] {periodical_id});
		if (c.moveToNext()) {
			c.moveToFirst();
			id = c.getInt(c.getColumnIndex("id"));
		}
		c.close();
		return id;
	}

	/**
	 * Returns -1 for a null periodical or a failed insert; otherwise it returns the row id that
	 * was inserted or updated.
	 */
	public long addPeriodical(Periodical p) {
		long insertId = -1;
		if (p != null) {

			int id = getPeriodicalByPeriodicalId(p.getId());
			LogUtil.d("==========",id+"");
			if (id < 0) {
				SQLiteDatabase db = helper.getReadableDatabase();
				ContentValues values = new ContentValues();
				values.put(COLUMN_PERIODICAL_ID, p.getId());
				values.put(COLUMN_NAME, p.getName());
				values.put(COLUMN_INTRODUCTION, p.getIntroduction());
				values.put(COLUMN_PERIODICALDATE, p.getPeriodicalDate());
				/** 图片处理逻辑 **/
				if (attachmentDao.addAttachment(p.getWithMap()) > 0) {
					// Calling addAttachment again here finds the cover just stored by its
					// attachment_id and refreshes it, returning the same row id that the check
					// above received.
					values.put(COLUMN_PIC_ID, attachmentDao
							.addAttachment(p.getWithMap()));
				}
				insertId = db.insert(PERIODICAL_TABLE_NAME, null, values);
				if (insertId <= 0) {
					insertId = -1;
				}
			} else {
				updatePeriodical(p);
				insertId = id;
			}
		}
		return insertId;
	}

	public void deletePeriodical() {
	}

	/**
	 * Updates the row with this periodical_id; pic_id is kept unchanged when the cover is absent
	 * or cannot be stored.
	 */
	private void updatePeriodical(Periodical p) {
		SQLiteDatabase db = helper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_PERIODICAL_ID, p.getId());
		values.put(COLUMN_NAME, p.getName());
		values.put(COLUMN_INTRODUCTION, p.getIntroduction());
		values.put(COLUMN_PERIODICALDATE, p.getPeriodicalDate());
		long attachment_id = attachmentDao.addAttachment(p.getWithMap());
		
		LogUtil.d("====", JSON.toJSONString(p));
		if (attachment_id > 0) {
			values.put(COLUMN_PIC_ID, attachmentDao.addAttachment(p.getWithMap()));
		}
		db.update(PERIODICAL_TABLE_NAME, values, "periodical_id= ?",
				new String[] { p.getId() });

	}
}
