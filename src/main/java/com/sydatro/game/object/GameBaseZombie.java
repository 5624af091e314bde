package com.sydatro.game.object;

import com.badlogic.gdx.math.MathUtils;
import com.sydatro.game.database.bean.GameSceneSystem;
import com.sydatro.game.database.bean.WeaponBean;
import com.sydatro.game.database.bean.ZombieDataBean;
import com.sydatro.game.database.dao.UserLevelDao;

import java.util.ArrayList;
import java.util.List;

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

	/** The per-frame hit test of the bullets of the weapon in use and of the replaced ones. */
	public void callBack_selector_acceptedAttack(Object obj) {
		GameWeaponLoader weaponLoader = GameWeaponLoader.sharedLoader();
		List<GameWeapon> weapons = new ArrayList<GameWeapon>(weaponLoader.getRemoveWpns());
		weapons.add(weaponLoader.getUseWeapon());
		for (GameWeapon weapon : weapons) {
			switch (weapon.getBean().getWeaponBean().getAttackId()) {
			case GameWeaponLoader.WEAPON_ID_WDP:
				weapon.weaponFire_WDP(this);
				break;
			case GameWeaponLoader.WEAPON_ID_JGP:
				weapon.weaponFire_JGP(this);
				break;
			case GameWeaponLoader.WEAPON_ID_XRZC:
				weapon.weaponFire_XRZC(this);
				break;
			case GameWeaponLoader.WEAPON_ID_DMG:
				weapon.weaponFire_DMG(this);
				break;
			case GameWeaponLoader.WEAPON_ID_XGTS:
				weapon.weaponFire_XGTS(this);
				break;
			}
		}
	}

	protected abstract CGRect getCollisionBoundingBox();

	/** A bullet hit: the bullet is spent and capture is rolled. */
	public void acceptedWeapon_WDP(CCSprite bullet, Object... objs) {
		((GameWeapon) objs[0]).destroyBullet(bullet);
		endOwnLife();
	}

	public void acceptedWeapon_JGP(CCSprite bullet, Object... objs) {
		endOwnLife();
	}

	public void acceptedWeapon_XRZC(CCSprite bullet, Object... objs) {
		endOwnLife();
	}

	/** A blast hit: capture is rolled with (clusterSum, weightSum). */
	public void acceptedWeapon_DMG(CCSprite bullet, Object... objs) {
		endOwnLife(objs[0], objs[1]);
	}

	public void acceptedWeapon_XGTS(CCSprite bullet, Object... objs) {
		endOwnLife(objs[0], objs[1]);
	}

	public void acceptedWeapon_CGP(CCSprite bullet, Object... objs) {
		endOwnLife(objs[0], objs[1]);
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

	/**
	 * The capture roll against the weapon in use, times the level coefficient: a single hit without
	 * objs, a blast with (clusterSum, weightSum).
	 */
	protected static boolean isCaptured(ZombieDataBean bean, Object... objs) {
		GameWeaponLoader weaponLoader = GameWeaponLoader.sharedLoader();
		WeaponBean weapon = weaponLoader.getUseWeapon().getBean().getWeaponBean();
		float expect = objs.length == 0 ? weaponLoader.getCaptureRateObj(weapon.getAttackId(), bean.getZombie_id()).getExpect()
				: weaponLoader.getWeaponExpect(weaponLoader.getWeaponCofficient((Float) objs[0], weapon), (Float) objs[1], weapon, bean);
		return MathUtils.random() <= weaponLoader.getZombieCaptureRate(expect, bean.getIntrinsicValue())
				* UserLevelDao.sharedDao().getCurrentLevelCoefficient();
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
