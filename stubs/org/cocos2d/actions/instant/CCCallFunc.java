package org.cocos2d.actions.instant;

import java.lang.reflect.Method;

import org.cocos2d.nodes.CCDirector;

/** Engine stand-in: calls the target's public no-argument method named selector. */
public class CCCallFunc extends CCInstantAction {
	private final Object callTarget;
	private final String selector;

	public static CCCallFunc action(Object target, String selector) {
		return new CCCallFunc(target, selector);
	}

	protected CCCallFunc(Object target, String selector) {
		callTarget = target;
		this.selector = selector;
	}

	@Override
	protected void execute() {
		try {
			// Looked up at every run here; cocos2d-android looks it up once, when the action is
			// built.
			Method method = callTarget.getClass().getMethod(selector);
			method.invoke(callTarget);
		} catch (Exception e) {
			CCDirector.logError(e);
		}
	}
}
