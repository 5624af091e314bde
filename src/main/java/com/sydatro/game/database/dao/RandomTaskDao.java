/*
 * Reads every row of random_tasks, ordered by id, into a cached list of ContentValues that holds
 * all columns. sharedDao() calls load() on each call, but load() returns at once while the list is
 * set, so the table is read once until clear() drops the list.
 */
package com.sydatro.game.database.dao;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.sydatro.game.database.DBOperation;
import com.sydatro.game.util.CCGameLog;

/**
 * 支线任务 (表 random_tasks)
 */
public class RandomTaskDao {

	private static RandomTaskDao dao;

	/**
	 * Null means not loaded yet.
	 */
	private List<ContentValues> tasks;

	public static RandomTaskDao sharedDao() {
		if (dao == null) {
			dao = new RandomTaskDao();
		}
		dao.load();
		return dao;
	}

	private RandomTaskDao() {
	}

	private void load() {
		if (tasks != null) {
			return;
		}
		List<ContentValues> list = new ArrayList<ContentValues>();
		Cursor c = null;
		try {
			c = DBOperation.getInstance().getDatabase().query("random_tasks", null, null, null, null, null, "id");
			while (c.moveToNext()) {
				ContentValues row = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(c, row);
				list.add(row);
			}
			// Assigned only after every row is read, so a failed query leaves tasks null and the
			// next sharedDao() tries again.
			tasks = list;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public void clear() {
		tasks = null;
	}
}
