package com.sydatro.game.layer;

import android.view.MotionEvent;

import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.object.FlowerCreater;
import com.sydatro.game.object.GameWeaponLoader;
import com.sydatro.game.object.SHGameZombieLoader;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.ui.SHRewardDialog;
import com.sydatro.game.util.LogicalHandleCallBack;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;

/**
 * 主游戏_守护模式 (guard mode): zombies come down ropes after the flowers; shots are free and a
 * capture scores. The round ends when its time is up or no flower is left, and the reward dialog
 * credits the score as gold.
 */
public class CCSHNewLayer extends CCGameLayer {
	private static final int ROUND_TIME = 60;
	private CCSprite background;
	private CCLabel scoreLabel, timeLabel;
	private int score, time = ROUND_TIME;
	private GameWeaponLoader weaponLoader;
	private SHGameZombieLoader zombieLoader;

	public static CCSHNewLayer layer() {
		return new CCSHNewLayer();
	}

	@Override
	public String getUserDoPathName() {
		return "主游戏_守护模式";
	}

	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("UI/Game_UI.plist");
		addSpriteFramesByJPG("background/Background_Game.plist");
	}

	@Override
	protected void createSelf() {
		background = spriteByFrame("Background_Game_Frame.png");
		background.setAnchorPoint(0, 0);

		weaponLoader = loadWeapons();

		FlowerCreater.sharedCreater().createFlowers(this, 5);
		zombieLoader = SHGameZombieLoader.sharedLoader();
		zombieLoader.creatSelf(this, 10);

		scoreLabel = CCLabel.makeLabel("0", "", 24f);
		scoreLabel.setPosition(100, 450);
		timeLabel = CCLabel.makeLabel(String.valueOf(time), "", 24f);
		timeLabel.setPosition(700, 450);
	}

	@Override
	protected void sortChildren() {
		addChild(background, 0);
		addChildren(200, scoreLabel, timeLabel);
	}

	@Override
	protected void onCreateFinishCall() {
		activateUpdatePath(getUserDoCallPath(), getUserDoPathName());
		setIsTouchEnabled(true);
		playLayerMusic(true);
		zombieLoader.startLoader(1f);
		timeLabel.runAction(CCRepeatForever.action(CCSequence.actions(CCDelayTime.action(1f),
				CCCallFunc.action(this, "callBack_selector_tick"))));
	}

	@Override
	protected void onExitFinishCall() {
		zombieLoader.stopLoader();
		zombieLoader.recycleSelf();
	}

	@Override
	protected void touched(MotionEvent e) {
		openFire(weaponLoader, e);
	}

	public void callBack_selector_tick() {
		timeLabel.setString(String.valueOf(--time));
		updateRound();
	}

	public void updateScore(int add) {
		score += add;
		scoreLabel.setString(String.valueOf(score));
	}

	/** The round ends when its time is up or no flower is left: play stops and the reward shows. */
	public void updateRound() {
		int flowers = FlowerCreater.sharedCreater().getFlowerCount();
		if (time > 0 && flowers > 0) {
			return;
		}
		zombieLoader.stopLoader();
		pauseGame(true);
		SHRewardDialog dialog = SHRewardDialog.sharedDialog(this, score, flowers);
		// Back returns to the normal game.
		dialog.setCancelCallBack(new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				CCNewGameLayer layer = CCNewGameLayer.layer();
				layer.setUserDoCallPath(getUserDoPathName());
				ccFadeTransitionToScene(layer);
			}
		});
		dialog.show();
	}

	/** The reward: the score is credited as gold and saved. */
	public LogicalHandleCallBack sharedCallBack(SHRewardDialog dialog, final int score, final boolean credit) {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				if (credit) {
					UserDataDao.userdata.modifyGold(score);
					UserDataDao.userdata.modifyGet_total_gold(score);
					UserDataDao.sharedDao().updateUserGold(UserDataDao.userdata);
				}
			}
		};
	}
}
