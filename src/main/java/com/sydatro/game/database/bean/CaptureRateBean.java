/*
 * Holds one capture_rates row: the weapon and zombie ids that form its key, plus the float weight
 * and expect read from REAL columns. The type parameter T is not used by any member.
 */
package com.sydatro.game.database.bean;

/**
 * 捕获率 (表 capture_rates), 每行对应一把武器和一个僵尸
 */
public class CaptureRateBean<T> {

	private int weaponId;
	private int zombieId;
	private float weight;
	private float expect;

	public int getWeaponId() {
		return weaponId;
	}

	public void setWeaponId(int weaponId) {
		this.weaponId = weaponId;
	}

	public int getZombieId() {
		return zombieId;
	}

	public void setZombieId(int zombieId) {
		this.zombieId = zombieId;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getExpect() {
		return expect;
	}

	public void setExpect(float expect) {
		this.expect = expect;
	}
}
