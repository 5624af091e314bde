/*
 * Wraps a LogicalHandleCallBack in an instant cocos2d action so it can run inside an action
 * sequence. execute calls its updateHandle once.
 */
package com.sydatro.game.actions;

import com.sydatro.game.util.LogicalHandleCallBack;

import org.cocos2d.actions.instant.CCInstantAction;

/** An instant action that runs a LogicalHandleCallBack's updateHandle. */
public class CCLogicalCallBack extends CCInstantAction {
	private final LogicalHandleCallBack callBack;

	public static CCLogicalCallBack action(LogicalHandleCallBack callBack) {
		return new CCLogicalCallBack(callBack);
	}

	protected CCLogicalCallBack(LogicalHandleCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected void execute() {
		callBack.updateHandle();
	}
}
