/*
 * Caches the weapons table, ordered by attackId, as WeaponBeans and finds one by attackId with a
 * linear scan. sharedDao(), findWeaponList() and findWeaponBean() all call load(), which reads
 * only while the cache is null. clear() forces a fresh read. findWeaponList() returns the cached
 * list itself, so every caller shares the same list object.
 */
package com.sydatro.game.database.dao;

import java.util.ArrayList;
import java.util.List;

import android.database.Cursor;

import com.sydatro.game.database.DBOperation;
import com.sydatro.game.database.bean.WeaponBean;
import com.sydatro.game.util.CCGameLog;

/**
 * 武器定义 (表 weapons), 缓存在内存中
 */
public class WeaponDao {

	/**
	 * Order matches the cursor indices 0–8 read in load(); the spellings are the table's column
	 * names and must stay as they are.
	 */
	private static final String[] COLUMNS = {"attackId", "name", "costMoney", "shotType", "attackType",
			"bullet_count", "energy", "cofficientA", "cofficientB"};

	private static WeaponDao dao;

	private List<WeaponBean> cache;

	public static WeaponDao sharedDao() {
		if (dao == null) {
			dao = new WeaponDao();
		}
		dao.load();
		return dao;
	}

	private WeaponDao() {
	}

	private void load() {
		if (cache != null) {
			return;
		}
		List<WeaponBean> list = new ArrayList<WeaponBean>();
		Cursor c = null;
		try {
			c = DBOperation.getInstance().getDatabase().query("weapons", COLUMNS, null, null, null, null, "attackId");
			while (c.moveToNext()) {
				WeaponBean bean = new WeaponBean();
				bean.setAttackId(c.getInt(0));
				bean.setName(c.getString(1));
				bean.setCostMoney(c.getInt(2));
				bean.setShotType(c.getInt(3));
				bean.setAttackType(c.getInt(4));
				bean.setBullet_count(c.getInt(5));
				bean.setEnergy(c.getFloat(6));
				bean.setCofficientA(c.getFloat(7));
				bean.setCofficientB(c.getFloat(8));
				list.add(bean);
			}
			// Set after the full read, so a failed query leaves the cache null and the next call
			// retries.
			cache = list;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public List<WeaponBean> findWeaponList() {
		load();
		return cache;
	}

	public WeaponBean findWeaponBean(int attackId) {
		load();
		for (WeaponBean bean : cache) {
			if (bean.getAttackId() == attackId) {
				return bean;
			}
		}
		// Null when no weapon has that attackId.
		return null;
	}

	public void clear() {
		cache = null;
	}
}
