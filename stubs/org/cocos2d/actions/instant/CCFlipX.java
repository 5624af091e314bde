package org.cocos2d.actions.instant;

import org.cocos2d.nodes.CCSprite;

/** Engine stand-in: sets the target sprite's flipX. */
public class CCFlipX extends CCInstantAction {
	private final boolean flipX;

	public static CCFlipX action(boolean flipX) {
		return new CCFlipX(flipX);
	}

	protected CCFlipX(boolean flipX) {
		this.flipX = flipX;
	}

	@Override
	protected void execute() {
		((CCSprite) target).setFlipX(flipX);
	}
}
