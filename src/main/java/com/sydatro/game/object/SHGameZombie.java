/*
 * Drives one guard-mode zombie from spawn to removal. createSelf picks a random zombie kind and a
 * flower, and places the zombie above that flower with its rope attached. runAction lowers it to
 * the flower and starts the per-frame attack check. At the flower it takes the flower, climbs off
 * the top and is recycled. A capture in endOwnLife cuts the rope, drops it off the bottom and adds
 * its score to the layer, with deadFlag making sure this happens only once.
 */
package com.sydatro.game.object;

import com.badlogic.gdx.math.MathUtils;
import com.sydatro.game.database.bean.ZombieDataBean;
import com.sydatro.game.layer.CCSHNewLayer;
import com.sydatro.game.util.CCUtil;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * A guard-mode zombie: it comes down its rope from the top to its flower, takes it and climbs back
 * up and away. A capture makes it fall and adds its score to the layer's.
 */
public class SHGameZombie extends GameBaseZombie {
	private final SHGameZombieLoader loader;
	private final FlowerCreater creater;
	private ZombieDataBean bean;
	private CCSprite zombie_, rope, flower;
	private boolean deadFlag;

	public SHGameZombie(SHGameZombieLoader loader, FlowerCreater creater) {
		this.loader = loader;
		this.creater = creater;
	}

	@Override
	public void createSelf() {
		// Any zombie id from 10001 to 10011, both ends included.
		bean = GameZombieLoader.sharedLoader().getZombieDataBeanByID(MathUtils.random(10001, 10011));
		flower = creater.randomFlower();
		ArrayList<CCSpriteFrame> frames = CCUtil.sharedUtil().getSpriteFrames("zombie/" + bean.getMove_res());
		zombie_ = CCSprite.sprite(frames.get(0));
		zombie_.setAnchorPoint(0.5f, 0);
		// Starts at the flower's x at height 480; with its anchor at the bottom centre, the y is
		// where its feet are.
		zombie_.setPosition(flower.getPosition().x, 480);
		zombie_.runAction(CCRepeatForever.action(CCAnimate.action(CCAnimation.animation("", bean.getSpeed_time(), frames))));
		rope = CCSprite.sprite(loader.sharedRopeTexture());
		rope.setAnchorPoint(0.5f, 0);
		// The rope's anchor is at its bottom, and it sits at the top centre of the zombie at z -1,
		// so it hangs above and behind the zombie and moves with it.
		rope.setPosition(zombie_.getContentSizeWidth() * 0.5f, zombie_.getContentSizeHeight());
		zombie_.addChild(rope, -1);
		loader.addChild(zombie_, 0);
	}

	@Override
	public void recycleSelf() {
		zombie_.cleanup();
		zombie_.removeSelf();
		// Also takes the zombie off the loader's list, so nothing checks it again.
		loader.removeZombie(this);
	}

	@Override
	public void callBack_selector_recycleSelf() {
		recycleSelf();
	}

	@Override
	public void runAction() {
		// Stops with its feet on the flower's top edge, at the same x.
		CGPoint to = CGPoint.ccp(zombie_.getPosition().x, flower.getPosition().y + flower.getContentSizeHeight());
		// The descent takes the base move time times a random factor from 1 to 1.5.
		zombie_.runAction(CCSequence.actions(CCMoveTo.action(bean.getMove_time() * MathUtils.random(1f, 1.5f), to),
				CCCallFuncND.action(this, "callBack_selector_moveTo", flower)));
		acceptedAttack();
	}

	/** At its flower: takes it and climbs away. */
	@Override
	public void callBack_selector_moveTo(Object obj) {
		creater.takeFlower((CCSprite) obj);
		// Climbs back to 480 in 2 s and is then recycled.
		zombie_.runAction(CCSequence.actions(CCMoveTo.action(2f, CGPoint.ccp(zombie_.getPosition().x, 480)),
				CCCallFunc.action(this, "callBack_selector_recycleSelf")));
		((CCSHNewLayer) loader.getParent()).updateRound();
	}

	@Override
	public void acceptedAttack() {
		// Repeats the attack callback for as long as the zombie's actions run; stopAllActions in
		// executiveToKillSelf ends it.
		zombie_.runAction(CCRepeatForever.action(CCCallFuncND.action(this, "callBack_selector_acceptedAttack", zombie_)));
	}

	@Override
	protected CGRect getCollisionBoundingBox() {
		return zombie_.getBoundingBox();
	}

	@Override
	public void endOwnLife(Object... objs) {
		// deadFlag keeps a second capture from killing it again while it falls.
		if (!deadFlag && isCaptured(bean, objs)) {
			executiveToKillSelf();
		}
	}

	/** Captured: the rope is cut, it falls off the screen and the layer scores it. */
	@Override
	protected void executiveToKillSelf() {
		deadFlag = true;
		zombie_.stopAllActions();
		rope.removeSelf();
		// Falls to minus its own height, so that its top edge is below the bottom of the screen,
		// in 0.5 s.
		zombie_.runAction(CCSequence.actions(CCMoveTo.action(0.5f, CGPoint.ccp(zombie_.getPosition().x, -zombie_.getContentSizeHeight())),
				CCCallFunc.action(this, "callBack_selector_recycleSelf")));
		((CCSHNewLayer) loader.getParent()).updateScore(bean.getZombie_score());
	}

	@Override
	public int getTag() {
		return bean.getZombie_id();
	}
}
