/*
 * Reads and writes the player's weapon rows in userweapons, one per quote_id, with packs held,
 * bullets left and a now_use flag for the weapon in use. Nothing is cached: each find runs
 * query(), which returns rows ordered by quote_id, or an empty list on error. The write methods
 * report whether the expected rows changed, and any exception is logged and reported as false.
 */
package com.sydatro.game.database.dao;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydatro.game.database.DBOperation;
import com.sydatro.game.database.bean.UserWeaponBean;
import com.sydatro.game.util.CCGameLog;

/**
 * 用户武器 (表 userweapons)
 */
public class UserWeaponDao {

	private static final String TABLE = "userweapons";

	/**
	 * Order matches the cursor indices 0–3 read in query().
	 */
	private static final String[] COLUMNS = {"quote_id", "hold_count", "use_count", "now_use"};

	/** 礼包赠送的武器: 坚果炮, 仙人掌, 毒蘑菇, 西瓜炮, 春哥炮 */
	public static final int[] SET_OF_WEAPON_IDS = {10016, 10017, 10018, 10019, 10020};

	private static UserWeaponDao dao;

	public static UserWeaponDao sharedDao() {
		if (dao == null) {
			dao = new UserWeaponDao();
		}
		return dao;
	}

	private UserWeaponDao() {
	}

	private SQLiteDatabase db() {
		return DBOperation.getInstance().getDatabase();
	}

	/**
	 * 每个武器加 count 发子弹, 没有的武器新增一行; 返回新增或修改的行数 (第一个参数不用)
	 */
	public int addUserWeapons(int first, int count, int[] ids) {
		// Counts only successful writes; for ids {a, b} where both writes succeed the result is 2,
		// and a failed write is left out of the count.
		int changed = 0;
		for (int id : ids) {
			UserWeaponBean bean = findUserWeaponBean(id);
			if (bean != null) {
				// A row that exists gets count more bullets; a missing one is inserted below with
				// one pack, count bullets and not in use.
				bean.modifyUse_count(count);
				if (modifyUserWeapon(bean)) {
					changed++;
				}
			} else {
				bean = new UserWeaponBean();
				bean.setQuote_id(id);
				bean.setHold_count(1);
				bean.setUse_count(count);
				bean.setNow_use(0);
				if (addUserWeapon(bean)) {
					changed++;
				}
			}
		}
		return changed;
	}

	public boolean modifyUserWeapon(UserWeaponBean bean) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("hold_count", bean.getHold_count());
			cv.put("use_count", bean.getUse_count());
			cv.put("now_use", bean.getNow_use());
			return db().update(TABLE, cv, "quote_id=?", new String[] {String.valueOf(bean.getQuote_id())}) == 1;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return false;
	}

	public boolean modifyUserWeaponToNowUse(int weaponId) {
		try {
			String[] args = {String.valueOf(weaponId)};
			ContentValues cv = new ContentValues();
			cv.put("now_use", 0);
			// Clears the flag on every other row first, so afterwards only weaponId's rows carry
			// now_use = 1.
			db().update(TABLE, cv, "quote_id<>?", args);
			cv.put("now_use", 1);
			// True only when weaponId has exactly one row; if it has none, every flag has already
			// been cleared.
			return db().update(TABLE, cv, "quote_id=?", args) == 1;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return false;
	}

	public boolean switchUserWeaponToNowUse(int oldId, int newId) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("now_use", 0);
			// Only the two named rows change here. The first update stays in place even if the
			// second fails or finds nothing.
			int oldRows = db().update(TABLE, cv, "quote_id=?", new String[] {String.valueOf(oldId)});
			cv.put("now_use", 1);
			int newRows = db().update(TABLE, cv, "quote_id=?", new String[] {String.valueOf(newId)});
			// True only when each id had exactly one row.
			return oldRows == 1 && newRows == 1;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return false;
	}

	public UserWeaponBean findUserWeaponBean(int weaponId) {
		List<UserWeaponBean> list = query("quote_id=?", new String[] {String.valueOf(weaponId)});
		// The first row by quote_id, or null when there is no row or the query fails.
		return list.isEmpty() ? null : list.get(0);
	}

	public boolean containUserWeapon(int weaponId) {
		return findUserWeaponBean(weaponId) != null;
	}

	/**
	 * 新建 (不入库): 子弹数 = holdCount × 该武器每包子弹数
	 */
	public UserWeaponBean createUserWeapon(int weaponId, int holdCount) {
		UserWeaponBean bean = new UserWeaponBean();
		bean.setQuote_id(weaponId);
		bean.setHold_count(holdCount);
		// For example, 2 packs of a weapon with 30 bullets per pack give 60, and holdCount 0 gives
		// 0. The weapon must exist in WeaponDao because its bean is dereferenced.
		bean.setUse_count(holdCount * WeaponDao.sharedDao().findWeaponBean(weaponId).getBullet_count());
		bean.setNow_use(0);
		return bean;
	}

	public boolean addUserWeapon(UserWeaponBean bean) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("quote_id", bean.getQuote_id());
			cv.put("hold_count", bean.getHold_count());
			cv.put("use_count", bean.getUse_count());
			cv.put("now_use", bean.getNow_use());
			// insert returns -1 on failure, so true means a row was added.
			return db().insert(TABLE, null, cv) != -1;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return false;
	}

	public UserWeaponBean findUsingUserWeapon() {
		List<UserWeaponBean> list = query("now_use=?", new String[] {"1"});
		// If several rows are flagged, the one with the lowest quote_id is returned; null if none
		// is flagged.
		return list.isEmpty() ? null : list.get(0);
	}

	public List<UserWeaponBean> findAllUserWeapons() {
		return query(null, null);
	}

	private List<UserWeaponBean> query(String selection, String[] args) {
		List<UserWeaponBean> list = new ArrayList<UserWeaponBean>();
		Cursor c = null;
		try {
			// Ordering by quote_id makes the first-match lookups above give the same row each
			// time.
			c = db().query(TABLE, COLUMNS, selection, args, null, null, "quote_id");
			while (c.moveToNext()) {
				UserWeaponBean bean = new UserWeaponBean();
				bean.setQuote_id(c.getInt(0));
				bean.setHold_count(c.getInt(1));
				bean.setUse_count(c.getInt(2));
				bean.setNow_use(c.getInt(3));
				list.add(bean);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
}
