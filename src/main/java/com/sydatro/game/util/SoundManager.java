/*
 * Maps game keys to raw sound resources and plays them through the shared cocos2d SoundEngine.
 * loadMusic fills the static maps (trigger IDs, six attack keys, and LayerTag to ordered
 * background tracks), then preloads the three effect maps; background tracks are loaded only when
 * played. Every play call checks UserState's music lock: with it off, effects are skipped and
 * background music is paused and released. releaseAllMusic frees the engine and swaps in empty
 * maps. Coin sounds share one static timestamp that limits how often they play.
 */
package com.sydatro.game.util;

import android.content.Context;

import com.cynos.jsrqdzz.R;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.util.GameConstant.LayerTag;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;

/**
 * 功能：游戏音乐管理类<br/>
 * 说明：对游戏中使用的音频进行统一管理
 */
public final class SoundManager{

	/**游戏_主界面菜单按钮效果音*/
	public static final int EFFECT_UI_MENUMAIN_LAYER = 273;
	/**游戏_场景界面：进入游戏后界面效果音*/
	public static final int EFFECT_UI_INGAME = 274;
	/**
	 * <b style="color:red">角色_武器选择后效果音</b>
	 */
	public static final int EFFECT_UI_WEAPON_SELECT=275;
	/**游戏_场景界面：领取倍数效果音*/
	public static final int EFFECT_UI_ADD_MULTIPLE=276;
	/**
	 * <b style="color:red">游戏进入小游戏前背景音</b>
	 */
	public static final int EFFECT_TRIGGER_SMALL_GAME=277;
	/**
	 * <b style="color:red">随机任务提示音</b>
	 */
	public static final int EFFECT_TRIGGER_RANDOM_TASK=278;
	/**
	 * <b style="color:red">成就达成-提示音</b>
	 */
	public static final int EFFECT_TRIGGER_ACHIEVEMENT=279;
	/**
	 * <b style="color:red">角色_升级效果音</b>
	 */
	public static final int EFFECT_TRIGGER_LEVELUP=280;
	/**
	 * <b style="color:red">BOSS/SUPPER攻击到中子方块效果音</b>
	 */
	public static final int EFFECT_TRIGGER_BOSS_TRAMPLEON=281;//boss

	/**
	 * These keys skip from 281 to 288; like the others, they only index effectMapping_GameTrigger.
	 */
	public static final int EFFECT_TRIGGER_DROP_SINGLE_COIN	= 288;
	public static final int EFFECT_TRIGGER_DROP_MORE_COIN	= 289;
	public static final int EFFECT_TRIGGER_DROP_CARD = 290;

	/** 音乐格式：攻击频率：攻击音乐raw */
	public static HashMap<Integer,Integer> effectMapping_weaponAttack=new HashMap<Integer,Integer>();

	/** 时间<b>SecondTime</b>格式:攻击频率:攻击音乐持续时间 */
	public static HashMap<Integer,Float> timeLimitMapping_weaponAttack=new HashMap<Integer,Float>();

	/** 音乐格式：中子减速(异或判断)：攻击音乐raw*/
	public static HashMap<Integer,Integer> effectMapping_weaponBeAttacked=new HashMap<Integer,Integer>();

	/** 时间<b>SecondTime</b>格式:中子减速(异或判断):攻击音乐持续时间 */
	public static HashMap<Integer,Float> timeLimitMapping_weaponBeAttacked=new HashMap<Integer,Float>();

	/**
	 * 音乐格式：游戏场景：背景音乐raw数组（顺序）<br/>
	 * <b>key:</b>LayerTag<br/>
	 * <b>value:</b>Integer[]
	 */
	public static HashMap<LayerTag,Integer[]> soundMapping_Background=new HashMap<LayerTag,Integer[]>();

	/** 音乐格式：特殊游戏/相应动作：事件类型：效果音raw */
	public static HashMap<Integer,Integer> effectMapping_GameTrigger=new HashMap<Integer,Integer>();

	/**
	 * 最后get金币播放时间<br/>
	 * <b>注:</b>用于限制金币音效的播放频率
	 */
	private static long coinPlayStartTime;


	/**
	 * 初始化游戏全部音频<br/>
	 * <b>请注意</b>：设置全部音乐，及预加载音乐
	 * @param app
	 * @see setMusicAllMapping
	 * @see preloadAllMusic
	 */
	public static void loadMusic(Context app){
		// Mapping must come first, because preloading walks the maps and would find them empty
		// otherwise.
		setMusicAllMapping(app);
		preloadAllMusic(app);
	}

