package org.cocos2d.actions.interval;

import java.util.List;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

/**
 * Engine stand-in: shows an animation's frames on the target sprite, each for the animation's
 * delay. With restoreOriginalFrame the sprite gets its first frame back at the end.
 */
public class CCAnimate extends CCIntervalAction {
	private final CCAnimation animation;
	private final boolean restoreOriginalFrame;
	private CCSpriteFrame originalFrame;
	private int shown;

	public static CCAnimate action(CCAnimation animation, boolean restoreOriginalFrame) {
		return new CCAnimate(animation, restoreOriginalFrame);
	}

	public static CCAnimate action(CCAnimation animation) {
		return new CCAnimate(animation, true);
	}

	protected CCAnimate(CCAnimation animation, boolean restoreOriginalFrame) {
		super(animation.getDelay() * animation.frames().size());
		this.animation = animation;
		this.restoreOriginalFrame = restoreOriginalFrame;
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		originalFrame = ((CCSprite) aTarget).displayedFrame();
		shown = -1;
	}

	@Override
	public void update(float t) {
		List<CCSpriteFrame> frames = animation.frames();
		if (frames.isEmpty()) {
			return;
		}
		int index = Math.min(frames.size() - 1, (int) (t * frames.size()));
		if (index != shown && frames.get(index) != null) {
			((CCSprite) target).setDisplayFrame(frames.get(index));
			shown = index;
		}
	}

	@Override
	public void stop() {
		if (restoreOriginalFrame && originalFrame != null) {
			((CCSprite) target).setDisplayFrame(originalFrame);
		}
	}
}
