/*
 * Caches user_levels, ordered by level, as UserLevelBeans and finds a level by linear scan. A
 * level with no row falls back to coefficient 1. sharedDao() and findLevelBean() both call load(),
 * which reads only while the list is null, and clear() forces a fresh read.
 * getCurrentLevelCoefficient() takes the level from UserState.
 */
package com.sydatro.game.database.dao;

import java.util.ArrayList;
import java.util.List;

import android.database.Cursor;

import com.sydatro.game.database.DBOperation;
import com.sydatro.game.database.bean.UserLevelBean;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.util.CCGameLog;

/**
 * 用户等级 (表 user_levels)
 */
public class UserLevelDao {

	private static UserLevelDao dao;

	private List<UserLevelBean> levels;

	public static UserLevelDao sharedDao() {
		if (dao == null) {
			dao = new UserLevelDao();
		}
		dao.load();
		return dao;
	}

	private UserLevelDao() {
	}

	private void load() {
		if (levels != null) {
			return;
		}
		List<UserLevelBean> list = new ArrayList<UserLevelBean>();
		Cursor c = null;
		try {
			c = DBOperation.getInstance().getDatabase().query("user_levels",
					new String[] {"level", "exp", "reward_gold", "coefficient"}, null, null, null, null, "level");
			while (c.moveToNext()) {
				UserLevelBean bean = new UserLevelBean();
				bean.setLevel(c.getInt(0));
				bean.setExp(c.getInt(1));
				bean.setReward_gold(c.getInt(2));
				bean.setCoefficient(c.getFloat(3));
				list.add(bean);
			}
			// Assigned after the full read, so a failure leaves levels null and the next call
			// retries.
			levels = list;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public UserLevelBean findLevelBean(int level) {
		load();
		for (UserLevelBean bean : levels) {
			if (bean.getLevel() == level) {
				return bean;
			}
		}
		// Null for a level with no row, such as one above the table's highest.
		return null;
	}

	/**
	 * 等级系数, 未知等级为 1
	 */
	public float getCoefficient(int level) {
		UserLevelBean bean = findLevelBean(level);
		return bean == null ? 1f : bean.getCoefficient();
	}

	public float getCurrentLevelCoefficient() {
		return getCoefficient(UserState.sharedState().getLevel());
	}

	public void clear() {
		levels = null;
	}
}
