package com.sydatro.game.dialog;

import com.sydatro.game.dialog.base.CCDialog;

import org.cocos2d.layers.CCLayer;

/** 排行榜: the ranking dialog. */
public class CCGameTopDialog extends CCDialog {

	public static CCGameTopDialog ccDialog(CCLayer caller) {
		return new CCGameTopDialog(caller);
	}

	protected CCGameTopDialog(CCLayer caller) {
		super(caller);
	}

	@Override
	public void onCreateCall() {
		addTexturesToCache();
		createSelf();
		sortChildren();
	}

	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("UI/Game_UI.plist");
	}

	@Override
	protected void createSelf() {
		setBackgroundBoxWidthMaskOff("GameTop_UI_Box.png", 0.75f);
	}

	@Override
	protected void sortChildren() {
	}

	@Override
	protected void recycleSelf() {
	}

	@Override
	public String getUserDoPathName() {
		return "排行榜";
	}
}
