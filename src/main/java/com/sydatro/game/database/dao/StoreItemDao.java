/*
 * Keeps the store_items rows as StoreItemBeans in a map keyed by id, filled lazily and read either
 * by id or by a position counted from FIRST_ITEM_ID. sharedDao() and findStoreItem() both call
 * load(), which reads the table only while the map is null. cleareCache() makes the next lookup
 * read the table again.
 */
package com.sydatro.game.database.dao;

import java.util.HashMap;

import android.database.Cursor;

import com.sydatro.game.database.DBOperation;
import com.sydatro.game.database.bean.StoreItemBean;
import com.sydatro.game.util.CCGameLog;

/**
 * 商店物品 (表 store_items), 缓存在内存中
 */
public class StoreItemDao {

	/** 位置 0 对应的物品 id */
	private static final int FIRST_ITEM_ID = 10015;

	private static StoreItemDao dao;

	private HashMap<Integer, StoreItemBean> cache;

	public static StoreItemDao sharedDao() {
		if (dao == null) {
			dao = new StoreItemDao();
		}
		dao.load();
		return dao;
	}

	private StoreItemDao() {
	}

	private void load() {
		if (cache != null) {
			return;
		}
		HashMap<Integer, StoreItemBean> map = new HashMap<Integer, StoreItemBean>();
		Cursor c = null;
		try {
			c = DBOperation.getInstance().getDatabase().query("store_items",
					new String[] {"id", "name", "price", "gold", "item_icon"}, null, null, null, null, "id");
			while (c.moveToNext()) {
				StoreItemBean bean = new StoreItemBean();
				bean.setId(c.getInt(0));
				bean.setName(c.getString(1));
				bean.setPrice(c.getInt(2));
				bean.setGold(c.getInt(3));
				bean.setItem_icon(c.getString(4));
				map.put(bean.getId(), bean);
			}
			// Set only after the full read, so a failed query leaves the map null and the next
			// lookup retries.
			cache = map;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * 按位置取物品: 位置 = id - 10015 (位置 14 即 10029), 空位返回 null
	 */
	public StoreItemBean get4Cache(int index) {
		// For example, index 3 looks up id 10018; an id with no row gives null.
		return findStoreItem(FIRST_ITEM_ID + index);
	}

	public StoreItemBean findStoreItem(int id) {
		load();
		return cache.get(id);
	}

	public void cleareCache() {
		cache = null;
	}
}
