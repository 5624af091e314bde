/*
 * Fades a node and its whole subtree out over the action's duration. start snapshots each node's
 * opacity in depth-first order, and update scales every snapshot by 1 - t.
 */
package com.sydatro.game.actions;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Fades the node and every node below it to opacity 0. */
public class CCDepthFadeOut extends CCIntervalAction {
	private final List<CCNode> nodes = new ArrayList<CCNode>();
	/**
	 * Each entry is the starting opacity of the node at the same index in nodes.
	 */
	private final List<Integer> opacities = new ArrayList<Integer>();

	public static CCDepthFadeOut action(float duration) {
		return new CCDepthFadeOut(duration);
	}

	protected CCDepthFadeOut(float duration) {
		super(duration);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		// Clearing lets the same action instance start again without keeping nodes from an earlier
		// run.
		nodes.clear();
		opacities.clear();
		collect(aTarget);
	}

	private void collect(CCNode node) {
		nodes.add(node);
		opacities.add(node.getOpacity());
		for (CCNode child : node.getChildren()) {
			collect(child);
		}
	}

	@Override
	public void update(float t) {
		for (int i = 0; i < nodes.size(); i++) {
			// For example, a snapshot of 200 at t = 0.25 gives (int)(200 * 0.75) = 150, and t = 1
			// gives 0.
			nodes.get(i).setOpacity((int) (opacities.get(i) * (1 - t)));
		}
	}
}
