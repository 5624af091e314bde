package com.sydatro.game.dialog.base;

import android.view.MotionEvent;

import com.sydatro.game.layer.GameLoading;
import com.sydatro.game.ui.CCGameDialog;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.LogicalHandleCallBack;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

/**
 * Base of the game's dialogs: it takes touches from its creation, tells the caller when it has
 * closed (setCancelCallBack) and routes touches to its buttons.
 */
public abstract class CCDialog extends CCGameDialog {
	/** The dark mask behind the box. */
	protected CCSprite maskOff_;
	private LogicalHandleCallBack cancelCallBack;
	private boolean ignoredSetTouchEnabledWithCaller;

	protected CCDialog(CCLayer caller) {
		super(caller);
		setIsTouchEnabled(true);
	}

	protected void onCreateCall(Object target, Object... params) {
		onCreateCall();
	}

	@Override
	abstract protected void addTexturesToCache();

	abstract protected void sortChildren();

	abstract public String getUserDoPathName();

	/** With true, showing and closing this dialog leave the caller's touch as it is. */
	public void setIgnoredSetTouchEnabledWithCaller(boolean ignored) {
		ignoredSetTouchEnabledWithCaller = ignored;
	}

	public void setCancelCallBack(LogicalHandleCallBack callBack) {
		cancelCallBack = callBack;
	}

	@Override
	public void show() {
		boolean callerTouch = parentCaller != null && parentCaller.isTouchEnabled();
		CCLayer caller = parentCaller;
		super.show();
		if (ignoredSetTouchEnabledWithCaller && caller != null) {
			caller.setIsTouchEnabled(callerTouch);
		}
	}

	@Override
	protected void onEnd() {
		boolean callerTouch = parentCaller != null && parentCaller.isTouchEnabled();
		CCLayer caller = parentCaller;
		super.onEnd();
		if (ignoredSetTouchEnabledWithCaller && caller != null) {
			caller.setIsTouchEnabled(callerTouch);
		}
	}

	/** Hook for subclasses once the dialog is shown. */
	protected void onShowCallBack() {
	}

	/** Hook for subclasses once the dialog is shown, with its objects. */
	protected void onShowHandleObj(Object... objs) {
	}

	/** Tells the cancel callback that the dialog has closed. */
	protected void onCancelFinishCallBack() {
		if (cancelCallBack != null) {
			cancelCallBack.updateHandle();
		}
	}

	/** Hands the cancel callback the dialog and its result objects. */
	protected void onCancelFinishHandleObj(Object... objs) {
		if (cancelCallBack != null) {
			cancelCallBack.updateHandleObject(this, objs);
		}
	}

	/** The box, with a black mask over the screen behind it at maskRatio of full opacity. */
	protected void setBackgroundBoxWidthMaskOff(String frameOrPath, float maskRatio) {
		setBackgroundBox(frameOrPath);
		maskOff_ = CCSprite.sprite("white_point.png", CGRect.make(0, 0, 800, 480));
		backgroundBox.addChild(maskOff_, -1);
		maskOff_.setAnchorPoint(0.5f, 0.5f);
		maskOff_.setPositionWithCcso(0, 0);
		maskOff_.setColor(ccColor3B.ccBLACK);
		maskOff_.setOpacity((int) (255 * maskRatio));
	}

	/** Null when the frame is not cached. */
	protected CCSprite spriteByFrame(String name) {
		return CCSprite.sprite(cache.getSpriteFrame(name));
	}

	protected void ccTouchedTargetNodeOfChildren(CCNode parent, MotionEvent event) {
		CCUtil.ccTouchedMenuItemsOf(parent, event);
	}

	protected void ccTouchedTargetMenuItems(MotionEvent event, CCMenuItem... items) {
		CCUtil.ccTouchedMenuItems(event, items);
	}

	protected void ccFadeTransitionToScene(CCGameLayer layer) {
		GameLoading.transitionTo(layer);
	}
}
