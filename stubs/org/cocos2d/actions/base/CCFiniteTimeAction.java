package org.cocos2d.actions.base;

/** Engine stand-in: an action with a duration, driven by update(t) with t from 0 to 1. */
public abstract class CCFiniteTimeAction extends CCAction {
	protected float duration;
	private float elapsed;
	private boolean done;

	protected CCFiniteTimeAction(float duration) {
		this.duration = duration;
	}

	public float getDuration() {
		return duration;
	}

	@Override
	public void start(org.cocos2d.nodes.CCNode aTarget) {
		super.start(aTarget);
		elapsed = 0;
		done = false;
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		float t = duration <= 0 ? 1 : Math.min(1, elapsed / duration);
		done = t >= 1;
		update(t);
	}

	@Override
	public boolean isDone() {
		return done;
	}

	/** Sets the target's state at time fraction t. */
	public abstract void update(float t);
}
