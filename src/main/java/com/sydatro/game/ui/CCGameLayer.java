package com.sydatro.game.ui;

import android.view.MotionEvent;

import com.sydatro.game.dialog.CCInGamePauseDialog;
import com.sydatro.game.layer.GameLoading;
import com.sydatro.game.object.GameWeaponLoader;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.GameConstant;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;

import java.util.Set;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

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
	private boolean isGamePause;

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

	/** 游戏中则暂停游戏: the field stops and the pause dialog shows; its Resume (button 1) continues. */
	public void onGamePauseWithOut() {
		if (isGamePause) {
			return;
		}
		pauseGame(true);
		CCInGamePauseDialog dialog = CCInGamePauseDialog.dialog(this);
		dialog.setCancelCallBack(new LogicalHandleCallBack() {
			@Override
			public void updateHandleObject(Object target, Object... data) {
				if ((Integer) data[0] == 1) {
					onGameResume();
				}
			}
		});
		dialog.show();
	}

	public boolean isGamePause() {
		return isGamePause;
	}

	public void onGameResume() {
		pauseGame(false);
		setIsTouchEnabled(true);
	}

	/** Stops, or starts again, the actions and schedules of everything on the screen. */
	protected void pauseGame(boolean pause) {
		isGamePause = pause;
		for (CCNode child : getChildren()) {
			if (pause) {
				child.pauseSchedulerAndActions();
			} else {
				child.resumeSchedulerAndActions();
			}
		}
	}

	/** The weapon loader on this play screen, its update scheduled. */
	protected GameWeaponLoader loadWeapons() {
		GameWeaponLoader loader = GameWeaponLoader.sharedLoader();
		loader.recycleSelf();
		loader.createSelf(this, 100);
		loader.setCallTag(layerTag());
		loader.setUseWeapon();
		schedule(loader);
		return loader;
	}

	/** A touch on the field fires the weapon in use, unless the game is paused. */
	protected void openFire(GameWeaponLoader loader, MotionEvent e) {
		CGPoint point = CCDirector.sharedDirector().convertToGL(e.getX(), e.getY());
		if (!isGamePause && CGRect.containsPoint(loader.weaponFireRect, point)) {
			loader.openFire(e, point);
		}
	}

	/** Every touch of a play screen. */
	protected void touched(MotionEvent e) {
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent e) {
		touched(e);
		return super.ccTouchesBegan(e);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent e) {
		touched(e);
		return super.ccTouchesMoved(e);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent e) {
		touched(e);
		return super.ccTouchesEnded(e);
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
