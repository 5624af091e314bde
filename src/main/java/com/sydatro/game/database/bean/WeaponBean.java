/*
 * Holds one weapons row. The seed data gives six weapons, ids 10015–10020, with costMoney 1, 2, 3,
 * 5, 8 and 10, and with shotType and attackType each 1 or 2. bullet_count, energy and both
 * coefficients are the same for all six.
 */
package com.sydatro.game.database.bean;

/**
 * 武器定义 (表 weapons)
 */
public class WeaponBean {

	/**
	 * userweapons.quote_id, capture_rates.weaponId and the weapon store items all use this same
	 * id.
	 */
	private int attackId;
	private String name;
	/**
	 * During seeding, capture_rates.expect is set to 1.5 times this value.
	 */
	private int costMoney;
	private int shotType;
	private int attackType;
	private int bullet_count;
	private float energy;
	private float cofficientA;
	private float cofficientB;

	public int getAttackId() {
		return attackId;
	}

	public void setAttackId(int attackId) {
		this.attackId = attackId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCostMoney() {
		return costMoney;
	}

	public void setCostMoney(int costMoney) {
		this.costMoney = costMoney;
	}

	public int getShotType() {
		return shotType;
	}

	public void setShotType(int shotType) {
		this.shotType = shotType;
	}

	public int getAttackType() {
		return attackType;
	}

	public void setAttackType(int attackType) {
		this.attackType = attackType;
	}

	public int getBullet_count() {
		return bullet_count;
	}

	public void setBullet_count(int bullet_count) {
		this.bullet_count = bullet_count;
	}

	public float getEnergy() {
		return energy;
	}

	public void setEnergy(float energy) {
		this.energy = energy;
	}

	public float getCofficientA() {
		return cofficientA;
	}

	public void setCofficientA(float cofficientA) {
		this.cofficientA = cofficientA;
	}

	public float getCofficientB() {
		return cofficientB;
	}

	public void setCofficientB(float cofficientB) {
		this.cofficientB = cofficientB;
	}
}
