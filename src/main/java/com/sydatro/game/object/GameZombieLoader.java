/*
 * Spawns and tracks zombies for one scene through a single shared loader. The loader holds the
 * live zombie list, the spawn-area bounds and the candidate X/Y positions. On construction it
 * reads every zombie data row from the DAO and keeps a second list of the rows the user's level
 * allows. onLoad must run first: it stores the parent node and base z-order, computes bounds and X
 * offsets, and attaches a helper sprite whose cocos2d actions act as the spawn timer. Batches are
 * scheduled with random delays until the level's cap is reached, and a 0.95 s poll restarts them
 * once the list falls to the level's minimum.
 */
package com.sydatro.game.object;

import com.badlogic.gdx.math.MathUtils;
import com.sydatro.game.database.bean.GameSceneSystem;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.bean.ZombieDataBean;
import com.sydatro.game.database.dao.ZombieDao;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.DeviceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * 1.功能:游戏僵尸的创建。 2.使用:初始化加载，然后开启加载。 退出后，清空僵尸列表。
 * 
 */
public class GameZombieLoader {

	// 最多可以存活的僵尸数
	private int maxCount = DeviceManager.isLowCpu ? 8 : 16;
	// 最少可以存活的僵尸数
	private int minCount = DeviceManager.isLowCpu ? 5 : 8;

	private static GameZombieLoader loader;

	/**
	 * Creates the loader on first call, so that call also pays for the DAO read and level
	 * filtering done in the constructor.
	 */
	public static GameZombieLoader sharedLoader() {
		if (loader == null) {
			loader = new GameZombieLoader();
		}
		return loader;
	}

	// 每次最少创建数
	private int minCreate = 1;
	// 每次最多创建数
	private int maxCreate = 4;
	/**
	 * Spawn-area bounds written by makeRect. The X start is added to every xPoints offset; the Y
	 * bounds only matter when addPoints has to rebuild yPoints because it is null.
	 */
	private float startLimitPosX;
	private float endLimitPosX;
	private float startLimitPosY;
	private float endLimitPosY;
	/**
	 * Live zombies. Every cap and minimum check compares against its size, and the ID lookups read
	 * each entry's tag.
	 */
	private ArrayList<GameBaseZombie> zombieList = new ArrayList<GameBaseZombie>();

	/**
	 * Helper sprite whose actions serve only as timers; it stays null until onLoad, so the
	 * start/stop methods do nothing before then.
	 */
	private CCSprite actionLoader;
	private int zOrder;
	private CCNode parent;
	// Y轴坐标表
	Float[] yPoints = { 191f, 194.625f, 198.25f, 201.875f, 205.5f, 209.125f, 212.75f, 216.375f, 220.0f,
			223.625f, 227.25f, 230.875f, 234.5f, 238.125f, 241.75f, 245.375f, 249.0f, 252.625f, 256.25f, 259.875f,
			263.5f, 267.125f, 270.75f, 274.375f, 278.0f, 281.625f, 285.25f, 288.875f, 292.5f, 296.125f, 299.75f,
			303.375f, 307.0f, 310.625f, 314.25f, 317.875f, 321.5f, 325.125f, 328.75f, 332.375f, 370.5f, 379.734375f,
			388.96875f, 398.203125f };
	// X轴坐标表
	float xPoints[];

	/**
	 * makeRect must come before addPoints because the X offsets are derived from the bounds. Since
	 * addPoints fills only null tables, a second onLoad with a different rect keeps the first X
	 * table.
	 */
	public void onLoad(CCNode parentNode, CGRect rect, int zOrder) {

		this.zOrder = zOrder;
		this.parent = parentNode;
		actionLoader = CCSprite.sprite("point.png");
		// 设置矩阵
		makeRect(rect);
		// 添加创建点
		addPoints();
		parentNode.addChild(actionLoader, -1);

	}

	/**
	 * Places the child relative to the loader's base, one above it: a base of 10 and zorder 3
	 * gives 14.
	 */
	public CCNode addChild(CCNode node, int zorder) {
		return parent.addChild(node, zOrder + zorder + 1);
	}

