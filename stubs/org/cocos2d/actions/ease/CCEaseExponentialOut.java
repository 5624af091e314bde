package org.cocos2d.actions.ease;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Engine stand-in: runs an action fast at first and slowly at the end; same duration and end. */
public class CCEaseExponentialOut extends CCIntervalAction {
	private final CCFiniteTimeAction inner;

	public static CCEaseExponentialOut action(CCFiniteTimeAction action) {
		return new CCEaseExponentialOut(action);
	}

	protected CCEaseExponentialOut(CCFiniteTimeAction action) {
		super(action.getDuration());
		inner = action;
		own(inner);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		inner.start(aTarget);
	}

	@Override
	public void update(float t) {
		inner.update(t >= 1 ? 1 : (float) (1 - Math.pow(2, -10 * t)));
	}

	@Override
	public void stop() {
		inner.stop();
	}
}