	/** 设置游戏全部音频配置 */
	public static void setMusicAllMapping(Context app){
		setSoundMapping_background();
		setEffectMapping_weaponAttack();
		setEffectMapping_weaponBeAttacked();
		setEffectMapping_GameTrigger();
	}

	/**预加载全部音效配置（背景音乐不预加载）*/
	public static void preloadAllMusic(Context app){
		// Background tracks are not preloaded here; playSound loads each one when it is played.
		preloadEffectsByMapping(app, effectMapping_weaponAttack);
		preloadEffectsByMapping(app, effectMapping_weaponBeAttacked);
		preloadEffectsByMapping(app, effectMapping_GameTrigger);
	}

	/**释放全部音频*/
	public static void releaseAllMusic(){
		// Sounds are paused before they are released, and the engine is purged last. After this
		// the mappings are empty until loadMusic fills them again, and trigger lookups fail into
		// the catch.
		SoundEngine.sharedEngine().pauseSound();
		SoundEngine.sharedEngine().realesAllSounds();
		SoundEngine.sharedEngine().realesAllEffects();
		SoundEngine.purgeSharedEngine();
		cleanMapping();
	}
	/**
	 * Each map is cleared and then replaced with a new one, so code still holding an old map sees
	 * it empty and never sees a later loadMusic.
	 */
	private static void cleanMapping(){
		soundMapping_Background.clear();
		effectMapping_weaponAttack.clear();
		effectMapping_weaponBeAttacked.clear();
		effectMapping_GameTrigger.clear();

		effectMapping_GameTrigger=new HashMap<Integer,Integer>();
		effectMapping_weaponAttack=new HashMap<Integer,Integer>();
		effectMapping_weaponBeAttacked=new HashMap<Integer,Integer>();
		soundMapping_Background=new HashMap<LayerTag,Integer[]>();

		effectMapping_GameTrigger=new HashMap<Integer,Integer>();
		effectMapping_weaponAttack=new HashMap<Integer,Integer>();
		effectMapping_weaponBeAttacked=new HashMap<Integer,Integer>();
		soundMapping_Background=new HashMap<LayerTag,Integer[]>();

		timeLimitMapping_weaponAttack.clear();
		timeLimitMapping_weaponBeAttacked.clear();
		timeLimitMapping_weaponAttack=new HashMap<Integer,Float>();
		timeLimitMapping_weaponBeAttacked=new HashMap<Integer,Float>();
	}

	/**
	 * 暂停背景音乐
	 */
	public static void pauseSound(){
		SoundEngine.sharedEngine().pauseSound();
	}

	/**
	 * 恢复背景音乐
	 */
	public static void resumeSound(){
		SoundEngine.sharedEngine().resumeSound();
	}