	/**
	 * Only empties the list; timer actions on the helper sprite keep running until stopLoadZombies
	 * is called.
	 */
	public void onDestroy() {
		zombieList.clear();
	}

	/**
	 * One-shot timer that fires after a random delay of 0.55–0.95 s. Its callback calls this
	 * method again, so a chain forms and continues until the cap is hit.
	 */
	public void startLoadZombies() {
		if (actionLoader != null)
			actionLoader.runAction(CCSequence.actions(CCDelayTime.action(MathUtils.random(0.55f, 0.95f)),
					CCCallFunc.action(this, "callBack_selector_startLoadZombies")));
	}

	/**
	 * Repeats every 0.95 s with no end. Each tick that finds too few zombies starts another
	 * one-shot chain, independent of any chain already pending.
	 */
	public void startReLoadZombies() {
		if (actionLoader != null) {
			actionLoader.runAction(CCRepeatForever.action(CCSequence.actions(CCDelayTime.action(0.95f),
					CCCallFunc.action(this, "callBack_selector_startReLoadZombies"))));
		}
	}

	/**
	 * Cancels both the repeating poll and any pending one-shot batch.
	 */
	public void stopLoadZombies() {
		if (actionLoader != null) {
			actionLoader.stopAllActions();
		}
	}

	/**
	 * Kills every live zombie and returns the summed score at multiple 1; for example, scores 10,
	 * 20 and 30 give 60. iterator.remove empties the list while iterating without a
	 * ConcurrentModificationException. A non-GameZombie entry makes the cast throw; the exception
	 * is caught, 0 is returned, and the zombies before it are already removed.
	 */
	public int removeZombiesByUniqueSkill_TrampleOn() {
		try {
			int _scoreSum = 0;
			GameSceneSystem.sharedSystem().getMultiple();

			int _dropMultiple = 1;
			Iterator<GameBaseZombie> zombieIterator = zombieList.iterator();
			GameZombie zombie;
			while (zombieIterator.hasNext()) {
				zombie = (GameZombie) zombieIterator.next();
				_scoreSum += zombie.getBean().getZombie_score() * _dropMultiple;
				zombie.setDropGold(true);
				zombie.setDropMultiple(_dropMultiple);
				zombie.executiveToKillSelf();
				zombieIterator.remove();

			}
			return _scoreSum;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return 0;
	}

	/**
	 * 刷怪 怪的数量为 1-4只
	 */
	public void callBack_selector_startLoadZombies() {
		int maxCount = getCreateMaxCountByLevel();
		// Returning here does not reschedule, which ends the one-shot chain; only the reload poll
		// can start it again.
		if (zombieList.size() >= maxCount) {
			return;
		}

		// Trims the random batch to fit the cap. For example, with a cap of 10, 8 live zombies and
		// a roll of 4, loadCount becomes 2.
		int loadCount = MathUtils.random(minCreate, maxCreate);
		if (zombieList.size() + loadCount > maxCount) {
			loadCount = maxCount - zombieList.size();
		}

		// The batch is collected first so its zombies start moving only after all of them are in
		// the list.
		GameZombie[] zombieArray = new GameZombie[loadCount];
		GameZombie zombieObj;
		for (int index = 0; index < loadCount; index++) {
			zombieObj = new GameZombie(this);
			zombieObj.createSelf();
			zombieList.add(zombieObj);
			zombieArray[index] = zombieObj;
		}

		// 直接让出现的僵尸动起来
		startZombieAction(zombieArray);

		// 每到时间就刷新怪
		startLoadZombies();
	}

	/**
	 * 检查是否小于最小保持数
	 */
	public void callBack_selector_startReLoadZombies() {
		int minCount = getCreateMinCountByLevel();
		if (zombieList.size() <= minCount) {
			startLoadZombies();
		}
	}

	private void startZombieAction(GameZombie[] zombieArray) {
		for (GameZombie gz : zombieArray) {
			gz.runAction();
		}
	}

	/**
	 * Low-CPU devices always use the field value of 8. Otherwise level 1 gives 6, level 2 gives 10
	 * and any other level gives the field value of 16.
	 */
	public int getCreateMaxCountByLevel() {
		int maxCount = 0;
		if (DeviceManager.isLowCpu) {
			maxCount = this.maxCount;
		} else {
			UserState uState = UserState.sharedState();
			int level = uState.getLevel();
			switch (level) {
			case 1:
				maxCount = 6;
				break;
			case 2:
				maxCount = 10;
				break;
			default:
				maxCount = this.maxCount;
				break;
			}
		}
		return maxCount;
	}

	/**
	 * Same scheme as the cap: low-CPU gives 5, level 1 gives 3, level 2 gives 5 and any other
	 * level gives 8.
	 */
	public int getCreateMinCountByLevel() {
		int minCount;
		if (DeviceManager.isLowCpu) {
			minCount = this.minCount;
		} else {
			UserState uState = UserState.sharedState();
			int level = uState.getLevel();
			switch (level) {
			case 1:
				minCount = 3;
				break;
			case 2:
				minCount = 5;
				break;
			default:
				minCount = this.minCount;
				break;
			}
		}
		return minCount;
	}

	public CCNode getParent() {
		return parent;
	}

	/**
	 * Converts origin plus size into start/end bounds. For example, origin (0,100) with size
	 * (800,300) gives X 0..800 and Y 100..400.
	 */
	public void makeRect(CGRect rect) {
		startLimitPosX = rect.origin.x;
		endLimitPosX = startLimitPosX + rect.size.width;
		startLimitPosY = rect.origin.y;
		endLimitPosY = startLimitPosY + rect.size.height;
	}

	/**
	 * Sets the bounds directly, but tables that are already built are not recomputed.
	 */
	public void makeRect(float xL1, float xL2, float yL1, float yL2) {
		startLimitPosX = xL1;
		endLimitPosX = xL2;
		startLimitPosY = yL1;
		endLimitPosY = yL2;
	}

	/**
	 * 创建游戏点
	 */
	public void addPoints() {
		if (xPoints == null) {
			xPoints = createPointsByFrame(109f, startLimitPosX, endLimitPosX);
		}
		// Merges three Y grids into a set so that shared values appear once, then sorts them
		// ascending. yPoints starts as a filled table, so this runs only after it is set to null.
		if (yPoints == null) {
			Set<Float> allYPoints = new HashSet<Float>();
			float points[] = createYPointsByFrames(116f, startLimitPosY, endLimitPosY);
			for (float f : points) {
				allYPoints.add(f);
			}
			points = createYPointsByFrames(188.25f, startLimitPosY, endLimitPosY);
			for (float f : points) {
				allYPoints.add(f);
			}
			points = createYPointsByFrames(295.5f, startLimitPosY, endLimitPosY);
			for (float f : points) {
				allYPoints.add(f);
			}

			Float sortAllYPoints[] = allYPoints.toArray(new Float[] {});
			Arrays.sort(sortAllYPoints);
			yPoints = sortAllYPoints;
		}
	}

	/**
	 * Returns a random index into yPoints. It doubles as a z-order and as the Y row used by
	 * makeRandomPostionByFrame, so a higher index means a higher Y in the sorted table.
	 */
	public int zOrder() {
		return MathUtils.random(0, yPoints.length - 1);
	}

	/**
	 * X is the area start plus a random offset from xPoints, and Y is yPoints[zOrder]. An
	 * out-of-range index or an empty or null xPoints is swallowed by the catch, so this can return
	 * null.
	 */
	public CGPoint makeRandomPostionByFrame(CCSpriteFrame spriteFrame, int zOrder) {
		CGPoint point = null;
		try {
			point = CGPoint.make(startLimitPosX + xPoints[MathUtils.random(0, xPoints.length - 1)], yPoints[zOrder]);
		} catch (Exception e) {
		}
		return point;
	}

	/**
	 * 创建Y坐标点
	 */
	private float[] createYPointsByFrames(float frameSize, float startLimitPos, float endLimitPos) {
		// The step is frameSize/16 and the grid starts one frameSize inside each bound. For
		// example, with frame 116 and Y 100..500 the grid runs 216..384, a distance of 168; that
		// gives 23 points at a step of 7.25, from 216 to 375.5. Math.abs keeps the count positive
		// even when the area is narrower than two frames, and the points then run upward past
		// endPos.
		float scaleSize = frameSize * 0.5f * 0.25f * 0.25f;
		// 最大 - 最小
		float startPos = startLimitPos + frameSize;
		float endPos = endLimitPos - frameSize;
		float distance = Math.abs(startPos - endPos);
		int count = (int) (distance / scaleSize);

		float[] posArray = new float[count];
		for (int index = 0; index < count; index++) {
			posArray[index] = index * scaleSize + startPos;
		}
		Arrays.sort(posArray);
		return posArray;
	}

	/**
	 * The entries are offsets from the area start, using a step of frameSize/8. For example, frame
	 * 109 and width 800 give a distance of 691 and 50 entries: 54.5 first, then 27.25, 40.875, and
	 * so on up to 681.25.
	 */
	private float[] createPointsByFrame(float frameSize, float startLimitPos, float endLimitPos) {
		float needSize = frameSize * 0.5f;
		float scaleSize = needSize * 0.25f;
		// 最大 - 最小
		float startPos = startLimitPos + needSize;
		float endPos = endLimitPos - needSize;
		float distance = endPos - startPos;
		int count = (int) (distance / scaleSize);

		float[] posArray = new float[count];
		for (int index = 0; index < count; index++) {

			posArray[index] = (index == 0) ? (index + 1) * needSize : (index + 1) * scaleSize;
		}
		return posArray;
	}

	/**
	 * All zombie rows from the DAO, in DAO order; positional lookups depend on that order.
	 */
	private List<ZombieDataBean> zombieDataBeanList = new ArrayList<ZombieDataBean>();

	private void loadZombieDataBeanList() {
		zombieDataBeanList = ZombieDao.sharedDao().findAllGameZombies();
	}

	/**
	 * Throws if the DAO returned no rows.
	 */
	public ZombieDataBean defaultZombieDataBean() {
		return zombieDataBeanList.get(0);
	}

	final private Integer[] idArray = { 10001, 10002, 10003, 10004, 10005, 10006, 10007, 10008, 10009, 10010, 10011,
			10012, 10013, 10014 };
	/**
	 * Maps an ID to a row by position, so 10003 maps to index 2. An ID not in the array gives
	 * indexOf −1, and get(−1) throws.
	 */
	final private List<Integer> idList = Arrays.asList(idArray);

	/**
	 * The rows must load before the level filter runs, because the filter reads them.
	 */
	private GameZombieLoader() {
		loadZombieDataBeanList();
		updateDymicZomDataBeans();
	}

	public ZombieDataBean getZombieDataBeanByID(int id) {
		return zombieDataBeanList.get(idList.indexOf(id));
	}

	/**
	 * 加载全部僵尸的动画素材
	 */
	public void loadZombieTextures() {

		// Registers both the move and dead sprite sheets of every row from the zombie folder.
		CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
		for (ZombieDataBean bean : zombieDataBeanList) {
			cache.addSpriteFrames("zombie/" + bean.getMove_res());
			cache.addSpriteFrames("zombie/" + bean.getDead_res());
		}
	}

	private List<ZombieDataBean> dynamicZmDataBeans = new ArrayList<ZombieDataBean>();

	/**
	 * 在需要使用僵尸的时候,就执行此方法,刷新僵尸对象,供于查询僵尸使用.
	 */
	public synchronized void updateDymicZomDataBeans() {
		// Adds rows whose appear_grade is positive and at or below the user's level. Nothing is
		// ever removed, and contains prevents duplicates; for example, at level 2 grades 1 and 2
		// are added, while grade 3 and grade 0 are not.
		int _userLevel = UserState.sharedState().getLevel();
		for (ZombieDataBean _bean : zombieDataBeanList) {
			boolean _checkAperGrade = (_bean.getAppear_grade() > 0) ? true : false;
			boolean _checkLevel = (_userLevel >= _bean.getAppear_grade()) ? true : false;
			if (_checkAperGrade && _checkLevel && !dynamicZmDataBeans.contains(_bean)) {
				dynamicZmDataBeans.add(_bean);
			}
		}
	}

	/**
	 * 从可以刷新的僵尸对象列表中随机出一个对象
	 */
	private ZombieDataBean randomInDymicZomBean() {

		ZombieDataBean _targetBean = null;
		try {
			// An empty list makes MathUtils.random(0,−1) throw; the catch turns that into a null
			// return.
			int _searchIdx = MathUtils.random(0, dynamicZmDataBeans.size() - 1);
			_targetBean = dynamicZmDataBeans.get(_searchIdx);
		} catch (Exception e) {
		}
		return _targetBean;
	}

	/**
	 * 查询僵尸
	 */
	public ZombieDataBean searchZombieDataBean() {
		// Returns null when no rows are allowed. At level 3 or above it tries up to size times,
		// preferring at exactly level 3 a row not yet on the field. Each random row is accepted
		// with probability zombie_appear; for example, with 0.3 a roll of 0.25 is accepted and 0.5
		// is rejected. Below level 3 it prefers an absent row, otherwise a random allowed row, or
		// the activation rule when the game is not activated.
		ZombieDataBean _targetBean = null;
		try {
			if (!dynamicZmDataBeans.isEmpty()) {
				int _userLevel = UserState.sharedState().getLevel();
				if (_userLevel >= 3) {
					int _searchCount = dynamicZmDataBeans.size();

					while (_searchCount > 0) {

						if (_userLevel == 3) {
							ZombieDataBean _temp = findNoExistZomBean();
							if (_temp != null) {
								_targetBean = _temp;
								return _targetBean;
							}
						}

						ZombieDataBean _temp = randomInDymicZomBean();
						if (Math.random() > _temp.getZombie_appear()) {
							--_searchCount;
							continue;
						} else {
							_targetBean = _temp;
							return _targetBean;
						}
					}
					// When every try is rejected, the whole search starts again recursively.
					return (_targetBean == null) ? searchZombieDataBean() : _targetBean;
				} else {
					_targetBean = findNoExistZomBean();

					UserState _uState = UserState.sharedState();
					_targetBean = (_targetBean == null) ? (!_uState.isActivateGame()) ? createZombieWithBeforeActivate()
							: randomInDymicZomBean() : _targetBean;
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return _targetBean;
	}

	/**
	 * 当游戏未激活时,场上没有10012号僵尸则创建它,否则随机选取.
	 */
	public ZombieDataBean createZombieWithBeforeActivate() {
		return (!containsExistZom(10012)) ? getZombieDataBeanByID(10012) : randomInDymicZomBean();
	}

	/**
	 * 僵尸列表中是否已有该编号的僵尸
	 */
	public synchronized boolean containsExistZom(int zomId) {
		// Matches on node tags, which the lookups here treat as the zombie_id.
		boolean containerZom = false;
		try {
			for (GameBaseZombie zom : zombieList) {
				if (zom != null && zom.getTag() == zomId) {
					containerZom = true;
					break;
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return containerZom;
	}

	/**
	 * 在僵尸列表没有的僵尸
	 */
	private ZombieDataBean findNoExistZomBean() {
		// Returns the first allowed row, in list order, whose ID is not a tag of any live zombie,
		// or null when every allowed row is already present.
		try {
			List<Integer> compare = new ArrayList<Integer>();
			for (GameBaseZombie geBaZom : zombieList) {
				if (geBaZom != null) {
					compare.add(geBaZom.getTag());
				}
			}

			for (ZombieDataBean _temp : dynamicZmDataBeans) {
				if (compare.contains(_temp.getZombie_id())) {
					continue;
				}
				return _temp;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Draws from all rows, not only the level-allowed ones, starting with a coin flip. Branch 0
	 * redraws until zombie_appear is at least 1 and returns that row with no further checks.
	 * Branch 1 redraws until zombie_appear is at most 1. It then restarts the whole method, with a
	 * new coin flip, if the row has type 3, if a roll exceeds zombie_appear, or if that zombie is
	 * already live; the do-while body runs exactly once.
	 */
	public ZombieDataBean randomZombieDataBean() {
		ZombieDataBean randomZombieDataBean = null;

		int makeTag = MathUtils.random(0, 1);
		if (makeTag == 0) {
			int index = MathUtils.random(0, zombieDataBeanList.size() - 1);
			randomZombieDataBean = zombieDataBeanList.get(index);

			while (randomZombieDataBean.getZombie_appear() < 1) {
				index = MathUtils.random(0, zombieDataBeanList.size() - 1);
				randomZombieDataBean = zombieDataBeanList.get(index);
			}
		} else if (makeTag == 1) {
			int index = MathUtils.random(0, zombieDataBeanList.size() - 1);
			randomZombieDataBean = zombieDataBeanList.get(index);
			// 大于1的通通抛弃.
			while (randomZombieDataBean.getZombie_appear() > 1) {
				index = MathUtils.random(0, zombieDataBeanList.size() - 1);
				randomZombieDataBean = zombieDataBeanList.get(index);
			}

			do {
				if (randomZombieDataBean.getZombie_type() == 3) {
					return randomZombieDataBean();
				}
				if (Math.random() > randomZombieDataBean.getZombie_appear()) {
					return randomZombieDataBean();
				}
				if (containsZombie(randomZombieDataBean.getZombie_id())) {
					return randomZombieDataBean();
				}
			} while (false);

		}
		return randomZombieDataBean;
	}

	public synchronized boolean containsZombie(int zombieId) {
		try {
			GameBaseZombie zombieObj;
			for (int index = 0; index < zombieList.size(); index++) {
				zombieObj = zombieList.get(index);
				// A live tag of 10014 also counts as a match when asking for 10012.
				if (zombieObj.getTag() == zombieId || (zombieId == 10012 && zombieObj.getTag() == 10014)) {
					return true;
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return false;
	}

	/**
	 * Returns the live list itself, not a copy.
	 */
	public ArrayList<GameBaseZombie> getZombieList() {
		return zombieList;
	}

	public boolean isZombieListEmpty() {
		return zombieList.isEmpty();
	}

	public boolean removeZombie(GameBaseZombie zombie) {
		return zombieList.remove(zombie);
	}

	/**
	 * Each pair holds the unflipped and flipped name positions for IDs 10012, 10013 and 10014, in
	 * that order.
	 */
	public static CGPoint zombieNamePoints[] = {
			CGPoint.ccp(-133, 245), CGPoint.ccp(122, 245),
			CGPoint.ccp(-21, 242), CGPoint.ccp(23, 242),
			CGPoint.ccp(-18, 365), CGPoint.ccp(21, 365)
	};

	/**
	 * For example, ID 10013 with flip true gives index 1 and point (23,242). Any ID outside
	 * 10012–10014 returns null.
	 */
	public static CGPoint getZomNamePointByFlip(int zomId, boolean flip) {
		int index = zomId - 10012;
		CGPoint point = null;
		switch (index) {
		case 0:
			point = (!flip) ? zombieNamePoints[0] : zombieNamePoints[1];
			break;
		case 1:
			point = (!flip) ? zombieNamePoints[2] : zombieNamePoints[3];
			break;
		case 2:
			point = (!flip) ? zombieNamePoints[4] : zombieNamePoints[5];
			break;
		}
		return point;
	}

}
