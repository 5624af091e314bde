/*
 * Runs a second zombie spawner through a shared singleton. It keeps a live list capped at 25 and a
 * helper sprite used as a timer, and it builds a screen-tall rope texture that its zombies can
 * fetch. creatSelf must run first; startLoader then schedules a callback that spawns up to the cap
 * and reschedules itself every second. stopLoader or recycleSelf ends the cycle, and recycleSelf
 * also drops the parent, sprite and texture references.
 */
package com.sydatro.game.object;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.badlogic.gdx.math.MathUtils;
import com.cynos.jsrqdzz.R;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.DeviceManager;

import java.util.ArrayList;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;

public class SHGameZombieLoader {

	private static SHGameZombieLoader loader;

	public static SHGameZombieLoader sharedLoader() {
		if (loader == null) {
			loader = new SHGameZombieLoader();
		}
		return loader;
	}

	private CCNode parent;
	private CCSprite actionLoader;
	private int zOrder;
	private int maxCount = 25;
	private int minCreate = 1;
	private int maxCreate = 3;
	private ArrayList<GameBaseZombie> zombieList = new ArrayList<GameBaseZombie>();
	private CCTexture2D ropeTexture;

	/**
	 * The parent must be set before setActionLoader, which adds the helper sprite to it.
	 */
	public void creatSelf(CCNode parent, int zOrder) {
		this.setZorder(zOrder);
		this.setParent(parent);
		this.setActionLoader();
		this.setSharedRopeTexture();
	}

	/**
	 * After this, startLoader and stopLoader do nothing until creatSelf runs again, because
	 * actionLoader is null.
	 */
	public void recycleSelf() {
		if (zombieList != null)
			zombieList.clear();

		if (actionLoader != null)
			actionLoader.removeSelf();

		parent = null;
		actionLoader = null;
		ropeTexture = null;
	}

	public void startLoader(float time) {
		if (actionLoader != null)
			actionLoader.runAction(CCSequence.actions(
					CCDelayTime.action(time),
					CCCallFunc.action(this, "callBack_selector_startLoader")));
	}

	public void stopLoader() {
		if (actionLoader != null)
			actionLoader.stopAllActions();
	}

	/**
	 * Reschedules even when the list is full, so it keeps polling. An exception skips the
	 * reschedule, which ends the cycle.
	 */
	public void callBack_selector_startLoader() {

		try {
			if (zombieList.size() < maxCount) {
				int loadCount = getLoadCount();
				int[] indexArray = new int[loadCount];
				for (int index = 0; index < loadCount; index++) {
					SHGameZombie zombieObj = new SHGameZombie(this,
							FlowerCreater.sharedCreater());
					zombieObj.createSelf();
					zombieList.add(zombieObj);
					// The new zombie is appended last, so this is normally size − 1.
					indexArray[index] = zombieList.indexOf(zombieObj);
				}
				startZombieAction(indexArray);
			}
			startLoader(1.00f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startZombieAction(int[] indexArray) {
		for (int index : indexArray) {
			zombieList.get(index).runAction();
		}
	}

	/**
	 * Reuses the texture cached under the key. Otherwise it tiles the rope bitmap vertically
	 * floor(screenHeight/ropeHeight) times; for example, an 800 px screen and a 64 px rope give 12
	 * tiles covering 768 px, with the rest left undrawn.
	 */
	private void setSharedRopeTexture() {
		final String imageKey = "guardian_rope";
		try {
			ropeTexture = CCTextureCache.sharedTextureCache().getTexture(
					imageKey);
			if (ropeTexture == null) {
				float height = DeviceManager.winSize_.height;
				final Bitmap ropeBitmap = BitmapFactory.decodeResource(
						CCDirector.sharedDirector().getActivity()
								.getResources(), R.drawable.rope);

				final int ropeWidth = ropeBitmap.getWidth();
				final int ropeHeight = ropeBitmap.getHeight();
				final int blockHight = (int) height;

				// 将绳子图片纵向平铺到屏幕高度
				final int count = blockHight / ropeHeight;
				Bitmap copyRopes = CCUtil.sharedUtil().createCanvasBitmap(ropeWidth, blockHight, new CCUtil.CanvasSettingListener() {
					@Override
					public void setCanvas(Canvas canvas, Paint paint) {
						for(int index = 0 ; index < count ;index++){
							canvas.drawBitmap(ropeBitmap, 0, ropeBitmap.getHeight()*index, paint);
						}
						canvas.save();
					}
				});

				ropeTexture = CCTextureCache.sharedTextureCache()
						.addImage(copyRopes,imageKey);
				ropeBitmap.recycle();
				copyRopes.recycle();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public CCNode getParent() {
		return parent;
	}

	public void setParent(CCNode parent) {
		this.parent = parent;
	}

	public void setZorder(int zOrder) {
		this.zOrder = zOrder;
	}

	public void setActionLoader() {
		actionLoader = CCSprite.sprite("point.png");
		parent.addChild(actionLoader, -1);
	}

	public CCTexture2D sharedRopeTexture() {
		return ropeTexture;
	}

	/**
	 * Unlike GameZombieLoader, this adds no extra 1 to the z-order.
	 */
	public CCNode addChild(CCNode node, int zOrder) {
		return parent.addChild(node, this.zOrder + zOrder);
	}

	/**
	 * For example, 24 live zombies and a roll of 3 trims the batch to 1.
	 */
	private int getLoadCount() {
		int loadCount = MathUtils.random(minCreate, maxCreate);
		if (zombieList.size() + loadCount > maxCount) {
			loadCount = maxCount - zombieList.size();
		}
		return loadCount;
	}

	public void removeZombie(SHGameZombie zombieObj) {
		zombieList.remove(zombieObj);
	}

	public void removeAllZombie() {
		zombieList.clear();
	}
}
