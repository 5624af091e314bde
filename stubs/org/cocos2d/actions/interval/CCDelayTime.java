package org.cocos2d.actions.interval;

/** Engine stand-in: waits. */
public class CCDelayTime extends CCIntervalAction {

	public static CCDelayTime action(float seconds) {
		return new CCDelayTime(seconds);
	}

	protected CCDelayTime(float seconds) {
		super(seconds);
	}

	@Override
	public void update(float t) {
	}
}
