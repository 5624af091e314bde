package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.nodes.CCDirector;

/** Engine stand-in: the game view. It draws nothing and hands its touches to the director. */
public class CCGLSurfaceView extends View {

	public CCGLSurfaceView(Context context) {
		super(context);
		setFocusable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CCDirector.sharedDirector().dispatchTouch(event);
		return true;
	}
}
