/*
 * Runs the normal game screen: it builds the field, the zombie and weapon loaders, and the bottom
 * and top bars. On finish it starts the music and the gold refresh, then shows the first-game
 * dialog, a guide step or the zombies. While a guide step is on, touches go to the guide;
 * otherwise they go to the buttons and then to openFire. Gold and experience live in
 * UserDataDao.userdata and UserState and are redrawn by callBack_selector_updateGold, while
 * bullets live in userweapons and the loader's weapon in use and are redrawn by
 * updateUserWqkItems. A static self lets other code reach the screen in play.
 */
package com.sydatro.game.layer;

import android.view.MotionEvent;

import com.badlogic.gdx.math.MathUtils;
import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.ccobjects.CCMenuItemSelectedWqk;
import com.sydatro.game.database.bean.GameSceneSystem;
import com.sydatro.game.database.bean.StoreItemBean;
import com.sydatro.game.database.bean.UserLevelBean;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.bean.UserWeaponBean;
import com.sydatro.game.database.dao.StoreItemDao;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.database.dao.UserLevelDao;
import com.sydatro.game.database.dao.UserWeaponDao;
import com.sydatro.game.dialog.CCGiftBagDialog;
import com.sydatro.game.dialog.CCJsjgDialog;
import com.sydatro.game.dialog.CCPayGoldDialog;
import com.sydatro.game.dialog.CCTejlibaoDialog;
import com.sydatro.game.dialog.CCWeaponGiftDialog;
import com.sydatro.game.object.GameWeapon;
import com.sydatro.game.object.GameWeaponLoader;
import com.sydatro.game.object.GameZombieLoader;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.GameConstant;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.instant.extensions.CCRemoveSelf;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * 主游戏_正常模式: zombies cross the field; touches fire the weapon in use, each shot costing its
 * gold × the scene multiple. Along the bottom: gold (with buy-gold), the multiple (btnDouble),
 * level and experience, and the weapon box; along the top: the gift, guard-mode and jackpot
 * buttons, the stars, and the dragon skill over its magic slot.
 */
public class CCNewGameLayer extends CCGameLayer {
	/**
	 * The number of star slots; nextGameStarPos and updateGameStars both clamp to it.
	 */
	private static final int STAR_COUNT = 5;
	/**
	 * TAG_WEAPON_GIFT to TAG_JACKPOT must stay consecutive 1–6 in the order of the names array in
	 * createSelf, because the top-row loop assigns TAG_WEAPON_GIFT + i and btns_CallBack
	 * dispatches on these values.
	 */
	private static final int TAG_WEAPON_GIFT = 1, TAG_TEJLIBAO = 2, TAG_JXLB = 3, TAG_CZLB = 4, TAG_GUARD = 5,
			TAG_JACKPOT = 6, TAG_BUY_GOLD = 7, TAG_SKILL = 8;
	/**
	 * Set by layer() and cleared on exit only if it still points to this screen, so an exit that
	 * runs late does not clear a newer screen.
	 */
	private static CCNewGameLayer self;

	public CCMenuItemSprite btnDouble;
	private CCSprite background, goldIcon, expBar, magicSlot;
	private CCLabelAtlas goldAtlas, levelAtlas;
	private CCLabel multipleLabel;
	private CCMenuItemSprite btnSkill;
	/**
	 * Every button made by addButton; sortChildren adds them all at z 200.
	 */
	private final List<CCMenuItemSprite> buttons = new ArrayList<CCMenuItemSprite>();
	/**
	 * The weapon-box items in weapon-id order; index 0 is WEAPON_ID_WDP.
	 */
	private final List<CCMenuItemSelectedWqk> wqkItems = new ArrayList<CCMenuItemSelectedWqk>();
	private final List<CCSprite> starSprites = new ArrayList<CCSprite>();
	/**
	 * Lit stars, from 0 to STAR_COUNT.
	 */
	private int stars;
	private GameZombieLoader zombieLoader;
	private GameWeaponLoader weaponLoader;

