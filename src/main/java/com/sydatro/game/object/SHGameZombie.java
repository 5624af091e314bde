package com.sydatro.game.object;

import com.badlogic.gdx.math.MathUtils;
import com.sydatro.game.database.bean.WeaponBean;
import com.sydatro.game.database.bean.ZombieDataBean;
import com.sydatro.game.database.dao.UserLevelDao;
import com.sydatro.game.layer.CCSHNewLayer;
import com.sydatro.game.util.CCUtil;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * A guard-mode zombie: it comes down its rope from the top to its flower, takes it and climbs back
 * up and away. A capture makes it fall and adds its score to the layer's.
 */
public class SHGameZombie extends GameBaseZombie {
	private final SHGameZombieLoader loader;
	private final FlowerCreater creater;
	private ZombieDataBean bean;
	private CCSprite zombie_, rope, flower;
	private boolean deadFlag;

	public SHGameZombie(SHGameZombieLoader loader, FlowerCreater creater) {
		this.loader = loader;
		this.creater = creater;
	}

	@Override
	public void createSelf() {
		bean = GameZombieLoader.sharedLoader().getZombieDataBeanByID(MathUtils.random(10001, 10011));
		flower = creater.randomFlower();
		ArrayList<CCSpriteFrame> frames = CCUtil.sharedUtil().getSpriteFrames("zombie/" + bean.getMove_res());
		zombie_ = CCSprite.sprite(frames.get(0));
		zombie_.setAnchorPoint(0.5f, 0);
		zombie_.setPosition(flower.getPosition().x, 480);
		zombie_.runAction(CCRepeatForever.action(CCAnimate.action(CCAnimation.animation("", bean.getSpeed_time(), frames))));
		rope = CCSprite.sprite(loader.sharedRopeTexture());
		rope.setAnchorPoint(0.5f, 0);
		rope.setPosition(zombie_.getContentSizeWidth() * 0.5f, zombie_.getContentSizeHeight());
		zombie_.addChild(rope, -1);
		loader.addChild(zombie_, 0);
	}

	@Override
	public void recycleSelf() {
		zombie_.cleanup();
		zombie_.removeSelf();
		loader.removeZombie(this);
	}

	@Override
	public void callBack_selector_recycleSelf() {
		recycleSelf();
	}

	@Override
	public void runAction() {
		CGPoint to = CGPoint.ccp(zombie_.getPosition().x, flower.getPosition().y + flower.getContentSizeHeight());
		zombie_.runAction(CCSequence.actions(CCMoveTo.action(bean.getMove_time() * MathUtils.random(1f, 1.5f), to),
				CCCallFuncND.action(this, "callBack_selector_moveTo", flower)));
		acceptedAttack();
	}

	/** At its flower: takes it and climbs away. */
	@Override
	public void callBack_selector_moveTo(Object obj) {
		creater.takeFlower((CCSprite) obj);
		zombie_.runAction(CCSequence.actions(CCMoveTo.action(2f, CGPoint.ccp(zombie_.getPosition().x, 480)),
				CCCallFunc.action(this, "callBack_selector_recycleSelf")));
		((CCSHNewLayer) loader.getParent()).updateRound();
	}

	@Override
	public void acceptedAttack() {
		zombie_.runAction(CCRepeatForever.action(CCCallFuncND.action(this, "callBack_selector_acceptedAttack", zombie_)));
	}

	@Override
	public void callBack_selector_acceptedAttack(Object obj) {
		acceptedAttack(this);
	}

	/** The per-frame hit test of the bullets of the weapon in use and of the replaced ones. */
	static void acceptedAttack(GameBaseZombie z) {
		GameWeaponLoader weaponLoader = GameWeaponLoader.sharedLoader();
		List<GameWeapon> weapons = new ArrayList<GameWeapon>(weaponLoader.getRemoveWpns());
		weapons.add(weaponLoader.getUseWeapon());
		for (GameWeapon weapon : weapons) {
			switch (weapon.getBean().getWeaponBean().getAttackId()) {
			case GameWeaponLoader.WEAPON_ID_WDP:
				weapon.weaponFire_WDP(z);
				break;
			case GameWeaponLoader.WEAPON_ID_JGP:
				weapon.weaponFire_JGP(z);
				break;
			case GameWeaponLoader.WEAPON_ID_XRZC:
				weapon.weaponFire_XRZC(z);
				break;
			case GameWeaponLoader.WEAPON_ID_DMG:
				weapon.weaponFire_DMG(z);
				break;
			case GameWeaponLoader.WEAPON_ID_XGTS:
				weapon.weaponFire_XGTS(z);
				break;
			}
		}
	}

	/**
	 * The capture roll against the weapon in use, times the level coefficient: a single hit without
	 * objs, a blast with (clusterSum, weightSum).
	 */
	static boolean isCaptured(ZombieDataBean bean, Object... objs) {
		GameWeaponLoader weaponLoader = GameWeaponLoader.sharedLoader();
		WeaponBean weapon = weaponLoader.getUseWeapon().getBean().getWeaponBean();
		float expect = objs.length == 0 ? weaponLoader.getCaptureRateObj(weapon.getAttackId(), bean.getZombie_id()).getExpect()
				: weaponLoader.getWeaponExpect(weaponLoader.getWeaponCofficient((Float) objs[0], weapon), (Float) objs[1], weapon, bean);
		return MathUtils.random() <= weaponLoader.getZombieCaptureRate(expect, bean.getIntrinsicValue())
				* UserLevelDao.sharedDao().getCurrentLevelCoefficient();
	}

	@Override
	protected CGRect getCollisionBoundingBox() {
		return zombie_.getBoundingBox();
	}

	@Override
	public void acceptedWeapon_WDP(CCSprite bullet, Object... objs) {
		((GameWeapon) objs[0]).destroyBullet(bullet);
		endOwnLife();
	}

	@Override
	public void acceptedWeapon_JGP(CCSprite bullet, Object... objs) {
		endOwnLife();
	}

	@Override
	public void acceptedWeapon_XRZC(CCSprite bullet, Object... objs) {
		endOwnLife();
	}

	@Override
	public void acceptedWeapon_DMG(CCSprite bullet, Object... objs) {
		endOwnLife(objs[0], objs[1]);
	}

	@Override
	public void acceptedWeapon_XGTS(CCSprite bullet, Object... objs) {
		endOwnLife(objs[0], objs[1]);
	}

	@Override
	public void endOwnLife(Object... objs) {
		if (!deadFlag && isCaptured(bean, objs)) {
			executiveToKillSelf();
		}
	}

	/** Captured: the rope is cut, it falls off the screen and the layer scores it. */
	@Override
	protected void executiveToKillSelf() {
		deadFlag = true;
		zombie_.stopAllActions();
		rope.removeSelf();
		zombie_.runAction(CCSequence.actions(CCMoveTo.action(0.5f, CGPoint.ccp(zombie_.getPosition().x, -zombie_.getContentSizeHeight())),
				CCCallFunc.action(this, "callBack_selector_recycleSelf")));
		((CCSHNewLayer) loader.getParent()).updateScore(bean.getZombie_score());
	}

	@Override
	public int getTag() {
		return bean.getZombie_id();
	}
}
