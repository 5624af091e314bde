package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Engine stand-in: moves the target to a position in its parent's space. */
public class CCMoveTo extends CCIntervalAction {
	private final CGPoint end;
	protected CGPoint from;

	public static CCMoveTo action(float duration, CGPoint pos) {
		return new CCMoveTo(duration, pos);
	}

	protected CCMoveTo(float duration, CGPoint pos) {
		super(duration);
		end = CGPoint.ccp(pos.x, pos.y);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		from = aTarget.getPosition();
	}

	@Override
	public void update(float t) {
		target.setPosition(from.x + (end.x - from.x) * t, from.y + (end.y - from.y) * t);
	}
}
