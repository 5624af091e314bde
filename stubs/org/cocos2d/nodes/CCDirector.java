package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Engine stand-in: runs one scene. While running and not paused it posts its frame loop on the
 * main looper, about 60 times a second, stepping schedules and actions; it hands the game view's
 * touches to the running scene's touch-enabled layers, the topmost first, until one returns
 * true. Touch points are turned into design coordinates (800×480, origin bottom left).
 */
public class CCDirector {
	public static final float DESIGN_WIDTH = 800, DESIGN_HEIGHT = 480;
	private static final long FRAME_MILLIS = 16;
	private static CCDirector director;

	/** The hosting activity, set by the game at start. */
	public static Activity theApp;

	private View view;
	private CCScene runningScene;
	private boolean paused;
	private boolean looping;
	private long lastTick;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			looping = false;
			if (runningScene == null || paused) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			float dt = Math.min(0.1f, (now - lastTick) / 1000f);
			lastTick = now;
			CCScheduler.sharedScheduler().tick(dt);
			CCActionManager.sharedManager().tick(dt);
			loop();
		}
	};

	public static CCDirector sharedDirector() {
		if (director == null) {
			director = new CCDirector();
		}
		return director;
	}

	public void attachInView(View view) {
		this.view = view;
	}

	public Activity getActivity() {
		return theApp;
	}

	/** The window size in pixels. */
	public CGSize winSize() {
		DisplayMetrics dm = (view != null ? view.getContext() : theApp).getResources().getDisplayMetrics();
		return CGSize.make(dm.widthPixels, dm.heightPixels);
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	public void runWithScene(CCScene scene) {
		replaceScene(scene);
	}

	public void replaceScene(CCScene scene) {
		CCScene old = runningScene;
		if (old != null) {
			old.onExit();
			old.cleanup();
		}
		runningScene = scene;
		scene.onEnter();
		loop();
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
		loop();
	}

	public boolean isPaused() {
		return paused;
	}

	/** Ends the running scene and stops the frame loop. */
	public void end() {
		if (runningScene != null) {
			runningScene.onExit();
			runningScene.cleanup();
			runningScene = null;
		}
		handler.removeCallbacks(frame);
		looping = false;
		CCActionManager.sharedManager().removeAll();
		CCScheduler.sharedScheduler().removeAll();
	}

	private void loop() {
		if (!looping && runningScene != null && !paused) {
			if (lastTick == 0) {
				lastTick = SystemClock.uptimeMillis();
			}
			looping = true;
			handler.postDelayed(frame, FRAME_MILLIS);
		}
	}

	/** A view pixel position converted to design coordinates. */
	public CGPoint convertToGL(float x, float y) {
		CGSize win = winSize();
		float w = view != null && view.getWidth() > 0 ? view.getWidth() : win.width;
		float h = view != null && view.getHeight() > 0 ? view.getHeight() : win.height;
		return CGPoint.ccp(x * DESIGN_WIDTH / w, (h - y) * DESIGN_HEIGHT / h);
	}

	public CGPoint convertToGL(CGPoint p) {
		return convertToGL(p.x, p.y);
	}

	/** Hands a touch to the touch-enabled layers, the topmost first, until one returns true. */
	public void dispatchTouch(MotionEvent event) {
		if (runningScene == null) {
			return;
		}
		List<CCLayer> layers = new ArrayList<CCLayer>();
		collectLayers(runningScene, layers);
		for (int i = layers.size() - 1; i >= 0; i--) {
			CCLayer layer = layers.get(i);
			if (!layer.isTouchEnabled()) {
				continue;
			}
			boolean handled;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				handled = layer.ccTouchesBegan(event);
				break;
			case MotionEvent.ACTION_MOVE:
				handled = layer.ccTouchesMoved(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				handled = layer.ccTouchesEnded(event);
				break;
			default:
				handled = false;
			}
			if (handled) {
				return;
			}
		}
	}

	/** Visible layers in drawing order: children below z 0, the node, then the others. */
	private void collectLayers(CCNode node, List<CCLayer> layers) {
		if (!node.getVisible()) {
			return;
		}
		List<CCNode> children = node.getChildren();
		for (CCNode child : children) {
			if (child.getZOrder() < 0) {
				collectLayers(child, layers);
			}
		}
		if (node instanceof CCLayer) {
			layers.add((CCLayer) node);
		}
		for (CCNode child : children) {
			if (child.getZOrder() >= 0) {
				collectLayers(child, layers);
			}
		}
	}

	public static void logError(Throwable e) {
		Log.e("cocos2d", "engine stand-in", e);
	}
}
