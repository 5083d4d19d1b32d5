/*
 * Creates and versions the app's SQLite file listen.db with four tables: articles, periodicals,
 * attachments and reading records. Every DAO obtains the same instance through getInstance, so
 * they all share one database. Articles and periodicals point to attachments by integer row id,
 * while articles name their periodical by its text periodical_id.
 */
package com.cn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @功能：数据库创建
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String TAG = DBHelper.class.getSimpleName();

	// 数据库名称
	private static final String DB_NAME = "listen.db";

	// 数据库版本
	private static final int DATABASE_VERSION = 3;

	private static DBHelper helper = null;

	/**
	 * 单例模式获取对象
	 * 
	 * @param context
	 * @return DBHelper
	 */
	public synchronized static DBHelper getInstance(Context context) {
		// The Context given on the first call is kept for the life of the process; contexts passed
		// on later calls are ignored.
		if (helper == null) {
			helper = new DBHelper(context);
		}
		return helper;
	}

	/**
	 * 表
	 * 
	 */
	private static final String CREATE_ARTICLE_TBL = " create table  article("
			+ "id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ "name TEXT(100)," + "authorName  TEXT(100)," 
			+ "periodical_id  TEXT(100)," +
			"briefIntroduction" + "  TEXT(500)," + "createTime  TEXT(100),"
			+ "article_id  TEXT(100)," + "pic_id  INTEGER," + "lrc_id  INTEGER," + "audio_id INTEGER,"+ "content_id  INTEGER)"
			+ " ";
	private static final String CREATE_PERIODICAL_TBL = " create table  periodical("
			+ "id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ "name" + "  TEXT(100)," + "pic_id  INTEGER,"
			+ "periodical_id  TEXT,"
			+ "introduction  TEXT,periodicalDate  TEXT(100))";
	private static final String CREATE_ATTACHMENT_TBL = " create table attachment("
			+ "id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ "path  TEXT," + "createTime  TEXT," + "type  INTEGER,"
			+ "attachment_id TEXT)";
	
	
	/**
	 * Stores a y coordinate and a screen width and height for each article_id.
	 */
	private static final String CREATE_READING_RECORD = " create table reading("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ "coordinate_y INTEGER," 
			+ "article_id TEXT,"
			+ "screen_width INTEGER,"
			+ "screen_high INTEGER)";

	DBHelper(Context c) {
		super(c, DB_NAME, null, DATABASE_VERSION);

	}

	/** 创建数据库所有表 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		/** 创建文章表 */
		db.execSQL(CREATE_ARTICLE_TBL);
		/** 创建专栏表 */
		db.execSQL(CREATE_PERIODICAL_TBL);
		/** 创建附件表 */
		db.execSQL(CREATE_ATTACHMENT_TBL);
		/** 阅读记录表 */
		db.execSQL(CREATE_READING_RECORD);
		
	}

	/**
	 * 升级时先删除所有表，再重新创建
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any increase of DATABASE_VERSION drops all four tables and rebuilds them empty, so
		// stored articles, attachments and reading records are lost.
		db.execSQL("DROP TABLE IF EXISTS article");
		db.execSQL("DROP TABLE IF EXISTS periodical");
		db.execSQL("DROP TABLE IF EXISTS attachment");
		db.execSQL("DROP TABLE IF EXISTS reading");
		onCreate(db);
	}
}
