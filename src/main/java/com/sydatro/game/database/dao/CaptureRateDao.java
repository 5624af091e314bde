/*
 * Reads the capture rates of one weapon from capture_rates into a map keyed by zombie id, using
 * the shared database from DBOperation. Lazily created singleton with no state of its own.
 */
package com.sydatro.game.database.dao;

import java.util.HashMap;

import android.database.Cursor;

import com.sydatro.game.database.DBOperation;
import com.sydatro.game.database.bean.CaptureRateBean;
import com.sydatro.game.util.CCGameLog;

/**
 * 捕获率 (表 capture_rates)
 */
public class CaptureRateDao {

	private static final String[] COLUMNS = {"weaponId", "zombieId", "weight", "expect"};

	private static CaptureRateDao dao;

	public static CaptureRateDao sharedDao() {
		if (dao == null) {
			dao = new CaptureRateDao();
		}
		return dao;
	}

	private CaptureRateDao() {
	}

	/**
	 * 一把武器对所有僵尸的捕获率, 以僵尸 id 为键
	 */
	@SuppressWarnings("rawtypes")
	public HashMap<Integer, CaptureRateBean> asCaptureRateMapByWeaponId(int attackId) {
		HashMap<Integer, CaptureRateBean> map = new HashMap<Integer, CaptureRateBean>();
		Cursor c = null;
		try {
			// The composite key allows only one row per zombie for this weapon, so no map entry is
			// overwritten. If getDatabase returns null, the NullPointerException is caught and
			// logged and an empty map is returned.
			c = DBOperation.getInstance().getDatabase().query("capture_rates", COLUMNS, "weaponId=?",
					new String[] {String.valueOf(attackId)}, null, null, "zombieId");
			while (c.moveToNext()) {
				CaptureRateBean bean = new CaptureRateBean();
				// Column indexes follow the order of COLUMNS.
				bean.setWeaponId(c.getInt(0));
				bean.setZombieId(c.getInt(1));
				bean.setWeight(c.getFloat(2));
				bean.setExpect(c.getFloat(3));
				map.put(bean.getZombieId(), bean);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		} finally {
			// Closing in finally releases the cursor even when reading throws.
			if (c != null) {
				c.close();
			}
		}
		return map;
	}
}
