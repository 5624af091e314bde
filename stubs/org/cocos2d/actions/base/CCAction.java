package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** Engine stand-in: an action run on a node by the frame loop. */
public abstract class CCAction {
	protected CCNode target;
	private int tag = -1;
	private boolean cancelled;
	/** The composite action this one runs inside, if any. */
	private CCAction owner;

	public void start(CCNode aTarget) {
		target = aTarget;
	}

	public void stop() {
	}

	/** Advances the action by dt seconds. */
	public abstract void step(float dt);

	public abstract boolean isDone();

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}

	public CCNode getTarget() {
		return target;
	}

	/** Marks the action stopped, so a composite stops running its remaining steps. */
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled || (owner != null && owner.isCancelled());
	}

	protected void own(CCAction inner) {
		inner.owner = this;
	}
}
