package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/**
 * Engine stand-in: repeats an action until stopped. An action with no duration runs once a
 * frame.
 */
public class CCRepeatForever extends CCAction {
	private final CCFiniteTimeAction inner;

	public static CCRepeatForever action(CCFiniteTimeAction action) {
		return new CCRepeatForever(action);
	}

	protected CCRepeatForever(CCFiniteTimeAction action) {
		inner = action;
		own(inner);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		inner.start(aTarget);
	}

	@Override
	public void step(float dt) {
		inner.step(dt);
		if (inner.isDone() && !isCancelled()) {
			inner.stop();
			inner.start(target);
			if (inner.getDuration() > 0) {
				inner.step(0);
			}
		}
	}

	@Override
	public boolean isDone() {
		return false;
	}
}
