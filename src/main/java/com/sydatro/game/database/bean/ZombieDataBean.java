/*
 * Holds one zombies row plus changedMoveType, a runtime field with no column. The other fields map
 * one-to-one to columns. The shadow offset is read only as a CGPoint through getShadowPos, since
 * there are no separate getters for shadow_x or shadow_y.
 */
package com.sydatro.game.database.bean;

import org.cocos2d.types.CGPoint;

/**
 * 僵尸数据 (表 zombies)
 */
public class ZombieDataBean {

	/**
	 * Seeded ids run from 10001 to 10014.
	 */
	private int zombie_id;
	/**
	 * Seeded as 2k + 1 for the first eleven zombies, then 30, 50 and 60; intrinsicValue is seeded
	 * with the same number.
	 */
	private int zombie_score;
	private int zombie_type;
	private float zombie_appear;
	/**
	 * Seeded with values from 1 to 4.
	 */
	private int appear_grade;
	/**
	 * Built from the id during seeding, for example zombie_10001_move.plist; dead_res follows the
	 * same pattern.
	 */
	private String move_res;
	private String dead_res;
	private String soilRes;
	private float speed_time;
	private float move_time;
	/**
	 * Seeded as 55 for the first eleven zombies and 80 for the last three; shadow_y is 4 for every
	 * zombie.
	 */
	private float shadow_x;
	private float shadow_y;
	/**
	 * Seeded as 2 only for 10013 and 10014, and 1 for all others.
	 */
	private int move_type;
	private float intrinsicValue;
	private float gift_appear;
	private String giftBoxResPath;
	private String shadowResPath;
	/**
	 * Seeded as 10014 for zombie 10012 and 0 for every other zombie.
	 */
	private int variation_zombie_id;
	private float weapon_card_drop;

	// 运行时的出场方式, 不存库
	private int changedMoveType;

	public int getZombie_id() {
		return zombie_id;
	}

	public void setZombie_id(int zombie_id) {
		this.zombie_id = zombie_id;
	}

	public int getZombie_score() {
		return zombie_score;
	}

	public void setZombie_score(int zombie_score) {
		this.zombie_score = zombie_score;
	}

	public int getZombie_type() {
		return zombie_type;
	}

	public void setZombie_type(int zombie_type) {
		this.zombie_type = zombie_type;
	}

	public float getZombie_appear() {
		return zombie_appear;
	}

	public void setZombie_appear(float zombie_appear) {
		this.zombie_appear = zombie_appear;
	}

	public int getAppear_grade() {
		return appear_grade;
	}

	public void setAppear_grade(int appear_grade) {
		this.appear_grade = appear_grade;
	}

	public String getMove_res() {
		return move_res;
	}

	public void setMove_res(String move_res) {
		this.move_res = move_res;
	}

	public String getDead_res() {
		return dead_res;
	}

	public void setDead_res(String dead_res) {
		this.dead_res = dead_res;
	}

	public String getSoilRes() {
		return soilRes;
	}

	public void setSoilRes(String soilRes) {
		this.soilRes = soilRes;
	}

	public float getSpeed_time() {
		return speed_time;
	}

	public void setSpeed_time(float speed_time) {
		this.speed_time = speed_time;
	}

	public float getMove_time() {
		return move_time;
	}

	public void setMove_time(float move_time) {
		this.move_time = move_time;
	}

	// 影子位于脚下正中, 左右翻转时位置相同
	public CGPoint getShadowPos(boolean flipX) {
		// flipX does not change the result.
		return CGPoint.ccp(shadow_x, shadow_y);
	}

	public void setShadow_x(float shadow_x) {
		this.shadow_x = shadow_x;
	}

	public void setShadow_y(float shadow_y) {
		this.shadow_y = shadow_y;
	}

	public int getMove_type() {
		return move_type;
	}

	public void setMove_type(int move_type) {
		this.move_type = move_type;
	}

	public float getIntrinsicValue() {
		return intrinsicValue;
	}

	public void setIntrinsicValue(float intrinsicValue) {
		this.intrinsicValue = intrinsicValue;
	}

	public float getGift_appear() {
		return gift_appear;
	}

	public void setGift_appear(float gift_appear) {
		this.gift_appear = gift_appear;
	}

	public String getGiftBoxResPath() {
		return giftBoxResPath;
	}

	public void setGiftBoxResPath(String giftBoxResPath) {
		this.giftBoxResPath = giftBoxResPath;
	}

	public String getShadowResPath() {
		return shadowResPath;
	}

	public void setShadowResPath(String shadowResPath) {
		this.shadowResPath = shadowResPath;
	}

	public int getVariation_zombie_id() {
		return variation_zombie_id;
	}

	public void setVariation_zombie_id(int variation_zombie_id) {
		this.variation_zombie_id = variation_zombie_id;
	}

	public float getWeapon_card_drop() {
		return weapon_card_drop;
	}

	public void setWeapon_card_drop(float weapon_card_drop) {
		this.weapon_card_drop = weapon_card_drop;
	}

	public int getChangedMoveType() {
		// Starts at 0 on each new bean and does not follow move_type unless it is set.
		return changedMoveType;
	}

	public void setChangedMoveType(int changedMoveType) {
		this.changedMoveType = changedMoveType;
	}
}