	public static CCNewGameLayer layer() {
		self = new CCNewGameLayer();
		return self;
	}

	/** The game screen in play, or null. */
	public static CCNewGameLayer oneSelf() {
		return self;
	}

	@Override
	public String getUserDoPathName() {
		return "主游戏_正常模式";
	}

	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("UI/Game_UI.plist");
		addSpriteFramesByJPG("background/Background_Game.plist");
	}

	@Override
	protected void createSelf() {
		background = spriteByFrame("Background_Game_Frame.png");
		background.setAnchorPoint(0, 0);

		zombieLoader = GameZombieLoader.sharedLoader();
		// Data beans are refreshed and textures loaded before onLoad, which takes the field from y
		// 103 to 403 across the full 800 width.
		zombieLoader.updateDymicZomDataBeans();
		zombieLoader.loadZombieTextures();
		zombieLoader.onLoad(this, CGRect.make(0, 103, 800, 300), 10);

		weaponLoader = loadWeapons();

		goldIcon = spriteByFrame("Game_UI_Img_Gold.png");
		goldIcon.setPosition(29.5f, 42f);
		// Starts empty; onCreateFinishCall fills it through callBack_selector_updateGold.
		goldAtlas = CCLabelAtlas.label("", "UI/New_Num_x_16x22.png", 16, 22, '0');
		goldAtlas.setAnchorPoint(0, 0.5f);
		goldAtlas.setPosition(55, 42);
		addButton("Game_UI_Btn_BuyGold.png", 195, 42, TAG_BUY_GOLD);
		btnDouble = CCUtil.ccCreateMenuItmSp("Game_UI_Btn_Double.png", this, "btnDouble_CallBack", CGPoint.ccp(287, 42), -1);
		btnDouble.setPlaySoundEffect(SoundManager.EFFECT_UI_ADD_MULTIPLE);
		// Blank until btnDouble_CallBack or updateMagicSlot writes the multiple.
		multipleLabel = CCLabel.makeLabel(" ", "", 18f);
		// Centred on the button, 12 above its bottom edge.
		multipleLabel.setPosition(btnDouble.getContentSizeWidth() * 0.5f, 12);
		btnDouble.addChild(multipleLabel, 1);
		expBar = spriteByFrame("Game_UI_Img_ExpBar.png");
		// Left anchor makes setScaleX grow the bar from its left end.
		expBar.setAnchorPoint(0, 0.5f);
		expBar.setPosition(326, 19);
		levelAtlas = CCLabelAtlas.label("", "UI/New_Num_x_16x15.png", 16, 15, '0');
		levelAtlas.setAnchorPoint(0.5f, 0.5f);
		levelAtlas.setPosition(400, 45);
		setWqkItems();

		String[] names = { "WeaponGift", "Tejlibao", "Jxlb", "Czlb", "Guard", "Jackpot" };
		for (int i = 0; i < names.length; i++) {
			// x runs 35, 95, … 335, and the tags run 1–6 in the same order as the names.
			addButton("Game_UI_Btn_" + names[i] + ".png", 35 + i * 60, 440, TAG_WEAPON_GIFT + i);
		}
		for (int i = 0; i < STAR_COUNT; i++) {
			CCSprite star = spriteByFrame("Game_UI_Img_Star_Empty.png");
			// Slots sit at x 340, 370, … 460.
			star.setPosition(nextStarX(i), 455);
			starSprites.add(star);
		}
		// Kept so updateMagicSlot can dim it and the paid path can re-enable it.
		btnSkill = addButton("Game_UI_Btn_Skill.png", 750, 433, TAG_SKILL);
		magicSlot = spriteByFrame("Game_UI_Img_MagicSlot.png");
		// Left anchor makes setScaleX fill the slot from the left.
		magicSlot.setAnchorPoint(0, 0.5f);
		magicSlot.setPosition(710, 390);
	}

	private CCMenuItemSprite addButton(String frame, float x, float y, int tag) {
		// Every button goes to btns_CallBack, which tells them apart by tag.
		CCMenuItemSprite button = CCUtil.ccCreateMenuItmSp(frame, this, "btns_CallBack", CGPoint.ccp(x, y), tag);
		button.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
		buttons.add(button);
		return button;
	}

	/** One item per weapon 10015–10020, each with its bullets. */
	private void setWqkItems() {
		for (int i = 0; i < 6; i++) {
			int id = GameWeaponLoader.WEAPON_ID_WDP + i;
			// Each id needs a store_items row, because the row's icon name is read just below.
			StoreItemBean bean = StoreItemDao.sharedDao().findStoreItem(id);
			CCMenuItemSelectedWqk item = CCMenuItemSelectedWqk.item(spriteByFrame(bean.getItem_icon()),
					spriteByFrame("Game_UI_Wqk_Selected.png"), this, "wqkItem_CallBack", bean);
			// Items sit at x 497, 552, … 772.
			item.setPosition(497 + i * 55, 40);
			item.setPlaySoundEffect(SoundManager.EFFECT_UI_WEAPON_SELECT);
			wqkItems.add(item);
		}
	}

	private float nextStarX(int index) {
		// For example, index 4 gives 340 + 120 = 460.
		return 340 + index * 30;
	}

	@Override
	protected void sortChildren() {
		addChild(background, 0);
		// z 200 keeps the bars above the background at 0.
		addChildren(200, goldIcon, goldAtlas, btnDouble, expBar, levelAtlas, magicSlot);
		addChildren(buttons, 200);
		addChildren(wqkItems, 200);
		addChildren(starSprites, 200);
	}

	@Override
	protected void onCreateFinishCall() {
		activateUpdatePath(getUserDoCallPath(), getUserDoPathName());
		setIsTouchEnabled(true);
		// MathUtils.random(0, 1) is inclusive, so either of two tracks is picked.
		SoundManager.playBackgroundSound(layerTag(), true, MathUtils.random(0, 1));
		// Passes this layer and the method name callBack_selector_updateGold; stopAnwtThread on
		// exit is the matching call.
		UserState.sharedState().activateToAnwtThread(true, this, "callBack_selector_updateGold", 0);
		// Draws gold, level and experience at once instead of leaving them blank until the first
		// callback.
		callBack_selector_updateGold(null);
		// Needs weaponLoader from createSelf and a weapon in use, since updateUserWqkItems reads
		// its quote_id.
		updateUserWqkItems();
		updateMagicSlot();
		CCNewManSystem.sharedSystem().loadSystem(this);
		if (GameConstant.FIRST_JiangshiJiGe) {
			// Cleared before showing, so later screens skip the dialog; startPlay waits for the
			// dialog's close through the cancel callback.
			GameConstant.FIRST_JiangshiJiGe = false;
			CCJsjgDialog dialog = CCJsjgDialog.ccDialog(this);
			dialog.setCancelCallBack(new LogicalHandleCallBack() {
				@Override
				public void updateHandle() {
					startPlay();
				}
			});
			dialog.show();
		} else {
			startPlay();
		}
	}

	/**
	 * The guide starts at step 1 on the first game, or goes on from the step a quit game left;
	 * otherwise the zombies start. A guide step's close starts them.
	 */
	private void startPlay() {
		CCNewManSystem system = CCNewManSystem.sharedSystem();
		if (!system.isDone(CCNewManSystem.STUDY_ID_1)) {
			// Zombies are not started here; the step's close starts them.
			system.activate(CCNewManSystem.STUDY_ID_1, this);
			return;
		}
		// Relies on step ids 3 to 7 being consecutive ints. For example, with steps 1, 2 and 3
		// done and step 4 not, step 4 is activated.
		for (int id = CCNewManSystem.STUDY_ID_3; id <= CCNewManSystem.STUDY_ID_7; id++) {
			// Steps 3–7 are resumed only after step 2; without it the loop activates nothing and
			// play starts.
			if (system.isDone(CCNewManSystem.STUDY_ID_2) && !system.isDone(id)) {
				system.activate(id, this);
				return;
			}
		}
		// Reached only when no guide step was activated.
		activateLoadZombies();
		activateRandomTaskSystem();
	}

	/** Leaving keeps the user data and (TAG_DATA_USER_WEAPON) the weapon in use. */
	@Override
	protected void onExitFinishCall() {
		// Every in-memory user change, including unsaved gold, is written here.
		UserDataDao.sharedDao().updateAllUserData(UserDataDao.userdata);
		((GameActivityss) CCDirector.theApp).notifyHandlerToEmptyMsg(GameConstant.TAG_DATA_USER_WEAPON);
		UserState.sharedState().stopAnwtThread();
		// Spawning stops before the loader is destroyed.
		zombieLoader.stopLoadZombies();
		zombieLoader.onDestroy();
		if (self == this) {
			self = null;
		}
	}

	/** While a guide step is on screen the guide takes the presses; otherwise buttons, then firing. */
	@Override
	protected void touched(MotionEvent e) {
		try {
			CCNewManSystem system = CCNewManSystem.sharedSystem();
			if (system.isActivate()) {
				// Only presses are forwarded; moves and releases are swallowed, and nothing fires
				// while the guide is on.
				if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
					system.touched(e);
				}
				return;
			}
			if (isGamePause()) {
				return;
			}
			// Both calls run for every touch, and the buttons get it first.
			ccTouchedTargetNodeOfChildren(this, e);
			openFire(weaponLoader, e);
		} catch (Exception ex) {
			CCGameLog.printStackTrace(ex);
		}
	}

	// ---------------------------------------------------------------- zombies and guide

	public GameZombieLoader getZombieLoader() {
		return zombieLoader;
	}

	public void activateLoadZombies() {
		// Normal spawning starts before reloading.
		zombieLoader.startLoadZombies();
		zombieLoader.startReLoadZombies();
	}

	/** The random tasks show only while GameConstant.Game_RandomTask_Visible is on. */
	public void activateRandomTaskSystem() {
		if (!GameConstant.Game_RandomTask_Visible) {
			return;
		}
		// When the flag is on, this method only shows a toast.
		CCUtil.notifyToast("随机任务已开启");
	}

	/** 新手引导第二步: whether the touch falls on a weapon-box item. */
	public boolean ccTouchedUserWqkItemsByXsjc(MotionEvent e) {
		// convertToGL turns Android's top-down y into the bottom-up space the items' bounding
		// boxes use.
		CGPoint point = CCDirector.sharedDirector().convertToGL(e.getX(), e.getY());
		for (CCMenuItemSelectedWqk item : wqkItems) {
			if (CGRect.containsPoint(item.getBoundingBox(), point)) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- gold, level, magic slot

	/** Adds gold (negative to spend); with save the user data row is written at once. */
	public void updateUserGold(int gold, boolean save) {
		UserDataDao.userdata.modifyGold(gold);
		// Only gains raise the lifetime total: -50 lowers gold by 50 and leaves the total alone,
		// while +200 raises both.
		if (gold > 0) {
			UserDataDao.userdata.modifyGet_total_gold(gold);
		}
		// Without save the change stays in memory until onExitFinishCall writes the whole row.
		if (save) {
			UserDataDao.sharedDao().updateUserGold(UserDataDao.userdata);
		}
		callBack_selector_updateGold(null);
	}

	/** A callback whose updateHandleObject(target, Integer gold, Boolean save) adds the gold. */
	public LogicalHandleCallBack updateUgLglCallBackWithObj() {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandleObject(Object target, Object... data) {
				// data[0] must be an Integer and data[1] a Boolean, or the casts throw.
				updateUserGold((Integer) data[0], (Boolean) data[1]);
			}
		};
	}

	/** After a shot: data is {Integer gold, Boolean save}. */
	public void updateUserGold_CallBack(Object obj) {
		// obj must be an Object[] of {Integer, Boolean}.
		Object[] data = (Object[]) obj;
		updateUserGold((Integer) data[0], (Boolean) data[1]);
	}

	/** Shows gold, level and experience from the user data. */
	public void callBack_selector_updateGold(Object obj) {
		goldAtlas.setString(String.valueOf(UserDataDao.userdata.getGold()));
		int level = UserState.sharedState().getLevel();
		levelAtlas.setString(String.valueOf(level));
		UserLevelBean current = UserLevelDao.sharedDao().findLevelBean(level);
		UserLevelBean next = UserLevelDao.sharedDao().findLevelBean(level + 1);
		// The bar stays full when either level has no row, as at the top level.
		float progress = 1;
		if (current != null && next != null) {
			// Progress through the current level, capped at 1: with level 3 at 100 exp, level 4 at
			// 300 and current exp 150, this gives 50 / 200 = 0.25. The float cast avoids integer
			// division.
			progress = Math.min(1, (UserState.sharedState().getCurrentExp() - current.getExp())
					/ (float) (next.getExp() - current.getExp()));
		}
		expBar.setScaleX(progress);
	}

	public void btnDouble_CallBack(Object sender) {
		// The label shows whatever multiple nextMultiple returns.
		int multiple = GameSceneSystem.sharedSystem().nextMultiple();
		multipleLabel.setString("x" + multiple);
		SoundManager.playTriggerEffect(SoundManager.EFFECT_UI_ADD_MULTIPLE);
	}

	/** The magic slot fills with spent gold; the dragon button lights up when it is full. */
	public void updateMagicSlot() {
		GameSceneSystem system = GameSceneSystem.sharedSystem();
		// A half-full slot scales to 0.5.
		magicSlot.setScaleX(system.getMagic() / (float) GameSceneSystem.MAGIC_FULL);
		// Fully opaque when the skill is full, half opaque otherwise.
		btnSkill.setOpacity(system.isSkillFull() ? 255 : 128);
		// Also redraws the multiple, so a change made elsewhere shows here.
		multipleLabel.setString("x" + system.getMultiple());
	}

	// ---------------------------------------------------------------- weapon box

	public void wqkItem_CallBack(Object sender) {
		try {
			int weaponId = ((CCMenuItemSelectedWqk) sender).getStoreItemBean().getId();
			UserWeaponDao dao = UserWeaponDao.sharedDao();
			// A weapon the user lacks gets a row with 0 packs and 0 bullets, so every chosen
			// weapon has a userweapons row before switchWeapon runs.
			if (!dao.containUserWeapon(weaponId)) {
				dao.addUserWeapon(dao.createUserWeapon(weaponId, 0));
			}
			weaponLoader.switchWeapon(weaponId);
			// Redraws the counts and the highlight after the switch.
			updateUserWqkItems();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/** Shows each weapon's bullets (the one in use from its live bean) and raises the one in use. */
	public void updateUserWqkItems() {
		// The in-use bean comes from the loader because its count can be ahead of the table.
		UserWeaponBean using = weaponLoader.getUseWeaponUserBean();
		for (CCMenuItemSelectedWqk item : wqkItems) {
			int id = item.getStoreItemBean().getId();
			UserWeaponBean bean = id == using.getQuote_id() ? using : UserWeaponDao.sharedDao().findUserWeaponBean(id);
			String count = bean == null ? "0" : String.valueOf(bean.getUse_count());
			// WEAPON_ID_WDP always shows a blank count.
			item.setBulletCount(id == GameWeaponLoader.WEAPON_ID_WDP ? " " : count);
			item.setChosen(id == using.getQuote_id());
		}
	}

	/** After a shot: data is {GameWeapon, Boolean}; the weapon's bullets are shown and kept. */
	public void updateUserWqkItemsByWeapon_CallBack(Object obj) {
		GameWeapon weapon = (GameWeapon) ((Object[]) obj)[0];
		// The shot's bullet count is saved right away, then only that weapon's item is redrawn.
		UserWeaponDao.sharedDao().modifyUserWeapon(weapon.getBean());
		CCMenuItemSelectedWqk item = findWqkItem(weapon.getBean().getQuote_id());
		if (item != null) {
			item.setBulletCount(String.valueOf(weapon.getBean().getUse_count()));
		}
	}

	public CCMenuItemSelectedWqk findWqkItem(int weaponId) {
		for (CCMenuItemSelectedWqk item : wqkItems) {
			if (item.getStoreItemBean().getId() == weaponId) {
				return item;
			}
		}
		// Null when the weapon has no item in the box.
		return null;
	}

	/** The card a zombie drops: one of the paid weapons. */
	public CCMenuItemSelectedWqk randomDropWqkItem() {
		// MathUtils.random(1, size - 1) is inclusive, so with six items it picks index 1–5 and
		// never the first item.
		return wqkItems.get(MathUtils.random(1, wqkItems.size() - 1));
	}

	/** Shows "+count" rising over the item and its new bullet count. */
	public void runAddWqkNumAction(CCMenuItemSelectedWqk item, int count, int tag) {
		CCLabel label = CCLabel.makeLabel("+" + count, "", 18f);
		// Starts 40 above the item.
		label.setPosition(item.getPositionRefX(), item.getPosition().y + 40);
		addChild(label, 300, tag);
		// Rises 30 over 0.75 s while fading, then removes itself; the tag lets the caller find it
		// meanwhile.
		label.runAction(CCSequence.actions(CCSpawn.actions(CCMoveBy.action(0.75f, CGPoint.ccp(0, 30)),
				CCFadeOut.action(0.75f)), CCRemoveSelf.action()));
		updateUserWqkItems();
	}

	// ---------------------------------------------------------------- stars

	public CGPoint nextGameStarPos() {
		// Once all stars are lit, this stays at the last slot: 2 lit gives x 400, and 5 lit gives
		// 460.
		return CGPoint.ccp(nextStarX(Math.min(stars, STAR_COUNT - 1)), 455);
	}

	/** 更新游戏中的星星: one more star, up to five. */
	public void updateGameStars() {
		// Every lit slot is set again, so 3 calls light slots 0–2, and further calls past five
		// change nothing.
		stars = Math.min(STAR_COUNT, stars + 1);
		for (int i = 0; i < stars; i++) {
			starSprites.get(i).setDisplayFrame(getSpriteFrame("Game_UI_Img_Star.png"));
		}
	}

	// ---------------------------------------------------------------- buttons

	public void btns_CallBack(Object sender) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) sender;
			// Unknown tags fall through and do nothing; any exception is logged.
			switch (target.getTag()) {
			case TAG_WEAPON_GIFT: {
				CCWeaponGiftDialog dialog = CCWeaponGiftDialog.ccDialog(this);
				dialog.setOnGetCallback(updateWeaponsLglCallBack());
				dialog.show();
			}
				break;
			case TAG_TEJLIBAO: {
				CCTejlibaoDialog dialog = CCTejlibaoDialog.ccDialog(this);
				dialog.setTakeGiftCallBack(new LogicalHandleCallBack() {
					@Override
					public void updateHandle() {
						// The 1000 gold is saved to the table at once.
						updateUserGold(1000, true);
						CCUtil.notifyToast("恭喜获得【金币x1000】");
					}
				});
				dialog.show();
			}
				break;
			case TAG_JXLB:
			case TAG_CZLB: {
				CCGiftBagDialog dialog = CCGiftBagDialog.ccDialog(this);
				// Both bag buttons share this dialog and differ only in the bag tag and the
				// caller's tag.
				dialog.setGiftBagTag(target.getTag() == TAG_JXLB ? CCGiftBagDialog.TAG_JXLB : CCGiftBagDialog.TAG_CZLB);
				dialog.setTakeGiftCallBack(takeGiftLglCallBack(target));
				dialog.show();
			}
				break;
			case TAG_GUARD:
				// The target mode layer is created on press, before billing; pay point 10 leads to
				// guard mode, and 9 below to jackpot mode.
				activateBilling2Mode(target, 10, CCSHNewLayer.layer());
				break;
			case TAG_JACKPOT:
				activateBilling2Mode(target, 9, CCCJNewLayer.layer());
				break;
			case TAG_BUY_GOLD: {
				CCPayGoldDialog dialog = CCPayGoldDialog.ccDialog(this);
				dialog.setOnGetGoldCallBack(updateUgLglCallBackWithObj());
				dialog.show();
			}
				break;
			case TAG_SKILL:
				activateSkill(target);
				break;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/** A paid mode: its pay point is billed first, and success enters it. */
	private void activateBilling2Mode(CCMenuItemSprite target, int payId, final CCGameLayer mode) {
		// Touch and the button are turned off during billing; the success handler here changes
		// scene and does not turn them back on.
		setIsTouchEnabled(false);
		target.setIsEnabled(false);
		ThirdSdkDelegate delegate = ThirdSdkDelegate.delegate();
		delegate.notifyBilling2Pay(payId, delegate.ccWithItemSpriteCallBack(this, target, new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				// Records this screen as the one the mode was entered from.
				mode.setUserDoCallPath(getUserDoPathName());
				mode.setTargetCallTag(layerTag());
				ccFadeTransitionToScene(mode);
			}
		}));
	}

	/** The dragon: free when the magic slot is full, otherwise pay point 11. */
	private void activateSkill(CCMenuItemSprite target) {
		// A full slot summons for free with no billing.
		if (GameSceneSystem.sharedSystem().isSkillFull()) {
			summonDragon();
			return;
		}
		setIsTouchEnabled(false);
		target.setIsEnabled(false);
		ThirdSdkDelegate delegate = ThirdSdkDelegate.delegate();
		delegate.notifyBilling2Pay(11, delegate.ccWithItemSpriteCallBack(this, target, new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				summonDragon();
				// After a paid summon, touch and the skill button come back on.
				setIsTouchEnabled(true);
				btnSkill.setIsEnabled(true);
			}
		}));
	}

	/** 召唤巨龙: every zombie on the field is killed and drops its score in gold. */
	private void summonDragon() {
		SoundManager.playTriggerEffect(SoundManager.EFFECT_TRIGGER_BOSS_TRAMPLEON);
		// Zombies are removed before the skill is reset.
		zombieLoader.removeZombiesByUniqueSkill_TrampleOn();
		GameSceneSystem.sharedSystem().resetSkill();
	}

	/** The gift bags' contents: 10000 gold and 50 bullets of each paid weapon. */
	public LogicalHandleCallBack takeGiftLglCallBack(CCMenuItemSprite target) {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				// Order matters: gold is saved, bullets are added to the table, and then the
				// loader reloads the weapon in use from the table, so its live bean includes the
				// new bullets before the box is redrawn.
				updateUserGold(10000, true);
				UserWeaponDao.sharedDao().addUserWeapons(-1, 50, UserWeaponDao.SET_OF_WEAPON_IDS);
				updateWeaponsLglCallBack().updateHandle();
				CCUtil.notifyToast("恭喜获得【金币x10000】\n恭喜获得【每种武器子弹x50】");
			}
		};
	}

	/** Reloads the weapon in use from the table and shows every weapon's bullets. */
	private LogicalHandleCallBack updateWeaponsLglCallBack() {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				// The reload must come first, because updateUserWqkItems reads the loader's in-use
				// bean.
				weaponLoader.updateNowUseWeaponCacheData();
				updateUserWqkItems();
			}
		};
	}
}
