package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Engine stand-in: scales both axes of the target to a value. */
public class CCScaleTo extends CCIntervalAction {
	protected float endScale;
	protected float fromX, fromY;

	public static CCScaleTo action(float duration, float scale) {
		return new CCScaleTo(duration, scale);
	}

	protected CCScaleTo(float duration, float scale) {
		super(duration);
		endScale = scale;
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		fromX = aTarget.getScaleX();
		fromY = aTarget.getScaleY();
	}

	@Override
	public void update(float t) {
		target.setScaleX(fromX + (endScale - fromX) * t);
		target.setScaleY(fromY + (endScale - fromY) * t);
	}
}