	/**
	 * 播放指定音乐
	 * @param resId，大于0
	 * @param repeatForever
	 */
	public static void playSound(int resId,boolean repeatForever){
		try {
			// With the lock on, the current track is stopped and released before the new one is
			// loaded, so only one background track is held at a time. With the lock off, music
			// stops and is released instead.
			if(UserState.sharedState().getMusicLock()){
				SoundEngine.sharedEngine().pauseSound();
				SoundEngine.sharedEngine().realesAllSounds();
				SoundEngine.sharedEngine().preloadSound(CCDirector.theApp, resId);
				SoundEngine.sharedEngine().playSound(CCDirector.theApp, resId, repeatForever);
			}else{
				SoundEngine.sharedEngine().pauseSound();
				SoundEngine.sharedEngine().realesAllSounds();
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * 播放指定音效
	 * @param resId，大于0
	 */
	public static void playEffect(int resId){
		// Effects are simply skipped when the lock is off; engine errors are not caught here but
		// in callers such as playTriggerEffect.
		if(UserState.sharedState().getMusicLock()){
			SoundEngine.sharedEngine().playEffect(CCDirector.theApp, resId);
		}
	}

	/**
	 * 播放指定音效
	 * @param resId，大于0
	 * @param isPause 未使用
	 */
	public static void playEffect(int resId,boolean isPause){
		if(UserState.sharedState().getMusicLock()){
			SoundEngine.sharedEngine().playEffect(CCDirector.theApp, resId);
		}
	}

	/**
	 * 色块：攻击音效数据适配
	 */
	private static void setEffectMapping_weaponAttack(){
		// The same six keys index the duration table below, in seconds; e.g. 10018 plays pao4 and
		// maps to 0.834.
		effectMapping_weaponAttack.put(10015, R.raw.pao1);
		effectMapping_weaponAttack.put(10016, R.raw.pao2);
		effectMapping_weaponAttack.put(10017, R.raw.pao3);
		effectMapping_weaponAttack.put(10018, R.raw.pao4);
		effectMapping_weaponAttack.put(10019, R.raw.pao5);
		effectMapping_weaponAttack.put(10020, R.raw.pao6);

		timeLimitMapping_weaponAttack.put(10015, 0.234f);
		timeLimitMapping_weaponAttack.put(10016, 0.547f);
		timeLimitMapping_weaponAttack.put(10017, 0.443f);
		timeLimitMapping_weaponAttack.put(10018, 0.834f);
		timeLimitMapping_weaponAttack.put(10019, 0.599f);
		timeLimitMapping_weaponAttack.put(10020, 0.938f);
	}

	/**
	 * 色块：被攻击音效数据适配
	 */
	private static void setEffectMapping_weaponBeAttacked(){

		// Uses the same six keys as the attack tables, with its own sounds and durations.
		effectMapping_weaponBeAttacked.put(10015, R.raw.zhongdan1);
		effectMapping_weaponBeAttacked.put(10016, R.raw.zhongdan2);
		effectMapping_weaponBeAttacked.put(10017, R.raw.zhongdan3);
		effectMapping_weaponBeAttacked.put(10018, R.raw.zhongdan4);
		effectMapping_weaponBeAttacked.put(10019, R.raw.zhongdan5);
		effectMapping_weaponBeAttacked.put(10020, R.raw.zhongdan6);

		timeLimitMapping_weaponBeAttacked.put(10015, 0.208f);
		timeLimitMapping_weaponBeAttacked.put(10016, 0.312f);
		timeLimitMapping_weaponBeAttacked.put(10017, 0.703f);
		timeLimitMapping_weaponBeAttacked.put(10018, 0.521f);
		timeLimitMapping_weaponBeAttacked.put(10019, 0.573f);
		timeLimitMapping_weaponBeAttacked.put(10020, 1.589f);
	}

	/**
	 * 背景音乐数据适配
	 */
	public static void setSoundMapping_background(){
		// Each tag maps to an ordered array of tracks; GameHelpLayer and SwitchGameSceneLayer get
		// none, so lookups for them return -1.
		putToBgMapping(LayerTag.CCNewMenuMainLayer	, R.raw.start);

		putToBgMapping(LayerTag.CCGameStoreDialog	, R.raw.shangdian);

		putToBgMapping(LayerTag.CCSHNewLayer		, R.raw.changjing3);	   //守护模式背景

		putToBgMapping(LayerTag.CCCJNewLayer		, R.raw.changjing4); //彩金模式背景音

		// This tag has two tracks: index 0 is changjing1 and index 1 is changjing2.
		putToBgMapping(LayerTag.CCNewGameLayer	, R.raw.changjing1, R.raw.changjing2); //正常模式背景音
	}
	/**
	 * The varargs array is stored as the value and replaces any earlier entry for the tag.
	 */
	private static void putToBgMapping(LayerTag layerTag,Integer... arrays){
		soundMapping_Background.put(layerTag, arrays);
	}
	public static int getBackResId(LayerTag layerTag){
		return getBackResId(layerTag, 0);
	}
	/** 指定场景ID，及背景音乐音索引，且只能从soundMapping_Background定义的音乐资源组中取得索引*/
	public static int getBackResId(LayerTag layerTag,int indexTag){
		int resId=-1;
		try {
			Integer[] arrays=soundMapping_Background.get(layerTag);
			// An unmapped or null tag, or an index at or past the length, gives -1; e.g.
			// CCNewGameLayer with index 1 gives changjing2, and with index 2 gives -1. A negative
			// index passes this check, throws, and the catch returns -1.
			if(arrays!=null&&arrays.length>indexTag){
				resId=arrays[indexTag];
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			resId=-1;
		}
		return resId;
	}
	/** 播放（指定场景）背景音，且只从soundMapping_Background定义的音乐资源组中取出index==0的值 */
	public static void playBackgroundSound(LayerTag layerTag,boolean isLoop){
		playSound(getBackResId(layerTag,0),isLoop);
	}
	/** 播放（指定场景）背景音，且只从soundMapping_Background定义的音乐资源组取出*/
	public static void playBackgroundSound(LayerTag layerTag,boolean isLoop,int indexTag){
		playSound(getBackResId(layerTag,indexTag),isLoop);
	}

	/**
	 * 游戏相应事件的触发
	 */
	public static void setEffectMapping_GameTrigger(){
		// Several keys share a sound: MENUMAIN_LAYER, INGAME and ADD_MULTIPLE all play ui, and
		// SMALL_GAME and RANDOM_TASK both play sgame.
		effectMapping_GameTrigger.put(EFFECT_UI_MENUMAIN_LAYER, R.raw.ui);
		effectMapping_GameTrigger.put(EFFECT_UI_INGAME, R.raw.ui);

		effectMapping_GameTrigger.put(EFFECT_UI_WEAPON_SELECT, R.raw.touch); //点击动画
		effectMapping_GameTrigger.put(EFFECT_UI_ADD_MULTIPLE, R.raw.ui);
		effectMapping_GameTrigger.put(EFFECT_TRIGGER_SMALL_GAME, R.raw.sgame);
		effectMapping_GameTrigger.put(EFFECT_TRIGGER_RANDOM_TASK, R.raw.sgame);
		effectMapping_GameTrigger.put(EFFECT_TRIGGER_ACHIEVEMENT, R.raw.sgame2);
		effectMapping_GameTrigger.put(EFFECT_TRIGGER_LEVELUP, R.raw.levelup);
		effectMapping_GameTrigger.put(EFFECT_TRIGGER_BOSS_TRAMPLEON, R.raw.boss);
		effectMapping_GameTrigger.put(EFFECT_TRIGGER_DROP_SINGLE_COIN, R.raw.coin);
		effectMapping_GameTrigger.put(EFFECT_TRIGGER_DROP_MORE_COIN, R.raw.coin1);
		effectMapping_GameTrigger.put(EFFECT_TRIGGER_DROP_CARD, R.raw.effects_get_card);
	}

	/**
	 * 游戏自身事件触发音<br/><b>例：</b>点击动画/过关...
	 * @param key
	 */
	public static void playTriggerEffect(int key){
		try {
			// A key with no entry unboxes null and throws, so nothing plays and the trace is
			// logged.
			int resId=effectMapping_GameTrigger.get(key);
			playEffect(resId);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * 判断距最后一次播放时间点是否已超过安全间隔<br/>是则更新最后一次播放时间点
	 * @param safeTime 安全间隔（秒）
	 * @param timeScale 间隔倍率
	 * @return true 可以播放音乐；false 太过频繁，等下一轮播放
	 */
	private static boolean isSafePlayToAttack(float safeTime,float timeScale){
		// Seconds become milliseconds and are truncated, then scaled and truncated again; e.g.
		// safeTime 0.3 with timeScale 1.5 gives 300, then 450 ms.
		long safeResponseTime=(long)(1000.0f*safeTime);
		safeResponseTime=(long)(safeResponseTime*timeScale);
		boolean isSafePlay;
		// coinPlayStartTime starts at 0, so the first call passes. The stamp moves only on a pass,
		// so rejected calls do not push the next one back.
		if(System.currentTimeMillis()-coinPlayStartTime>=safeResponseTime){
			coinPlayStartTime=System.currentTimeMillis();
			isSafePlay=true;
		}else{
			isSafePlay=false;
		}
		return isSafePlay;
	}

	/**金币事件音<br/><b>注:</b> 按安全间隔限制播放频率*/
	public static void playCoinEffect(float safeTime,float timeScale){
		// A rejected call is dropped, not queued, so a burst of coins plays at most one sound per
		// interval.
		if(isSafePlayToAttack(safeTime,timeScale)){
			playTriggerEffect(EFFECT_TRIGGER_DROP_SINGLE_COIN);
		}
	}

	/**
	 * Only Integer values are preloaded, so a Float time-limit map would load nothing; an
	 * exception ends the loop and skips the rest of that map.
	 */
	private static void preloadEffectsByMapping(Context app,AbstractMap<?,?> mapping){
		try {
			Iterator<?> iterator=mapping.entrySet().iterator();
			SoundEngine sd=SoundEngine.sharedEngine();
			while(iterator.hasNext()){
				Object targetObj=iterator.next();
				if(targetObj instanceof Map.Entry<?,?>){
					Map.Entry<?,?> entry=(Map.Entry<?,?>) targetObj;
					if(entry.getValue() instanceof Integer){
						sd.preloadEffect(app, (Integer)entry.getValue());
					}
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

}
