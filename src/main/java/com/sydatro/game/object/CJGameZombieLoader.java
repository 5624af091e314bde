/*
 * Keeps one shared spawner for jackpot zombies, and onLoad must run before starting. onLoad binds
 * the parent node and base z-order, takes the zombie beans and adds a sprite whose actions serve
 * only as the spawn timer. startLoadZombies waits 1 to 2 seconds, and the callback then spawns and
 * reschedules, so spawning loops until stopLoadZombies stops the timer.
 */
package com.sydatro.game.object;

import com.badlogic.gdx.math.MathUtils;
import com.sydatro.game.database.bean.ZombieDataBean;
import com.sydatro.game.database.dao.ZombieDao;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

/** The zombie loader of jackpot mode: a few zombies (10001–10011) at a time, up to MAX_COUNT on the field. */
public class CJGameZombieLoader {
	private static final int MAX_COUNT = 8;
	private static CJGameZombieLoader loader;
	private final ArrayList<GameBaseZombie> zombieList = new ArrayList<GameBaseZombie>();
	private List<ZombieDataBean> beans;
	private CCNode parent;
	private CCSprite actionLoader;
	private int zOrder;

	public static CJGameZombieLoader sharedLoader() {
		if (loader == null) {
			loader = new CJGameZombieLoader();
		}
		return loader;
	}

	public void onLoad(CCNode parentNode, int zOrder) {
		parent = parentNode;
		this.zOrder = zOrder;
		// Keeps the first 11 zombies found. Fewer than 11 makes subList throw.
		beans = ZombieDao.sharedDao().findAllGameZombies().subList(0, 11);
		actionLoader = CCSprite.sprite("point.png");
		parent.addChild(actionLoader, -1);
	}

	public void recycleSelf() {
		zombieList.clear();
		actionLoader.removeSelf();
		parent = null;
		actionLoader = null;
	}

	public void startLoadZombies() {
		actionLoader.runAction(CCSequence.actions(CCDelayTime.action(MathUtils.random(1f, 2f)),
				CCCallFunc.action(this, "callBack_selector_startLoadZombies")));
	}

	public void stopLoadZombies() {
		actionLoader.stopAllActions();
	}

	public void callBack_selector_startLoadZombies() {
		// Spawns 1 to 3 zombies but stops at MAX_COUNT. With 7 on the field and a roll of 3, only
		// one is added.
		for (int count = MathUtils.random(1, 3); count > 0 && zombieList.size() < MAX_COUNT; count--) {
			// random(int, int) includes both ends, so every index of beans can be picked.
			CJGameZombie zombie = new CJGameZombie(this, beans.get(MathUtils.random(0, beans.size() - 1)));
			zombie.createSelf();
			zombieList.add(zombie);
			zombie.runAction();
		}
		startLoadZombies();
	}

	public CCNode getParent() {
		return parent;
	}

	public CCNode addChild(CCNode node, int zOrder) {
		// Child z-orders are offsets from the onLoad value: with a base of 10, a zombie added at 0
		// lands at 10.
		return parent.addChild(node, this.zOrder + zOrder);
	}

	public void removeZombie(GameBaseZombie zombie) {
		zombieList.remove(zombie);
	}

	public ArrayList<GameBaseZombie> getZombieList() {
		return zombieList;
	}
}
