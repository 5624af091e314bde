/*
 * Keeps the player's currently equipped weapon for a cocos2d game layer as a lazily created
 * singleton. The weapon is loaded from the user-weapon table and swapped out on demand. A replaced
 * weapon is queued until its bullets have left the screen. Touch events are routed into firing,
 * with gold and ammo checks. Call order matters: sharedLoader, then createSelf to attach to a
 * parent node, then setCallTag and setUseWeapon. A shot only sets a flag; the next update() call
 * deducts gold and ammo and notifies the parent layer by reflection. It also holds per-weapon,
 * per-zombie capture-rate data and the formulas that turn it into a capture chance.
 */
package com.sydatro.game.object;

import android.view.MotionEvent;

import com.sydatro.game.ccobjects.CCMenuItemSelectedWqk;
import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.bean.CaptureRateBean;
import com.sydatro.game.database.bean.GameSceneSystem;
import com.sydatro.game.database.bean.StoreItemBean;
import com.sydatro.game.database.bean.UserData;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.bean.UserWeaponBean;
import com.sydatro.game.database.bean.WeaponBean;
import com.sydatro.game.database.bean.ZombieDataBean;
import com.sydatro.game.database.dao.CaptureRateDao;
import com.sydatro.game.database.dao.StoreItemDao;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.database.dao.UserWeaponDao;
import com.sydatro.game.database.dao.WeaponDao;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.layer.CCNewManSystem;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.DeviceManager;
import com.sydatro.game.util.GameConstant;
import com.sydatro.game.util.LogicalHandleCallBack;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.extensions.CCRemoveSelf;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * Implements UpdateCallback so update() can run the post-shot bookkeeping outside the touch
 * handler.
 */
public class GameWeaponLoader implements UpdateCallback {

	/**
	 * Created on the first sharedLoader call; selfLoader returns it without creating, so it can
	 * still be null there.
	 */
	private static GameWeaponLoader loader;

	private CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();

	/**
	 * Substring that createInPlistFrame replaces with the gun, sight or bullet tag to get each
	 * frame name.
	 */
	public static final String TAG_NAME_PLIST = "shot";
	public static final String TAG_NAME_GUN = "gun";
	public static final String TAG_NAME_SIGHT = "sight";
	public static final String TAG_NAME_BULLET = "bullet";

	// Weapon id
	public static final int WEAPON_ID_DMG = 10018;
	public static final int WEAPON_ID_CGP = 10020;
	public static final int WEAPON_ID_JGP = 10016;
	public static final int WEAPON_ID_XRZC = 10017;
	public static final int WEAPON_ID_XGTS = 10019;
	/**
	 * The default weapon: it never uses up ammo, it is exempt from the ammo check, and it fires on
	 * every touch move.
	 */
	public static final int WEAPON_ID_WDP = 10015;

	public CGRect weaponFireRect = CGRect.make(0, 123, 800, 259);
	public CGRect weaponBoxRect = CGRect.make(0, 0, 800, 103);

	@SuppressWarnings("rawtypes")
	private HashMap<Integer, HashMap<Integer, CaptureRateBean>> captureRates = new HashMap<Integer, HashMap<Integer, CaptureRateBean>>();

	/**
	 * Base z-order added to every child attached through addChild.
	 */
	private int zOrder_;
	private GameWeapon useWeapon;
	private CCNode parent;
	private CCNode actionNode;
	/**
	 * Helper node that only hosts the updateCheckRemoveWeapons scheduler.
	 */
	private CCSprite scheduleRemoveWpnNode;
	/**
	 * Set while that scheduler is running, so setUseWeapon never schedules it twice.
	 */
	private boolean isExistScheduleRemoveWpnNode;
	private List<GameWeapon> removeWpns = new ArrayList<GameWeapon>();

	/**
	 * Selects game-layer behaviour: gold, ammo, billing and tutorial logic run only for
	 * CCNewGameLayer.
	 */
	private GameConstant.LayerTag callerTag;

	/**
	 * The database must be readable before the first sharedLoader call, because the capture-rate
	 * tables load here.
	 */
	private GameWeaponLoader() {
		// Init all capture rate data
		addCaptureRates();
	}

	// ========================================
	// Base function
	// ========================================

	public CaptureRateBean getCaptureRateObj(int weaponId, int zombieId) {
		// The weapon id must be one loaded by addCaptureRates, or the first get returns null and
		// the chained call throws; an unknown zombie id just yields null.
		return captureRates.get(weaponId).get(zombieId);
	}

