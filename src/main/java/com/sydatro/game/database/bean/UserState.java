package com.sydatro.game.database.bean;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.database.dao.UserLevelDao;
import com.sydatro.game.dialog.CCUpGradeDialog;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.GameConstant;

import java.lang.reflect.Method;

import org.cocos2d.nodes.CCDirector;

/**
 * The player's state: music switch, level and experience (kept in the userdata row), network
 * state, the ranking identity uTop, and the gold-refresh timer of the game screen.
 */
public class UserState {
	private static final long ANWT_PERIOD_MILLIS = 1000;
	private static UserState state;

	public UserTop uTop;
	private int netWorkTag;
	private String loginNetWorkTime;
	private final Handler anwtHandler = new Handler(Looper.getMainLooper());
	private Runnable anwtTask;

	public static UserState sharedState() {
		if (state == null) {
			state = new UserState();
		}
		return state;
	}

	private UserState() {
		UserData data = UserDataDao.userdata;
		if (data.getTop_server_id() > 0) {
			uTop = new UserTop();
			uTop.setServerId(data.getTop_server_id());
			uTop.setNickName(data.getTop_nick_name());
			uTop.setGoldNum(data.getTop_gold_num());
			uTop.setKillNum(data.getTop_kill_num());
		}
	}

	private void save() {
		UserDataDao.sharedDao().updateAllUserData(UserDataDao.userdata);
	}

	/** True means sound is on. */
	public boolean getMusicLock() {
		return UserDataDao.userdata.getMusic_lock() == 1;
	}

	public void modifyMusicLock(boolean on) {
		UserDataDao.userdata.setMusic_lock(on ? 1 : 0);
		save();
	}

	public int getLevel() {
		return UserDataDao.userdata.getLevel();
	}

	public int getCurrentExp() {
		return UserDataDao.userdata.getExp();
	}

	public int getActivateGameTag() {
		return UserDataDao.userdata.getActivate_tag();
	}

	/** Whether the game has been activated. */
	public boolean isActivateGame() {
		return getActivateGameTag() == 1;
	}

	/**
	 * Spent gold becomes experience. Reaching the next level's experience raises the level,
	 * credits its reward gold and tells the handler (TAG_DATA_USER_STATE) to show the level-up
	 * dialog.
	 */
	public void activateToUpgrade(int spentGold) {
		UserData data = UserDataDao.userdata;
		data.setExp(data.getExp() + Math.abs(spentGold));
		UserLevelBean next = UserLevelDao.sharedDao().findLevelBean(data.getLevel() + 1);
		if (next != null && data.getExp() >= next.getExp()) {
			data.setLevel(next.getLevel());
			data.modifyGold(next.getReward_gold());
			data.modifyGet_total_gold(next.getReward_gold());
			save();
			GameActivityss app = (GameActivityss) CCDirector.theApp;
			app.notifyHandler(GameConstant.TAG_DATA_USER_STATE, next.getLevel());
		}
	}

	/** Shows the level-up dialog for the level in the message over the game screen. */
	public void disposeMessage(Message msg) {
		int level = msg.getData().getInt(String.valueOf(msg.what));
		UserLevelBean bean = UserLevelDao.sharedDao().findLevelBean(level);
		CCNewGameLayer layer = CCNewGameLayer.oneSelf();
		if (bean != null && layer != null) {
			CCUpGradeDialog.dialog(layer, bean).show();
			layer.getZombieLoader().updateDymicZomDataBeans();
		}
	}

	/**
	 * Starts (or with start false only stops) the gold refresh: every second target's public
	 * method selector(Object) is called on the main thread, the first time after delayMillis.
	 */
	public void activateToAnwtThread(boolean start, final Object target, final String selector, int delayMillis) {
		stopAnwtThread();
		if (!start || target == null) {
			return;
		}
		anwtTask = new Runnable() {
			@Override
			public void run() {
				try {
					Method method = target.getClass().getMethod(selector, Object.class);
					method.invoke(target, (Object) null);
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
				anwtHandler.postDelayed(this, ANWT_PERIOD_MILLIS);
			}
		};
		anwtHandler.postDelayed(anwtTask, delayMillis);
	}

	public void stopAnwtThread() {
		if (anwtTask != null) {
			anwtHandler.removeCallbacks(anwtTask);
			anwtTask = null;
		}
	}

	/** 1 online, -1 offline. */
	public void setNetWorkTag(int tag) {
		netWorkTag = tag;
	}

	/** "yyyy-MM-dd HH:mm:ss", or null offline. */
	public void setLoginNetWorkTime(String time) {
		loginNetWorkTime = time;
	}

	public boolean isExistSelfUserTop() {
		return uTop != null && uTop.getServerId() > 0;
	}

	public void setSelfUserTop(UserTop top) {
		uTop = top;
	}

	public void saveSelfUserTop() {
		UserData data = UserDataDao.userdata;
		data.setTop_server_id(uTop.getServerId());
		data.setTop_nick_name(uTop.getNickName());
		data.setTop_gold_num(uTop.getGoldNum());
		data.setTop_kill_num(uTop.getKillNum());
		save();
	}
}
