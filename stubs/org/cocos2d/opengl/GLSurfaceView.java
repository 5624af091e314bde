package org.cocos2d.opengl;

/** Engine stand-in: only the flag the game sets before another window covers the game view. */
public class GLSurfaceView {
	public static boolean noPause;
}
