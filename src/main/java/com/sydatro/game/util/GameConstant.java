/*
 * Holds game-wide flags, message and dialog tags, data-type tags and the LayerTag enum, with
 * helpers that turn a LayerTag into a layer or a display name. asSplitPartPoint reads the
 * four-entry offset table sharedBgPoints. The two userAction methods only write a log line under
 * the UserAction tag. A few fields are static but not final, so any code can change them at run
 * time.
 */
package com.sydatro.game.util;

import com.sydatro.game.layer.CCCJNewLayer;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.layer.CCNewMenuMainLayer;
import com.sydatro.game.layer.CCSHNewLayer;
import com.sydatro.game.layer.GameHelpLayer;
import com.sydatro.game.ui.CCGameLayer;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

public class GameConstant{
	public static final String TAG=GameConstant.class.getSimpleName();
	public static final boolean ACTIVATE_NEWMAN_SYSTEM=true;//是否激活新手指引
	public static final int ACTIVATE_GAME_LEVEL=3;//初期激活的游戏模式
	public static final boolean GAME_DEBUG=false;//Log_Debug
	public static final int MSG_WHAT_CALLBACK= 1097996;
	public static final int MSG_THREAD_HANDLE_CALLBACK=1163548;
	public static final int TAG_LOGICAL_CALLBACK=40092;
	public static final int TAG_ANDROID_DIALOG=-2;
	public static final int TAG_TOAST=-1;
	public static final int TAG_CCLAYER=-3;
	public static final int TAG_LOADING=-4;
	public static final int TAG_EXTENSION_DIALOG=-5;

	/** 每组4个的纹理切割偏移量 */
	public static CGPoint[] sharedBgPoints={
		CGPoint.ccp(1.00f, 0.00f)
	,	CGPoint.ccp(0.00f, 0.00f)
	,	CGPoint.ccp(1.00f, 1.00f)
	,	CGPoint.ccp(0.00f, 1.00f)
	};

	/** 退出游戏：确认消息框 */
	public static final int TAG_EXIT_GAME=273;

	/** 退出游戏：立刻退出 */
	public static final int TAG_EXIT_GAME_ATONCE=-TAG_EXIT_GAME;

	/** 是否直接简单退出游戏*/
	public static final boolean GAME_EXIT_ATONCE=true;
	/** 更多游戏：动作标识 */
	public static final int TAG_MORE_GAME=546;
	/** 激活：动作标识 */
	public static final int TAG_GAME_ACTIVATE=1911;
	/**网络是否可用检测对话框*/
	public static final int TAG_NETWORK_CHECK=2457;
	public static final String DIALOG_TAG_GAME_ABOUT="GAME_ABOUT";
	public static final String DIALOG_TAG_GAME_BACK_MENU="BACK_MENU";


	/**
	 * These are run-time switches, unlike the constants around them; each starts true, and any
	 * class may reset it.
	 */
	public static boolean COVER_PLAYED=true;
	public static boolean FIRST_PLACARD=true;
	public static boolean FIRST_JiangshiJiGe=true;

	public static final int TAG_DATA_GAME_SCENE=6;
	public static final int TAG_DATA_USERDATA=1;
	public static final int TAG_DATA_USER_ITEM=2;
	public static final int TAG_DATA_USER_WEAPON=3;
	public static final int TAG_DATA_ACHIEVEMENT=4;
	public static final int TAG_DATA_USER_STATE=5;


	public static final int OPERATORS_MOBILE=0;	//移动
	public static final int OPERATORS_TELECOM=1;//电信
	public static final int OPERATORS_UNICOM=2;//联通
	/**
	 * -1 matches none of the three operator codes above until something assigns a value.
	 */
	public static int MOBILE_OPERATORS_TYPE=-1;	//运营商SIM卡类型
	public static int GAME_PLATFORM_TAG=0;			//运营商游戏平台

	/**
	 * 游戏内购买时，是否先进行确认<br/>
	 * <b>true:</b>确认；<b>false:</b>不需要确认
	 */
	public static final boolean Game_BeforePay_Confirm=false;

	public static final boolean IGNORED_DEBUG=false;
	/**
	 * 开启计费点时显示计费描述
	 */
	public final static boolean B_GAME_PAYDESC=true;

	public final static float F_CLEAR_GAME_PAYDESC=1.0F;

	public static final String IMAGE_FORMAT_JPG=".jpg";
	public static final String IMAGE_FORMAT_PNG=".png";



	public static final boolean Game_RandomTask_Visible=false;

	/**
	 * asTagLayer builds nothing for SwitchGameSceneLayer or CCGameStoreDialog and returns null for
	 * them, while LayerTagName names all seven.
	 */
	public enum LayerTag{
		  CCNewMenuMainLayer
		, GameHelpLayer
		, CCCJNewLayer
		, CCSHNewLayer
		, SwitchGameSceneLayer
		, CCNewGameLayer
		, CCGameStoreDialog
	}

	/** 把每组纹理图片分割为有序的4部分，取得在预先中的偏移量*/
	public static CGPoint asSplitPartPoint(int indexTag){
		// Indices outside 0 to 3 give CGPoint.zero() instead of throwing; e.g. 2 returns (1, 1)
		// and 4 returns (0, 0).
		if(indexTag<0||indexTag>=4) return CGPoint.zero();
		return sharedBgPoints[indexTag];
	}

	public static CCLayer asTagLayer(LayerTag tag){
		// Each factory's result must fit CCGameLayer; it is widened to CCLayer on return.
		CCGameLayer cc=null;
		// A null tag also falls through and returns null.
		if(tag!=null){
			switch(tag){
			case CCNewMenuMainLayer:
				cc=CCNewMenuMainLayer.ccLayer();break;
			case CCCJNewLayer:cc=CCCJNewLayer.layer();break;
			case CCSHNewLayer:cc=CCSHNewLayer.layer();break;
			case CCNewGameLayer:cc = CCNewGameLayer.layer();break;
			case GameHelpLayer:cc=GameHelpLayer.getLayer();break;
			default:break;
			}
		}
		return cc;
	}

	public static String LayerTagName(LayerTag tag){
		// The result is null only for a null tag, since every constant has a case.
		String name=null;
		if(tag!=null){
			switch(tag){
			case CCNewMenuMainLayer:
				name="主菜单";break;
			case GameHelpLayer:
				name="游戏帮助";break;
			case CCCJNewLayer:
				name="主游戏_彩金模式";break;
			case CCSHNewLayer:
				name="主游戏_守护模式";break;
			case SwitchGameSceneLayer:
				name="场景选择";break;
			case CCNewGameLayer:
				name="主游戏_正常模式";break;
			case CCGameStoreDialog:
				name="游戏商店";break;
			default:break;
			}
		}
		return name;
	}
	/**
	 * type is not used; e.g. Context "A" and Name "B" log "UpdateBanner: A_B".
	 */
	public static final void userActionToUpdateBanner(String Context,String Name,String type){
		CCGameLog.CCLOG("UserAction","UpdateBanner: "+Context+"_"+Name);
	}

	public static final void userActionToUpdatePath(String ContextIDA,String ContextIDB){
		// The two IDs are joined by three arrows, e.g. "A" and "B" log "UpdatePath: A→→→B".
		CCGameLog.CCLOG("UserAction","UpdatePath: "+ContextIDA+"→→→"+ContextIDB);
	}
}
