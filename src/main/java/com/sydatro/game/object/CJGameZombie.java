/*
 * Builds one jackpot-mode zombie for CJGameZombieLoader. createSelf has to run before runAction,
 * because it creates the sprite that every later step uses. runAction starts two actions on that
 * sprite: a move to the mirrored x position that ends in recycling, and a hit test repeated every
 * frame. A hit calls endOwnLife. That rolls capture once through the base isCaptured and, on
 * success, stops both actions, plays the dead frames and then recycles. Recycling removes the
 * zombie from the loader's list, which frees a slot for the loader's next spawn.
 */
package com.sydatro.game.object;

import com.badlogic.gdx.math.MathUtils;
import com.sydatro.game.database.bean.ZombieDataBean;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.layer.CCCJNewLayer;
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
 * A jackpot-mode zombie: it walks across the field and is recycled past the other edge. A capture
 * plays its dead frames, credits score × multiple as gold and counts the kill.
 */
public class CJGameZombie extends GameBaseZombie {
	private final CJGameZombieLoader loader;
	private final ZombieDataBean bean;
	private CCSprite zombie_;
	private boolean deadFlag;

	public CJGameZombie(CJGameZombieLoader loader, ZombieDataBean bean) {
		this.loader = loader;
		this.bean = bean;
	}

	/** From the left edge (flipped) or the right one, at a random height. */
	@Override
	public void createSelf() {
		ArrayList<CCSpriteFrame> frames = CCUtil.sharedUtil().getSpriteFrames("zombie/" + bean.getMove_res());
		zombie_ = CCSprite.sprite(frames.get(0));
		zombie_.setAnchorPoint(0.5f, 0);
		zombie_.setFlipX(MathUtils.randomBoolean());
		float half = zombie_.getContentSizeWidth() * 0.5f;
		// The zombie starts fully off screen. For a 100-wide sprite, half is 50, so x is -50 when
		// flipped and 850 otherwise. The height is anywhere from 130 to 300.
		zombie_.setPosition(zombie_.getFlipX() ? -half : 800 + half, MathUtils.random(130f, 300f));
		zombie_.runAction(CCRepeatForever.action(CCAnimate.action(CCAnimation.animation("", bean.getSpeed_time(), frames))));
		loader.addChild(zombie_, 0);
	}

	@Override
	public void recycleSelf() {
		// cleanup stops the sprite's actions, so the per-frame hit test ends before the sprite
		// leaves the loader's parent.
		zombie_.cleanup();
		zombie_.removeSelf();
		loader.removeZombie(this);
	}

	@Override
	public void callBack_selector_recycleSelf() {
		recycleSelf();
	}

	@Override
	public void runAction() {
		// Mirroring x carries the zombie across and off the far side: -50 goes to 850, and 850
		// goes to -50.
		CGPoint to = CGPoint.ccp(800 - zombie_.getPosition().x, zombie_.getPosition().y);
		// The walk time is move_time scaled by 1.25 to 1.75. A move_time of 4 gives 5 to 7
		// seconds.
		zombie_.runAction(CCSequence.actions(CCMoveTo.action(bean.getMove_time() * MathUtils.random(1.25f, 1.75f), to),
				CCCallFunc.action(this, "callBack_selector_recycleSelf")));
		// Repeating forever makes the weapon hit test run every frame until the actions are
		// stopped.
		zombie_.runAction(CCRepeatForever.action(CCCallFuncND.action(this, "callBack_selector_acceptedAttack", zombie_)));
	}

	@Override
	protected CGRect getCollisionBoundingBox() {
		return zombie_.getBoundingBox();
	}

	@Override
	public void endOwnLife(Object... objs) {
		// deadFlag keeps a dying zombie from being rolled or credited again while its dead frames
		// play.
		if (!deadFlag && isCaptured(bean, objs)) {
			executiveToKillSelf();
		}
	}

	@Override
	protected void executiveToKillSelf() {
		deadFlag = true;
		zombie_.stopAllActions();
		zombie_.runAction(CCSequence.actions(
				CCAnimate.action(CCAnimation.animation("", 0.1f, CCUtil.sharedUtil().getSpriteFrames("zombie/" + bean.getDead_res())), false),
				CCCallFunc.action(this, "callBack_selector_recycleSelf")));
		((CCCJNewLayer) loader.getParent()).updateUserGold(bean.getZombie_score() * getDropMultiple());
		UserDataDao.userdata.modifyKill_total_zombie(1);
	}

	@Override
	public int getTag() {
		return bean.getZombie_id();
	}
}
