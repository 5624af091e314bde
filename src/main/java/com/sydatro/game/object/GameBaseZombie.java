package com.sydatro.game.object;

import com.sydatro.game.database.bean.GameSceneSystem;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;

/**
 * Base of the zombies: the life cycle, the weapon hits and the capture roll a zombie kind
 * overrides, its collision box, and the gold it drops (score × drop multiple).
 */
public abstract class GameBaseZombie {
	protected CGRect collisionBoundingBox_ = CGRect.zero();
	protected boolean isDropGold = true;
	/** 0 means the scene's multiple. */
	private int dropMultiple;

	public abstract void createSelf();

	public abstract void recycleSelf();

	public abstract void runAction();

	/** The zombie id. */
	public abstract int getTag();

	public void callBack_selector_recycleSelf() {
	}

	public void drillOut() {
	}

	public void callBack_selector_drillOut(Object obj) {
	}

	public void moveTo() {
	}

	public void callBack_selector_moveTo(Object obj) {
	}

	public void acceptedAttack() {
	}

	public void callBack_selector_acceptedAttack(Object obj) {
	}

	protected abstract CGRect getCollisionBoundingBox();

	public void acceptedWeapon_WDP(CCSprite bullet, Object... objs) {
	}

	public void acceptedWeapon_JGP(CCSprite bullet, Object... objs) {
	}

	public void acceptedWeapon_XRZC(CCSprite bullet, Object... objs) {
	}

	public void acceptedWeapon_DMG(CCSprite bullet, Object... objs) {
	}

	public void acceptedWeapon_XGTS(CCSprite bullet, Object... objs) {
	}

	public void acceptedWeapon_CGP(CCSprite bullet, Object... objs) {
	}

	public void callBack_selector_Weapon_WDP(Object obj) {
	}

	public void callBack_selector_Weapon_JGP(Object obj) {
	}

	public void callBack_selector_Weapon_XRZC(Object obj) {
	}

	public void callBack_selector_Weapon_DMG(Object obj) {
	}

	public void callBack_selector_Weapon_XGTS(Object obj) {
	}

	public void callBack_selector_Weapon_CGP(Object obj) {
	}

	/** The capture roll after a hit. */
	public void endOwnLife(Object... objs) {
	}

	protected void executiveToKillSelf() {
	}

	public void callBack_selector_endOwnLife(Object obj) {
	}

	public void dropOut() {
	}

	public void callBack_selector_dropOut(Object obj) {
	}

	protected void runOnAcckPPaoAction() {
	}

	public void setDropGold(boolean isDropGold) {
		this.isDropGold = isDropGold;
	}

	public void setDropMultiple(int multiple) {
		dropMultiple = multiple;
	}

	public int getDropMultiple() {
		return dropMultiple > 0 ? dropMultiple : GameSceneSystem.sharedSystem().getMultiple();
	}
}
