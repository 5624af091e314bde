package org.cocos2d.config;

import org.cocos2d.nodes.CCDirector;

/** Engine stand-in. */
public class ccMacros {
	public static void CC_DIRECTOR_END() {
		CCDirector.sharedDirector().end();
	}
}
