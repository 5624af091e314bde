/*
 * Hosts the whole cocos2d game in one activity: onCreate sets platform constants, loads the
 * third-party SDK, device and engine parameters, the database and the shared data caches, then
 * attaches a GL surface view to the director and runs a scene holding the main menu layer. Other
 * code reaches the activity through CCDirector.theApp, as the gift-dialog callback does, and
 * drives it mostly through the handler below. The handler switches on Message.what to save
 * weapons, update state, refresh loading, show dialogs, exit, check network time and run queued
 * LogicalHandleCallBack objects. Payloads travel in the message Bundle under the key
 * String.valueOf(msg.what), so sender and handler must use the same id. The confirm branches of
 * the exit paths shown here end in onDestroyGame, which saves user data, releases caches and the
 * engine, and kills the process.
 */
package com.sydatro.game.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;

import com.cynos.jsrqdzz.R;
import com.sydatro.game.database.DBOperation;
import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.bean.GameSceneSystem;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.bean.UserWeaponBean;
import com.sydatro.game.database.dao.KeywordsDao;
import com.sydatro.game.database.dao.RandomTaskDao;
import com.sydatro.game.database.dao.StoreItemDao;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.database.dao.UserLevelDao;
import com.sydatro.game.database.dao.UserWeaponDao;
import com.sydatro.game.database.dao.WeaponDao;
import com.sydatro.game.dialog.CCGiftBagDialog;
import com.sydatro.game.dialog.system.GameAlertBuilder;
import com.sydatro.game.layer.CCCJNewLayer;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.layer.CCNewManSystem;
import com.sydatro.game.layer.CCNewMenuMainLayer;
import com.sydatro.game.layer.CCSHNewLayer;
import com.sydatro.game.layer.GameLoading;
import com.sydatro.game.object.GameWeaponLoader;
import com.sydatro.game.sdk.third.SdkManager;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.DeviceManager;
import com.sydatro.game.util.GameConstant;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import org.cocos2d.config.ccMacros;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.opengl.GLSurfaceView;

public class GameActivityss extends Activity {
	private static final int CWJ_HEAP_SIZE = 6* 1024* 1024;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;// 设置堆内存利用上限
	/**
	 * The view the director draws into; created in onCreateContentView and set as the activity's
	 * content.
	 */
	private CCGLSurfaceView _glSurfaceView;//资源引用
	
	/**
	 * The order of steps matters: the database tables are created before
	 * UserDataDao.loadOwnUserData and the shared daos and systems are loaded, and the view and
	 * first scene come last, after every cache is filled.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeCynosSdk(this);
		initializeThirdSdk(this);
		DeviceManager.setDeviceParams();
		DeviceManager.setActivityParams(this);
		DeviceManager.setCocos2DEngineParams(this);//资源加载
		DBOperation.getInstance().createDatabases(this);//数据库初始化表结构
		UserDataDao.loadOwnUserData();//用户数据初始化
		UserLevelDao.sharedDao();//用户级别表关联数据加载
		UserState.sharedState();//用户状态初始化
		RandomTaskDao.sharedDao();//支线任务列表初始化
		GameSceneSystem.sharedSystem();//游戏场地系统初始化
		CCNewManSystem.sharedSystem();//游戏角色系统初始化
		StoreItemDao.sharedDao();//商店列表初始化
		WeaponDao.sharedDao();//武器列表初始化
		KeywordsDao.dao();//关键字列表初始化
		SoundManager.loadMusic(this);//音效初始化	
		// The message is queued, so the network check starts only after onCreate returns.
		notifyHandlerToEmptyMsg(CHECK_NETWORK);//检测网络状态
		// The GL view is attached to the director here, before onCreateContentCCScene runs the
		// first scene on it.
		onCreateContentView();
		onCreateContentCCScene();
	}
	
	/** 初始化平台SDK参数 */
	public void initializeCynosSdk(Context context){
		CCGameLog.CCLOG("Test", "initializeCynosSdk");
		// Only sets two static constants; GAME_PLATFORM_TAG = 1 later makes exitGameWithNormal
		// hand exits to SdkManager instead of defaultExitGame.
		GameConstant.GAME_PLATFORM_TAG = 1;
		GameConstant.MOBILE_OPERATORS_TYPE = GameConstant.OPERATORS_MOBILE;
	}
	
