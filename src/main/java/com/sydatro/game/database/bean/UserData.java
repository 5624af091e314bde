/*
 * Holds the single userdata row in memory, one field per column. The four modify methods add a
 * signed delta to a counter. Changes stay in memory until UserState writes the object back through
 * UserDataDao.updateAllUserData.
 */
package com.sydatro.game.database.bean;

/**
 * 用户数据 (表 userdata)
 */
public class UserData {

	private int id;
	private int gold;
	private int get_total_gold;
	private int kill_total_zombie;
	private int get_total_card;
	private int level;
	private int exp;
	/**
	 * UserState reads 1 as sound on; the seed row starts at 1.
	 */
	private int music_lock;
	/**
	 * UserState treats 1 as activated; the seed row starts at 0.
	 */
	private int activate_tag;
	private String user_action_data;
	/**
	 * When this is above 0, the UserState constructor builds uTop from the four top_ fields.
	 */
	private int top_server_id;
	/**
	 * The seed row stores SQL NULL here.
	 */
	private String top_nick_name;
	private int top_gold_num;
	private int top_kill_num;

	/**
	 * Adds delta, which may be negative. No lower bound is applied, so a delta larger than the
	 * balance leaves gold negative.
	 */
	public void modifyGold(int delta) {
		gold += delta;
	}

	/**
	 * UserState adds each level's reward gold both here and to gold.
	 */
	public void modifyGet_total_gold(int delta) {
		get_total_gold += delta;
	}

	public void modifyKill_total_zombie(int delta) {
		kill_total_zombie += delta;
	}

	public void modifyGet_total_card(int delta) {
		get_total_card += delta;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public int getGet_total_gold() {
		return get_total_gold;
	}

	public void setGet_total_gold(int get_total_gold) {
		this.get_total_gold = get_total_gold;
	}

	public int getKill_total_zombie() {
		return kill_total_zombie;
	}

	public void setKill_total_zombie(int kill_total_zombie) {
		this.kill_total_zombie = kill_total_zombie;
	}

	public int getGet_total_card() {
		return get_total_card;
	}

	public void setGet_total_card(int get_total_card) {
		this.get_total_card = get_total_card;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public int getMusic_lock() {
		return music_lock;
	}

	public void setMusic_lock(int music_lock) {
		this.music_lock = music_lock;
	}

	public int getActivate_tag() {
		return activate_tag;
	}

	public void setActivate_tag(int activate_tag) {
		this.activate_tag = activate_tag;
	}

	public String getUserActionData() {
		return user_action_data;
	}

	public void setUserActionData(String user_action_data) {
		this.user_action_data = user_action_data;
	}

	public int getTop_server_id() {
		return top_server_id;
	}

	public void setTop_server_id(int top_server_id) {
		this.top_server_id = top_server_id;
	}

	public String getTop_nick_name() {
		return top_nick_name;
	}

	public void setTop_nick_name(String top_nick_name) {
		this.top_nick_name = top_nick_name;
	}

	public int getTop_gold_num() {
		return top_gold_num;
	}

	public void setTop_gold_num(int top_gold_num) {
		this.top_gold_num = top_gold_num;
	}

	public int getTop_kill_num() {
		return top_kill_num;
	}

	public void setTop_kill_num(int top_kill_num) {
		this.top_kill_num = top_kill_num;
	}
}
