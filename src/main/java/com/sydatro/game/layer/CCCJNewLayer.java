package com.sydatro.game.layer;

import android.view.MotionEvent;

import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.dialog.CCInGamePauseDialog;
import com.sydatro.game.object.CJGameZombieLoader;
import com.sydatro.game.object.GameWeaponLoader;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.LogicalHandleCallBack;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * 主游戏_彩金模式 (jackpot mode): free shots at the jackpot zombies; a capture credits its score ×
 * the scene multiple as gold.
 */
public class CCCJNewLayer extends CCGameLayer {
	private CCSprite background, goldIcon;
	private CCLabelAtlas goldAtlas;
	private boolean isGamePause;
	private GameWeaponLoader weaponLoader;
	private CJGameZombieLoader zombieLoader;

	public static CCCJNewLayer layer() {
		return new CCCJNewLayer();
	}

	@Override
	public String getUserDoPathName() {
		return "主游戏_彩金模式";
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

		weaponLoader = GameWeaponLoader.sharedLoader();
		weaponLoader.recycleSelf();
		weaponLoader.createSelf(this, 100);
		weaponLoader.setCallTag(layerTag());
		weaponLoader.setUseWeapon();
		schedule(weaponLoader);

		zombieLoader = CJGameZombieLoader.sharedLoader();
		zombieLoader.onLoad(this, 10);

		goldIcon = spriteByFrame("Game_UI_Img_Gold.png");
		goldIcon.setPosition(29.5f, 42f);
		goldAtlas = CCLabelAtlas.label(String.valueOf(UserDataDao.userdata.getGold()), "UI/New_Num_x_16x22.png", 16, 22, '0');
		goldAtlas.setAnchorPoint(0, 0.5f);
		goldAtlas.setPosition(55, 42);
	}

	@Override
	protected void sortChildren() {
		addChild(background, 0);
		addChildren(200, goldIcon, goldAtlas);
	}

	@Override
	protected void onCreateFinishCall() {
		activateUpdatePath(getUserDoCallPath(), getUserDoPathName());
		setIsTouchEnabled(true);
		playLayerMusic(true);
		zombieLoader.startLoadZombies();
	}

	/** Leaving keeps the user data. */
	@Override
	protected void onExitFinishCall() {
		UserDataDao.sharedDao().updateAllUserData(UserDataDao.userdata);
		zombieLoader.stopLoadZombies();
		zombieLoader.recycleSelf();
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent e) {
		touched(e);
		return super.ccTouchesBegan(e);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent e) {
		touched(e);
		return super.ccTouchesMoved(e);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent e) {
		touched(e);
		return super.ccTouchesEnded(e);
	}

	private void touched(MotionEvent e) {
		CGPoint point = CCDirector.sharedDirector().convertToGL(e.getX(), e.getY());
		if (!isGamePause && CGRect.containsPoint(weaponLoader.weaponFireRect, point)) {
			weaponLoader.openFire(e, point);
		}
	}

	@Override
	public void onGamePauseWithOut() {
		if (isGamePause) {
			return;
		}
		pauseGame(true);
		CCInGamePauseDialog dialog = CCInGamePauseDialog.dialog(this);
		// Resume (button 1) continues the game.
		dialog.setCancelCallBack(new LogicalHandleCallBack() {
			@Override
			public void updateHandleObject(Object target, Object... data) {
				if ((Integer) data[0] == 1) {
					pauseGame(false);
				}
			}
		});
		dialog.show();
	}

	private void pauseGame(boolean pause) {
		isGamePause = pause;
		for (CCNode child : getChildren()) {
			if (pause) {
				child.pauseSchedulerAndActions();
			} else {
				child.resumeSchedulerAndActions();
			}
		}
	}

	/** A capture's gold. */
	public void updateUserGold(int gold) {
		UserDataDao.userdata.modifyGold(gold);
		UserDataDao.userdata.modifyGet_total_gold(gold);
		goldAtlas.setString(String.valueOf(UserDataDao.userdata.getGold()));
	}
}