	@SuppressWarnings("rawtypes")
	private void addCaptureRates() {
		CaptureRateDao dao = CaptureRateDao.sharedDao();
		List<WeaponBean> weaponList = WeaponDao.sharedDao().findWeaponList();
		int key;
		HashMap<Integer, CaptureRateBean> value;
		// Runs one capture-rate query per weapon; a repeated attackId overwrites the earlier
		// entry.
		for (WeaponBean weapon : weaponList) {
			key = weapon.getAttackId();
			value = dao.asCaptureRateMapByWeaponId(key);
			captureRates.put(key, value);
		}
	}

	@SuppressWarnings("rawtypes")
	private void purgeCaptureRates() {
		// Keys are copied to an array first, so the map is not walked while it is being cleared.
		Integer[] keys = captureRates.keySet().toArray(new Integer[0]);
		HashMap<Integer, CaptureRateBean> value;
		for (Integer key : keys) {
			value = captureRates.get(key);
			value.clear();
		}
		captureRates.clear();
	}

	public static GameWeaponLoader sharedLoader() {
		if (loader == null) {
			loader = new GameWeaponLoader();
		}
		return loader;
	}

	public static GameWeaponLoader selfLoader() {
		return loader;
	}

	// ========================================
	// Basic impl function
	// ========================================

	public void createSelf(CCNode node, int zOrder) {
		// setParent creates the helper nodes, so this must run before setUseWeapon or
		// setDefaultUseWeapon.
		setParent(node);
		setZorder(zOrder);
	}

	/**
	 * After this, parent is null, so addChild and setUseWeapon need a new createSelf first.
	 */
	public void recycleSelf() {
		if (useWeapon != null) {
			useWeapon.recycleSelf();
		}
		if (actionNode != null) {
			actionNode.removeSelf();
		}
		if (scheduleRemoveWpnNode != null) {
			scheduleRemoveWpnNode.removeSelf();
		}

		parent = null;
		actionNode = null;
		useWeapon = null;
		scheduleRemoveWpnNode = null;
		// The scheduler node is gone, so the queued weapons are recycled here and the next
		// setUseWeapon must schedule a new one.
		for (GameWeapon removeWpn : removeWpns) {
			removeWpn.recycleSelf();
		}
		removeWpns.clear();
		isExistScheduleRemoveWpnNode = false;
	}

	public void setZorder(int zOrder) {
		zOrder_ = zOrder;
	}

	public CCNode getParent() {
		return parent;
	}

	public void setParent(CCNode node) {
		parent = node;
		setActionNode();
		setScheduleRemoveWpnNode();
	}

	public void setActionNode() {
		// Helper node that runs the polling action started by setDefaultUseWeapon.
		actionNode = CCSprite.sprite("point.png");
		parent.addChild(actionNode, -1);
	}

	public void setCallTag(GameConstant.LayerTag tag) {
		callerTag = tag;
	}

	// ========================================
	// Optional function
	// ========================================

	public GameWeapon getUseWeapon() {
		return useWeapon;
	}

	public UserWeaponBean getUseWeaponUserBean() {
		// Requires a weapon to be loaded; with none, this throws.
		return useWeapon.getBean();
	}

	public List<GameWeapon> getRemoveWpns() {
		return removeWpns;
	}

	// Node that runs the scheduler removing replaced weapons
	public void setScheduleRemoveWpnNode() {
		scheduleRemoveWpnNode = CCSprite.sprite("point.png");
		parent.addChild(scheduleRemoveWpnNode, -1);
	}

	public void addRemoveWeapon(GameWeapon obj) {
		removeWpns.add(obj);
	}

	/**
	 * The old weapon is queued rather than recycled at once, because its bullets may still be
	 * flying. If loadUseWeapon fails it returns null, and runAction below then throws.
	 */
	public void setUseWeapon() {
		if (useWeapon != null) {
			// Add to remove queue
			addRemoveWeapon(useWeapon);
		}

		// Use new weapon obj replace old obj
		useWeapon = loadUseWeapon();
		useWeapon.runAction();
		// show effect
		showUseWeaponAnim();

		// Active scheduler
		if (!isExistScheduleRemoveWpnNode) {
			// The scheduler unschedules itself once the queue is empty and clears this flag, so a
			// later swap schedules it again.
			isExistScheduleRemoveWpnNode = true;
			scheduleRemoveWpnNode.schedule(updateCheckRemoveWeapons);
		}
	}

