/*
 * Runs the jackpot-mode screen: a background, the weapon loader, a jackpot zombie loader and a
 * gold counter. createSelf builds the nodes and loaders, and onCreateFinishCall then turns on
 * touch, music and zombie spawning. Each touch goes to openFire. Gold credited through
 * updateUserGold stays in memory until leaving, when the whole user row is saved.
 */
package com.sydatro.game.layer;

import android.view.MotionEvent;

import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.object.CJGameZombieLoader;
import com.sydatro.game.object.GameWeaponLoader;
import com.sydatro.game.ui.CCGameLayer;

import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;

/**
 * 主游戏_彩金模式 (jackpot mode): free shots at the jackpot zombies; a capture credits its score ×
 * the scene multiple as gold.
 */
public class CCCJNewLayer extends CCGameLayer {
	private CCSprite background, goldIcon;
	private CCLabelAtlas goldAtlas;
	private GameWeaponLoader weaponLoader;
	private CJGameZombieLoader zombieLoader;

	public static CCCJNewLayer layer() {
		return new CCCJNewLayer();
	}

	@Override
	public String getUserDoPathName() {
		return "主游戏_彩金模式";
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

		weaponLoader = loadWeapons();

		zombieLoader = CJGameZombieLoader.sharedLoader();
		// The zombie loader is set up here but spawns only once onCreateFinishCall calls
		// startLoadZombies.
		zombieLoader.onLoad(this, 10);

		goldIcon = spriteByFrame("Game_UI_Img_Gold.png");
		goldIcon.setPosition(29.5f, 42f);
		// Reads the static UserDataDao.userdata directly, so the user row must already be loaded.
		goldAtlas = CCLabelAtlas.label(String.valueOf(UserDataDao.userdata.getGold()), "UI/New_Num_x_16x22.png", 16, 22, '0');
		goldAtlas.setAnchorPoint(0, 0.5f);
		goldAtlas.setPosition(55, 42);
	}

	@Override
	protected void sortChildren() {
		addChild(background, 0);
		addChildren(200, goldIcon, goldAtlas);
	}

	@Override
	protected void onCreateFinishCall() {
		activateUpdatePath(getUserDoCallPath(), getUserDoPathName());
		setIsTouchEnabled(true);
		playLayerMusic(true);
		zombieLoader.startLoadZombies();
	}

	/** Leaving keeps the user data. */
	@Override
	protected void onExitFinishCall() {
		UserDataDao.sharedDao().updateAllUserData(UserDataDao.userdata);
		// Spawning stops before the loader recycles itself.
		zombieLoader.stopLoadZombies();
		zombieLoader.recycleSelf();
	}

	@Override
	protected void touched(MotionEvent e) {
		openFire(weaponLoader, e);
	}

	/** A capture's gold. */
	public void updateUserGold(int gold) {
		// Current and lifetime gold both grow by the same amount; there is no sign check and no
		// save here.
		UserDataDao.userdata.modifyGold(gold);
		UserDataDao.userdata.modifyGet_total_gold(gold);
		goldAtlas.setString(String.valueOf(UserDataDao.userdata.getGold()));
	}
}
