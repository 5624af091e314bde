package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Engine stand-in: an action with no duration that does its work once. */
public abstract class CCInstantAction extends CCFiniteTimeAction {
	private boolean fired;

	protected CCInstantAction() {
		super(0);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		fired = false;
	}

	@Override
	public void update(float t) {
		if (!fired) {
			fired = true;
			execute();
		}
	}

	protected abstract void execute();
}
