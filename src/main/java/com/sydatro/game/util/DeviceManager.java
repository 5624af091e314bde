package com.sydatro.game.util;

import android.app.Activity;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Screen and device parameters. The game lays out for an 800×480 design area.
 */
public class DeviceManager {
	public static CGPoint posZero_ = CGPoint.zero();
	public static CGSize defaultSize_ = CGSize.make(800, 480);
	public static CGSize winSize_ = CGSize.make(800, 480);
	public static float SCALE_X = 1, SCALE_Y = 1;
	public static boolean isLowCpu;

	public static void setDeviceParams() {
		isLowCpu = Runtime.getRuntime().availableProcessors() < 2;
	}

	public static void setActivityParams(Activity app) {
		CCDirector.theApp = app;
	}

	/** 资源加载: frames and textures are read from the activity's assets. */
	public static void setCocos2DEngineParams(Activity app) {
		CCDirector.theApp = app;
	}

	public static void setDeviceWindowSize(CGSize size) {
		winSize_ = size;
		SCALE_X = size.width / defaultSize_.width;
		SCALE_Y = size.height / defaultSize_.height;
	}

	public static void setCocos2dViewWinSize(CCScene scene) {
		scene.setContentSize(defaultSize_);
	}
}
