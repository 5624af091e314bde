package com.sydatro.game.ui;

import android.view.MotionEvent;

import com.sydatro.game.layer.GameLoading;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.GameConstant;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;

import java.util.Set;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;

/**
 * Base of the game's screens. The screen is built when it first enters the running scene
 * (preloadSelf, addTexturesToCache, createSelf, sortChildren), then onCreateFinishCall runs;
 * onExitFinishCall runs when it leaves.
 */
abstract public class CCGameLayer extends CCLayer {
	protected CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
	private boolean created;
	private String userDoCallPath;
	private GameConstant.LayerTag targetCallTag;

	protected void preloadSelf() {
	}

	protected void recycleSelf() {
	}

	protected void addTexturesToCache() {
	}

	protected void createSelf() {
	}

	protected void sortChildren() {
	}

	abstract public String getUserDoPathName();

	protected void onCreateFinishCall() {
	}

	protected void onExitFinishCall() {
	}

	/** 游戏中则暂停游戏: the play screens pause here. */
	public void onGamePauseWithOut() {
	}

	@Override
	public void onEnter() {
		if (!created) {
			created = true;
			preloadSelf();
			addTexturesToCache();
			createSelf();
			sortChildren();
		}
		super.onEnter();
		onCreateFinishCall();
	}

	@Override
	public void onExit() {
		super.onExit();
		onExitFinishCall();
	}

	public GameConstant.LayerTag layerTag() {
		return GameConstant.LayerTag.valueOf(getClass().getSimpleName());
	}

	public void setUserDoCallPath(String path) {
		userDoCallPath = path;
	}

	public String getUserDoCallPath() {
		return userDoCallPath;
	}

	public void setTargetCallTag(GameConstant.LayerTag tag) {
		targetCallTag = tag;
	}

	public GameConstant.LayerTag getTargetCallTag() {
		return targetCallTag;
	}

	protected void activateUpdatePath(String from, String to) {
		GameConstant.userActionToUpdatePath(from, to);
	}

	protected void activateUpdateBanner(String banner) {
		GameConstant.userActionToUpdateBanner(GameConstant.LayerTagName(layerTag()), banner, "");
	}

	/** Plays this screen's background track, or stops the music when it is switched off. */
	protected void playLayerMusic(boolean loop) {
		SoundManager.playBackgroundSound(layerTag(), loop);
	}

	protected void ccFadeTransitionToScene(CCGameLayer layer) {
		GameLoading.transitionTo(layer);
	}

	protected void ccTouchedTargetNodeOfChildren(CCNode parent, MotionEvent event) {
		CCUtil.ccTouchedMenuItemsOf(parent, event);
	}

	/** Null when the frame is not cached. */
	protected CCSprite spriteByFrame(String name) {
		return CCSprite.sprite(cache.getSpriteFrame(name));
	}

	protected Set<String> addSpriteFrames(String plist) {
		return cache.addSpriteFrames(plist);
	}

	/** A sheet whose texture is a JPEG; the plist names its image. */
	protected void addSpriteFramesByJPG(String plist) {
		cache.addSpriteFrames(plist);
	}

	protected CCSpriteFrame getSpriteFrame(String name) {
		return cache.getSpriteFrame(name);
	}

	public LogicalHandleCallBack controlTouchedLglCallBack(final boolean enabled) {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				setIsTouchEnabled(enabled);
			}
		};
	}
}
