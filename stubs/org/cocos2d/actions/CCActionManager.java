package org.cocos2d.actions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

/**
 * Engine stand-in: keeps the running actions of every node and advances those of nodes in the
 * running scene once a frame.
 */
public class CCActionManager {
	private static final CCActionManager manager = new CCActionManager();
	private final Map<CCNode, List<CCAction>> actions = new LinkedHashMap<CCNode, List<CCAction>>();

	public static CCActionManager sharedManager() {
		return manager;
	}

	public synchronized void addAction(CCAction action, CCNode target) {
		List<CCAction> list = actions.get(target);
		if (list == null) {
			list = new ArrayList<CCAction>();
			actions.put(target, list);
		}
		list.add(action);
		action.start(target);
	}

	public synchronized void removeAction(CCAction action, CCNode target) {
		List<CCAction> list = actions.get(target);
		if (list != null && list.remove(action)) {
			action.cancel();
		}
	}

	public synchronized void removeAllActions(CCNode target) {
		List<CCAction> list = actions.remove(target);
		if (list != null) {
			for (CCAction action : list) {
				action.cancel();
			}
		}
	}

	public synchronized CCAction getAction(int tag, CCNode target) {
		List<CCAction> list = actions.get(target);
		if (list != null) {
			for (CCAction action : list) {
				if (action.getTag() == tag) {
					return action;
				}
			}
		}
		return null;
	}

	public synchronized void removeAll() {
		for (List<CCAction> list : actions.values()) {
			for (CCAction action : list) {
				action.cancel();
			}
		}
		actions.clear();
	}

	/** Steps every action of every running node; finished actions are removed. */
	public void tick(float dt) {
		List<Map.Entry<CCNode, List<CCAction>>> entries;
		synchronized (this) {
			entries = new ArrayList<Map.Entry<CCNode, List<CCAction>>>();
			for (Map.Entry<CCNode, List<CCAction>> entry : actions.entrySet()) {
				entries.add(new java.util.AbstractMap.SimpleEntry<CCNode, List<CCAction>>(entry.getKey(),
						new ArrayList<CCAction>(entry.getValue())));
			}
		}
		for (Map.Entry<CCNode, List<CCAction>> entry : entries) {
			CCNode target = entry.getKey();
			if (!target.isActive()) {
				continue;
			}
			for (CCAction action : entry.getValue()) {
				if (action.isCancelled()) {
					continue;
				}
				try {
					action.step(dt);
				} catch (Exception e) {
					CCDirector.logError(e);
					removeAction(action, target);
					continue;
				}
				if (action.isDone() && !action.isCancelled()) {
					removeAction(action, target);
					action.stop();
				}
			}
		}
		synchronized (this) {
			actions.values().removeIf(List::isEmpty);
		}
	}
}
