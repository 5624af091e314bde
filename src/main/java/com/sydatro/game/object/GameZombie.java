/*
 * Runs one zombie from spawn to removal. createSelf picks the data bean, facing, z-order and
 * scale, loads the move and dead frames, and builds the sprite with its shadow, an optional name
 * label and an optional gift box. runAction then either drills the zombie out of the ground or
 * walks it across the screen and back. While it walks, a callback that repeats every tick offers
 * the zombie to each weapon in the loader's remove list and to the current weapon, which leads to
 * the acceptedWeapon_* hit sequences and then to the capture roll in endOwnLife. Most steps are
 * chained cocos2d sequences whose CCCallFuncND callbacks receive an Object[] whose leading integer
 * tag picks the branch.
 */
package com.sydatro.game.object;

import com.badlogic.gdx.math.MathUtils;
import com.sydatro.game.actions.CCRemove;
import com.sydatro.game.ccobjects.CCMenuItemSelectedWqk;
import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.bean.CaptureRateBean;
import com.sydatro.game.database.bean.StoreItemBean;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.bean.UserWeaponBean;
import com.sydatro.game.database.bean.WeaponBean;
import com.sydatro.game.database.bean.ZombieDataBean;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.database.dao.UserLevelDao;
import com.sydatro.game.database.dao.UserWeaponDao;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.layer.CCNewManSystem;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.DeviceManager;
import com.sydatro.game.util.SoundManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.instant.CCFlipX;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.actions.interval.custom.CCTextureRectClip;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class GameZombie extends GameBaseZombie {

	/**
	 * Row describing this zombie's kind: id, resource names, timings, score, odds and the move
	 * type chosen at spawn. It must be set before setHeightScale, setFramesToCache or setZombie
	 * run, because all of them read it.
	 */
	private ZombieDataBean bean;
	/**
	 * zombie_ is the sprite added to the loader node. shadow_ is a child of it at z -1, so it is
	 * drawn under the body and moves with it.
	 */
	private CCSprite zombie_, shadow_;
	/**
	 * Per-id scale from setHeightScale. It stays 0 for ids without a case, and 0 means no extra
	 * scaling is applied.
	 */
	private float heightScale;
	/**
	 * flipX_ is the current facing and also picks the walk target: true heads past the right edge.
	 * appearGift records that a gift box was attached, which makes the death drop a star instead
	 * of a weapon card roll.
	 */
	private boolean flipX_, appearGift;
	private int zOrder_;
	private GameZombieLoader creater;
	/**
	 * Frame lists loaded by setFramesToCache. The first frame of each list is kept as displayFrame
	 * or disappearFrame.
	 */
	private ArrayList<CCSpriteFrame> moveSpriteFrames,deadSpriteFrames;
	private CCSpriteFrameCache cache;

	/**
	 * displayFrame supplies the original size used for collision, positions and offsets.
	 * disappearFrame is shown first in every death animation.
	 */
	private CCSpriteFrame disappearFrame,displayFrame;
	
	/**
	 * Set by executiveToKillSelf. Once true, the per-tick attack check and the DMG, XGTS and CGP
	 * hits do nothing.
	 */
	public boolean deadFlag = false;
	/**
	 * Animated name label, created only for zombie_type 2 or higher. It is repositioned whenever
	 * the facing changes.
	 */
	private CCSprite spName;
	
	/**
	 * Scale of the next trailing gold copy. It drops by 0.1 per copy and is never reset: 0.75
	 * gives 0.65, 0.55 and so on, and from the eighth copy (-0.05) the clamp of 0.1 is used.
	 */
	float gold_scale = 0.75f;//gold and dropItem

	/**
	 * Only grabs the shared frame cache and the loader; nothing visual exists until createSelf or
	 * the variation path builds it.
	 */
	public GameZombie(GameZombieLoader loader) {
		cache = CCSpriteFrameCache.sharedSpriteFrameCache();
		creater = loader;
	}

	@Override
	public void createSelf() {
		// Order matters: setHeightScale and setFramesToCache read the bean chosen by
		// setRandomBean, and setZombie needs displayFrame, zOrder_ and flipX_ already set.
		setZorder();
		setRandomFlipX();
		setRandomBean();
		setHeightScale();
		setFramesToCache();
		setZombie();
	}

	@Override
	public void recycleSelf() {
		// Unregisters from the loader first, then removes the sprite with its actions stopped.
		// Each teardown step is null-guarded and the fields are cleared afterwards, so a repeat
		// call skips the sprite, list and shadow work.
		if(creater != null) {
			creater.removeZombie(this);
		}
		if(zombie_ != null) {
			destroyZombie();
		}
		if(deadSpriteFrames != null) {
			deadSpriteFrames.clear();
		}
		if(moveSpriteFrames != null) {
			moveSpriteFrames.clear();
		}
		if(shadow_ != null) {
			// The shadow is a child of zombie_, so this detaches it from the already removed body.
			shadow_.removeSelf();
		}
		zombie_ = null;
		cache = null;
		deadSpriteFrames = null;
		disappearFrame = null;
		displayFrame = null;
		shadow_ = null;
		moveSpriteFrames = null;
		// Resets the per-spawn flags and z-order to their defaults.
		flipX_ = false;
		appearGift = false;
		zOrder_ = 0;
	}

	@Override
	public void callBack_selector_recycleSelf() {
		// Target of CCCallFunc at the end of the death animations. An exception during teardown is
		// logged instead of escaping the action.
		try {
			recycleSelf();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	@Override
	public void runAction() {
		try {
			// changedMoveType was fixed in setZombie: 1 drills out and then walks, 2 only walks,
			// and any other value starts nothing.
			switch (bean.getChangedMoveType()) {
			case 1:
				drillOut();// 地下钻出
				break;
			case 2:
				moveTo();// 水平移动
				break;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	
	@Override
	public void drillOut() {
		// The clip starts 50 below the zombie's spot. CCJumpBy with offset (0, 50) and height -50
		// then lifts it back to the zombie's y over 0.5 seconds.
		float sub_PosY = -50f;
		// A temporary copy of the first move frame is animated here because zombie_ itself is only
		// added to the scene later, in moveTo.
		CCSprite clipZombie = CCSprite.sprite(displayFrame);
		clipZombie.setPosition(CGPoint.ccpAdd(zombie_.getPosition(), CGPoint.ccp(0, sub_PosY)));
		clipZombie.setAnchorPoint(zombie_.getAnchorPointRef());
		clipZombie.setFlipX(zombie_.getFlipX());
		// Uses the same scale the main sprite got, so the clip matches the zombie that replaces
		// it.
		if (heightScale != 0)
			clipZombie.setScale(heightScale);
		added(clipZombie, zOrder_);
		CCSprite soil = CCSprite.sprite("point.png");
		soil.setAnchorPoint(0.5f, 0.5f);
		// Soil sits at the bottom centre of the clip, in the clip's own coordinates.
		soil.setPosition(clipZombie.getContentSizeWidth() * 0.5f, 0);
		soil.setFlipX(clipZombie.getFlipX());
		clipZombie.addChild(soil);
		ArrayList<CCSpriteFrame> soilSpriteFrames = CCUtil.sharedUtil().getSpriteFrames(bean.getSoilRes());
		CCFiniteTimeAction reveal = CCTextureRectClip.action(0.25f, CGSize.make(clipZombie.getTextureRect().size), 1);
		CCFiniteTimeAction jump = CCEaseExponentialOut.action(CCJumpBy.action(0.5f, CGPoint.ccp(0, 50), sub_PosY, 1));
		// When the reveal and the jump both finish, tag 2 removes the clip and starts the walk.
		// The soil's own sequence ends with tag 1, which only removes it.
		clipZombie.runAction(CCSequence.actions(CCSpawn.actions(reveal, jump), 
				CCCallFuncND.action(this, "callBack_selector_drillOut", new Object[] {2, clipZombie}))
		);
		soil.runAction(CCSequence.actions(
				CCSpawn.actions(CCFadeOut.action(0.75f),CCAnimate.action(CCAnimation.animation("soil_animate", 0.075f, soilSpriteFrames))),
				CCCallFuncND.action(this, "callBack_selector_drillOut", new Object[] {1, soil})
		));
	}
	
	@Override
	public void callBack_selector_drillOut(Object obj) {
		try {
			// data[0] is the tag and data[1] the node to remove. Removing the clip and calling
			// moveTo in the same callback leaves no frame where neither sprite is shown.
			Object[] data = (Object[])obj;
			removeNodeSelf((CCSprite)data[1]);
			if((Integer)data[0] == 2) { moveTo(); }
		} catch (Exception e) { CCGameLog.printStackTrace(e);}
	}

	@Override
	public void moveTo() {
		// Returns silently after recycleSelf has cleared the sprite.
		if(zombie_ != null) {
			// This is where the main sprite enters the loader's node, at the z-order chosen at
			// spawn.
			added(zombie_, zOrder_);
			float speed;
			CGPoint toBackPos, toGoToPos;
			CCRepeatForever move;
			// One random factor stretches both the frame interval and the travel time, so slower
			// steps also mean slower travel. For example speed_time 0.1 × 1.5 gives 0.15 s per
			// frame.
			speed = MathUtils.random(1.25f, 1.75f);//[1.25f ~ 1.75f] 移动时间的随机倍率
			// Both targets lie half a frame width past opposite screen edges at the current y, so
			// the zombie leaves the screen fully on each leg.
			toGoToPos = calcMoveToEndPos(flipX_);//去时
			toBackPos = calcMoveToEndPos(!flipX_);//返时
			float animTime = bean.getSpeed_time() * speed;//行走动画的帧间隔
			{
				CCAnimate animate = CCAnimate.action(CCAnimation.animation("moveTo_animate", animTime, moveSpriteFrames), true);
				move = CCRepeatForever.action(animate);
				// The walk cycle runs forever, apart from the position sequence, until
				// stopAllActions ends it.
				zombie_.runAction(move);
			}
			{
				CCFiniteTimeAction flip = CCFlipX.action(flipX_);
				CCFiniteTimeAction toGo = CCMoveTo.action(calcMoveTime(toGoToPos, speed), toGoToPos);
				// Fires right after the flip, so flipX_, the shadow and the name label match the
				// new facing before the zombie moves.
				CCFiniteTimeAction callBack = CCCallFuncND.action(this, "callBack_selector_moveTo", new Object[] { 1, flipX_ }/*Tag = 1*/);
				// Carries the speed and both targets so the callback can build the return leg with
				// the same speed.
				CCFiniteTimeAction callBack_Final = CCCallFuncND.action(this, "callBack_selector_moveTo", new Object[] { 0, speed, toGoToPos, toBackPos });
				CCSequence positionAction = CCSequence.actions( flip, callBack, toGo, callBack_Final);
				// Tag 21 marks the outbound leg and 22 the return leg, which lets autoTurn find
				// and stop either one.
				positionAction.setTag(21);
				zombie_.runAction(positionAction);
			}
			// The per-tick hit check starts only once the zombie is walking on screen.
			acceptedAttack();
		}
	}
	
	/**
	 * Reverses a walking zombie after a failed capture. It stops both legs, flips flipX_ and walks
	 * to the other edge at a new random speed. Its last callback is tag 2, so reaching that edge
	 * recycles the zombie instead of turning it back again.
	 */
	private void autoTurn() {
		try {
			zombie_.stopAction(zombie_.getAction(21));
			zombie_.stopAction(zombie_.getAction(22));
			setFlipX(!flipX_);
			float speed = MathUtils.random(1.25f, 1.75f);
			// calcMoveTime measures from the current position, so the time scales with the
			// distance left rather than the full width.
			CGPoint toGoToPos = calcMoveToEndPos(flipX_);//去时
			{
				//重新设置僵尸方向
				CCFiniteTimeAction flip = CCFlipX.action(flipX_);
				CCFiniteTimeAction toGo = CCMoveTo.action(calcMoveTime(toGoToPos, speed), toGoToPos);
				CCFiniteTimeAction callBack = CCCallFuncND.action(this, "callBack_selector_moveTo", new Object[] { 1, flipX_ }/*Tag = 1*/);
				CCFiniteTimeAction callBack_Final = CCCallFuncND.action(this, "callBack_selector_moveTo", new Object[] { 2 });
				CCSequence positionAction = CCSequence.actions( flip, callBack, toGo, callBack_Final);
				positionAction.setTag(21);
				zombie_.runAction(positionAction);
			}
		} catch (Exception e) { CCGameLog.printStackTrace(e); }
	}
	
	/**
	 * Builds the return leg after the outbound target is reached. It lasts move_time × speed, for
	 * example 4 × 1.5 = 6 seconds, and is not scaled by distance as calcMoveTime is.
	 */
	private void moveTo(float speed, CGPoint toGoToPos, CGPoint toBackPos) {
		CCFiniteTimeAction toBack_1 = CCFlipX.action(!flipX_);
		// Passes the reversed facing so the tag-1 callback stores it in flipX_ and moves the
		// shadow.
		CCFiniteTimeAction toBack_2 = CCCallFuncND.action(this, "callBack_selector_moveTo", new Object[] { 1, !flipX_ }/*Tag = 1*/);
		CCFiniteTimeAction toBack_3 = CCMoveTo.action(bean.getMove_time() * speed, toBackPos);
		// At the far edge, tag 2 recycles the zombie, which ends its life without a kill.
		CCFiniteTimeAction toBack_4 = CCCallFuncND.action(this, "callBack_selector_moveTo", new Object[] { 2 }/*Tag = 2*/);
		CCSequence toBackSequence = CCSequence.actions(toBack_1, toBack_2, toBack_3, toBack_4);
		toBackSequence.setTag(22);
		zombie_.runAction(toBackSequence);
	}
	
	@Override
	public void callBack_selector_moveTo(Object obj) {
		try {
			Object[] data = (Object[])obj;
			int tag = (Integer)data[0];
			switch (tag) {
				case 0://到达去时终点，开始返回
					float speed = (Float)data[1];
					CGPoint toGoToPos = (CGPoint)data[2];
					CGPoint toBackPos = (CGPoint)data[3];
					moveTo(speed, toGoToPos, toBackPos);
					break;
					
				case 1://改变僵尸方向
					setFlipX((Boolean)data[1]);
					// The bean gives a different shadow offset for each facing, so the shadow
					// follows the flipped sprite.
					shadow_.setPosition(bean.getShadowPos(flipX_));
					if(spName != null)
						updateZomNamePos();
					break;
					
				case 2://移动结束，回收
					recycleSelf();
					break;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	@Override
	public void acceptedAttack() {
		// A one-step sequence repeated forever calls the hit check on every tick. It ends only
		// when zombie_'s actions are stopped, on death or on destruction.
		zombie_.runAction(CCRepeatForever.action(CCSequence.actions(
				CCCallFuncND.action(this, "callBack_selector_acceptedAttack", zombie_)
		)));
	}
	
	@Override
	public void callBack_selector_acceptedAttack(Object obj) {
		try {
			// A dead zombie is not offered to any weapon again, even though its death animations
			// still run.
			if (!deadFlag) {	
				// Holds the loader's list as a lock while iterating, so any code that locks the
				// same list waits until the pass is done.
				synchronized (GameWeaponLoader.sharedLoader().getRemoveWpns()) {//移除的弹药管理
					List<GameWeapon> wpns = GameWeaponLoader.sharedLoader().getRemoveWpns();
					if(!wpns.isEmpty()) {
						Iterator<GameWeapon> itr = wpns.iterator();
						while (itr.hasNext()) {
							GameWeapon gameWeapon = itr.next();
							acceptedAttackByWeapon(gameWeapon);
						}
					}
				}
				synchronized (GameWeaponLoader.sharedLoader().getUseWeapon()) {//当前使用的武器
					GameWeapon useWeapon = GameWeaponLoader.sharedLoader().getUseWeapon();
					acceptedAttackByWeapon(useWeapon);
				}
			}
		} catch (Exception e) {
			// Any failure in the check also turns touch input on the game layer back on, if the
			// layer exists.
			CCGameLog.printStackTrace(e);
			//异常的时候，重新开启触摸事件
			CCNewGameLayer layer = CCNewGameLayer.oneSelf();
			if(layer != null) {
				if(!layer.isTouchEnabled()) {
					layer.setIsTouchEnabled(true);
				}
			}
		}
	}
	
	public void acceptedAttackByWeapon(GameWeapon useWeapon) {//按武器的攻击类型检测对此僵尸的攻击
		// Skips a null weapon, bean or weapon bean. An attack id with no case does nothing.
		if (useWeapon != null && useWeapon.getBean() != null && useWeapon.getBean().getWeaponBean() != null) {
			switch (useWeapon.getBean().getWeaponBean().getAttackId()) {
				case GameWeaponLoader.WEAPON_ID_WDP:
					useWeapon.weaponFire_WDP(this);
					break;
				case GameWeaponLoader.WEAPON_ID_JGP:
					useWeapon.weaponFire_JGP(this);
					break;
				case GameWeaponLoader.WEAPON_ID_XRZC:
					useWeapon.weaponFire_XRZC(this);
					break;
				case GameWeaponLoader.WEAPON_ID_DMG:
					useWeapon.weaponFire_DMG(this);
					break;
				case GameWeaponLoader.WEAPON_ID_XGTS:
					useWeapon.weaponFire_XGTS(this);
					break;
			}
		}
	}
	
	@Override
	protected CGRect getCollisionBoundingBox() {//碰撞框随僵尸当前位置更新
		CCUtil.setBoundingBox(zombie_ , displayFrame , collisionBoundingBox_);
		return collisionBoundingBox_;
	}
	
	@Override
	public void acceptedWeapon_WDP(CCSprite bullet, Object... objs) {
		GameWeapon targetGameWpn = (GameWeapon)objs[0];
		zombie_.runAction(CCSequence.actions(
				CCCallFuncND.action(this, "callBack_selector_Weapon_WDP", new Object[] { targetGameWpn, 1, bullet }),
				CCDelayTime.action(0.09f),
				CCCallFuncND.action(this, "callBack_selector_Weapon_WDP", new Object[] { targetGameWpn, 2 })
		));
	}
	
	@Override
	public void callBack_selector_Weapon_WDP(Object obj) {
		try {
			Object[] data = (Object[])obj;
			GameWeapon useWeapon = (GameWeapon)data[0];
			int tag = (Integer)data[1];
			switch (tag) {
				case 1:
					zombie_.setColor(ccColor3B.ccRED);
					runOnAcckPPaoAction();
					CCSprite bullet = (CCSprite)data[2];
					// The bullet is consumed by this hit, so a later pass does not meet it again.
					useWeapon.destroyBullet(bullet);
					useWeapon.playEffectToBeAttacked();
					useWeapon.runBombEffectAction(useWeapon.loadBombEffect(bullet));
					break;
				case 2:
					zombie_.setColor(ccColor3B.ccWHITE);
					// With no arguments, endOwnLife acts only when the current weapon's attack
					// type is 1.
					endOwnLife();
					break;
			}
		} catch (Exception e) { CCGameLog.printStackTrace(e); }
	}
	
	@Override
	public void acceptedWeapon_JGP(CCSprite bullet, Object... objs) {
		GameWeapon targetGameWpn = (GameWeapon)objs[0];
		zombie_.runAction(CCSequence.actions(
				CCCallFuncND.action(this, "callBack_selector_Weapon_JGP", new Object[] { targetGameWpn, 1 }),
				CCDelayTime.action(0.09f),
				CCCallFuncND.action(this, "callBack_selector_Weapon_JGP", new Object[] { targetGameWpn, 2, bullet } )
		));
	}
	
	@Override
	public void callBack_selector_Weapon_JGP(Object obj) {
		try {
			Object[] data = (Object[])obj;
			GameWeapon useWeapon = (GameWeapon)data[0];
			int tag = (Integer)data[1];
			switch (tag) {
				case 1:
					zombie_.setColor(ccColor3B.ccRED);
					runOnAcckPPaoAction();
					break;
				case 2:
					zombie_.setColor(ccColor3B.ccWHITE);
					CCSprite bullet = (CCSprite)data[2];
					// The bullet's rotation is mirrored. A positive result sends it past the right
					// edge, and otherwise past the left edge.
					float rot = -bullet.getRotation();
					bullet.setRotation(rot);
					CGPoint point_A = CGPoint.ccp(bullet.getPosition().x, bullet.getPosition().y);
					CGPoint point_C = CGPoint.ccp(rot > 0 ? DeviceManager.defaultSize_.width + bullet.getContentSizeWidth() : -bullet.getContentSizeWidth(), point_A.y);
					// B lies straight above C by the horizontal distance, so the bullet leaves at
					// 45 degrees. For example A = (300, 100) with width 20 gives C = (-20, 100), a
					// distance of 320, and B = (-20, 420).
					CGPoint point_B = CGPoint.ccp(point_C.x, point_A.y + CGPoint.ccpDistance(point_A, point_C));
					useWeapon.playEffectToBeAttacked();
					useWeapon.runBombEffectAction(useWeapon.loadBombEffect(bullet));
					useWeapon.shotBullet(bullet, point_B);
					endOwnLife();
					break;
			}
		} catch (Exception e) { CCGameLog.printStackTrace(e); }
	}
	
	@Override
	public void acceptedWeapon_XRZC(CCSprite bullet, Object... objs) {
		GameWeapon targetGameWpn = (GameWeapon)objs[0];
		zombie_.runAction(CCSequence.actions(
				CCCallFuncND.action(this, "callBack_selector_Weapon_XRZC", new Object[] { targetGameWpn, 1, bullet }),
				CCDelayTime.action(0.09f),
				CCCallFuncND.action(this, "callBack_selector_Weapon_XRZC", new Object[] { targetGameWpn, 2, bullet })
		));
	}
	
	@Override
	public void callBack_selector_Weapon_XRZC(Object obj) {
		try {
			Object[] data = (Object[])obj;
			GameWeapon useWeapon = (GameWeapon)data[0];
			int tag = (Integer)data[1];
			switch (tag) {
				case 1:
					zombie_.setColor(ccColor3B.ccRED);
					runOnAcckPPaoAction();
					CCSprite bullet = (CCSprite)data[2];
					HashMap<Integer, Object> mapping = (HashMap<Integer, Object>)bullet.getUserData();
					// Entries are keyed by this object's hashCode. A zombie with no entry still
					// gets the tint and bubble but no effect and no capture.
					if(mapping.get(hashCode()) != null) {
						// (boolean,boolean)-->(是否播放,是否执行结束)
						Object[] valueData = (Object[])mapping.get(hashCode());
						boolean isPlayEffect = (Boolean)valueData[0];
						if(isPlayEffect) {
							// The flag is cleared before the sound plays, so one bullet plays the
							// hit sound only once for this zombie. The bomb effect itself runs on
							// every pass.
							valueData[0] = false;
							useWeapon.playEffectToBeAttacked();
						}
						useWeapon.runBombEffectAction(useWeapon.loadBombEffect(bullet));
					}
					break;
				case 2:
					zombie_.setColor(ccColor3B.ccWHITE);
					bullet = (CCSprite)data[2];
					mapping = (HashMap<Integer, Object>)bullet.getUserData();
					if(mapping.get(hashCode()) != null) {
						Object[] valueData = (Object[])mapping.get(hashCode());
						boolean isRunCapture = (Boolean)valueData[1];
						if(isRunCapture) {
							// The capture flag is consumed as well, so one bullet rolls the
							// capture for this zombie at most once.
							valueData[1] = false;// 和是否播放特效区分开来，属于保险
							endOwnLife();
						}
					}
					break;
			}
		} catch (Exception e) { CCGameLog.printStackTrace(e); }
	}

	@Override
	public void acceptedWeapon_DMG(CCSprite bullet, Object... objs) {
		// objs holds the spread count, the weight sum and the weapon, in that order. The two sums
		// are passed through to endOwnLife for the type-2 chance.
		if (!deadFlag) {
			float clusterSum = (Float) objs[0];
			float weightSum = (Float) objs[1];
			GameWeapon targetGameWpn = (GameWeapon) objs[2];
			zombie_.runAction(CCSequence.actions(
					CCCallFuncND.action(this, "callBack_selector_Weapon_DMG", new Object[] { targetGameWpn, 1, bullet }),
					CCDelayTime.action(0.15f),
					CCCallFuncND.action(this, "callBack_selector_Weapon_DMG", new Object[] { targetGameWpn, 2, clusterSum, weightSum })
			));
		}
	}
	
	@Override
	public void callBack_selector_Weapon_DMG(Object obj) {
		try {
			Object[] data = (Object[])obj;
			GameWeapon useWeapon = (GameWeapon)data[0];
			int tag = (Integer)data[1];
			switch (tag) {
				case 1:
					zombie_.setColor(ccColor3B.ccRED);
					runOnAcckPPaoAction();
					CCSprite bullet = (CCSprite)data[2];
					useWeapon.playEffectToBeAttacked();
					useWeapon.runBombEffectAction(useWeapon.loadBombEffect(bullet));
					break;
				case 2:
					float clusterSum = (Float)data[2];
					float weightSum = (Float)data[3];
					zombie_.setColor(ccColor3B.ccWHITE);
					endOwnLife(clusterSum, weightSum);
					break;
			}
		} catch (Exception e) { CCGameLog.printStackTrace(e); }
	}
	
	@Override
	public void acceptedWeapon_XGTS(CCSprite bullet, Object... objs) {
		// Same as DMG except for the longer 0.175-second delay before the capture roll.
		if (!deadFlag) {
			float clusterSum = (Float)objs[0];
			float weightSum = (Float)objs[1];
			GameWeapon targetGameWpn = (GameWeapon)objs[2];
			zombie_.runAction(CCSequence.actions(
					CCCallFuncND.action(this, "callBack_selector_Weapon_XGTS", new Object[] { targetGameWpn, 1, bullet }),
					CCDelayTime.action(0.175f),
					CCCallFuncND.action(this, "callBack_selector_Weapon_XGTS", new Object[] { targetGameWpn, 2, clusterSum, weightSum })
			));
		}
	}
	
	@Override
	public void callBack_selector_Weapon_XGTS(Object obj) {
		try {
			Object[] data = (Object[])obj;
			GameWeapon useWeapon = (GameWeapon)data[0];
			int tag = (Integer)data[1];
			switch (tag) {
				case 1:
					zombie_.setColor(ccColor3B.ccRED);
					runOnAcckPPaoAction();
					CCSprite bullet = (CCSprite)data[2];
					useWeapon.playEffectToBeAttacked();
					useWeapon.runBombEffectAction(useWeapon.loadBombEffect(bullet));
					break;
				case 2:
					float clusterSum = (Float)data[2];
					float weightSum = (Float)data[3];
					zombie_.setColor(ccColor3B.ccWHITE);
					endOwnLife(clusterSum, weightSum);
					break;
			}
		} catch (Exception e) { CCGameLog.printStackTrace(e); }
	}

	@Override
	public void acceptedWeapon_CGP(CCSprite bullet, Object... objs) {
		// Unlike the other hits, the callbacks carry no weapon or bullet, so no sound or bomb
		// effect plays. The tag is at data[0] and the delay is 0.5 seconds.
		if (!deadFlag) {
			float clusterSum = (Float) objs[0];
			float weightSum = (Float) objs[1];
			GameWeapon weapon = (GameWeapon) objs[2];
			zombie_.runAction(CCSequence.actions(
					CCCallFuncND.action(this, "callBack_selector_Weapon_CGP", new Object[] { 1 }),
					CCDelayTime.action(0.5f),
					CCCallFuncND.action(this, "callBack_selector_Weapon_CGP", new Object[] { 2, clusterSum, weightSum })
			));		
		}
	}
	
	@Override
	public void callBack_selector_Weapon_CGP(Object obj) {
		try {
			Object[] data = (Object[])obj; 
			int tag = (Integer)data[0];
			switch (tag) {
				case 1:
					zombie_.setColor(ccColor3B.ccRED);
					runOnAcckPPaoAction();
					break;
				case 2:
					float clusterSum = (Float)data[1];
					float weightSum = (Float)data[2];
					zombie_.setColor(ccColor3B.ccWHITE);
					endOwnLife(clusterSum, weightSum);
					break;
			}
		} catch (Exception e) { CCGameLog.printStackTrace(e); }
	}
	
	@Override
	public void endOwnLife(Object... objs) {
		GameWeaponLoader weaponLoader = GameWeaponLoader.sharedLoader();
		GameWeapon useWeapon = weaponLoader.getUseWeapon();
		WeaponBean weaponBean = useWeapon.getBean().getWeaponBean();
		CaptureRateBean captureRateObj = weaponLoader.getCaptureRateObj(useWeapon.getBean().getWeaponBean().getAttackId(), bean.getZombie_id());
		switch (weaponBean.getAttackType()) {
		case 1:
			if(objs.length == 0)
			{
				{/*1.得到捕捉几率(此处还需要，乘以等级系数)*/
					// The rate from the expectation and the zombie's intrinsic value is scaled by
					// the user's level. For example a rate of 0.4 with coefficient 1.25 gives 0.5,
					// and MathUtils.random() in [0,1) then captures about half the time.
					float captureRate = weaponLoader.getZombieCaptureRate(captureRateObj.getExpect(), bean.getIntrinsicValue());
					int level = UserState.sharedState().getLevel();
					float captureCoefficient = UserLevelDao.sharedDao().getCoefficient(level);
					float finalCapture = captureRate * captureCoefficient;
					
					boolean isActivateGame = UserState.sharedState().isActivateGame();
					// For id 10012, an inactive game replaces the computed chance with 0.75.
					boolean isZomobieOfBljs = (bean.getZombie_id() == 10012);
					if(isActivateGame == false && isZomobieOfBljs) {
						//未激活游戏时，此僵尸的捕捉几率是固定的
						finalCapture = 0.75f;
					}
					
					if(MathUtils.random() <= finalCapture) {//被捕获
						executiveToKillSelf();
						// break leaves the switch, so a captured zombie never reaches the turn
						// check below.
						break;
					}
				}
				
				{/*2.僵尸没有被捕获的时候，按几率掉头*/
					// Only zombies scoring 25 or more can turn away. zombie_appear is used as that
					// probability.
					if(bean.getZombie_score() >= 25) {
						float appear =bean.getZombie_appear();
						if(Math.random() <= appear) {
							autoTurn();
						}
					}		
				}
			}
			break;
		case 2:
			
			if (objs.length != 0)
			{
				// Both sums come from acceptedWeapon_DMG, XGTS or CGP through their tag-2
				// callbacks.
				float clusterSum = (Float) objs[0]; // 散花总数
				float weightSum = (Float) objs[1]; // 权重总和
				
				/*1.获取系数*/
				float cofficient = weaponLoader.getWeaponCofficient(clusterSum, weaponBean);
				
				/*2.获取期望值*/
				float expect = weaponLoader.getWeaponExpect(cofficient, weightSum, weaponBean, bean);
				
				/*3.获取固有值*/
				float intrinsicValue = bean.getIntrinsicValue();
				
				/*4.获取捕捉几率*/
				float captureRate = weaponLoader.getZombieCaptureRate(expect, intrinsicValue);
				
				{/*5.确定是否捕获此僵尸*/
					{/*1.得到捕捉几率(此处还需要，乘以等级系数)*/
						int level = UserState.sharedState().getLevel();
						float captureCoefficient = UserLevelDao.sharedDao().getCoefficient(level);
						float finalCapture = captureCoefficient* captureRate;
						
						boolean isActivateGame = UserState.sharedState().isActivateGame();
						boolean isZomobieOfBljs = (bean.getZombie_id() == 10012);
						if(isActivateGame == false && isZomobieOfBljs) {
							//未激活游戏时，此僵尸的捕捉几率是固定的
							finalCapture = 0.75f;
						}
						
						if(MathUtils.random() <= finalCapture) {//被捕获
							executiveToKillSelf();
							break;
						}
					}
					
					{/*2.僵尸没有被捕获的时候，按几率掉头*/
						if(bean.getZombie_score() >= 25) {
							float appear =bean.getZombie_appear();
							if(Math.random() <= appear) {
								autoTurn();
							}
						}				
					}
				}
			}
			break;
		}
	}

	@Override
	protected void executiveToKillSelf() {
		try {
			// deadFlag goes first so that any hit still queued finds the zombie dead.
			// stopAllActions ends the walk, the position legs and the per-tick hit check.
			this.deadFlag = true;
			zombie_.setColor(ccColor3B.ccWHITE);
			zombie_.stopAllActions();
			// Drops are spawned at the current position before any death animation moves or fades
			// the sprite.
			dropOut();
			// 10012 blinks into its variation, 10014 fades out, and every other id plays its dead
			// frames.
			if(bean.getZombie_id() == 10012) {
				runDeadActoin_BLJS();
			} else if(bean.getZombie_id() == 10014) {
				runDeadAction_LWJS();
			} else {
				runDeadAction_DEFAULT();	
			}
			{
				//更新用户数据库全局变量属性
				UserDataDao.userdata.modifyKill_total_zombie(1);
				CCGameLog.CCLOG("Test", "kill zombile count = " + UserDataDao.userdata.getKill_total_zombie());
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * Holds the disappear frame for a moment and fades over 0.75 seconds. The callback {1, 0} then
	 * enters callBack_deadAction_Logic_BLJS with state 0.
	 */
	private void runDeadActoin_BLJS() {
		zombie_.runAction(CCSequence.actions(
			CCAnimate.action(CCAnimation.animation("dead_bljs_animate", 0.01F, disappearFrame), false),
			CCFadeOut.action(0.75f), CCCallFuncND.action(this, "callBack_selector_endOwnLife", new Object[]{1, 0})
		));
	}
	
	/**
	 * Fades after the disappear frame and then recycles the zombie. No variation is spawned.
	 */
	private void runDeadAction_LWJS() {
		zombie_.runAction(CCSequence.actions(
				CCAnimate.action(CCAnimation.animation("dead_lwjs_animate", 0.01F, disappearFrame), false),
				CCFadeOut.action(0.75f), CCCallFunc.action(this, "callBack_selector_recycleSelf")
		));
	} 
	
	private void runDeadAction_DEFAULT() {
		// Every frame interval is stretched by 2.25: the disappear frame is held 0.5625 s and each
		// dead frame 0.1125 s, after which the zombie is recycled.
		float animDelay = 2.25f;
		zombie_.runAction(CCSequence.actions(
				CCFlipX.action(flipX_),
				CCAnimate.action(CCAnimation.animation("", 0.25f * animDelay, disappearFrame)),
				CCAnimate.action(CCAnimation.animation("dead_default_animate", 0.05f * animDelay, deadSpriteFrames)),
				CCCallFunc.action(this, "callBack_selector_recycleSelf")
		));
	}

	/**
	 * State machine for the blink into the variation. State 0 builds the variation. State 1 shows
	 * this zombie's overlay and state 2 the variation's, each for 0.25 s, and passNum rises on
	 * each switch. From state 1 at 0 it goes 1, 2 … until state 2 sees 7: four hide overlays and
	 * three show overlays, about 1.75 s in all.
	 */
	private void callBack_deadAction_Logic_BLJS(int tag, Object[] data) {
		switch (tag) {
		case 0:
			int passNum = 0;
			GameZombie variationZombie = addVariationZombie();
			// Called directly, not through an action, so the first overlay starts in this same
			// tick.
			callBack_selector_endOwnLife(new Object[] { 1, 1, passNum, variationZombie });
			break;
		case 1:
			passNum = (Integer)data[2];	
			variationZombie = (GameZombie)data[3];
			CCSprite hide = addHideZombie(this);
			hide.setVisible(true);
			hide.runAction(CCSequence.actions(
					CCDelayTime.action(0.25f),
					CCCallFuncND.action(this, "callBack_selector_endOwnLife", new Object[] { 0, hide, false}),
					CCCallFuncND.action(this, "callBack_selector_endOwnLife", new Object[] { 1, 2, passNum + 1, variationZombie })
			));
			break;
		case 2:
			passNum = (Integer)data[2];	
			variationZombie = (GameZombie)data[3];
			// On finish this zombie is recycled first. The variation then joins the loader's list
			// and starts its own entry, drilling or walking per the move type picked in its
			// setZombie.
			if(passNum > 6) {
				recycleSelf();
				creater.getZombieList().add(variationZombie);//变身僵尸，加入到僵尸列表中
				variationZombie.runAction();
				break;
			}
			CCSprite show = addShowZombie(variationZombie);
			show.setVisible(true);
			show.runAction(CCSequence.actions(
					CCDelayTime.action(0.25f),
					CCCallFuncND.action(this, "callBack_selector_endOwnLife", new Object[] { 0, show, false }),
					CCCallFuncND.action(this, "callBack_selector_endOwnLife", new Object[] { 1, 1, passNum + 1, variationZombie })
			));
			break;
		}	
	}
	
	@Override
	public void callBack_selector_endOwnLife(Object obj) {
		try {
			Object[] data = (Object[])obj;
			int tag = (Integer)data[0];
			switch (tag) {
			case 0:
				CCNode node = (CCNode)data[1];
				boolean visible = (Boolean)data[2];
				node.setVisible(visible);
				break;
			case 1:
				int smallTag = (Integer)data[1];
				callBack_deadAction_Logic_BLJS(smallTag, data);
				break;
			}
		} catch (Exception e) { CCGameLog.printStackTrace(e);}
	}
	
	@Override
	public void dropOut() {
		// Gold is dropped first, then either a star or a weapon card roll.
		dropGold();
		dropItem();
	}

	private void dropGold(Object... objs) {
		// isDropGold comes from the superclass.
		if (isDropGold) {
			CGSize frameSize = displayFrame.getOriginalSize();
			CGPoint dropStartPos = zombie_.getPosition();
			CGPoint dropStopPos = CGPoint.make(29.5f, 42f);
			String goldIconPlist = "zombie/drop_gold.plist";
			ArrayList<CCSpriteFrame> goldIconFrames = CCUtil.sharedUtil().getSpriteFrames(goldIconPlist);

			int score = bean.getZombie_score();
			int muple = getDropMultiple();

			CCLabelAtlas goldAtlas = CCLabelAtlas.label("", "UI/New_Num_x_27x33.png", 27, 33, '0');
			// The ':' glyph is the atlas cell right after '9', since the atlas starts at '0'. The
			// amount is score × multiple, for example 30 × 2 shows 60.
			goldAtlas.setString(":" + String.valueOf(score * muple));
			goldAtlas.setOpacity(0);
			goldAtlas.setAnchorPoint(0.5f, 0.5f);
			// The label is centred half its width to the right of the drop point, and the icon
			// goes further left by the label width plus 16.
			goldAtlas.setPosition(CGPoint.ccp(dropStartPos.x + goldAtlas.getContentSizeWidth() * 0.5f, dropStartPos.y));

			CCSprite goldIcon = CCSprite.sprite("point.png");
			goldIcon.setOpacity(0);
			goldIcon.setScale(0.75f);
			goldIcon.setAnchorPoint(0.5f, 0.5f);
			goldIcon.setPosition(goldAtlas.getPositionRefX() - goldAtlas.getContentSizeWidth() - 16, dropStartPos.y);
			goldIcon.setScale(0.75f);
			goldAtlas.setScale(0.75f);
			
			// Both nodes go into the loader's parent at the top z, so they are not children of
			// zombie_ and outlive its removal.
			creater.getParent().addChild(goldIcon, Integer.MAX_VALUE);
			creater.getParent().addChild(goldAtlas, Integer.MAX_VALUE);
			
			//运行金币音效
			SoundManager.playCoinEffect(0.75f, 1.0f);
			
			CCAnimate goldIconAnim = CCAnimate.action(CCAnimation.animation("dropGold_animate", 0.075f, goldIconFrames), true);
			goldIcon.runAction(CCRepeatForever.action(goldIconAnim)); // 金币图标旋转

			// The icon pops up by half the frame height and lands back at its start y over 0.5
			// seconds while fading in.
			float h = frameSize.height * 0.5f;
			CCFadeIn fadeIn = CCFadeIn.action(0.25f);
			CCJumpBy jumpBy = CCJumpBy.action(0.5f, CGPoint.ccp(0, h), -h, 1);
			CCEaseExponentialOut eeout = CCEaseExponentialOut.action(jumpBy);
			CCSpawn spawn = CCSpawn.actions(fadeIn, eeout);
			CCDelayTime dyTime = CCDelayTime.action(0.75f);
			// After the pop and a 0.75-second wait, sub-tag -1 starts the trail of shrinking
			// copies.
			CCCallFuncND funcNd_1 = CCCallFuncND.action(this, "callBack_selector_dropOut", new Object[] { 1, -1, goldIcon, goldIconFrames });
			//{{goldIcon} --> MoveToStop,{goldAtlas} --> FadeOut}*******************************************************************

			float equalTime = CCUtil.ccuCalcMoveEquivalentTime(dropStartPos, dropStopPos, 440.0f, 0.75f);
			CCMoveTo moveTo = CCMoveTo.action(equalTime, dropStopPos);
			eeout = CCEaseExponentialOut.action(moveTo);
			// Gold is credited only when the icon reaches its target, through sub-tag 1.
			CCCallFuncND funcNd_2 = CCCallFuncND.action(this, "callBack_selector_dropOut", new Object[] { 1, 1, goldIcon });
			CCSequence goldIconSeq = CCSequence.actions(spawn, dyTime, funcNd_1, eeout, funcNd_2);
			goldIcon.runAction(goldIconSeq);

			//{{goldAtlas} --> FadeOut}********************************************************************
			fadeIn = CCFadeIn.action(0.25f);
			eeout = CCEaseExponentialOut
					.action(CCJumpBy.action(0.5f, CGPoint.ccp(0, 50), -50, 1));
			spawn = CCSpawn.actions(fadeIn, eeout);
			dyTime = CCDelayTime.action(0.75f);
			CCFadeOut fadeOut = CCFadeOut.action(0.25f);
			// The label pops the same way, fades after 0.75 seconds, and is removed through
			// sub-tag 2.
			CCCallFuncND funcNd = CCCallFuncND.action(this, "callBack_selector_dropOut", new Object[] { 1, 2, goldAtlas });
			CCSequence goldAtlasSeq = CCSequence.actions(spawn, dyTime, fadeOut, funcNd);
			goldAtlas.runAction(goldAtlasSeq);
		}
	}


	private void dropItem(Object... objs) {
		// A zombie carrying a gift drops a star. Otherwise a weapon card is rolled. The two never
		// happen together.
		if (appearGift) {
			CCNewGameLayer targetLayer = CCNewGameLayer.oneSelf();
			// With no game layer, nothing at all is dropped from this branch.
			if (targetLayer == null/* shouldn't be null */)
				return;
			CGPoint startPos = zombie_.getPosition();
			CGPoint stopPos = targetLayer.nextGameStarPos();
			CCSprite star = CCSprite.sprite(cache.getSpriteFrame("Game_UI_Img_Drop_Star.png"));
			star.setAnchorPoint(0.5f, 0.5f);
			star.setPosition(zombie_.getPosition());
			ArrayList<CCSpriteFrame> effectFrames = CCUtil.sharedUtil().getSpriteFrames("effect/effect_1.plist");
			CCSprite starEffect = CCSprite.sprite("point.png");
			starEffect.setAnchorPoint(0.5f, 0.5f);
			starEffect.setPosition(star.getContentSizeWidth() * 0.5f, star.getContentSizeHeight() * 0.5f);
			star.addChild(starEffect, -1);
			creater.getParent().addChild(star, Integer.MAX_VALUE);
			
			//运行获取星星音效
			SoundManager.playTriggerEffect(SoundManager.EFFECT_TRIGGER_DROP_CARD);
			
			{
				CCFadeIn fadeIn = CCFadeIn.action(0.25f);
				CCJumpBy jumpBy = CCJumpBy.action(0.5f, CGPoint.ccp(0, 50), -50, 1);
				CCEaseExponentialOut eeout = CCEaseExponentialOut.action(jumpBy);
				CCSpawn spawn_1 = CCSpawn.actions(fadeIn, eeout);
				// Once the pop ends, the effect child starts looping through sub-tag 0 of tag 2.
				CCCallFuncND funcNd_Tag_2_0 = CCCallFuncND.action(this, "callBack_selector_dropOut", new Object[] { 2, 0, starEffect, effectFrames });
				
				CCDelayTime dyTime = CCDelayTime.action(0.75f);
				float moveToTime = CCUtil.ccuCalcMoveEquivalentTime(startPos, stopPos, 440.0f, 0.75f);
				// The star shrinks to 0.1 during the 0.75 seconds it takes to fly to the layer's
				// next star slot.
				CCScaleTo scaleTo = CCScaleTo.action(0.75f, 0.1f);
				CCMoveTo moveTo = CCMoveTo.action(moveToTime, stopPos);
				eeout = CCEaseExponentialOut.action(moveTo);
				CCSpawn spawn_2 = CCSpawn.actions(scaleTo, eeout);
				// On arrival the star is destroyed and the layer's star display is updated.
				CCCallFuncND funcNd_Tag_2_1 = CCCallFuncND.action(this, "callBack_selector_dropOut", new Object[] { 2, 1, star });
				star.runAction(CCSequence.actions(spawn_1, funcNd_Tag_2_0, dyTime, spawn_2, funcNd_Tag_2_1));
			}
		} else {
			dropToWeaponCard();
		}
	}
	
	@Override
	public void callBack_selector_dropOut(Object obj) {
		try {
			Object[] data = (Object[]) obj;
			int tag = (Integer) data[0];
			switch (tag) {
			case 0:
				CCNode node = (CCNode) data[1];
				destroyNode(node);
				break;
			case 1:
				int smallTag = (Integer) data[1];
				if (smallTag == -1) {
					CCSprite goldIcon = (CCSprite) data[2];
					// Installs a loop that calls sub-tag 0 every tick, so one trailing copy spawns
					// per frame until destroyNode stops the icon's actions.
					goldIcon.runAction(CCRepeatForever.action(CCSequence.actions(
							CCCallFuncND.action(this,"callBack_selector_dropOut",new Object[] { 1, 0,goldIcon,data[3] }
					))));
				}
				if (smallTag == 0) {
					gold_scale -= 0.1F;
					final CCSprite goldIcon = (CCSprite) data[2];
					ArrayList<CCSpriteFrame> goldIconFrames = (ArrayList<CCSpriteFrame>) data[3];
					CCSprite newGoldIcon = CCSprite.sprite("point.png");
					newGoldIcon.setAnchorPoint(goldIcon.getAnchorPoint());
					newGoldIcon.setPosition(goldIcon.getPosition());
					// Copies shrink with the shared gold_scale, with 0.1 as the floor once it goes
					// negative.
					newGoldIcon.setScale(gold_scale >= 0 ? gold_scale : 0.1f);
					// Each copy goes one z below the icon, so the moving icon stays on top.
					goldIcon.getParent().addChild(newGoldIcon, goldIcon.getZOrder() - 1);
					// Each copy plays the spin once and then removes itself through tag 0.
					newGoldIcon.runAction(CCSequence.actions(
							CCAnimate.action(CCAnimation.animation("dropGold_animate", 0.075f, goldIconFrames), true),
							CCCallFuncND.action(this,"callBack_selector_dropOut", new Object[] { 0, newGoldIcon })
					));
				}
				if (smallTag == 1) {
					CCSprite goldIcon = (CCSprite) data[2]; // goldIcon
					destroyNode(goldIcon);
					int score = bean.getZombie_score();
					int muple = getDropMultiple();
					CCNewGameLayer targetLayer = CCNewGameLayer.oneSelf();
					if (targetLayer != null) {
						targetLayer.updateUserGold(score * muple, false);
					}
				}
				if (smallTag == 2) {
					CCLabelAtlas goldAtlas = (CCLabelAtlas) data[2];
					destroyNode(goldAtlas);
				}
				break;
			case 2:
				smallTag = (Integer) data[1];
				if (smallTag == 0) {
					CCSprite starEffect = (CCSprite) data[2];
					ArrayList<CCSpriteFrame> effectFrames = (ArrayList<CCSpriteFrame>) data[3];
					CCAnimate animate = CCAnimate.action(CCAnimation.animation("starEffect_animate", 0.075f, effectFrames),true);
					starEffect.runAction(CCRepeatForever.action(animate));
				}
				if (smallTag == 1) {
					CCSprite star = (CCSprite) data[2];
					destroyNode(star);
					CCNewGameLayer targetLayer = CCNewGameLayer.oneSelf();
					if (targetLayer != null) {
						targetLayer.updateGameStars();//更新游戏中的星星
					}
				}
				break;
			case 3:
				CCNode wqkBoxTarget = (CCNode) data[1];
				CCMenuItemSelectedWqk dropWqkItem = (CCMenuItemSelectedWqk) data[2];
				// The card box is destroyed before the user's weapon data is updated and the layer
				// refreshed.
				destroyNode(wqkBoxTarget);
				addWeaponCard(dropWqkItem, 1);
				CCNewGameLayer targetLayer = CCNewGameLayer.oneSelf();
				if (targetLayer != null) {
					targetLayer.updateUserWqkItems();
					targetLayer.runAddWqkNumAction(dropWqkItem, 20, 101);
				}
				break;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	@Override
	public int getTag() {
		return bean.getZombie_id();
	}

	
	
	/**
	 * Only stores the facing. The sprite is flipped by CCFlipX actions, and setZombie reads this
	 * value when it builds the sprite.
	 */
	public void setFlipX(boolean flipX) {
		this.flipX_ = flipX;
	}

	private void setRandomFlipX() {
		this.flipX_ = MathUtils.randomBoolean();
	}

	public void setZorder(int zOrder) {
		this.zOrder_ = zOrder;
	}

	private void setZorder() {
		// Asks the loader for a z-order. The variation path uses setZorder(int) instead, to copy
		// the original's.
		zOrder_ = creater.zOrder();
	}

	public void setBean(ZombieDataBean dataBean) {
		this.bean = dataBean;
	}

	public void setRandomBean() {
		// The loader picks the kind. createSelf runs this before anything reads the bean.
		bean = creater.searchZombieDataBean();
	}

	public boolean isAppearGift() {
		return appearGift;
	}

	private void setAppearGift(boolean appearGift) {
		this.appearGift = appearGift;
	}
	
	private void setMoveSpriteFrames() {
		// The frame list must be non-empty, since setDisplayFrame takes its first frame.
		moveSpriteFrames = CCUtil.sharedUtil().getSpriteFrames("zombie/" + bean.getMove_res());
		setDisplayFrame();
	}
	
	private void setDeadSpriteFrames() {
		deadSpriteFrames = CCUtil.sharedUtil().getSpriteFrames("zombie/" + bean.getDead_res());
		setDisappearFrame();
	}
	
	public CCSpriteFrame getDisplayFrame() {
		return displayFrame;
	}
	
	private void setDisplayFrame() {
		// The first walk frame is the size reference used for bounds, the name label, the gift box
		// and the overlays.
		displayFrame = moveSpriteFrames.get(0);
	}
	
	public CCSpriteFrame getDisappearFrame() {
		return disappearFrame;
	}
	
	private void setDisappearFrame() {
		disappearFrame = deadSpriteFrames.get(0);
	}
	
	/**
	 * Only ids 10001 to 10011 set heightScale. 0 means no extra scale, as the heightScale != 0
	 * checks assume.
	 */
	public void setHeightScale() {
		switch (bean.getZombie_id()) {
		case 10001:
			heightScale = 0.5f;
			break;
		case 10002:
			heightScale = 0.55f;
			break;
		case 10003:
			heightScale = 0.6f;
			break;
		case 10004:
			heightScale = 0.65f;
			break;
		case 10005:
			heightScale = 0.7f;
			break;
		case 10006:
			heightScale = 0.75f;
			break;
		case 10007:
			heightScale = 0.8f;
			break;
		case 10008:
			heightScale = 0.85f;
			break;
		case 10009:
			heightScale = 0.875f;
			break;
		case 10010:
			heightScale = 0.90f;
			break;
		case 10011:
			heightScale = 0.925f;
			break;
		}
	}
	
	public void setFramesToCache() {
		// Move frames come first, so displayFrame is ready for setZombie. Both calls read the
		// bean.
		setMoveSpriteFrames();
		setDeadSpriteFrames();
	}
	
	private void updateZomNamePos() {
		// Offsets are in zombie_'s local space: the anchor point inside the frame plus a per-id,
		// per-facing offset. For example width 100, anchor 0.5 and offset -10 give x 40.
		int id = bean.getZombie_id();
		CGSize frameSize = displayFrame.getOriginalSize();
		CGPoint anchor = zombie_.getAnchorPoint();
		CGPoint pos = GameZombieLoader.getZomNamePointByFlip(id, flipX_);
		spName.setPosition((frameSize.width * anchor.x) + pos.x, (frameSize.height * anchor.y) + pos.y);
	}

	public void setZombie() {
		CGPoint drillOutPos = creater.makeRandomPostionByFrame(displayFrame, zOrder_);
		// The side start is half a frame past the edge opposite the walk target: true starts off
		// the left edge and walks right.
		CGPoint bothSidePos = CGPoint.make(flipX_ ? DeviceManager.posZero_.x - displayFrame.getOriginalSize().width * 0.5f
				: DeviceManager.defaultSize_.width + displayFrame.getOriginalSize().width * 0.5f, drillOutPos.y);

		// A placeholder image. The walk animation replaces what is shown once it runs.
		zombie_ = CCSprite.sprite("point.png");
		zombie_.setFlipX(flipX_);
		// Anchoring at the bottom centre keeps the feet on the same line when the sprite scales or
		// flips.
		zombie_.setAnchorPoint(0.5f, 0.0f);
		
		// A non-zero heightScale later replaces this 0.75.
		if(bean.getZombie_type() >= 2)
		{
			zombie_.setScale(0.75f);
			
			{
				int id = bean.getZombie_id();
				// The label alternates between two frames named after the zombie id, every 0.1
				// seconds.
				spName = CCSprite.sprite(cache.getSpriteFrame("ZombieName_"+ id + "_Frame1.png"));
				updateZomNamePos();
				zombie_.addChild(spName);
				
				{
					ArrayList<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>();
					frames.add(cache.getSpriteFrame("ZombieName_"+ id + "_Frame1.png"));
					frames.add(cache.getSpriteFrame("ZombieName_"+ id + "_Frame2.png"));
					
					CCAnimate animate = CCAnimate.action(CCAnimation.animation("zombieName_anim", 0.1f, frames), true);
	
					CCRepeatForever repeat = CCRepeatForever.action(animate);
					spName.runAction(repeat);
				}	
			}
		}
		
		// Move type 2 always walks in from the side. Other types pick 1 or 2 at random, both ends
		// included.
		if (bean.getMove_type() == 2) {
			zombie_.setPositionToUI(bothSidePos);
			bean.setChangedMoveType(2); // 2.左右移动(变异)
		} else {
			bean.setChangedMoveType(MathUtils.random(1, 2));// 1.地下钻出-2.水平移动
			switch (bean.getChangedMoveType()) {
				case 1:
					zombie_.setPositionToUI(drillOutPos);
					break;
				case 2:
					zombie_.setPositionToUI(bothSidePos);
					break;
			}
		}
		
		{
			CCNewManSystem system = CCNewManSystem.sharedSystem();
			UserState uState = UserState.sharedState();
			// A gift can appear only after the tutorial system reports all steps done and the
			// activate tag is 1. gift_appear then gives its odds.
			if(system.isAllCompleted() && uState.getActivateGameTag() == 1) {
				if(isMeetOdds(bean.getGift_appear())) {
					{
						setAppearGift(true);
						CCSprite gift_ = CCSprite.sprite(bean.getGiftBoxResPath());
						gift_.setAnchorPoint(0.5f , 0.5f);
						// The box sits above the head, a little left of centre, in the sprite's
						// local coordinates.
						gift_.setPosition(displayFrame.getOriginalSize().width * 0.5f - 6.25f,displayFrame.getOriginalSize().height + 12.5f);
						zombie_.addChild(gift_);
					}
				}
			}
		}
		
		shadow_ = CCSprite.sprite(bean.getShadowResPath());
		shadow_.setAnchorPoint(0.5f, 0.5f);
		shadow_.setPosition(bean.getShadowPos(flipX_));
		zombie_.addChild(shadow_, -1);
		// Only types 1 and 2 shrink the shadow. Other types keep scale 1.
		switch (bean.getZombie_type()) {
			case 1:
				shadow_.setScale(0.25f);
				break;
			case 2:
				shadow_.setScale(0.5f);
				break;
		}
		// heightScale scales the shadow on top of its type scale, e.g. type 2 with heightScale 0.9
		// gives 0.45.
		if (heightScale != 0) {
			zombie_.setScale(heightScale);
			shadow_.setScale(shadow_.getScale() * heightScale);
		}
	}

	public ZombieDataBean getBean() {
		return bean;
	}

	public CCSprite getZombie() {
		return zombie_;
	}
	
	public void destroyZombie(){
		// Stopping the actions first keeps any pending callback from firing on a removed sprite.
		zombie_.stopAllActions();
		zombie_.removeSelf();
	}
	
	/**
	 * Unlike removeNodeSelf, this also stops the node's actions. It is used for drops that may
	 * still be looping.
	 */
	private void destroyNode(CCNode child){
		if(child != null) {
			child.stopAllActions();
			child.removeSelf();
		}
	}
	
	private void removeNodeSelf(CCNode child) {
		if(child != null) {
			child.removeSelf();
		}
	}

	private boolean isMeetOdds(float odds) {
		// MathUtils.random() is in [0,1), so odds of 0.3 pass about 30% of the time and odds of 1
		// or more always pass.
		return MathUtils.random() <= odds;
	}

	private CCNode added(CCNode child, int z) {
		// All zombie sprites live under the loader node. Drops instead go to the loader's parent.
		return creater.addChild(child, z);
	}

	private float calcMoveTime(CGPoint endPos, float speed) {
		// Time is proportional to the share of the screen width still to travel. For example width
		// 800, distance 400, move_time 6 and speed 1.5 give 0.5 × 6 × 1.5 = 4.5 seconds.
		float scale = CGPoint.ccpDistance(zombie_.getPosition(), endPos)/DeviceManager.defaultSize_.width;
		return bean.getMove_time() * scale * speed;
	}
	
	/**
	 * True aims half a frame past the right edge, false half a frame past the left edge. The
	 * current y is kept.
	 */
	private CGPoint calcMoveToEndPos(boolean flipX) {
		float start_posX = DeviceManager.posZero_.x;
		float end_posX = DeviceManager.defaultSize_.width;
		float frameWidth = displayFrame.getOriginalSize().width * 0.5f;
		return CGPoint.ccp(
			flipX ? (end_posX + frameWidth) : (start_posX - frameWidth), 
			zombie_.getPosition().y
		);
	}
	
	/**
	 * Builds the variation without createSelf. It copies z-order and facing, loads the bean by
	 * variation id, and never sets heightScale, which stays 0. It is not added to the scene or the
	 * loader list until the blink ends. On any exception it returns null.
	 */
	private GameZombie addVariationZombie() {
		GameZombie zombie;
		try {
			zombie = new GameZombie(creater);
			zombie.setZorder(zOrder_);
			zombie.setFlipX(flipX_);
			zombie.setBean(creater.getZombieDataBeanByID(bean.getVariation_zombie_id()));
			zombie.setFramesToCache();
			zombie.setZombie();
			// Overrides the start point chosen in setZombie so the variation appears exactly where
			// the original stood.
			zombie.getZombie().setPosition(zombie_.getPosition());//设置变异僵尸的位置=原始僵尸的位置
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			zombie = null;
		}
		return zombie;
	}

	private CCSprite addHideZombie(GameZombie zombie) {
		CCSprite childByTag;
		CGSize size = displayFrame.getOriginalSize();
		try {
			// The overlay is found by a fixed tag, so it is created once and reused on every blink
			// pass.
			childByTag = (CCSprite) zombie_.getChildByTag(Integer.MIN_VALUE);
			if(childByTag == null) {
				childByTag = CCSprite.sprite(zombie.getDisappearFrame());
				childByTag.setVisible(false);
				childByTag.setTag(Integer.MIN_VALUE);
				childByTag.setFlipX(zombie_.getFlipX());
				childByTag.setAnchorPoint(0.5f, 0.5f);
				// Centred on the frame and placed at z 10 on zombie_, so it covers the body.
				childByTag.setPosition(size.width * 0.5f, size.height * 0.5f);
				zombie_.addChild(childByTag,10);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			childByTag = null;
		}
		return childByTag;
	}
	
	private CCSprite addShowZombie(GameZombie zombie) {
		CCSprite childByTag;
		CGSize size = displayFrame.getOriginalSize();
		try {
			// Uses the opposite extreme tag from the hide overlay, so both can coexist on zombie_.
			childByTag = (CCSprite) zombie_.getChildByTag(Integer.MAX_VALUE);
			if(childByTag == null) {
				childByTag = CCSprite.sprite(zombie.getDisplayFrame());
				childByTag.setVisible(false);
				childByTag.setTag(Integer.MAX_VALUE);
				childByTag.setFlipX(zombie_.getFlipX());
				childByTag.setAnchorPoint(0.5f, 0.5f);
				childByTag.setPosition(size.width * 0.5f, size.height * 0.5f);
				zombie_.addChild(childByTag,10);
			} 
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			childByTag = null;
		}
		return childByTag;
	}
	
	//僵尸掉落武器卡(掉落几率乘以当前等级系数)
	private void dropToWeaponCard() {
		float drop = bean.getWeapon_card_drop();
		float levelCoefficient = UserLevelDao.sharedDao().getCurrentLevelCoefficient();
		// The card's drop odds are scaled by the current level coefficient. For example 0.05 × 2
		// gives a 10% chance.
		if(MathUtils.random() <= (drop * levelCoefficient)) {
			CCNewGameLayer targetLyaer = CCNewGameLayer.oneSelf();
			if(targetLyaer != null) {//targetLyaer shouldn't be null
				CCMenuItemSelectedWqk dropWqkItem = targetLyaer.randomDropWqkItem();
				if(dropWqkItem != null) {
					// The card count is recorded as soon as a card is picked, before the animation
					// runs or the card is stored in tag 3.
					UserDataDao.userdata.modifyGet_total_card(1);//更新掉卡数
					CCNode wqkBox = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("FunnyGame_Dialog_Box_Item.png"));
					wqkBox.setAnchorPoint(0.5f, 0.5f);
					wqkBox.setPosition(zombie_.getPosition());
					StoreItemBean simBean = dropWqkItem.getStoreItemBean();
					String imgName = simBean.getItem_icon();
					CCSprite wqkImg = CCSprite.sprite(cache.getSpriteFrame(imgName));
					wqkImg.setScale(0.6f);
					wqkImg.setAnchorPoint(0.5f, 0.5f);
					wqkImg.setPosition(CCUtil.ccuMult(wqkBox.getContentSize(), 0.5f));
					wqkBox.addChild(wqkImg);
					ArrayList<CCSpriteFrame> effectFrames = CCUtil.sharedUtil().getSpriteFrames("effect/effect_1.plist");
					CCSprite effectNode = CCSprite.sprite("point.png");
					effectNode.setAnchorPoint(0.5f, 0.5f);
					effectNode.setPosition(CCUtil.ccuMult(wqkBox.getContentSize(), 0.5f));
					wqkBox.addChild(effectNode, -1);
					
					{//武器卡飞到屏幕中央再飞向对应按钮的动画
						CGPoint startPos = wqkBox.getPosition();
						CGPoint stopPos = dropWqkItem.getPosition();
						CGPoint centerPos = CGPoint.make(400,240);
						float moveTime = CCUtil.ccuCalcMoveEquivalentTime(startPos, centerPos, 440.0f, 0.75f);
						
						//运行弹出武器卡动画音效
						SoundManager.playTriggerEffect(SoundManager.EFFECT_TRIGGER_DROP_CARD);
						
						// The box goes under the loader's parent at the top z, so it outlives the
						// zombie.
						creater.getParent().addChild(wqkBox, Integer.MAX_VALUE);
						CCAnimate effectAction =  CCAnimate.action(CCAnimation.animation("", 0.1f, effectFrames), true);
						CCRepeatForever forever = CCRepeatForever.action(effectAction);
						effectNode.runAction(forever);
						CCMoveTo moveTo_Center = CCMoveTo.action(moveTime, centerPos);
						
						CCFiniteTimeAction eeout_center = CCEaseExponentialOut.action(moveTo_Center); 
						CCFiniteTimeAction dyTime = CCDelayTime.action(0.90f);
						// The second leg reuses the time computed for the first leg, so both legs
						// take the same time whatever their lengths.
						CCMoveTo moveTo_Stop = CCMoveTo.action(moveTime, stopPos);
						CCFiniteTimeAction eeout_stop = CCEaseExponentialOut.action(moveTo_Stop);
						CCScaleTo scaleTo = CCScaleTo.action(0.42f, 0.0f);
						CCCallFuncND funcNd = CCCallFuncND.action(this, "callBack_selector_dropOut", new Object[]{3, wqkBox, dropWqkItem});
						// The card flies to the centre, waits 0.9 seconds, flies to its menu item
						// and shrinks to nothing in 0.42 seconds. Tag 3 then stores it and
						// refreshes the layer.
						CCSequence wqkAcions = CCSequence.actions(eeout_center, dyTime, eeout_stop, scaleTo, funcNd);
						wqkBox.runAction(wqkAcions);
					}
				}
			}	
		}
	}
	
	private void addWeaponCard(CCMenuItemSelectedWqk wqkItem, final int holdCount) {
		UserWeaponDao uwDao = UserWeaponDao.sharedDao();
		
		StoreItemBean simBean = wqkItem.getStoreItemBean();
		// A weapon the user lacks is inserted with holdCount. An owned one gets bullet_count ×
		// holdCount more uses.
		if (! uwDao.containUserWeapon(simBean.getId())) {
			UserWeaponBean uwBean = uwDao.createUserWeapon(simBean.getId(), holdCount); 
			DBTool.PRINTLN("Insert data to [userweapons] is " + uwDao.addUserWeapon(uwBean));
		} else {
			UserWeaponBean uwBean = uwDao.findUserWeaponBean(simBean.getId());
			uwBean.modifyUse_count(uwBean.getWeaponBean().getBullet_count() * holdCount);
			DBTool.PRINTLN("Update [userweapons] data is " + uwDao.modifyUserWeapon(uwBean));
			/***************************** 同步当前使用武器的数量 *****************************/
			{
				GameWeaponLoader loader = GameWeaponLoader.selfLoader();
				UserWeaponBean useWnBean = loader.getUseWeapon().getBean();
				// If the stored weapon is the one currently loaded, its in-memory counts are
				// updated too, so the loaded weapon shows the new amounts.
				if (useWnBean.getQuote_id() == uwBean.getQuote_id()) {
					useWnBean.setHold_count(uwBean.getHold_count());
					useWnBean.setUse_count(uwBean.getUse_count());
				}
			}
		}
	}

	/*僵尸被攻击的时候,随机播放一种受击泡泡动画*/
	@Override
	protected void runOnAcckPPaoAction() {
		// MathUtils.random(1, 5) includes both ends, so each of the five bubbles can appear.
		int index = MathUtils.random(1, 5);
		switch (index) {
		case 1:
			runPPaoAction_1();
			break;
		case 2:
			runPPaoAction_2();
			break;
		case 3:
			runPPaoAction_3();
			break;
		case 4:
			runPPaoAction_4();
			break;
		case 5:
			runPPaoAction_5();
			break;
		}
	}
	
	private void runPPaoAction_1() {
		// All bubbles share one tag, so a new one is skipped while another is still showing.
		// CCRemove frees the tag when the bubble's sequence ends.
		if(getZombie().getChildByTag(592137) == null) {
			String name = "Zombie_Pao_1.png";
			CCSprite pao = createPPaoNode(name);
			CCScaleTo scaleTo = CCScaleTo.action(0.3f, 1.2f);
			CCFadeOut fadeOut = CCFadeOut.action(0.3f);
			CCSpawn spawn = CCSpawn.actions(scaleTo, fadeOut);
			CCSequence action = CCSequence.actions(spawn,CCRemove.action());
			pao.runAction(action);
		}
	}
	
	private void runPPaoAction_2() {
		if(getZombie().getChildByTag(592137) == null) {
			String name = "Zombie_Pao_2.png";
			CCSprite pao = createPPaoNode(name);
			
			CCMoveBy moveBy_1 = CCMoveBy.action(0.1f, CGPoint.ccp(0, 2));
			CCMoveBy moveBy_2 = CCMoveBy.action(0.1f, CGPoint.ccp(0, -3));
			CCMoveBy moveBy_3 = CCMoveBy.action(0.1f, CGPoint.ccp(0, 2));
			// Two rounds of up 2, down 3 and up 2 end one point below the start.
			CCRepeat repeat = CCRepeat.action(CCSequence.actions(moveBy_1, moveBy_2, moveBy_3), 2);
			CCSequence action = CCSequence.actions(repeat,CCRemove.action());
			pao.runAction(action);
		}
	}
	
	private void runPPaoAction_3() {
		if(getZombie().getChildByTag(592137) == null) {
			String name = "Zombie_Pao_3.png";
			CCSprite pao = createPPaoNode(name);
			
			CCScaleTo scaleTo_1 = CCScaleTo.action(0.1f, 1.0f);
			CCScaleTo scaleTo_2 = CCScaleTo.action(0.1f, 1.1f);
			CCRepeat repeat = CCRepeat.action(CCSequence.actions(scaleTo_1, scaleTo_2), 3);
			CCSequence action = CCSequence.actions(repeat,CCRemove.action());
			pao.runAction(action);
		}
	}
	
	private void runPPaoAction_4() {
		if(getZombie().getChildByTag(592137) == null) {
			String name = "Zombie_Pao_4.png";
			CCSprite pao = createPPaoNode(name);
			
			CCMoveBy moveBy_1 = CCMoveBy.action(0.1f, CGPoint.ccp(-1, 0));
			CCMoveBy moveBy_2 = CCMoveBy.action(0.1f, CGPoint.ccp(1, 0));
			CCMoveBy moveBy_3 = CCMoveBy.action(0.1f, CGPoint.ccp(-1, 0));
			// Two rounds of left 1, right 1 and left 1 end two points left of the start.
			CCRepeat repeat = CCRepeat.action(CCSequence.actions(moveBy_1, moveBy_2, moveBy_3), 2);
			CCSequence action = CCSequence.actions(repeat,CCRemove.action());
			pao.runAction(action);
		}
	}

	private void runPPaoAction_5() {
		if(getZombie().getChildByTag(592137) == null) {
			String name = "Zombie_Pao_5.png";
			CCSprite pao = createPPaoNode(name);
			CCScaleTo scaleTo_1 = CCScaleTo.action(0.1f, 1.0f);
			CCScaleTo scaleTo_2 = CCScaleTo.action(0.1f, 0.7f);
			CCScaleTo scaleTo_3 = CCScaleTo.action(0.1f, 0.5f);
			CCSequence action = CCSequence.actions(scaleTo_1, scaleTo_2, scaleTo_3 , CCRemove.action());
			pao.runAction(action);
		}
	}
	
	private CCSprite createPPaoNode(String name) {
		// Bubbles sit at the top centre of the frame, on top of every other child.
		CGSize size = getDisplayFrame().getOriginalSize();
		CCSprite pao = CCSprite.sprite(cache.getSpriteFrame(name));
		pao.setTag(592137);
		pao.setAnchorPoint(0.5f, 0.5f);
		pao.setPosition(size.width * 0.5f, size.height);
		getZombie().addChild(pao,Integer.MAX_VALUE);
		return pao;
	}
}
