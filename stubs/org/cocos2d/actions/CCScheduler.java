package org.cocos2d.actions;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

/** Engine stand-in: calls scheduled callbacks of running nodes from the frame loop. */
public class CCScheduler {
	private static final CCScheduler scheduler = new CCScheduler();

	private static class Entry {
		CCNode node;
		UpdateCallback callback;
		float interval, elapsed;
		boolean removed;
	}

	private final List<Entry> entries = new ArrayList<Entry>();

	public static CCScheduler sharedScheduler() {
		return scheduler;
	}

	/** An interval of 0 calls the callback every frame. */
	public synchronized void schedule(CCNode node, UpdateCallback callback, float interval) {
		Entry entry = new Entry();
		entry.node = node;
		entry.callback = callback;
		entry.interval = interval;
		entries.add(entry);
	}

	public synchronized void unschedule(CCNode node, UpdateCallback callback) {
		for (Entry entry : entries) {
			if (entry.node == node && entry.callback == callback) {
				entry.removed = true;
			}
		}
		entries.removeIf(e -> e.removed);
	}

	public synchronized void unscheduleAll(CCNode node) {
		for (Entry entry : entries) {
			if (entry.node == node) {
				entry.removed = true;
			}
		}
		entries.removeIf(e -> e.removed);
	}

	public synchronized void removeAll() {
		for (Entry entry : entries) {
			entry.removed = true;
		}
		entries.clear();
	}

	public void tick(float dt) {
		List<Entry> snapshot;
		synchronized (this) {
			snapshot = new ArrayList<Entry>(entries);
		}
		for (Entry entry : snapshot) {
			if (entry.removed || !entry.node.isActive()) {
				continue;
			}
			entry.elapsed += dt;
			if (entry.elapsed >= entry.interval) {
				float elapsed = entry.elapsed;
				entry.elapsed = 0;
				try {
					entry.callback.update(elapsed);
				} catch (Exception e) {
					CCDirector.logError(e);
				}
			}
		}
	}
}
