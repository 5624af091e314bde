/*
 * Holds one userweapons row: the weapon id quote_id, how many are held, a use counter and the
 * now_use value. getWeaponBean looks up the weapons definition by quote_id through WeaponDao on
 * every call.
 */
package com.sydatro.game.database.bean;

import com.sydatro.game.database.dao.WeaponDao;

/**
 * 用户拥有的武器 (表 userweapons)
 */
public class UserWeaponBean {

	private int quote_id;
	private int hold_count;
	private int use_count;
	private int now_use;

	public int getQuote_id() {
		return quote_id;
	}

	public void setQuote_id(int quote_id) {
		this.quote_id = quote_id;
	}

	public int getHold_count() {
		return hold_count;
	}

	public void setHold_count(int hold_count) {
		this.hold_count = hold_count;
	}

	public int getUse_count() {
		return use_count;
	}

	public void setUse_count(int use_count) {
		this.use_count = use_count;
	}

	public int getNow_use() {
		return now_use;
	}

	public void setNow_use(int now_use) {
		this.now_use = now_use;
	}

	public void modifyUse_count(int delta) {
		use_count += delta;
	}

	/**
	 * Adds exactly one, unlike modifyUse_count, which takes a signed delta.
	 */
	public void modifyHold_count() {
		hold_count++;
	}

	public WeaponBean getWeaponBean() {
		return WeaponDao.sharedDao().findWeaponBean(quote_id);
	}
}
