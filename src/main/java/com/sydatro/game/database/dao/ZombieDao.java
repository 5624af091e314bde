/*
 * Reads every zombies row, ordered by zombie_id, into a new list of ZombieDataBeans. Nothing is
 * cached, so each call runs the query again. Each column is read by its position in COLUMNS as an
 * int, a float or a string.
 */
package com.sydatro.game.database.dao;

import java.util.ArrayList;
import java.util.List;

import android.database.Cursor;

import com.sydatro.game.database.DBOperation;
import com.sydatro.game.database.bean.ZombieDataBean;
import com.sydatro.game.util.CCGameLog;

/**
 * 僵尸数据 (表 zombies)
 */
public class ZombieDao {

	/**
	 * Positions must match the getters in findAllGameZombies: for example, index 17
	 * variation_zombie_id is read as an int and index 18 weapon_card_drop as a float, so adding or
	 * moving a column means changing both places.
	 */
	private static final String[] COLUMNS = {"zombie_id", "zombie_score", "zombie_type", "zombie_appear",
			"appear_grade", "move_res", "dead_res", "soilRes", "speed_time", "move_time", "shadow_x", "shadow_y",
			"move_type", "intrinsicValue", "gift_appear", "giftBoxResPath", "shadowResPath",
			"variation_zombie_id", "weapon_card_drop"};

	private static ZombieDao dao;

	public static ZombieDao sharedDao() {
		if (dao == null) {
			dao = new ZombieDao();
		}
		return dao;
	}

	private ZombieDao() {
	}

	/**
	 * 全部僵尸, 按 zombie_id 排序 (调用方按位置取)
	 */
	public List<ZombieDataBean> findAllGameZombies() {
		List<ZombieDataBean> list = new ArrayList<ZombieDataBean>();
		Cursor c = null;
		try {
			c = DBOperation.getInstance().getDatabase().query("zombies", COLUMNS, null, null, null, null, "zombie_id");
			while (c.moveToNext()) {
				ZombieDataBean bean = new ZombieDataBean();
				bean.setZombie_id(c.getInt(0));
				bean.setZombie_score(c.getInt(1));
				bean.setZombie_type(c.getInt(2));
				// zombie_appear and the other rates and times are read as floats, not ints.
				bean.setZombie_appear(c.getFloat(3));
				bean.setAppear_grade(c.getInt(4));
				bean.setMove_res(c.getString(5));
				bean.setDead_res(c.getString(6));
				bean.setSoilRes(c.getString(7));
				bean.setSpeed_time(c.getFloat(8));
				bean.setMove_time(c.getFloat(9));
				bean.setShadow_x(c.getFloat(10));
				bean.setShadow_y(c.getFloat(11));
				bean.setMove_type(c.getInt(12));
				bean.setIntrinsicValue(c.getFloat(13));
				bean.setGift_appear(c.getFloat(14));
				bean.setGiftBoxResPath(c.getString(15));
				bean.setShadowResPath(c.getString(16));
				bean.setVariation_zombie_id(c.getInt(17));
				bean.setWeapon_card_drop(c.getFloat(18));
				list.add(bean);
			}
		} catch (Exception e) {
			// On an error the rows read so far are kept, so callers get an empty or shorter list
			// instead of an exception.
			CCGameLog.printStackTrace(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
}
