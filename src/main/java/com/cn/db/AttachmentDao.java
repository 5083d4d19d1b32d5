/*
 * Stores file records (path, type, creation date) keyed by a text attachment_id and hands back
 * their integer row id, which the other DAOs keep as links. addAttachment is an upsert: it looks
 * the logical id up first, then inserts or updates, and in both cases returns the integer id.
 * createTime is set to the current date on every write, formatted with the shared pattern and
 * parsed back with it on reads.
 */
package com.cn.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.model.Attachment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AttachmentDao {
	private static final String COLUMN_PATH = "path";
	private static final String COLUMN_CREATETIME = "createTime";
	private static final String COLUMN_TYPE = "type";
	private static final String COLUMN_ATTACHMENT_ID = "attachment_id";
	private static final String ATTACHMENT_TABLE_NAME = "attachment";
	
	private DBHelper helper;
	private Context context;
	private SimpleDateFormat sdf ;
	
	public  AttachmentDao(Context context){
		this.context=context;
		this.helper = DBHelper.getInstance(this.context);
		this.sdf = new SimpleDateFormat("yyyy-MM-dd ");
	}
	
	/**
	 * Loads the row by integer id, returning null if there is none. If the stored date fails to
	 * parse, the caught exception leaves an Attachment with no fields set. A non-numeric type
	 * throws NumberFormatException, which is not caught.
	 */
	@SuppressLint("SimpleDateFormat")
	public Attachment getAttachmentById(int id) {
		SQLiteDatabase db=helper.getReadableDatabase();
		Cursor c=db.rawQuery("SELECT * FROM attachment WHERE id= ?", new String[] {id+""});
		Attachment att=null;
		if(c.moveToNext()){
			att=new Attachment();
			String attachment_id = c.getString(c.getColumnIndex(COLUMN_ATTACHMENT_ID));
			String path=c.getString(c.getColumnIndex(COLUMN_PATH));
			String  createTime=c.getString(c.getColumnIndex(COLUMN_CREATETIME));
			String  type=c.getString(c.getColumnIndex(COLUMN_TYPE));
			
			Date date;
			try {
				date = sdf.parse(createTime);
				att.setCreateTime(date);
				att.setPath(path);
				att.setType(Integer.parseInt(type));
				att.setId(attachment_id);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		
		}
		c.close();
		return att;
	}
	
		/**
		 * Returns the integer id of the first row with this attachment_id, or -1 when none exists.
		 */
		private int getAttachmentByLogicId(String attachment_id) {
			SQLiteDatabase db=helper.getReadableDatabase();
			int id=-1;
			System.out.println("attachment_id--->>>" + attachment_id);		
			Cursor c=db.rawQuery("SELECT * FROM attachment where attachment_id= ?", new String[] {attachment_id});
				if(c.moveToNext()){
					c.moveToFirst();
					 id=c.getInt(c.getColumnIndex("id"));
				}
				c.close();
				return id;
		}

		/**
		 * Returns -1 for a null attachment. Otherwise it returns the new row id from db.insert (-1
		 * on failure), or the existing row id after updating that row.
		 */
		public  long addAttachment(Attachment attachment) {
			long insertId=-1;
			if (null != attachment) {
				int id = getAttachmentByLogicId(attachment.getId());
				if (id < 0) {
					SQLiteDatabase db = helper.getReadableDatabase();
					ContentValues values = new ContentValues();
					values.put(COLUMN_PATH, attachment.getPath());

					Date createTime = new Date();
					values.put(COLUMN_CREATETIME, this.sdf.format(createTime));
					values.put(COLUMN_TYPE, attachment.getType());
					values.put(COLUMN_ATTACHMENT_ID, attachment.getId());
					insertId = db.insert(ATTACHMENT_TABLE_NAME, null, values);

				} else {
					updateAttachment(attachment);
					insertId = id;
				}

			}

			return insertId;
		}
		
		/**
		 * Overwrites path, type and createTime on every row with this attachment_id.
		 */
		private void updateAttachment(Attachment attachment) {
			SQLiteDatabase db = helper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put(COLUMN_PATH, attachment.getPath());

			Date createTime = new Date();
			values.put(COLUMN_CREATETIME, this.sdf.format(createTime));
			values.put(COLUMN_TYPE, attachment.getType());
			values.put(COLUMN_ATTACHMENT_ID, attachment.getId());
			db.update(ATTACHMENT_TABLE_NAME, values, "attachment_id= ?", new String[] { attachment.getId() });

		}
	
	
	public void deleteAttachment() {
	}
	
}
