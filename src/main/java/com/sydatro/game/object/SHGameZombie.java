package com.sydatro.game.object;

import org.cocos2d.types.CGRect;

/** A guard-mode zombie. */
public class SHGameZombie extends GameBaseZombie {
	private final SHGameZombieLoader loader;
	private final FlowerCreater creater;

	public SHGameZombie(SHGameZombieLoader loader, FlowerCreater creater) {
		this.loader = loader;
		this.creater = creater;
	}

	@Override
	public void createSelf() {
	}

	@Override
	public void recycleSelf() {
		loader.removeZombie(this);
	}

	@Override
	public void runAction() {
	}

	@Override
	public int getTag() {
		return 0;
	}

	@Override
	protected CGRect getCollisionBoundingBox() {
		return collisionBoundingBox_;
	}
}
