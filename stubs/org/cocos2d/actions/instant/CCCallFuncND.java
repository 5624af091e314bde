package org.cocos2d.actions.instant;

import java.lang.reflect.Method;

import org.cocos2d.nodes.CCDirector;

/** Engine stand-in: calls the target's public method selector(Object) with data itself. */
public class CCCallFuncND extends CCInstantAction {
	private final Object callTarget;
	private final String selector;
	private final Object data;

	public static CCCallFuncND action(Object target, String selector, Object data) {
		return new CCCallFuncND(target, selector, data);
	}

	protected CCCallFuncND(Object target, String selector, Object data) {
		callTarget = target;
		this.selector = selector;
		this.data = data;
	}

	@Override
	protected void execute() {
		try {
			// Only data is passed here; cocos2d-android passes the target node first, then data.
			Method method = callTarget.getClass().getMethod(selector, Object.class);
			method.invoke(callTarget, data);
		} catch (Exception e) {
			CCDirector.logError(e);
		}
	}
}
