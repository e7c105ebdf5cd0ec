/*
 * Stores search keywords in history_record through DatabaseHelper, keeping one row per keyword.
 * AddOne looks a keyword up with FindOne and either updates that row or inserts a new one, and
 * FindAll returns the eight newest rows. Each method opens the database itself, and the write
 * methods close it when done.
 */
package com.cyveren.everydayattention.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 类说明：搜索历史记录表的操作
 */
public class HistoryRecordTableHelper {
	private DatabaseHelper db;

	public HistoryRecordTableHelper(Context context) {
		db = new DatabaseHelper(context);
	}

	/**
	 * 添加一条数据，如果关键字已存在，则更新旧的那条。
	 *
	 * @param historyitem
	 * @return 是否新插入
	 */
	public Boolean AddOne(HistoryRecordItem historyitem) {
		Boolean TorF;

		// Matching is by key_word alone, whatever the user_name, so searching an existing keyword
		// refreshes its row instead of adding a duplicate. The result is true only for a fresh
		// insert.
		if (FindOne(historyitem)) {
			UpdateOne(historyitem);
			TorF = false;
		} else {
			SQLiteDatabase writebase = db.getWritableDatabase();
			writebase.execSQL("insert into history_record (user_name,key_word,time" + " ) values (?,?,?)", new Object[]{
					historyitem.getUser_name(), historyitem.getKey_word(), historyitem.getTime()
			});
			writebase.close();
			TorF = true;
		}

		return TorF;
	}

	/**
	 * 根据time删除一个
	 *
	 * @param time
	 */
	public void DeleteOne(String time) {
		SQLiteDatabase writebase = db.getWritableDatabase();
		String[] whereargs = {time};
		// Rows are matched on the exact time text, so every row sharing that time is deleted.
		writebase.execSQL("delete from history_record where time=?", whereargs);
		writebase.close();
	}

	/**
	 * 删除全部
	 */
	public boolean DeleteAll() {
		// A failed delete is reported by returning false instead of throwing.
		boolean TorF = false;
		try {
			SQLiteDatabase writebase = db.getWritableDatabase();
			writebase.execSQL("delete from history_record");
			writebase.close();
			TorF = true;
		} catch (Exception e) {
			e.printStackTrace();
			TorF = false;
		}
		return TorF;
	}

	/**
	 * 根据key_word更新一个
	 */
	public void UpdateOne(HistoryRecordItem recordItem) {
		SQLiteDatabase writebase = db.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("user_name", recordItem.getUser_name());
		cv.put("key_word", recordItem.getKey_word());
		cv.put("time", recordItem.getTime());
		String[] key_word = {String.valueOf(recordItem.getKey_word())};
		// Every row with this key_word is overwritten, user_name included.
		writebase.update("history_record", cv, "key_word=?", key_word);
		writebase.close();
	}


	/**
	 * 根据key_word查找一个
	 *
	 * @param item
	 * @return 是否存在
	 */
	public boolean FindOne(HistoryRecordItem item) {
		boolean TorF = false;
		SQLiteDatabase readbase = db.getReadableDatabase();
		if (readbase.isOpen()) {
			String Sqldate = "select time from history_record where key_word=?";
			Cursor cursor = readbase.rawQuery(Sqldate, new String[]{item.getKey_word()});
			try {
				if (cursor.moveToNext()) {
					//存在
					TorF = true;
				} else {
					//不存在
					TorF = false;
				}
			} finally {
				cursor.close();
			}

		}

		return TorF;
	}

	/**
	 * 查找全部
	 */
	public ArrayList<HistoryRecordItem> FindAll() {
		ArrayList<HistoryRecordItem> datalist = new ArrayList<>();
		SQLiteDatabase readbase = db.getReadableDatabase();
		if (readbase.isOpen()) {
			//只返回最新的八条
			String Sqldate = "select * from history_record order by time desc limit 8";
			Cursor cursor = readbase.rawQuery(Sqldate, new String[]{});

			try {
				while (cursor.moveToNext()) {
					HistoryRecordItem item = new HistoryRecordItem();
					item.setUser_name(cursor.getString(cursor.getColumnIndex("user_name")));
					item.setKey_word(cursor.getString(cursor.getColumnIndex("key_word")));
					item.setTime(cursor.getString(cursor.getColumnIndex("time")));

					datalist.add(item);
				}
			} finally {
				cursor.close();
			}

		}

		return datalist;
	}


}
