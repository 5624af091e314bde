package com.sydatro.game.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.Toast;

import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.ui.CCGameLayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * Shared helpers for nodes, frames, toasts and the running layer.
 */
public class CCUtil {
	private static final CCUtil util = new CCUtil();

	public interface CanvasSettingListener {
		void setCanvas(Canvas canvas, Paint paint);
	}

	public static CCUtil sharedUtil() {
		return util;
	}

	/** Loads the plist and returns its frames sorted by name. */
	public ArrayList<CCSpriteFrame> getSpriteFrames(String plist) {
		ArrayList<CCSpriteFrame> frames = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrames(plist);
		Collections.sort(frames, new Comparator<CCSpriteFrame>() {
			@Override
			public int compare(CCSpriteFrame a, CCSpriteFrame b) {
				return a.getName().compareTo(b.getName());
			}
		});
		return frames;
	}

	/** A toast from game code: the text goes to the activity's handler as TOAST_MESSAGE. */
	public static void notifyToast(String msg) {
		((GameActivityss) CCDirector.theApp).notifyHandler(GameConstant.TAG_TOAST, msg);
	}

	public static void showToast(String msg) {
		Toast.makeText(CCDirector.theApp, msg, Toast.LENGTH_SHORT).show();
	}

	/** May be called from any thread. */
	public static void showSytemToast(final String msg) {
		CCDirector.theApp.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast(msg);
			}
		});
	}

	public static CGPoint ccuMult(CGSize size, float f) {
		return CGPoint.ccp(size.width * f, size.height * f);
	}

	/** A button from a cached frame, or else from the image file of that name. */
	public static CCMenuItemSprite ccCreateMenuItmSp(String image, Object target, String selector, CGPoint pos, int tag) {
		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(image);
		CCSprite normal = frame != null ? CCSprite.sprite(frame) : CCSprite.sprite(image);
		CCMenuItemSprite item = CCMenuItemSprite.item(normal, target, selector);
		item.setPosition(pos);
		item.setTag(tag);
		return item;
	}

	/** Hands a touch to each of the items. */
	public static void ccTouchedMenuItems(MotionEvent event, CCMenuItem... items) {
		for (CCMenuItem item : items) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				CCMenuItem.ccTouchesBegan(item, event);
				break;
			case MotionEvent.ACTION_MOVE:
				CCMenuItem.ccTouchesMoved(item, event);
				break;
			default:
				CCMenuItem.ccTouchesEnded(item, event);
				break;
			}
		}
	}

	/** Hands a touch to each menu item among the node's children. */
	public static void ccTouchedMenuItemsOf(CCNode parent, MotionEvent event) {
		ArrayList<CCMenuItem> items = new ArrayList<CCMenuItem>();
		for (CCNode child : parent.getChildren()) {
			if (child instanceof CCMenuItem) {
				items.add((CCMenuItem) child);
			}
		}
		ccTouchedMenuItems(event, items.toArray(new CCMenuItem[0]));
	}

	public CCGameLayer findRunningGameLayer() {
		CCLayer layer = findRuningLayer();
		return layer instanceof CCGameLayer ? (CCGameLayer) layer : null;
	}

	public String findRunningGameLayerUserDoPath() {
		CCGameLayer layer = findRunningGameLayer();
		return layer != null ? layer.getUserDoPathName() : null;
	}

	/** The first layer of the running scene, or null. */
	public CCLayer findRuningLayer() {
		if (CCDirector.sharedDirector().getRunningScene() != null) {
			for (CCNode node : CCDirector.sharedDirector().getRunningScene().getChildren()) {
				if (node instanceof CCLayer) {
					return (CCLayer) node;
				}
			}
		}
		return null;
	}

	public static String formatDateTime(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public Bitmap createCanvasBitmap(int w, int h, CanvasSettingListener listener) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		listener.setCanvas(new Canvas(bitmap), new Paint());
		return bitmap;
	}

	/** Writes into out the box, in the parent's space, of the sprite showing that frame. */
	public static void setBoundingBox(CCSprite sprite, CCSpriteFrame frame, CGRect out) {
		CGSize size = frame.getOriginalSize();
		CGPoint pos = sprite.getPosition();
		CGPoint anchor = sprite.getAnchorPoint();
		float w = size.width * sprite.getScaleX(), h = size.height * sprite.getScaleY();
		out.set(pos.x - anchor.x * w, pos.y - anchor.y * h, w, h);
	}

	/** The time to travel from one point to another at speed units a second, and never less than least. */
	public static float ccuCalcMoveEquivalentTime(CGPoint from, CGPoint to, float speed, float least) {
		return Math.max(least, CGPoint.ccpDistance(from, to) / speed);
	}
}
