package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Engine stand-in: jumps by a distance; each jump is a parabola of the given height. */
public class CCJumpBy extends CCIntervalAction {
	private final CGPoint delta;
	private final float height;
	private final int jumps;
	private CGPoint from;

	public static CCJumpBy action(float duration, CGPoint delta, float height, int jumps) {
		return new CCJumpBy(duration, delta, height, jumps);
	}

	protected CCJumpBy(float duration, CGPoint delta, float height, int jumps) {
		super(duration);
		this.delta = CGPoint.ccp(delta.x, delta.y);
		this.height = height;
		this.jumps = jumps;
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		from = aTarget.getPosition();
	}

	@Override
	public void update(float t) {
		float frac = (t * jumps) % 1.0f;
		float y = height * 4 * frac * (1 - frac) + delta.y * t;
		target.setPosition(from.x + delta.x * t, from.y + y);
	}
}
