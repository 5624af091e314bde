package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

/**
 * Engine stand-in: a full-screen node that may take touches. While touch is off its
 * ccTouches* methods are not called. The default handlers claim the touch, so layers below do
 * not get it.
 */
public class CCLayer extends CCNode {
	private boolean touchEnabled;

	public static CCLayer node() {
		return new CCLayer();
	}

	public CCLayer() {
		relativeAnchorPoint = false;
		setAnchorPoint(0.5f, 0.5f);
		setContentSize(CGSize.make(CCDirector.DESIGN_WIDTH, CCDirector.DESIGN_HEIGHT));
	}

	public void setIsTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return true;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return true;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return true;
	}
}
