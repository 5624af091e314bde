package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

/** Engine stand-in: the root of a screen's node tree. */
public class CCScene extends CCNode {

	public static CCScene node() {
		return new CCScene();
	}

	protected CCScene() {
		relativeAnchorPoint = false;
		setAnchorPoint(0.5f, 0.5f);
		setContentSize(CGSize.make(CCDirector.DESIGN_WIDTH, CCDirector.DESIGN_HEIGHT));
	}
}
