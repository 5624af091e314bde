package org.cocos2d.actions.interval;

/** Engine stand-in: fades the target from opacity 0 to 255. */
public class CCFadeIn extends CCIntervalAction {

	public static CCFadeIn action(float duration) {
		return new CCFadeIn(duration);
	}

	protected CCFadeIn(float duration) {
		super(duration);
	}

	@Override
	public void update(float t) {
		target.setOpacity((int) (255 * t));
	}
}
