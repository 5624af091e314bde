package org.cocos2d.actions.interval;

/** Engine stand-in: fades the target from opacity 255 to 0, where it stays. */
public class CCFadeOut extends CCIntervalAction {

	public static CCFadeOut action(float duration) {
		return new CCFadeOut(duration);
	}

	protected CCFadeOut(float duration) {
		super(duration);
	}

	@Override
	public void update(float t) {
		target.setOpacity((int) (255 * (1 - t)));
	}
}