	/** 初始化第三方SDK */
	public void initializeThirdSdk(Activity app){
		CCGameLog.CCLOG("Test", "initializeThirdSdk");
		ThirdSdkDelegate.delegate().loadThirdSdk(app);
	}
	
	/** 创建主界面 */
	private void onCreateContentView() {
		// DeviceManager records the director's winSize only after attachInView, so the size stored
		// is the one for this view.
		_glSurfaceView = new CCGLSurfaceView(this);
		CCDirector.sharedDirector().attachInView(_glSurfaceView);
		DeviceManager.setDeviceWindowSize(CCDirector.sharedDirector().winSize());
	    setContentView(_glSurfaceView);
	}
	
	/** 创建第一个CCScene */
	private void onCreateContentCCScene() {
		// The first scene holds only the main menu layer; runWithScene starts the director, while
		// later changes go through switchCCSceneTo and replaceScene.
		CCScene scene = CCScene.node();
		scene.addChild(CCNewMenuMainLayer.ccLayer());
		DeviceManager.setCocos2dViewWinSize(scene);
		CCDirector.sharedDirector().runWithScene(scene);
	}
	
	/**
	 * 切换CCScene
	 * @param nextScene 将切换的场景
	 */
	public void switchCCSceneTo(CCScene nextScene){
		// A null scene is ignored, and an exception from replaceScene is printed and dropped, so
		// the current scene stays on screen.
		if(nextScene != null){
			try {
				CCDirector.sharedDirector().replaceScene(nextScene);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event goes to exitGame; held-key repeats (repeat count above 0)
		// fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitGame();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    protected void onUserLeaveHint() {
	    super.onUserLeaveHint();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// noPause is a static flag on the engine's GLSurfaceView; it is set before the director
		// pauses, as it is before most dialogs below.
		GLSurfaceView.noPause = true;
		SoundManager.pauseSound();
		CCDirector.sharedDirector().onPause();
	}
	
	@Override
	protected void onResume() {
		// Sound and the director resume before resumeRuningLayer, and an exception from any step
		// is logged rather than thrown.
		try {
			super.onResume();
			SoundManager.resumeSound();
			CCDirector.sharedDirector().onResume();		
			resumeRuningLayer();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * Acts only when CCNewGameLayer.oneSelf() returns a layer: a paused game is resumed, and the
	 * gold-update callback named by the string is reattached to the user state thread for that
	 * layer whether or not it was paused.
	 */
	private void resumeRuningLayer(){
		//恢复游戏层，并重新激活金币刷新线程
		if(CCNewGameLayer.oneSelf() != null){
			if(CCNewGameLayer.oneSelf().isGamePause()){
				CCNewGameLayer.oneSelf().onGameResume();
			}
			UserState.sharedState().activateToAnwtThread(true, CCNewGameLayer.oneSelf(),
				"callBack_selector_updateGold",0);
		}
	}

	/** 清除记忆，结束游戏 */
	public void onDestroyGame() {
		// User data is saved first, while the database is still open; caches, sounds, the director
		// and the gold thread are then released, the database is closed and its singleton removed,
		// and killProcess ends the app. An exception at any step skips the remaining steps, the
		// process kill included.
		try {
			DBTool.PRINTLN("Update data to [userdata] is "+UserDataDao.sharedDao().updateAllUserData(UserDataDao.userdata));
			RandomTaskDao.sharedDao().clear();
			StoreItemDao.sharedDao().cleareCache();
			UserLevelDao.sharedDao().clear();
			WeaponDao.sharedDao().clear();
			SoundManager.releaseAllMusic();
			ccMacros.CC_DIRECTOR_END();
			UserState.sharedState().stopAnwtThread();
			DBOperation.getInstance().closeDataBase();
			DBOperation.getInstance().removeSelf();
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/** 体验用户礼包 */
	public void showXslibaoDialog(CCLayer caller){
		// Shown by exitGameWithBack outside the in-game layers; taking the gift grants gold and
		// ammo, and the close button leads to an immediate exit.
		CCGiftBagDialog dialog = CCGiftBagDialog.ccDialog(caller); 
		dialog.setGiftBagTag(CCGiftBagDialog.TAG_XSLB);
		dialog.setTakeGiftCallBack(takeXslibaolglCallback());
		dialog.setCancelCallBack(cancelXslibaolglCallback());
		dialog.show();
	}
	
	private LogicalHandleCallBack takeXslibaolglCallback(){
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				// Adds 10000 to the current gold and to the lifetime total, saves the gold, then
				// adds 50 of each weapon in SET_OF_WEAPON_IDS, matching the five lines of the
				// toast.
				UserDataDao.userdata.modifyGold(10000);
				UserDataDao.userdata.modifyGet_total_gold(Math.abs(10000));
				DBTool.PRINTLN("Update data to [userdata] is "+UserDataDao.sharedDao().updateUserGold(UserDataDao.userdata));
				DBTool.PRINTLN("Insert data to [userweapons] is "+UserWeaponDao.sharedDao().addUserWeapons(-1, 50, UserWeaponDao.SET_OF_WEAPON_IDS));
				boolean isToast = true;
				if(isToast){
					CCUtil.notifyToast("恭喜获得【金币x10000】\n"+
							"恭喜获得【坚果炮子弹x50】\n"+
							"恭喜获得【仙人掌子弹x50】\n"+
							"恭喜获得【毒磨菇子弹x50】\n"+
							"恭喜获得【西瓜炮子弹x50】\n"+
							"恭喜获得【春哥炮子弹x50】\n");
				}
			}
		};
	}
	
	private LogicalHandleCallBack cancelXslibaolglCallback(){
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandleObject(Object target, Object... data) {
				// data[0] is the button code passed by the gift dialog. Only Focus_Close leads to
				// an immediate exit, and the Integer -1 payload is not read by exitGameAnOnce.
				final int _btnFoucus = (Integer)data[0];
				switch (_btnFoucus) {
				case CCGiftBagDialog.Focus_Close:
					// theApp is cast to this class so the exit message reaches the running
					// activity's handler.
					GameActivityss app = (GameActivityss)CCDirector.theApp;
					app.notifyHandler(EXIT_AN_ONCE_GAME_MESSAGE,-1);
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * Reached through EXIT_GAME_MESSAGE. Outside the three in-game layers it offers the gift
	 * dialog and returns; inside one it pauses through onGamePauseWithOut. A null layer also takes
	 * the dialog path, since instanceof is false for null.
	 */
	public void exitGameWithBack(){
		try {
			CCGameLayer layer = CCUtil.sharedUtil().findRunningGameLayer();
			if(!(layer instanceof CCNewGameLayer)&&
					!(layer instanceof CCCJNewLayer)&&!(layer instanceof CCSHNewLayer)){
				showXslibaoDialog(layer);
				return;
			}
			layer.onGamePauseWithOut();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * With GAME_PLATFORM_TAG set to 1 in initializeCynosSdk, SdkManager handles the exit; a tag of
	 * 0 or less shows defaultExitGame's confirm dialog instead.
	 */
	public void exitGameWithNormal(){
		GLSurfaceView.noPause = true;
		if(GameConstant.GAME_PLATFORM_TAG > 0) {
			SdkManager.getInstance().exitGame(this);
		}else{
			defaultExitGame();
		}
	}
	
	/**
	 * Quits with no prompt: it records the same exit banner and path as the confirm branches
	 * below, using the quit label when no running layer path is found, then tears down through
	 * onDestroyGame.
	 */
	public void exitGameAnOnce() {
		try {
			String actionData = UserDataDao.userdata.getUserActionData();
			String userDoPath = CCUtil.sharedUtil().findRunningGameLayerUserDoPath();
			if(userDoPath==null){
				userDoPath = "退出游戏";
			}
			// The banner id joins a fixed prefix with the user's action data, so action data "A"
			// gives the prefix followed by "A".
			GameConstant.userActionToUpdateBanner(userDoPath, "BANNER_退出_"+actionData, "");
			GameConstant.userActionToUpdatePath(userDoPath, "退出游戏");
			onDestroyGame();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * 系统普通退出游戏组件
	 */
	public void defaultExitGame() {
		// Confirming runs the same reporting and onDestroyGame as exitGameAnOnce; going back
		// dismisses the dialog and re-enables touches on the running layer, if one is found.
		try {
			GameAlertBuilder.alertBuilder(GameActivityss.this)
				.setTitle("退出游戏").setMessage("是否退出游戏")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String actionData = UserDataDao.userdata.getUserActionData();
						String userDoPath = CCUtil.sharedUtil().findRunningGameLayerUserDoPath();
						if(userDoPath==null){
							userDoPath = "退出游戏";
						}
						GameConstant.userActionToUpdateBanner(userDoPath, "BANNER_退出_"+actionData, "");
						GameConstant.userActionToUpdatePath(userDoPath, "退出游戏");
						onDestroyGame();
					}
				})
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						CCUtil util = CCUtil.sharedUtil();
						CCLayer targetLayer = util.findRuningLayer();
						if(targetLayer != null){
							targetLayer.setIsTouchEnabled(true);
						}
					}
				})
				.create().show();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/** 退出游戏，友好支持 */
	public void exitGame() {
		// Inside one of the three in-game layers, back only pauses the game; elsewhere the billing
		// library's exit prompt is shown, and its two callbacks mirror defaultExitGame's buttons.
		try {
			CCGameLayer layer = CCUtil.sharedUtil().findRunningGameLayer();
			if(layer instanceof CCNewGameLayer || layer instanceof CCCJNewLayer
					|| layer instanceof CCSHNewLayer){//游戏中则暂停游戏
				layer.onGamePauseWithOut();
				return;
			}
			GLSurfaceView.noPause = true;
			GameInterface.exit(this, new GameInterface.GameExitCallback(){
				@Override
				public void onConfirmExit() {
					String actionData = UserDataDao.userdata.getUserActionData();
					String userDoPath = CCUtil.sharedUtil().findRunningGameLayerUserDoPath();
					if(userDoPath==null){
						userDoPath = "退出游戏";
					}
					GameConstant.userActionToUpdateBanner(userDoPath, "BANNER_退出_"+actionData, "");
					GameConstant.userActionToUpdatePath(userDoPath, "退出游戏");
					onDestroyGame();
				}

				@Override
				public void onCancelExit() {
					CCUtil util = CCUtil.sharedUtil();
					CCLayer targetLayer = util.findRuningLayer();
					if(targetLayer != null){
						targetLayer.setIsTouchEnabled(true);
					}
				}
			});
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/** 更多游戏，友好支持 */
	public void moreGame() {
		try {
			// Failures opening the more-games view are logged, not rethrown.
			GameInterface.viewMoreGames(this);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/** 检测网络状态，并记录网络时间 */
	public void checkNetWork() {
		try {
			// The request runs on its own thread because Android does not allow network calls on
			// the main thread, where the handler calls this method.
			new Thread(new Runnable(){
				@Override
				public void run() {
					// With times 1 and checkedTimes 2, a failed first fetch gets exactly one
					// retry: a second null raises times to 2 and a success sets it to 2, either
					// way ending the loop, so at most two requests go out.
					int times = 1;
					int checkedTimes = 2;
					String netWorkTime = getNetWorkTime();
					if(netWorkTime==null){
						while(times!=checkedTimes){
							netWorkTime = getNetWorkTime();
							if(netWorkTime == null){
								times++;
							}else{
								times = checkedTimes;
							}
						}
					}
					// The tag is 1 when a time was read and -1 otherwise; on failure the stored
					// login time is null.
					boolean netWorkTag = netWorkTime != null;
					UserState.sharedState().setNetWorkTag(netWorkTag?1:-1);
					UserState.sharedState().setLoginNetWorkTime(netWorkTime);
					CCGameLog.CCLOG("Test", netWorkTag?"网络已连接":"网络未连接");
				}
			}).start();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * Reads only the HTTP Date response header, with 1500 ms limits for connecting and for
	 * reading, and returns it formatted as yyyy-MM-dd HH:mm:ss, or null.
	 */
	private String getNetWorkTime() {
		String netTime = null;
		URLConnection connection = null;
		try {
			URL url = new URL("http://www.bjtime.cn");// 取得资源对象
			connection = url.openConnection(); //生成连接对象
			connection.setConnectTimeout(1500);
			connection.setReadTimeout(1500);
			connection.connect();	//发出连接
			long dateMillis = connection.getDate();// 读取网站日期时间
			// The split on the space keeps only the date part, the text before the first space,
			// for the check below.
			netTime = CCUtil.formatDateTime(new Date(dateMillis),"yyyy-MM-dd HH:mm:ss");
			String netYearTime = netTime.split(" ")[0];
			String errorFormat = "1970-01-01";
			// A one-day string such as "1970-01-01" matches only that exact day, so startsWith
			// acts as an equality test here. URLConnection.getDate gives 0 when the Date header is
			// missing; no time is read then, and checkNetWork sends the request once more.
			if(errorFormat.startsWith(netYearTime)){
				CCGameLog.CCLOG("Test", "errorTime: " + netTime);
				netTime = null;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			// Any exception, a timeout included, yields null, which checkNetWork retries once and
			// then reports as not connected.
			netTime = null;
		} finally {
			// Only an HTTP connection has disconnect, so other connection types are left as they
			// are.
			if(connection instanceof HttpURLConnection){
				((HttpURLConnection) connection).disconnect();
			}
		}
		return netTime;
	}
	
	/** 统一线程事务通服务 */
	private final int THREAD_HANDLER = 1163548;
	
	/** 统一监听器端事务通服务 */
	private final int CALLBACK_HANDLER = 1097996;
	
	/** 分发逻辑回调 */
	public static final int EMPTY_MESSAGE = 40092;
	/**
	 * Public message ids; each is a Message.what value for handler and, when a message carries
	 * data, also its Bundle key as a decimal string, so TOAST_MESSAGE reads the key "-1".
	 */
	public static final int LODING_MESSAGE = -4;
	public static final int CHECK_NETWORK = 2457;
	public static final int UPDATE_MESSAGE_USERSATE = 5;
	public static final int UPDATE_MESSAGE_GAME_SCENE = 6;
	public static final int MODIFY_MESSAGE_USERWEAPON = 3;
	public static final int EXTENSION_DIALOG_MESSAGE = -5;
	public static final int MORE_GAME_MESSAGE = 546;
	public static final int EXIT_GAME_MESSAGE = 273;
	public static final int EXIT_AN_ONCE_GAME_MESSAGE = -273;
	public static final int TOAST_MESSAGE = -1;
	
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the activity; every case except THREAD_HANDLER runs there. Exceptions from any case are
	 * logged rather than thrown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case MODIFY_MESSAGE_USERWEAPON:
					disposeHandlerMsg_UserWeapon(msg);
					break;
				case UPDATE_MESSAGE_USERSATE:
					disposeHandlerMsg_UserState(msg);
					break;
				case UPDATE_MESSAGE_GAME_SCENE:
					disposeHandlerMsg_GameSceneSystem(msg);
					break;
				case LODING_MESSAGE:
					disposeHandlerMsg_Loding();
					break;
				case EXTENSION_DIALOG_MESSAGE://GlView control
					disposeHandlerMsg_ExtensionDialog(msg);
					break;
				case EXIT_GAME_MESSAGE://GlView control
					exitGameWithBack();//调这个保持有顺序,且处于游戏暂停状态
					break;
				case EXIT_AN_ONCE_GAME_MESSAGE://GlView control
					exitGameAnOnce();//只调用一次,保持退出状态数据的统计
					break;
				case MORE_GAME_MESSAGE:
					moreGame();
					break;
				case CHECK_NETWORK:
					checkNetWork();
					break;
				case EMPTY_MESSAGE:
					dispatchLogicalHandleCallBack(msg);
					break;
				case TOAST_MESSAGE:
					// The text comes from the key "-1", which notifyHandler(TOAST_MESSAGE, text)
					// fills through putBundleData.
					CCUtil.showToast(msg.getData().getString(String.valueOf(msg.what)));
					break;
				case CALLBACK_HANDLER:
					handleCallBackForMsg(msg);
					break;
				case THREAD_HANDLER:
					// Message.obtain(msg) copies the message because the handler's looper recycles
					// the original after handleMessage returns; the copy's bundle is then read on
					// the new thread.
					final Message callBackMsg = Message.obtain(msg);
					new Thread(new Runnable(){
						@Override
						public void run() {
							handleCallBackForMsg(callBackMsg);
						}
					}).start();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				CCGameLog.printStackTrace(e);
			}
		}
	};
	
	/** 
	 * 通用为消息添加logicalCallBack剧情
	 * @param what 消息标识信息
	 * @param pare 逻辑
	 */
	public void handleCallBackToMsg(int what,Parcelable pare){
		// Like withCallBackMsg, but sends at once under any id; under EMPTY_MESSAGE the callback
		// runs through dispatchLogicalHandleCallBack.
		Message msg = Message.obtain();
		msg.what = what;
		Bundle bundle = new Bundle();
		bundle.putParcelable(String.valueOf(msg.what), pare);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	/** 通知Handler发送空消息 */
	public void notifyHandlerToEmptyMsg(int msgID) {
		// Sends a message with no data, so ids that read a bundle, such as TOAST_MESSAGE, find
		// nothing this way.
		handler.sendEmptyMessage(msgID);
	}
	
	/** 通知Handler执行 */
	public void notifyHandler(int msgID, Object tObj) {
		handler.sendMessage(asMessage(msgID,tObj));
	}
	
	/** 通知Handler执行 */
	public void notifyHandler(int msgID, String... msgDetails) {
		// A call with a single String resolves to the Object overload, since non-varargs overloads
		// are chosen first, and is stored with putString; zero or several strings, or an explicit
		// array, land here and are stored with putStringArray.
		handler.sendMessage(asMessage(msgID,msgDetails));
	}
	
	/** 普通消息生成 */
	public Message asMessage(int msgID, Object tObj){
		Message msg = Message.obtain();
		msg.what = msgID;//通知调用方
		msg.setData(putBundleData(msg, tObj));
		return msg;
	}
	
	/** 消息信息封装转换 */
	private Bundle putBundleData(Message msg, Object object){
		// Checks types in the order String, Integer, String[], Parcelable; any other type or null
		// leaves the bundle empty, so readers get null or the default.
		Bundle bundle = new Bundle();
		if(object instanceof String){
			bundle.putString(String.valueOf(msg.what), (String)object);
			return bundle;
		}else if(object instanceof Integer){
			bundle.putInt(String.valueOf(msg.what), (Integer)object);
			return bundle;
		}else if(object instanceof String[]){
			bundle.putStringArray(String.valueOf(msg.what), (String[])object);
			return bundle;
		}else if(object instanceof Parcelable){
			bundle.putParcelable(String.valueOf(msg.what), (Parcelable)object);
		}
		return bundle;
	}
	
	/** 分发处理Handler消息  */
	public void dispatchLogicalHandleCallBack(Message msg){
		try {
			Bundle bundle = msg.getData();
			// The Parcelable must be a LogicalHandleCallBack; any other type throws
			// ClassCastException, which is logged.
			Parcelable parce = bundle.getParcelable(String.valueOf(msg.what));
			if(parce != null){
				LogicalHandleCallBack callBack = (LogicalHandleCallBack)parce;
				callBack.updateHandle();
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/** 刷新场景Loding */
	public void disposeHandlerMsg_Loding() {
		GameLoading loading = GameLoading.getSelf();
		if(loading != null){//加载场景切换
			loading.invokeTargetLoadSelf();
		}
	}

	/** 刷新用户数据 */
	public void disposeHandlerMsg_UserData(Message msg) {}
	
	/** 刷新用户状态 */
	public void disposeHandlerMsg_UserState(Message msg) {
		UserState.sharedState().disposeMessage(msg);
	}
	
	/** 刷新游戏系统状态 */
	public void disposeHandlerMsg_GameSceneSystem(Message msg) {
		GameSceneSystem.sharedSystem().disposeMessage(msg);
	}
	
	/** 修改用户武器数据 */
	public void disposeHandlerMsg_UserWeapon(Message msg) {
		try {
			// Saves whatever weapon GameWeaponLoader currently has in use; the message carries no
			// data for this.
			UserWeaponBean bean = GameWeaponLoader.sharedLoader().getUseWeapon().getBean();
			DBTool.PRINTLN("Update data to [userweapons] is "+UserWeaponDao.sharedDao().modifyUserWeapon(bean));
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	public void disposeHandlerMsg_ExtensionDialog(Message msg){
		GLSurfaceView.noPause = true;
		try {
			Bundle bundle = msg.getData();
			// Expects the text "GAME_ABOUT,<LayerTag name>", which needs an enum constant of that
			// name; other first fields are ignored. A missing string or an unknown name throws and
			// is logged, so no dialog is shown.
			String[] splitDatas = bundle.getString(String.valueOf(msg.what)).split(",");
			String dialogTag = splitDatas[0];
			if("GAME_ABOUT".equals(dialogTag)){
				GameConstant.LayerTag targetTag = GameConstant.LayerTag.valueOf(splitDatas[1]);
				showGameAboutDialog(targetTag);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	private void showGameAboutDialog(final GameConstant.LayerTag targetTag) {
		GameAlertBuilder.alertBuilder(GameActivityss.this)
			.setTitle("关于").setMessage(R.string.game_about)
			.setNegativeButton("返回",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// targetTag is only checked for null; its value is not otherwise used.
					if(targetTag != null && CCNewMenuMainLayer.getSelf() != null){
						CCNewMenuMainLayer.getSelf().setIsTouchEnabled(true);
					}
				}
			})
			.create().show();
	}
	
	public void activateGameAlertDialog(boolean glViewNoPause, String title, String msg, 
			String confirm, String cancel, final LogicalHandleCallBack positiveCallBack,
			final LogicalHandleCallBack negativeCallBack){
		// Unlike the other dialogs, the caller picks the noPause value here. Each button passes
		// the dialog and its button code to updateHandleObject, and a null callback makes that
		// button run nothing.
		GLSurfaceView.noPause = glViewNoPause;
		GameAlertBuilder.alertBuilder(GameActivityss.this)
			.setTitle(title).setMessage(msg)
			.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(positiveCallBack != null){
						positiveCallBack.updateHandleObject(dialog,which);
					}
				}
			})
			.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(negativeCallBack != null){
						negativeCallBack.updateHandleObject(dialog,which);
					}
				}
			})
			.create().show();
	}
	
	/** 生成统一消息封装重载方法 */
	private Message withCallBackMsg(Parcelable pare, int msgWhat){
		// Stores the Parcelable directly; the non-delayed activate methods use asMessage instead,
		// which gives the same bundle for a Parcelable.
		Message msg = Message.obtain();
		msg.what = msgWhat;
		Bundle bundle = new Bundle();
		bundle.putParcelable(String.valueOf(msg.what), pare);
		msg.setData(bundle);
		return msg;
	}
	
	/** 激活逻辑监听至线程使用，延时毫秒 */
	public void activateCallBackToThreadDelayed(Parcelable pare, long delayMillis){
		// Under THREAD_HANDLER, after the delay the handler copies the message and runs the
		// callback on a new thread, so updateHandle must not touch views there.
		Message msg = withCallBackMsg(pare, THREAD_HANDLER);
		handler.sendMessageDelayed(msg, delayMillis);
	}
	
	/** 激活逻辑监听至消息使用，延时毫秒 */
	public void activateCallBackToMsgDelayed(Parcelable pare, long delayMillis){
		// Under CALLBACK_HANDLER the callback runs on the handler's own thread after the delay.
		Message msg = withCallBackMsg(pare, CALLBACK_HANDLER);
		handler.sendMessageDelayed(msg, delayMillis);
	}
	
	/** 激活逻辑监听至线程使用 */
	public void activateCallBackToThread(Parcelable pare){
		Message msg = asMessage(THREAD_HANDLER, pare);
		handler.sendMessage(msg);
	}
	
	/** 激活逻辑监听至消息使用 */
	public void activateCallBackToMsg(Parcelable pare){
		Message msg = asMessage(CALLBACK_HANDLER, pare);
		handler.sendMessage(msg);
	}
	
	/** 分发处理Handler消息  */
	public void handleCallBackForMsg(Message msg){
		// Same body as dispatchLogicalHandleCallBack; used for CALLBACK_HANDLER on the handler's
		// thread and for the copied THREAD_HANDLER message on a worker thread.
		try {
			Bundle bundle = msg.getData();
			Parcelable parce = bundle.getParcelable(String.valueOf(msg.what));
			if(parce != null){
				LogicalHandleCallBack callBack = (LogicalHandleCallBack)parce;
				callBack.updateHandle();
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}	
	
	/**
	 * Wraps showProgressDialog in a callback so it can be queued, for example through
	 * activateCallBackToMsg, to run on the handler's thread.
	 */
	public LogicalHandleCallBack showProgressDialogWithCallBack(){
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				showProgressDialog();
			}
		};
	}
	
	/**
	 * Holds the latest progress dialog; null until the first showProgressDialog call.
	 */
	ProgressDialog prgsDialog;
	public void showProgressDialog(){
		GLSurfaceView.noPause = true;
		// A new dialog is built on every call and the field keeps only the latest one, so a
		// dialog still shown is dismissed first. setCancelable(false) blocks back, and the key
		// listener also consumes the search key.
		closeProgressDialog();
		prgsDialog = new ProgressDialog(this);
		prgsDialog.setIndeterminate(true);
		prgsDialog.setCancelable(false);
		prgsDialog.setMessage("请稍候...");
		prgsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				//屏蔽搜索按钮
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
		if(!prgsDialog.isShowing()){
			prgsDialog.show();
		}
	}
	
	public LogicalHandleCallBack closeProgressDialogWithCallBack(){
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				closeProgressDialog();
			}
		};
	}
	
	/** 关闭进度对话框 */
	public void closeProgressDialog(){
		// Does nothing when no dialog has been made or the latest one is already hidden.
		if(prgsDialog!=null&&prgsDialog.isShowing()){
			prgsDialog.dismiss();
		}
	}
	
	/**
	 * Reads the manifest meta-data string rankWithGameID, drops its first 15 characters and parses
	 * the rest, so 15 characters followed by "42" give 42. A missing key, a shorter string or a
	 * non-numeric rest throws and is logged, leaving -1.
	 */
	public int getRankWithGameID(){
		int gameId = -1;
		try {
			PackageManager pm = getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			gameId = Integer.parseInt(appInfo.metaData.getString("rankWithGameID").substring(15));
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return gameId;
	}

}
