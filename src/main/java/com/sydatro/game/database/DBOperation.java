/*
 * Lazily created singleton that opens the game's SQLite file through a private SQLiteOpenHelper.
 * When the file is first created, onCreate builds every table and then inserts the seed rows.
 * createDatabases must run before getDatabase returns a usable database. closeDataBase drops both
 * the helper and the database references. removeSelf drops the singleton itself, so the next
 * getInstance builds a fresh, unopened one.
 */
package com.sydatro.game.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sydatro.game.util.CCGameLog;

/**
 * 数据库: 建表与初始数据
 */
public class DBOperation {

	/**
	 * A different name opens a different file, which the helper then builds from scratch through
	 * onCreate.
	 */
	private static final String DB_NAME = "jsrqdzz.db";
	/**
	 * onUpgrade is empty, so raising this number leaves existing tables and rows untouched.
	 */
	private static final int DB_VERSION = 1;

	private static DBOperation instance;

	private DBHelper helper;
	private SQLiteDatabase database;

	/**
	 * The instance has no database until createDatabases is called on it.
	 */
	public static DBOperation getInstance() {
		if (instance == null) {
			instance = new DBOperation();
		}
		return instance;
	}

	private DBOperation() {
	}

	/**
	 * getWritableDatabase runs DBHelper.onCreate when the file does not exist yet. A failure is
	 * only logged and leaves database null, so getDatabase then returns null.
	 */
	public void createDatabases(Context context) {
		try {
			helper = new DBHelper(context);
			database = helper.getWritableDatabase();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * Null before createDatabases, after a failed open, and after closeDataBase.
	 */
	public SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * Both references are cleared even if close throws, so a later createDatabases starts fresh.
	 */
	public void closeDataBase() {
		try {
			if (helper != null) {
				helper.close();
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		helper = null;
		database = null;
	}

	/**
	 * Only forgets the singleton; it does not close the helper or the database.
	 */
	public void removeSelf() {
		instance = null;
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			// A null CursorFactory makes SQLite use its default cursors.
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Tables must exist before the seeds are inserted; this runs only when the file is
			// first created.
			createTables(db);
			insertSeeds(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * capture_rates has a composite key, so each weapon–zombie pair can appear only once. keywords
	 * has no key, so duplicate words are allowed.
	 */
	private static void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE userdata (id INTEGER PRIMARY KEY, gold INTEGER, get_total_gold INTEGER, "
				+ "kill_total_zombie INTEGER, get_total_card INTEGER, level INTEGER, exp INTEGER, "
				+ "music_lock INTEGER, activate_tag INTEGER, user_action_data TEXT, top_server_id INTEGER, "
				+ "top_nick_name TEXT, top_gold_num INTEGER, top_kill_num INTEGER)");
		db.execSQL("CREATE TABLE userweapons (quote_id INTEGER PRIMARY KEY, hold_count INTEGER, "
				+ "use_count INTEGER, now_use INTEGER)");
		db.execSQL("CREATE TABLE weapons (attackId INTEGER PRIMARY KEY, name TEXT, costMoney INTEGER, "
				+ "shotType INTEGER, attackType INTEGER, bullet_count INTEGER, energy REAL, "
				+ "cofficientA REAL, cofficientB REAL)");
		db.execSQL("CREATE TABLE zombies (zombie_id INTEGER PRIMARY KEY, zombie_score INTEGER, "
				+ "zombie_type INTEGER, zombie_appear REAL, appear_grade INTEGER, move_res TEXT, dead_res TEXT, "
				+ "soilRes TEXT, speed_time REAL, move_time REAL, shadow_x REAL, shadow_y REAL, move_type INTEGER, "
				+ "intrinsicValue REAL, gift_appear REAL, giftBoxResPath TEXT, shadowResPath TEXT, "
				+ "variation_zombie_id INTEGER, weapon_card_drop REAL)");
		db.execSQL("CREATE TABLE capture_rates (weaponId INTEGER, zombieId INTEGER, weight REAL, expect REAL, "
				+ "PRIMARY KEY (weaponId, zombieId))");
		db.execSQL("CREATE TABLE store_items (id INTEGER PRIMARY KEY, name TEXT, price INTEGER, gold INTEGER, "
				+ "item_icon TEXT)");
		db.execSQL("CREATE TABLE user_levels (level INTEGER PRIMARY KEY, exp INTEGER, reward_gold INTEGER, "
				+ "coefficient REAL)");
		db.execSQL("CREATE TABLE keywords (word TEXT)");
		db.execSQL("CREATE TABLE random_tasks (id INTEGER PRIMARY KEY, description TEXT, target_count INTEGER, "
				+ "reward_gold INTEGER)");
	}

	/**
	 * Seeds one userdata row with id 1, one held copy of weapon 10015, six weapons, fourteen
	 * zombies, a 6 × 14 capture-rate grid, nine store items, ten levels, five keywords and two
	 * tasks.
	 */
	private static void insertSeeds(SQLiteDatabase db) {
		ContentValues cv = new ContentValues();
		cv.put("id", 1);
		cv.put("gold", 500);
		cv.put("get_total_gold", 500);
		cv.put("kill_total_zombie", 0);
		cv.put("get_total_card", 0);
		cv.put("level", 1);
		cv.put("exp", 0);
		cv.put("music_lock", 1);
		cv.put("activate_tag", 0);
		cv.put("user_action_data", "");
		cv.put("top_server_id", 0);
		// putNull stores SQL NULL, unlike the empty string stored for user_action_data.
		cv.putNull("top_nick_name");
		cv.put("top_gold_num", 0);
		cv.put("top_kill_num", 0);
		db.insert("userdata", null, cv);

		cv = new ContentValues();
		// The starting weapon id matches the first row of the weapons table below.
		cv.put("quote_id", 10015);
		cv.put("hold_count", 1);
		cv.put("use_count", 0);
		cv.put("now_use", 1);
		db.insert("userweapons", null, cv);

		// 武器: id, 名称, 单发金币, 射击方式, 攻击方式
		Object[][] weapons = {
				{10015, "豌豆炮", 1, 1, 1},
				{10016, "坚果炮", 2, 1, 1},
				{10017, "仙人掌", 3, 2, 1},
				{10018, "毒蘑菇", 5, 1, 2},
				{10019, "西瓜炮", 8, 2, 2},
				{10020, "春哥炮", 10, 1, 2},
		};
		for (Object[] w : weapons) {
			cv = new ContentValues();
			// Array positions are id, name, costMoney, shotType, attackType; a value of another
			// type makes the cast throw ClassCastException.
			cv.put("attackId", (Integer) w[0]);
			cv.put("name", (String) w[1]);
			cv.put("costMoney", (Integer) w[2]);
			cv.put("shotType", (Integer) w[3]);
			cv.put("attackType", (Integer) w[4]);
			// bullet_count, energy and both coefficients are the same for every weapon.
			cv.put("bullet_count", 20);
			cv.put("energy", 100.0);
			cv.put("cofficientA", 0.5);
			cv.put("cofficientB", 0.5);
			db.insert("weapons", null, cv);
		}

		// 僵尸 10001..10014
		for (int k = 1; k <= 14; k++) {
			// k runs from 1 to 14, giving ids 10001 to 10014.
			int id = 10000 + k;
			// Zombies 1 to 11 score 2k + 1, so k = 5 gives 11 and the range is 3 to 23; zombies
			// 12, 13 and 14 score 30, 50 and 60.
			int score = k <= 11 ? 2 * k + 1 : (k == 12 ? 30 : (k == 13 ? 50 : 60));
			// Type 1 for k up to 11, type 3 for 14, and type 2 for 12 and 13.
			int type = k <= 11 ? 1 : (k == 14 ? 3 : 2);
			// Odd k up to 11 get 1.2, even k get 0.8, and the last three get 0.5.
			double appear = k <= 11 ? (k % 2 == 1 ? 1.2 : 0.8) : 0.5;
			int grade;
			// Grades are 1 for k 1–4 and 12, 2 for 5–8, 3 for 9–11 and 13, and 4 only for 14. The
			// explicit k == 12 and k == 13 tests are what keep those two out of grade 4.
			if (k <= 4 || k == 12) {
				grade = 1;
			} else if (k <= 8) {
				grade = 2;
			} else if (k <= 11 || k == 13) {
				grade = 3;
			} else {
				grade = 4;
			}
			cv = new ContentValues();
			cv.put("zombie_id", id);
			cv.put("zombie_score", score);
			cv.put("zombie_type", type);
			cv.put("zombie_appear", appear);
			cv.put("appear_grade", grade);
			// Resource names are built from the id, for example zombie_10003_move.plist.
			cv.put("move_res", "zombie_" + id + "_move.plist");
			cv.put("dead_res", "zombie_" + id + "_dead.plist");
			cv.put("soilRes", "zombie/soil.plist");
			cv.put("speed_time", 0.1);
			cv.put("move_time", 8.0);
			cv.put("shadow_x", k <= 11 ? 55.0 : 80.0);
			cv.put("shadow_y", 4.0);
			// Only zombies 10013 and 10014 get move_type 2.
			cv.put("move_type", (k == 13 || k == 14) ? 2 : 1);
			cv.put("intrinsicValue", (double) score);
			cv.put("gift_appear", 0.1);
			cv.put("giftBoxResPath", "zombie/gift_box.png");
			cv.put("shadowResPath", "zombie/shadow.png");
			// Only zombie 10012 points to another zombie, 10014; every other row stores 0.
			cv.put("variation_zombie_id", k == 12 ? 10014 : 0);
			cv.put("weapon_card_drop", 0.05);
			db.insert("zombies", null, cv);
		}

		// 捕获率: 每把武器 × 每个僵尸
		for (Object[] w : weapons) {
			// Each of the six weapons is paired with each of the 14 zombie ids, making 84 rows
			// that satisfy the composite key once each.
			for (int zid = 10001; zid <= 10014; zid++) {
				cv = new ContentValues();
				cv.put("weaponId", (Integer) w[0]);
				cv.put("zombieId", zid);
				cv.put("weight", 1.0);
				// weight is 1.0 everywhere, and expect is 1.5 times the weapon's costMoney; for
				// example 10019 with cost 8 gives 12.0.
				cv.put("expect", 1.5 * (Integer) w[2]);
				db.insert("capture_rates", null, cv);
			}
		}

		// 商店: id, 名称, 价格(元), 金币, 图标
		Object[][] items = {
				{10015, "豌豆炮", 0, 0, "Game_UI_Wqk_10015.png"},
				{10016, "坚果炮", 2, 0, "Game_UI_Wqk_10016.png"},
				{10017, "仙人掌", 2, 0, "Game_UI_Wqk_10017.png"},
				{10018, "毒蘑菇", 2, 0, "Game_UI_Wqk_10018.png"},
				{10019, "西瓜炮", 4, 0, "Game_UI_Wqk_10019.png"},
				{10020, "春哥炮", 4, 0, "Game_UI_Wqk_10020.png"},
				{10029, "500金币", 2, 500, "Game_UI_Icon_Gold.png"},
				{10030, "1500金币", 6, 1500, "Game_UI_Icon_Gold.png"},
				{10031, "4000金币", 10, 4000, "Game_UI_Icon_Gold.png"},
		};
		// The six weapon items reuse the weapon ids, and the three gold packs use 10029–10031.
		for (Object[] it : items) {
			cv = new ContentValues();
			cv.put("id", (Integer) it[0]);
			cv.put("name", (String) it[1]);
			cv.put("price", (Integer) it[2]);
			cv.put("gold", (Integer) it[3]);
			cv.put("item_icon", (String) it[4]);
			db.insert("store_items", null, cv);
		}

		// 等级: 所需经验, 奖励金币, 系数
		int[][] levels = {
				{0, 0}, {100, 200}, {300, 300}, {600, 400}, {1000, 500},
				{1500, 600}, {2100, 700}, {2800, 800}, {3600, 900}, {4500, 1000},
		};
		double[] coefficients = {1.0, 1.05, 1.1, 1.15, 1.2, 1.25, 1.3, 1.35, 1.4, 1.45};
		// The level is the index plus one. For example, i = 3 gives level 4 with 600 exp, 400
		// reward gold and coefficient 1.15. levels and coefficients must have the same length or
		// the loop throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < levels.length; i++) {
			cv = new ContentValues();
			cv.put("level", i + 1);
			cv.put("exp", levels[i][0]);
			cv.put("reward_gold", levels[i][1]);
			cv.put("coefficient", coefficients[i]);
			db.insert("user_levels", null, cv);
		}

		// Each word is stored as its own row in keywords.
		String[] words = {"管理员", "客服", "admin", "fuck", "shit"};
		for (String word : words) {
			cv = new ContentValues();
			cv.put("word", word);
			db.insert("keywords", null, cv);
		}

		Object[][] tasks = {
				{1, "捕获10只僵尸", 10, 100},
				{2, "捕获30只僵尸", 30, 300},
		};
		for (Object[] t : tasks) {
			cv = new ContentValues();
			// Array positions are id, description, target_count, reward_gold.
			cv.put("id", (Integer) t[0]);
			cv.put("description", (String) t[1]);
			cv.put("target_count", (Integer) t[2]);
			cv.put("reward_gold", (Integer) t[3]);
			db.insert("random_tasks", null, cv);
		}
	}
}
