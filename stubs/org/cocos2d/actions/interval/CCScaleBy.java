package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Engine stand-in: multiplies the target's scale by a factor. */
public class CCScaleBy extends CCScaleTo {

	public static CCScaleBy action(float duration, float factor) {
		return new CCScaleBy(duration, factor);
	}

	private final float factor;

	protected CCScaleBy(float duration, float factor) {
		super(duration, factor);
		this.factor = factor;
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		// Y also ends at starting X times factor; cocos2d scales each axis from its own start.
		endScale = fromX * factor;
	}
}
