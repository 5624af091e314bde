package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Engine stand-in: runs its actions one after another; the durations add up. */
public class CCSequence extends CCIntervalAction {
	private final CCFiniteTimeAction[] actions;
	private final float[] starts;
	private int current;
	private boolean currentStarted;

	public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		CCFiniteTimeAction[] all = new CCFiniteTimeAction[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return new CCSequence(all);
	}

	protected CCSequence(CCFiniteTimeAction[] all) {
		super(0);
		actions = all;
		starts = new float[all.length];
		for (int i = 0; i < all.length; i++) {
			starts[i] = duration;
			duration += all[i].getDuration();
			own(all[i]);
		}
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		current = 0;
		currentStarted = false;
	}

	@Override
	public void update(float t) {
		float time = t * duration;
		while (current < actions.length) {
			CCFiniteTimeAction action = actions[current];
			if (!currentStarted) {
				action.start(target);
				currentStarted = true;
			}
			float end = starts[current] + action.getDuration();
			if (t >= 1 || time >= end) {
				action.update(1);
				if (isCancelled()) {
					return;
				}
				action.stop();
				current++;
				currentStarted = false;
			} else {
				action.update(action.getDuration() <= 0 ? 1 : (time - starts[current]) / action.getDuration());
				return;
			}
		}
	}
}
