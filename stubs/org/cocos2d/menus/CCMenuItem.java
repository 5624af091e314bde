package org.cocos2d.menus;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Method;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * Engine stand-in: a button. A touch that begins and ends on a visible, enabled item calls the
 * target's public method selector(Object) with the item. Touches reach an item through the static
 * ccTouches* methods.
 */
public class CCMenuItem extends CCNode {
	protected Object callTarget;
	protected String selector;
	private boolean enabled = true;
	private boolean pressed;
	private boolean safePressMode;
	private float safeResponseTime = 1.25f;
	private long lastActivation = Long.MIN_VALUE / 2;
	protected CGRect hitBox;

	protected CCMenuItem(Object target, String selector) {
		callTarget = target;
		this.selector = selector;
		setAnchorPoint(0.5f, 0.5f);
	}

	public void setIsEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** While on, a press within the response time of the last accepted one is ignored. */
	public void setSafePressMode(boolean on) {
		safePressMode = on;
	}

	public void setSafeResponseTime(float seconds) {
		safeResponseTime = seconds;
	}

	public boolean isSelected() {
		return pressed;
	}

	protected void selected() {
		pressed = true;
	}

	protected void unselected() {
		pressed = false;
	}

	/** Whether the item is allowed to act now; the safe-press clock restarts when it is. */
	protected boolean acceptActivation() {
		long now = SystemClock.uptimeMillis();
		if (safePressMode && now - lastActivation < (long) (safeResponseTime * 1000)) {
			return false;
		}
		lastActivation = now;
		return true;
	}

	public void activate() {
		if (!enabled || !acceptActivation()) {
			return;
		}
		try {
			Method method = callTarget.getClass().getMethod(selector, Object.class);
			method.invoke(callTarget, this);
		} catch (Exception e) {
			CCDirector.logError(e);
		}
	}

	/** Whether the touch falls on the item, which must be shown and enabled. */
	protected boolean hit(MotionEvent event) {
		if (!enabled) {
			return false;
		}
		for (CCNode node = this; node != null; node = node.getParent()) {
			if (!node.getVisible()) {
				return false;
			}
		}
		CCNode parent = getParent();
		CGPoint world = CCDirector.sharedDirector().convertToGL(event.getX(), event.getY());
		CGPoint p = parent != null ? parent.convertToNodeSpace(world) : world;
		return CGRect.containsPoint(hitBox != null ? hitBox : getBoundingBox(), p);
	}

	public static void ccTouchesBegan(CCMenuItem item, MotionEvent event) {
		if (item != null && item.hit(event)) {
			item.selected();
		}
	}

	public static void ccTouchesMoved(CCMenuItem item, MotionEvent event) {
		if (item != null && item.isSelected() && !item.hit(event)) {
			item.unselected();
		}
	}

	public static void ccTouchesEnded(CCMenuItem item, MotionEvent event) {
		if (item != null && item.isSelected()) {
			item.unselected();
			if (event.getActionMasked() == MotionEvent.ACTION_UP && item.hit(event)) {
				item.activate();
			}
		}
	}
}
