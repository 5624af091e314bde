package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Engine stand-in: runs an action a number of times in a row. */
public class CCRepeat extends CCIntervalAction {
	private final CCFiniteTimeAction inner;
	private final int times;
	private int completed;

	public static CCRepeat action(CCFiniteTimeAction action, int times) {
		return new CCRepeat(action, times);
	}

	protected CCRepeat(CCFiniteTimeAction action, int times) {
		super(action.getDuration() * times);
		inner = action;
		this.times = times;
		own(inner);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		completed = 0;
		inner.start(aTarget);
	}

	@Override
	public void update(float t) {
		float cycles = t >= 1 ? times : t * times;
		while (completed < times && (completed + 1 <= cycles)) {
			inner.update(1);
			if (isCancelled()) {
				return;
			}
			inner.stop();
			completed++;
			if (completed < times) {
				inner.start(target);
			}
		}
		if (completed < times) {
			inner.update(cycles - completed);
		}
	}
}
