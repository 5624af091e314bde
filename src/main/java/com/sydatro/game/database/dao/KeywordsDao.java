/*
 * Loads every word of the keywords table into memory once, lowercased, and answers whether a text
 * contains any of them as a substring. The list is filled only when dao() first creates the
 * singleton, so a failed query leaves it empty for good, and then no text matches.
 */
package com.sydatro.game.database.dao;

import java.util.ArrayList;
import java.util.List;

import android.database.Cursor;

import com.sydatro.game.database.DBOperation;
import com.sydatro.game.util.CCGameLog;

/**
 * 敏感词 (表 keywords)
 */
public class KeywordsDao {

	private static KeywordsDao dao;

	private List<String> words = new ArrayList<String>();

	public static KeywordsDao dao() {
		if (dao == null) {
			dao = new KeywordsDao();
			dao.load();
		}
		return dao;
	}

	private KeywordsDao() {
	}

	private void load() {
		Cursor c = null;
		try {
			c = DBOperation.getInstance().getDatabase().query("keywords", new String[] {"word"}, null, null, null,
					null, null);
			while (c.moveToNext()) {
				words.add(c.getString(0).toLowerCase());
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
	 * 文本中含有任一关键字时返回 true (不区分大小写)
	 */
	public boolean checkWord(String text) {
		// Both sides are lowercased, so stored "foo" matches "FOO" or "xFoOx".
		String lower = text.toLowerCase();
		for (String word : words) {
			if (lower.contains(word)) {
				return true;
			}
		}
		return false;
	}
}
