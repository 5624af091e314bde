package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Engine stand-in: moves the target by a distance. */
public class CCMoveBy extends CCIntervalAction {
	private final CGPoint delta;
	private CGPoint from;

	public static CCMoveBy action(float duration, CGPoint delta) {
		return new CCMoveBy(duration, delta);
	}

	protected CCMoveBy(float duration, CGPoint delta) {
		super(duration);
		this.delta = CGPoint.ccp(delta.x, delta.y);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		from = aTarget.getPosition();
	}

	@Override
	public void update(float t) {
		target.setPosition(from.x + delta.x * t, from.y + delta.y * t);
	}
}
