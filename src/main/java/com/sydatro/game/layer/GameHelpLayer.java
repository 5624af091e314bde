/*
 * Uses a single page sprite that swaps its display frame as Next is pressed, over a static menu
 * background, with Back and Next as menu items whose selectors name the two callbacks below. Each
 * touch phase is passed to ccTouchedTargetNodeOfChildren over this layer before the base handler's
 * result is returned. Back builds the calling screen from getTargetCallTag through
 * GameConstant.asTagLayer and fades to it.
 */
package com.sydatro.game.layer;

import android.view.MotionEvent;

import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.GameConstant;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * 游戏帮助: the help pages, turned with Next; Back returns to the screen that opened it.
 */
public class GameHelpLayer extends CCGameLayer {
	private static final int PAGE_COUNT = 2;
	private int pageIndex = 1;
	private CCSprite page;
	private CCMenuItemSprite btnBack, btnNext;

	public static GameHelpLayer getLayer() {
		return new GameHelpLayer();
	}

	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("UI/Game_UI.plist");
		addSpriteFramesByJPG("background/Background_Menu.plist");
	}

	@Override
	protected void createSelf() {
		CCSprite background = spriteByFrame("Background_Menu_Frame.png");
		background.setAnchorPoint(0, 0);
		addChild(background, 0);
		page = spriteByFrame("Help_UI_Img_Page1.png");
		page.setPosition(400, 260);
		addChild(page, 1);
		btnBack = CCUtil.ccCreateMenuItmSp("Help_UI_Btn_Back.png", this, "btnBack_CallBack", CGPoint.ccp(60, 40), -1);
		btnNext = CCUtil.ccCreateMenuItmSp("Help_UI_Btn_Next.png", this, "btnNext_CallBack", CGPoint.ccp(740, 40), -1);
		addChildren(2, btnBack, btnNext);
	}

	@Override
	public String getUserDoPathName() {
		return "游戏帮助";
	}

	@Override
	protected void onCreateFinishCall() {
		activateUpdatePath(getUserDoCallPath(), getUserDoPathName());
		setIsTouchEnabled(true);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent e) {
		ccTouchedTargetNodeOfChildren(this, e);
		return super.ccTouchesBegan(e);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent e) {
		ccTouchedTargetNodeOfChildren(this, e);
		return super.ccTouchesMoved(e);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent e) {
		ccTouchedTargetNodeOfChildren(this, e);
		return super.ccTouchesEnded(e);
	}

	public void btnNext_CallBack(Object sender) {
		// Cycles through 1..PAGE_COUNT: with 2 pages, 1 % 2 + 1 = 2 and 2 % 2 + 1 = 1. PAGE_COUNT
		// therefore has to match the number of frames named Help_UI_Img_PageN.
		pageIndex = pageIndex % PAGE_COUNT + 1;
		page.setDisplayFrame(getSpriteFrame("Help_UI_Img_Page" + pageIndex + ".png"));
	}

	public void btnBack_CallBack(Object sender) {
		try {
			// Touch goes off first, so the buttons stop answering while the scene changes.
			setIsTouchEnabled(false);
			CCGameLayer layer = (CCGameLayer) GameConstant.asTagLayer(getTargetCallTag());
			layer.setUserDoCallPath(getUserDoPathName());
			ccFadeTransitionToScene(layer);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
}
