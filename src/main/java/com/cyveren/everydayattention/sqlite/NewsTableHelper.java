/*
 * Reads and writes pushed messages in the jpush_news table through DatabaseHelper, using
 * local_time as the key that identifies a row. AddOne refuses a row whose local_time already
 * exists, and AddAll falls back to UpdateOneByLocalTime for such rows, so a batch behaves as
 * insert-or-update. FindAll lists the newest rows of one type. Each call opens the database on its
 * own, and the write methods close it afterwards.
 */
package com.cyveren.everydayattention.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 类说明：推送消息表的操作
 */
public class NewsTableHelper {
	private DatabaseHelper db;

	public NewsTableHelper(Context context) {
		db = new DatabaseHelper(context);
	}

	/**
	 * 添加一条数据，如果local_time相同的已存在，则不添加。
	 *
	 * @param newsItem
	 * @return 添加成功或失败
	 */
	public Boolean AddOne(JPushNewsItem newsItem) {
		Boolean TorF;

		// A duplicate local_time is not treated as an error: false is returned and nothing is
		// written, and AddAll uses this result to switch to an update.
		if (FindOne(newsItem)) {
			TorF = false;
		} else {
			SQLiteDatabase writebase = db.getWritableDatabase();
			// The fourteen placeholders follow the order of the column list, so adding a column
			// means changing the list, the placeholders and the argument array together.
			writebase.execSQL("insert into jpush_news (title,cover_img_url,content,type,click_type,push_time,click_url,product_id,shop_id,local_time,isRead,user_id,remark1,remark2" + ") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
					newsItem.getTitle(), newsItem.getCover_img_url(), newsItem.getContent(), newsItem.getType(), newsItem.getClick_type(), newsItem.getPush_time(), newsItem.getClick_url(), newsItem.getProduct_id(), newsItem.getShop_id(), newsItem.getLocal_time(), newsItem.getIsRead(), newsItem.getUser_id(), newsItem.getRemark1(), newsItem.getRemark2()
			});
			writebase.close();
			TorF = true;
		}

		return TorF;
	}

	public void AddAll(ArrayList<JPushNewsItem> list) {
		// Items are handled one at a time, each with its own open and close. For example, with
		// three items where only the second's local_time is already stored, the first and third
		// are inserted and the stored second row is overwritten.
		for (int i = 0; i < list.size(); i++) {
			Boolean isaddsucceed = AddOne(list.get(i));

			if (!isaddsucceed) {
				UpdateOneByLocalTime(list.get(i));
			}
		}
	}

	/**
	 * 根据local_time删除一个
	 *
	 * @param time
	 */
	public void DeleteOne(String time) {
		SQLiteDatabase writebase = db.getWritableDatabase();
		String[] whereargs = {time};
		// Every row with this exact local_time text is removed.
		writebase.execSQL("delete from jpush_news where local_time=?", whereargs);
		writebase.close();
	}

	/**
	 * 根据local_time更新一个
	 */
	public void UpdateOneByLocalTime(JPushNewsItem newsItem) {
		SQLiteDatabase writebase = db.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("title", newsItem.getTitle());
		cv.put("cover_img_url", newsItem.getCover_img_url());
		cv.put("content", newsItem.getContent());
		cv.put("type", newsItem.getType());
		cv.put("click_type", newsItem.getClick_type());
		cv.put("push_time", newsItem.getPush_time());
		cv.put("click_url", newsItem.getClick_url());
		cv.put("product_id", newsItem.getProduct_id());
		cv.put("shop_id", newsItem.getShop_id());
		cv.put("local_time", newsItem.getLocal_time());
		cv.put("isRead", newsItem.getIsRead());
		cv.put("user_id", newsItem.getUser_id());
		cv.put("remark1", newsItem.getRemark1());
		cv.put("remark2", newsItem.getRemark2());
		// All fourteen columns are replaced; local_time keeps its value because it is also the
		// match key.
		String[] time = {String.valueOf(newsItem.getLocal_time())};
		writebase.update("jpush_news", cv, "local_time=?", time);
		writebase.close();
	}

	/**
	 * 根据push_time更新一个
	 */
	public void UpdateOneByPushTime(JPushNewsItem newsItem) {
		SQLiteDatabase writebase = db.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("title", newsItem.getTitle());
		cv.put("cover_img_url", newsItem.getCover_img_url());
		cv.put("content", newsItem.getContent());
		cv.put("type", newsItem.getType());
		cv.put("click_type", newsItem.getClick_type());
		cv.put("push_time", newsItem.getPush_time());
		cv.put("click_url", newsItem.getClick_url());
		cv.put("product_id", newsItem.getProduct_id());
		cv.put("shop_id", newsItem.getShop_id());
		cv.put("local_time", newsItem.getLocal_time());
		cv.put("isRead", newsItem.getIsRead());
		cv.put("user_id", newsItem.getUser_id());
		cv.put("remark1", newsItem.getRemark1());
		cv.put("remark2", newsItem.getRemark2());
		// Matching here is on push_time, so every row with that push_time is overwritten,
		// local_time included, and those rows end up sharing this item's local_time key.
		String[] time = {String.valueOf(newsItem.getPush_time())};
		writebase.update("jpush_news", cv, "push_time=?", time);
		writebase.close();
	}


	/**
	 * 根据local_time查找一个
	 *
	 * @param item
	 * @return 是否存在
	 */
	public boolean FindOne(JPushNewsItem item) {
		boolean TorF = false;
		SQLiteDatabase readbase = db.getReadableDatabase();
		if (readbase.isOpen()) {
			// Only existence matters, so a single column is selected and whether a first row
			// exists decides the result.
			String Sqldate = "select local_time from jpush_news where local_time=?";
			Cursor cursor = readbase.rawQuery(Sqldate, new String[]{item.getLocal_time()});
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
	 * 根据type查找全部
	 */
	public ArrayList<JPushNewsItem> FindAll(String type) {

		ArrayList<JPushNewsItem> datalist = new ArrayList<>();
		SQLiteDatabase readbase = db.getReadableDatabase();
		if (readbase.isOpen()) {
			//只返回一百条数据
			String Sqldate = "select * from jpush_news where type=? order by local_time desc limit 100";
			Cursor cursor = readbase.rawQuery(Sqldate, new String[]{type});
			try {

			while (cursor.moveToNext()) {
				JPushNewsItem item = new JPushNewsItem();
				item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				item.setCover_img_url(cursor.getString(cursor.getColumnIndex("cover_img_url")));
				item.setContent(cursor.getString(cursor.getColumnIndex("content")));
				item.setType(cursor.getString(cursor.getColumnIndex("type")));
				item.setClick_type(cursor.getString(cursor.getColumnIndex("click_type")));
				item.setPush_time(cursor.getString(cursor.getColumnIndex("push_time")));
				item.setClick_url(cursor.getString(cursor.getColumnIndex("click_url")));
				item.setProduct_id(cursor.getString(cursor.getColumnIndex("product_id")));
				item.setShop_id(cursor.getString(cursor.getColumnIndex("shop_id")));
				item.setLocal_time(cursor.getString(cursor.getColumnIndex("local_time")));
				// isRead is read as an int; the receiver stores 0 for unread.
				item.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
				item.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
				item.setRemark1(cursor.getString(cursor.getColumnIndex("remark1")));
				item.setRemark2(cursor.getString(cursor.getColumnIndex("remark2")));
				datalist.add(item);
			}
			} finally {
				cursor.close();
			}
		}

		// The database is closed before returning; the list holds plain item objects filled from
		// the cursor, so it stays usable afterwards.
		readbase.close();
		return datalist;
	}


}
