package com.sydatro.game.actions;

import org.cocos2d.actions.instant.extensions.CCRemoveSelf;

/** Removes the node that runs it from its parent. */
public class CCRemove extends CCRemoveSelf {

	public static CCRemove action() {
		return new CCRemove();
	}
}
