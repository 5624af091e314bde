package org.cocos2d.actions.instant.extensions;

import org.cocos2d.actions.instant.CCInstantAction;

/** Engine stand-in: removes the target from its parent. */
public class CCRemoveSelf extends CCInstantAction {

	public static CCRemoveSelf action() {
		return new CCRemoveSelf();
	}

	@Override
	protected void execute() {
		target.removeSelf();
	}
}
