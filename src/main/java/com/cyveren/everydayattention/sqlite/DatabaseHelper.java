/*
 * Opens the local SQLite database and, when the file is first made, creates its two tables: search
 * history and stored push messages. HistoryRecordTableHelper and NewsTableHelper each build their
 * own instance and go through it.
 */
package com.cyveren.everydayattention.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyveren.everydayattention.utils.CustomLog;

/**
 * 类说明：数据库帮助类，创建历史记录表和推送消息表
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "DatabaseHelper";

	// 数据库版本号
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "EVERYDAY_FOLLOW";

	//历史记录，key_word 存放搜索的关键字
	private static final String HistoryRecordTable = "CREATE TABLE  history_record" +
			"(user_name varchar(255),key_word varchar(255), time varchar(255)) ";

	//推送消息
	private static final String SystemMessageTable = "CREATE TABLE  jpush_news" +
			"(title varchar(255),cover_img_url varchar(255), content varchar(255), type varchar(20), click_type varchar(20), push_time varchar(255), click_url varchar(255), product_id varchar(30), shop_id varchar(30), local_time varchar(255), isRead int(20), user_id varchar(255), remark1 varchar(255), remark2 varchar(255)) ";


	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		CreateTabel(db);
	}

	public void CreateTabel(SQLiteDatabase db) {
		CustomLog.i(TAG, "数据库创建了");
		db.execSQL(HistoryRecordTable);
		db.execSQL(SystemMessageTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the old and new version numbers are logged and no table is changed, so raising
		// DATABASE_VERSION alone alters no schema.
		CustomLog.i(TAG, "数据库更新了，老版本号是" + oldVersion + "\n新版本号是：" + newVersion);

	}


}
