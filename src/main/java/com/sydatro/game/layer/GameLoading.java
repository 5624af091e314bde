package com.sydatro.game.layer;

import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.DeviceManager;
import com.sydatro.game.util.GameConstant;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;

/**
 * The loading screen between two screens: it asks the activity's handler to load (TAG_LOADING),
 * and invokeTargetLoadSelf then puts the next screen on.
 */
public class GameLoading extends CCLayer {
	private static GameLoading self;
	private CCGameLayer target;

	public static GameLoading getSelf() {
		return self;
	}

	/** Shows the loading screen, which then hands over to target. */
	public static void transitionTo(CCGameLayer target) {
		GameLoading loading = new GameLoading();
		loading.target = target;
		self = loading;
		CCScene scene = CCScene.node();
		scene.addChild(loading);
		DeviceManager.setCocos2dViewWinSize(scene);
		((GameActivityss) CCDirector.theApp).switchCCSceneTo(scene);
	}

	protected GameLoading() {
		CCLabel label = CCLabel.makeLabel("加载中...", "", 24f);
		label.setPosition(400, 240);
		addChild(label);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		((GameActivityss) CCDirector.theApp).notifyHandlerToEmptyMsg(GameConstant.TAG_LOADING);
	}

	public void invokeTargetLoadSelf() {
		if (target == null) {
			return;
		}
		CCScene scene = CCScene.node();
		scene.addChild(target);
		target = null;
		self = null;
		DeviceManager.setCocos2dViewWinSize(scene);
		((GameActivityss) CCDirector.theApp).switchCCSceneTo(scene);
	}
}
