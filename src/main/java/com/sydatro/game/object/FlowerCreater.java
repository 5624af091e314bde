package com.sydatro.game.object;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;

/** The flowers of guard mode, in a row above the weapon box; a zombie reaching one takes it. */
public class FlowerCreater {
	private static final int COUNT = 6;
	private static FlowerCreater creater;
	private final ArrayList<CCSprite> flowers = new ArrayList<CCSprite>();

	public static FlowerCreater sharedCreater() {
		if (creater == null) {
			creater = new FlowerCreater();
		}
		return creater;
	}

	public void createFlowers(CCNode parent, int zOrder) {
		flowers.clear();
		for (int i = 0; i < COUNT; i++) {
			CCSprite flower = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("SH_UI_Img_Flower.png"));
			flower.setAnchorPoint(0.5f, 0);
			flower.setPosition(70 + i * 132, 103);
			parent.addChild(flower, zOrder);
			flowers.add(flower);
		}
	}

	public int getFlowerCount() {
		return flowers.size();
	}

	/** One of the flowers left, or null when none is. */
	public CCSprite randomFlower() {
		return flowers.isEmpty() ? null : flowers.get(MathUtils.random(0, flowers.size() - 1));
	}

	/** Removes the flower from the field (nothing when it was taken before). */
	public void takeFlower(CCSprite flower) {
		flower.removeSelf();
		flowers.remove(flower);
	}
}
