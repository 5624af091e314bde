/*
 * Loads the single user row (id 1) of userdata into the shared static userdata and writes it back,
 * either the two gold columns or every column. sharedDao() loads the row only while userdata is
 * null, so changes to the in-memory bean stay unsaved until an update method writes them. Both
 * update paths go through update(), which finds the row by the bean's own id.
 */
package com.sydatro.game.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydatro.game.database.DBOperation;
import com.sydatro.game.database.bean.UserData;
import com.sydatro.game.util.CCGameLog;

/**
 * 用户数据 (表 userdata, 只有 id 为 1 的一行)
 */
public class UserDataDao {

	private static final String TABLE = "userdata";

	/**
	 * Order matches the cursor indices 0–13 read in loadOwnUserData, so the array and the getters
	 * must change together.
	 */
	private static final String[] COLUMNS = {"id", "gold", "get_total_gold", "kill_total_zombie",
			"get_total_card", "level", "exp", "music_lock", "activate_tag", "user_action_data",
			"top_server_id", "top_nick_name", "top_gold_num", "top_kill_num"};

	/**
	 * Stays null when row 1 is missing or the query throws; sharedDao() then tries again on its
	 * next call.
	 */
	public static UserData userdata;

	private static UserDataDao dao;

	public static UserDataDao sharedDao() {
		if (dao == null) {
			dao = new UserDataDao();
		}
		if (userdata == null) {
			loadOwnUserData();
		}
		return dao;
	}

	private UserDataDao() {
	}

	public static void loadOwnUserData() {
		Cursor c = null;
		try {
			SQLiteDatabase db = DBOperation.getInstance().getDatabase();
			c = db.query(TABLE, COLUMNS, "id=?", new String[] {"1"}, null, null, null);
			// With no row for id 1 the previous userdata is kept unchanged.
			if (c.moveToFirst()) {
				UserData data = new UserData();
				data.setId(c.getInt(0));
				data.setGold(c.getInt(1));
				data.setGet_total_gold(c.getInt(2));
				data.setKill_total_zombie(c.getInt(3));
				data.setGet_total_card(c.getInt(4));
				data.setLevel(c.getInt(5));
				data.setExp(c.getInt(6));
				data.setMusic_lock(c.getInt(7));
				data.setActivate_tag(c.getInt(8));
				data.setUserActionData(c.getString(9));
				data.setTop_server_id(c.getInt(10));
				data.setTop_nick_name(c.getString(11));
				data.setTop_gold_num(c.getInt(12));
				data.setTop_kill_num(c.getInt(13));
				userdata = data;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Writes only gold and get_total_gold and leaves the other stored columns as they are.
	 */
	public boolean updateUserGold(UserData data) {
		ContentValues cv = new ContentValues();
		cv.put("gold", data.getGold());
		cv.put("get_total_gold", data.getGet_total_gold());
		return update(data, cv);
	}

	public boolean updateAllUserData(UserData data) {
		ContentValues cv = new ContentValues();
		cv.put("gold", data.getGold());
		cv.put("get_total_gold", data.getGet_total_gold());
		cv.put("kill_total_zombie", data.getKill_total_zombie());
		cv.put("get_total_card", data.getGet_total_card());
		cv.put("level", data.getLevel());
		cv.put("exp", data.getExp());
		cv.put("music_lock", data.getMusic_lock());
		cv.put("activate_tag", data.getActivate_tag());
		cv.put("user_action_data", data.getUserActionData());
		cv.put("top_server_id", data.getTop_server_id());
		cv.put("top_nick_name", data.getTop_nick_name());
		cv.put("top_gold_num", data.getTop_gold_num());
		cv.put("top_kill_num", data.getTop_kill_num());
		return update(data, cv);
	}

	private boolean update(UserData data, ContentValues cv) {
		try {
			SQLiteDatabase db = DBOperation.getInstance().getDatabase();
			// True only when exactly one row changed. An unknown id changes 0 rows and gives
			// false, and a thrown error is logged and also gives false.
			return db.update(TABLE, cv, "id=?", new String[] {String.valueOf(data.getId())}) == 1;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return false;
	}
}
