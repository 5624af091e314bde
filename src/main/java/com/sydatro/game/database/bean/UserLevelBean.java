/*
 * Holds one user_levels row. UserState compares the player's accumulated exp with the next level's
 * exp and, once it is reached, credits that level's reward_gold. coefficient is seeded from 1.0 to
 * 1.45 in steps of 0.05.
 */
package com.sydatro.game.database.bean;

/**
 * 用户等级 (表 user_levels)
 */
public class UserLevelBean {

	private int level;
	private int exp;
	private int reward_gold;
	private float coefficient;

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

	public int getReward_gold() {
		return reward_gold;
	}

	public void setReward_gold(int reward_gold) {
		this.reward_gold = reward_gold;
	}

	public float getCoefficient() {
		return coefficient;
	}

	public void setCoefficient(float coefficient) {
		this.coefficient = coefficient;
	}
}