	// show effect of the Using Weapon
	public void showUseWeaponAnim() {
		try {
			CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
			cache.addSpriteFrames("effect/effect_7.plist");
			// Frames 1 to 4 at 0.1 s each give a 0.4 s flash centred on the gun sprite; the node
			// then removes itself. Failures are only logged.
			ArrayList<CCSpriteFrame> animFrames = cache.getSpriteFrames("effect_7_", ".png", 1, 4);
			CGSize weaponSize = useWeapon.getWeapon().getContentSize();
			CCSprite animNode = CCSprite.sprite("point.png");
			animNode.setAnchorPoint(0.5f, 0.5f);
			animNode.setPosition(weaponSize.width * 0.5f, weaponSize.height * 0.5f);
			useWeapon.getWeapon().addChild(animNode);
			CCAnimate animate = CCAnimate.action(CCAnimation.animation("", 0.1f, animFrames), true);
			animNode.runAction(CCSequence.actions(animate, CCRemoveSelf.action()));
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * Marks the default weapon as in use in the database. The swap waits until the current weapon
	 * has no bullets left on its sheet.
	 */
	public void setDefaultUseWeapon() {
		try {
			DBTool.PRINTLN("Update data to [userweapons] is " + UserWeaponDao.sharedDao().modifyUserWeaponToNowUse(WEAPON_ID_WDP));

			// Active schedule
			if (!useWeapon.getBulletSheet().getChildren().isEmpty()) {
				// Calls the selector again and again, on each run of the action, until the bullet
				// sheet is empty.
				actionNode.runAction(CCRepeatForever.action(CCSequence.actions(CCCallFunc.action(this, "callBack_selector_setDefaultUseWeapon"))));
			} else {
				setUseWeapon();
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * Called by name through CCCallFunc, so renaming it breaks the polling. It stops the repeat
	 * once the swap is done.
	 */
	public void callBack_selector_setDefaultUseWeapon() {
		try {
			if (useWeapon.getBulletSheet().getChildren().isEmpty()) {
				setUseWeapon();
				actionNode.stopAllActions();
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	// Update data when call switch weapon operation
	public void switchWeapon(int weaponId) {
		// Update database data model
		int oldUseId = useWeapon.getBean().getQuote_id();

		// Choosing the weapon already in use does nothing.
		if (oldUseId != weaponId) {
			useWeapon.getBean().setNow_use(0);
			DBTool.PRINTLN("Update data to [userweapons] is " + UserWeaponDao.sharedDao().switchUserWeaponToNowUse(oldUseId, weaponId));
			// Writes the old weapon's row, including ammo spent in memory while firing, before
			// setUseWeapon reloads the new in-use row from the database.
			DBTool.PRINTLN("Update data to [userweapons] is " + UserWeaponDao.sharedDao().modifyUserWeapon(useWeapon.getBean()));

			setUseWeapon();
		}
	}

	// For test
	public void testSetUseWeapon(int weaponId) {
		// Recycles the old weapon at once instead of queueing it.
		if (useWeapon != null) {
			useWeapon.recycleSelf();
		}

		useWeapon = new GameWeapon(this);
		useWeapon.createSelf(UserWeaponDao.sharedDao().findUserWeaponBean(weaponId));
		useWeapon.runAction();
	}

	/**
	 * Copies hold and use counts from the stored row into the cached bean; a missing row throws,
	 * and the error is caught and logged.
	 */
	public void updateNowUseWeaponCacheData() {
		try {
			GameWeapon gameWpn = getUseWeapon();
			if (gameWpn != null) {
				UserWeaponBean cacheUwBean = gameWpn.getBean();
				if (cacheUwBean != null) {
					UserWeaponDao dao = UserWeaponDao.sharedDao();
					UserWeaponBean storeUwBean = dao.findUserWeaponBean(cacheUwBean.getQuote_id());
					cacheUwBean.setHold_count(storeUwBean.getHold_count());
					cacheUwBean.setUse_count(storeUwBean.getUse_count());
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	// ========================================
	// Core function
	// ========================================
	public void openFire(MotionEvent event, CGPoint touch) {
		if (useWeapon != null) {
			WeaponBean weaponBean = useWeapon.getBean().getWeaponBean();

			// The gold and ammo checks apply only to the main game layer; other callers go
			// straight to aiming and firing.
			if (callerTag == GameConstant.LayerTag.CCNewGameLayer) {
				if (UserDataDao.userdata.getGold() <= 0) {
					// 黄金用完，激活付费购买界面
					activateBilling2PayGold();
					return;
				}

				// The cost scales with the scene multiple: a cost of 10 at multiple 3 needs 30
				// gold, so 25 gold opens billing.
				if (UserDataDao.userdata.getGold() < weaponBean.getCostMoney() * GameSceneSystem.sharedSystem().getMultiple()) {
					// 没有足够的黄金发射当前枪支子弹，激活付费购买界面
					activateBilling2PayGold();
					return;
				}

				// 判断当前枪支是否有足够的子弹
				if (weaponBean.getAttackId() != WEAPON_ID_WDP && useWeapon.getBean().getUse_count() <= 0) {
					// Billing opens only on ACTION_DOWN, so a drag with an empty gun does not open
					// it again on every move.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// 子弹用完，也激活付费购买界面
						activateBilling2PayWeapon(weaponBean.getAttackId());
					}
					return;
				}
			}

			// 判断当前触屏点是否在枪支上
			int shotType = weaponBean.getShotType();
			// Touches on the gun sprite itself are ignored.
			if (!CGRect.containsPoint(useWeapon.getWeapon().getBoundingBoxRef(), touch)) {
				switch (event.getAction()) {
				// shotType 1 fires on press. Any other type moves the sight instead.
				case MotionEvent.ACTION_DOWN:
					if (shotType == 1) {
						toFire(touch);
					} else {
						// Update sight point
						useWeapon.getSight().setPosition(touch);
					}
					break;

				// shotType 2 aims on press and move, then fires on release.
				case MotionEvent.ACTION_UP:
					if (shotType == 2) {
						toFire(touch);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (weaponBean.getAttackId() == WEAPON_ID_WDP) {
						// 微电脉冲枪，移动触屏即发射子弹
						toFire(touch);
					} else {
						if (shotType == 2) {
							// Update sight point
							useWeapon.getSight().setPosition(touch);
						}
					}
					break;
				}
			}
		}
	}

	// 用户黄金用完购买黄金界面
	public void activateBilling2PayGold() {
		try {
			// Touch stays disabled from here until one of the three billing callbacks turns it
			// back on.
			if (callerTag == GameConstant.LayerTag.CCNewGameLayer) {
				final CCGameLayer runningLayer = CCUtil.sharedUtil().findRunningGameLayer();
				if (runningLayer != null) {
					runningLayer.setIsTouchEnabled(false);
				}

				final StoreItemBean bean = StoreItemDao.sharedDao().get4Cache(16);
				// 用户付费后黄金更新回调
				ThirdSdkDelegate.BillingResultCallBack delegateCallBack = new ThirdSdkDelegate.BillingResultCallBack() {

					@Override
					public void onBillingSuccess() {
						CCNewGameLayer tagLayer = CCNewGameLayer.oneSelf();
						LogicalHandleCallBack callBack = tagLayer.updateUgLglCallBackWithObj();
						// Adds the purchased store item's gold to the player through the layer's
						// update callback.
						callBack.updateHandleObject(tagLayer, bean.getGold(), true);

						if (runningLayer != null) {
							runningLayer.setIsTouchEnabled(true);
						}
					}

					@Override
					public void onBillingFailed() {
						if (runningLayer != null) {
							runningLayer.setIsTouchEnabled(true);
						}
					}

					@Override
					public void onBillingCancel() {
						if (runningLayer != null) {
							runningLayer.setIsTouchEnabled(true);
						}
					}

				};
				ThirdSdkDelegate.delegate().notifyBilling2Pay(16, delegateCallBack);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	// 用户武器子弹用完，购买武器界面
	public void activateBilling2PayWeapon(final int wepnId) {
		try {
			final CCGameLayer runningLayer = CCUtil.sharedUtil().findRunningGameLayer();
			if (runningLayer != null) {
				runningLayer.setIsTouchEnabled(false);
			}

			// 用户付费后武器购买数据库变化，UI缓存变化回调
			ThirdSdkDelegate.BillingResultCallBack delegateCallBack = new ThirdSdkDelegate.BillingResultCallBack() {

				@Override
				public void onBillingSuccess() {
					// toBuyWeapon returns null if the database work fails.
					UserWeaponBean uwpnBean = toBuyWeapon(wepnId);

					// 用户付费后游戏界面更新武器品质数据回调
					if (callerTag == GameConstant.LayerTag.CCNewGameLayer) {
						CCNewGameLayer layer = CCNewGameLayer.oneSelf();
						layer.updateUserWqkItems();

						// 购买后使用购买的枪支发射子弹，显示购买的子弹数量
						int boughtWepnId = uwpnBean.getQuote_id();
						int bulletCount = uwpnBean.getWeaponBean().getBullet_count();

						// 提升武器图标
						CCMenuItemSelectedWqk wqkItem = layer.findWqkItem(boughtWepnId);
						// Raised
						wqkItem.ccCopyCallTouched();

						// Update arms count
						layer.runAddWqkNumAction(wqkItem, bulletCount, 101);
					}

					onBillingCancel();
				}

				@Override
				public void onBillingFailed() {
					onBillingCancel();
				}

				@Override
				public void onBillingCancel() {
					if (runningLayer != null) {
						runningLayer.setIsTouchEnabled(true);
					}
				}

			};
			ThirdSdkDelegate.delegate().notifyBilling2PayItem(wepnId, delegateCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 正常购买武器
	private UserWeaponBean toBuyWeapon(int wepnId) {
		try {
			UserWeaponDao userWpnDao = UserWeaponDao.sharedDao();
			UserWeaponBean bean;

			if (!userWpnDao.containUserWeapon(wepnId)) {
				bean = userWpnDao.createUserWeapon(wepnId, 1);
				// 更新数据库
				DBTool.PRINTLN("Insert data to [userweapons] is " + userWpnDao.addUserWeapon(bean));
			} else {
				bean = userWpnDao.findUserWeaponBean(wepnId);
				bean.modifyUse_count(bean.getWeaponBean().getBullet_count() * 1);
				bean.modifyHold_count();
				DBTool.PRINTLN("Update [userweapons] data is " + userWpnDao.modifyUserWeapon(bean));
			}

			if (useWeapon != null) {
				// 更新当前枪支缓存信息
				UserWeaponBean nowUWpnBean = getUseWeaponUserBean();
				// Keeps the cached bean in step when the bought weapon is the one in hand, so
				// firing sees the new ammo without a reload.
				if (nowUWpnBean.getQuote_id() == bean.getQuote_id()) {
					nowUWpnBean.setHold_count(bean.getHold_count());
					nowUWpnBean.setUse_count(bean.getUse_count());
				}
			}

			return bean;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Set by toFire and cleared by update. Two shots before the next update lead to a single
	 * bookkeeping run.
	 */
	boolean toFileUpdateLock = false;

	@Override
	public void update(float d) {
		if (toFileUpdateLock) {
			toFileUpdateLock = false;

			toFileUpdateLogic();
		}
	}

	/**
	 * With cost 10 and multiple 3, upgrade progress gets 30, the skill gauge gets the unmultiplied
	 * 10, and the UI is told -30 gold.
	 */
	private void toFileUpdateLogic() {
		if (callerTag == GameConstant.LayerTag.CCNewGameLayer) {
			// 扣除相关武器耗费黄金
			int defWeaponCostGold = useWeapon.getBean().getWeaponBean().getCostMoney();
			int multipleCostCold = defWeaponCostGold * GameSceneSystem.sharedSystem().getMultiple();
			UserState.sharedState().activateToUpgrade(multipleCostCold);
			// 魔法槽升级
			GameSceneSystem.sharedSystem().activateToSkill(defWeaponCostGold);

			// UI more update
			invokeCallBack(parent, "updateUserGold_CallBack", -Math.abs(multipleCostCold), false);

			// Ammo goes down only on the cached bean; switchWeapon later writes it to the
			// database.
			if (useWeapon.getBean().getWeaponBean().getAttackId() != WEAPON_ID_WDP) {
				// 修改当前选中武器使用子弹数，不及时更新数据库
				useWeapon.getBean().modifyUse_count(-1);
				// 减少武器子弹数量
				// Update wqk list item
				invokeCallBack(parent, "updateUserWqkItemsByWeapon_CallBack", useWeapon, false);
			}

			UserData uData = UserDataDao.userdata;
			UserState uState = UserState.sharedState();
			if (uData.getGold() == 0 || uState.getCurrentExp() > 50) {
				// The cast requires parent to be a CCNewGameLayer whenever callerTag says so.
				// Tutorial step 2 starts once gold reaches 0 or experience passes 50.
				CCNewGameLayer layer = (CCNewGameLayer) parent;
				CCNewManSystem system = CCNewManSystem.sharedSystem();
				if (!system.isDone(CCNewManSystem.STUDY_ID_2)) {
					system.activate(CCNewManSystem.STUDY_ID_2, layer);
				}
			}
		}
	}

	public void toFire(CGPoint touch) {
		// The weapon decides whether a shot is allowed; the bookkeeping flag is set only when a
		// bullet is actually shot.
		if (useWeapon.isSafeToOpenFire()) {
			// Shot Bullet
			useWeapon.shotBullet(touch);
			toFileUpdateLock = true;
		}
	}

	public CCNode addChild(CCNode child) {
		return parent.addChild(child, zOrder_);
	}

	public CCNode addChild(CCNode child, int zOrder) {
		// The offset is relative to the base: base 5 plus 2 puts the child at z 7.
		return parent.addChild(child, zOrder_ + zOrder);
	}

	// ========================================
	// Func extend
	// ========================================

	public float getWeaponCofficient(float clusterSum, WeaponBean bean) {
		float energy = bean.getEnergy();
		float cofficientA = bean.getCofficientA();
		float cofficientB = bean.getCofficientB();
		// The cluster sum is capped at the weapon's energy. With energy 100, A 0.5 and B 0.2, a
		// sum of 150 gives 1 × 0.5 + 0.2 = 0.7, and a sum of 50 gives 0.45.
		return Math.min(clusterSum, energy) / energy * cofficientA + cofficientB;
	}

	public float getWeaponExpect(float cofficient, float weightSum, WeaponBean weaponBean, ZombieDataBean zombieBean) {
		float energy = weaponBean.getEnergy();

		float weight = getCaptureRateObj(weaponBean.getAttackId(), zombieBean.getZombie_id()).getWeight();
		// Needs a capture-rate entry for this pair. With coefficient 0.7, energy 100, weight 3 and
		// weightSum 10, the expectation is 21.
		return cofficient * energy * weight / weightSum;
	}

	public float getZombieCaptureRate(float expect, float intrinsicValue) {
		// 21 over an intrinsic value of 70 gives a rate of 0.3; an intrinsic value of 0 gives a
		// non-finite float.
		return expect / intrinsicValue;
	}

	// ========================================
	// Power function
	// ========================================

	private GameWeapon loadUseWeapon() {
		GameWeapon weapon = null;
		try {
			weapon = new GameWeapon(this);
			// Builds the weapon from the row the database marks as in use; any failure is logged
			// and yields null.
			weapon.createSelf(UserWeaponDao.sharedDao().findUsingUserWeapon());
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			weapon = null;
		}
		return weapon;
	}

	public CCSpriteFrame getGunFrame(String plist) {
		return createInPlistFrame(plist, TAG_NAME_GUN);
	}

	public CCSpriteFrame getSightFrame(String plist) {
		return createInPlistFrame(plist, TAG_NAME_SIGHT);
	}

	public CCSpriteFrame getBulletFrame(String plist) {
		return createInPlistFrame(plist, TAG_NAME_BULLET);
	}

	private CCSpriteFrame createInPlistFrame(String plist, String tagName) {
		// Only the file name after the last slash is kept. Every "shot" in the converted image
		// path becomes the tag. replaceAll treats the tag as a regex, which is plain text here.
		String subPlist = plist.substring(plist.lastIndexOf("/") + 1);
		String name = cache.converToImagePath(subPlist).replaceAll(TAG_NAME_PLIST, tagName);
		// Get on plist texture frame.
		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(name);
		// The frame must already be in the shared frame cache; otherwise a null is returned and an
		// error is logged.
		if (frame == null) {
			CCGameLog.CCLOGERROR(getClass().getSimpleName(), "[Log] Frame not found: " + name);
		}
		return frame;
	}

	/**
	 * 子弹目标点计算
	 * 
	 * @param bullet
	 *            子弹精灵
	 * @param from
	 *            起始点
	 * @param tempTo
	 *            临时指点二
	 * @param rotation
	 *            子弹当前的旋转角度
	 * @return 子弹飞出屏幕时的终点，参数为空时返回 null
	 */
	public CGPoint endPoint(CCSprite bullet, CGPoint from, CGPoint tempTo, float rotation) {
		if (from == null || tempTo == null) {
			return null;
		}

		CGPoint point_A = CGPoint.ccp(from.x, from.y);
		CGPoint point_B = CGPoint.ccp(tempTo.x, tempTo.y);

		// ************* 此三角形为直角三角形 **********
		// C 与 A 在同一水平线上，与 B 在同一竖直线上
		// 直角边 c = AC（水平），直角边 a = CB（竖直）
		// *****************************************

		CGPoint point_C = CGPoint.ccp(point_B.x, point_A.y);

		CGPoint.ccpDistance(point_A, point_B);
		float c = CGPoint.ccpDistance(point_A, point_C);// 直角边距
		float a = CGPoint.ccpDistance(point_C, point_B);// 直角边距

		// If >=0, then fly at right
		c = rotation >= 0 ? c : -c;

		CGSize deviceSize = DeviceManager.defaultSize_;

		// Pre count
		CGPoint nextPoint = CGPoint.zero();
		// Start count
		CGPoint point = CGPoint.ccp(point_B.x, point_B.y);

		// Step along the line until the point leaves the screen
		while (!(point.x <= DeviceManager.posZero_.x - bullet.getContentSizeWidth())) {
			if (point.x >= deviceSize.width + bullet.getContentSizeWidth()) {
				break;
			}
			if (point.y >= deviceSize.height + bullet.getContentSizeHeight()) {
				break;
			}

			nextPoint.set(point.x + c, point.y + a);
			point.set(nextPoint.x, nextPoint.y);
		}
		return point;
	}

	private void invokeCallBack(Object rec, String cb, Object... args) {
		try {
			// Look up the target's callback method by name via reflection
			Class<?> cls = null;
			Method invocation = null;

			if (rec != null && cb != null) {
				cls = rec.getClass();
				// Only a public method named cb with one Object parameter is found; all args reach
				// it packed into a single Object[].
				invocation = cls.getMethod(cb, Object.class);
			}

			// A missing method or an error thrown by the callback is only logged.
			if ((invocation != null) & (rec != null)) {
				Object[] passObj = Arrays.asList(args).toArray(new Object[0]);
				invocation.invoke(rec, new Object[] { passObj });
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	@SuppressWarnings("unchecked")
	public ArrayList<GameBaseZombie> getZombieList() {
		// Picks the zombie list by caller; any other tag gives null.
		if (callerTag == GameConstant.LayerTag.CCNewGameLayer) {
			return GameZombieLoader.sharedLoader().getZombieList();
		} else if (callerTag == GameConstant.LayerTag.CCCJNewLayer) {
			return CJGameZombieLoader.sharedLoader().getZombieList();
		}
		return null;
	}

	/**
	 * Also returns false if there is no weapon or the lookup throws.
	 */
	public boolean isEmptyBulletInWepon() {
		try {
			CCSpriteSheet sheet = useWeapon.getBulletSheet();
			return sheet.getChildren().isEmpty();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return false;
	}

	// ========================================
	// Optional Update Function
	// ========================================

	private UpdateCallback updateCheckRemoveWeapons = new UpdateCallback() {

		@Override
		public void update(float d) {
			synchronized (removeWpns) {
				if (!removeWpns.isEmpty()) {
					// Finished weapons are gathered first and removed afterwards, so the list is
					// not changed while it is being iterated.
					List<GameWeapon> tmpWpns = new ArrayList<GameWeapon>();

					GameWeapon gameWeapon;
					Iterator<GameWeapon> itr = removeWpns.iterator();
					while (itr.hasNext()) {
						gameWeapon = itr.next();

						// A queued weapon is recycled only once every one of its bullets has left
						// its sheet.
						if (gameWeapon.getBulletSheet().getChildren().isEmpty()) {
							tmpWpns.add(gameWeapon);
						}
					}

					for (GameWeapon tmpWpn : tmpWpns) {
						if (tmpWpn != null) {
							tmpWpn.recycleSelf();
							removeWpns.remove(tmpWpn);
						}
					}
				} else {
					// Stops itself once the queue is empty, and clears the flag so the next swap
					// schedules it again.
					scheduleRemoveWpnNode.unschedule(this);
					isExistScheduleRemoveWpnNode = false;
				}
			}
		}
	};

}
