package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Engine stand-in: runs its actions together; it lasts as long as the longest. */
public class CCSpawn extends CCIntervalAction {
	private final CCFiniteTimeAction[] actions;
	private final boolean[] started, finished;

	public static CCSpawn actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		CCFiniteTimeAction[] all = new CCFiniteTimeAction[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return new CCSpawn(all);
	}

	protected CCSpawn(CCFiniteTimeAction[] all) {
		super(0);
		actions = all;
		started = new boolean[all.length];
		finished = new boolean[all.length];
		for (CCFiniteTimeAction action : all) {
			duration = Math.max(duration, action.getDuration());
			own(action);
		}
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		for (int i = 0; i < actions.length; i++) {
			started[i] = false;
			finished[i] = false;
		}
	}

	@Override
	public void update(float t) {
		float time = t * duration;
		for (int i = 0; i < actions.length; i++) {
			if (finished[i]) {
				continue;
			}
			if (!started[i]) {
				actions[i].start(target);
				started[i] = true;
			}
			float local = actions[i].getDuration() <= 0 ? 1 : Math.min(1, time / actions[i].getDuration());
			if (t >= 1) {
				local = 1;
			}
			actions[i].update(local);
			if (isCancelled()) {
				return;
			}
			if (local >= 1) {
				actions[i].stop();
				finished[i] = true;
			}
		}
	}
}
