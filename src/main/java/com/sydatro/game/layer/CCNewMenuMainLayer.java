/*
 * Builds the main menu as a lazily created singleton layer. createSelf builds a background, a send
 * check box, a music toggle, a nickname badge and six menu buttons, and sortChildren stacks them
 * by z-order. Every button uses menuItemBtns_CallBack, whose switch on the sprite tag picks the
 * action: help, about, start game, rankings, support, more games or music. The rankings path first
 * makes sure an own ranking record exists. It then uploads gold and kill totals on a worker thread
 * before the rank dialog opens, with touch disabled while these flows run.
 */
package com.sydatro.game.layer;

import android.content.DialogInterface;
import android.view.MotionEvent;

import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.database.bean.GameSceneSystem;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.bean.UserTop;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.dialog.CCGameTopDialog;
import com.sydatro.game.dialog.CCKefuTousuDialog;
import com.sydatro.game.dialog.CCPLacardDialog;
import com.sydatro.game.dialog.system.CCNickNameRegisterDialog;
import com.sydatro.game.http.GameHttpHelper;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.GameConstant;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;

import java.util.ArrayList;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class CCNewMenuMainLayer extends CCGameLayer {

	/*****************************************************************/
	private static CCNewMenuMainLayer layer = null;
	
	/**
	 * Creates the layer on the first call and returns that same instance until onExitFinishCall
	 * resets it.
	 */
	public static CCNewMenuMainLayer ccLayer() { 
		if(layer == null){ 
			layer = new CCNewMenuMainLayer();
		}
		return layer;
	}

	/**
	 * Never creates an instance, so it returns null before the first ccLayer call and after the
	 * layer exits.
	 */
	public static CCNewMenuMainLayer getSelf() { 
		return layer;
	}
	
	@Override protected void preloadSelf() { 
	}
	
	@Override protected void recycleSelf() { 
	}
	
	/*****************************************************************/

	protected void createSelf(){
		// The builders only create and position nodes; sortChildren is what attaches them to the
		// layer.
		setBackground();
		setCheckBoxSend();
		setMusicBtn();
		setNickNameSp();
		setMenuItemBtns();
	}
	
	protected void sortChildren(){
		// The background sits at z 1, the check box, badge and music button at 2, and the six menu
		// buttons at 10, above everything else.
		addChild(background,1);
		addChildren(2, checkBoxSend, nicknameSp, musicBtn);
		addChildren(menuItemBtns, 10);
	}
	
	protected void addTexturesToCache(){
		// These frames back spriteByFrame and getSpriteFrame lookups, such as the background and
		// the music on and off frames.
		addSpriteFrames("UI/MenuMain_UI.plist");
		addSpriteFramesByJPG("background/Background_Menu.plist");
	}

	public String getUserDoPathName(){
		return "主菜单";
	}
	
	protected void onCreateFinishCall() { 
		// Touch stays off while the path update runs; if no caller set a call path, this layer's
		// own name is used so activateUpdatePath gets a non-null origin.
		setIsTouchEnabled(false);
		if(getUserDoCallPath()== null) setUserDoCallPath(getUserDoPathName());
		activateUpdatePath(getUserDoCallPath(), getUserDoPathName());
		setIsTouchEnabled(true);
		
		playLayerMusic(true);
		// FIRST_PLACARD is a global flag cleared here, so the placard dialog shows only while it
		// is set, and touch is left off for the dialog.
		if(GameConstant.FIRST_PLACARD){
			GameConstant.FIRST_PLACARD = false;
			setIsTouchEnabled(false);
			showPlacardDialog();
		}
	}
	
	protected void onExitFinishCall() { 
		if(layer != null){
			layer.recycleSelf();
			layer = null;
		}
	}
	
	/**
	 * Children get the touch first through ccTouchedTargetNodeOfChildren; a failure there is
	 * logged and swallowed so the superclass still receives the event.
	 */
	public boolean ccTouchesBegan(MotionEvent e) { 
		try{
			ccTouchedTargetNodeOfChildren(this, e);
		}catch(Exception ex){ 
			CCGameLog.printStackTrace(ex);
		}
		return super.ccTouchesBegan(e); 
	}
	
	public boolean ccTouchesMoved(MotionEvent e) { 
		try{
			ccTouchedTargetNodeOfChildren(this, e);
		}catch(Exception ex){ 
			CCGameLog.printStackTrace(ex);
		}
		return super.ccTouchesMoved(e); 
	}
	
	public boolean ccTouchesEnded(MotionEvent e) { 
		try{
			ccTouchedTargetNodeOfChildren(this, e);
		}catch(Exception ex){ 
			CCGameLog.printStackTrace(ex);
		}
		return super.ccTouchesEnded(e); 
	}
 
	/*****************************************************************/
	private CCSprite background;
	private void setBackground(){ 
		// Anchoring at the bottom-left and placing at (0, 0) starts the image at the layer's
		// lower-left corner.
		background = spriteByFrame("Background_Menu_Frame.png");
		background.setAnchorPoint(0,0);
		background.setPosition(0,0);
	}
	
	/**
	 * Filled by setMenuItemBtns, where each button's list index equals its tag.
	 */
	private ArrayList<CCMenuItemSprite> menuItemBtns = new ArrayList<CCMenuItemSprite>();
	private CCMenuItemSprite checkBoxSend;
	private void setCheckBoxSend(){ 
		String name = "billing/check_box_send.png";
		CGPoint pnt = CGPoint.ccp(329f,15f);
		checkBoxSend = CCUtil.ccCreateMenuItmSp( 
				name, this, "checkBoxSend_CallBack",pnt, -1);
		checkBoxSend.setOnlySelectedMode(true);
		checkBoxSend.setAnimPressMode(false);
		checkBoxSend.setSafePressMode(false);
		checkBoxSend.setUpdateBoundBox(true);
		// These rectangles replace the default touch bounds: a 15 by 15 box around the item
		// position (329, 15) and a wider 35 by 25 box from (321, 2).
		final CGRect bbox = CGRect.make(321.5f, 7.5f, 15f, 15f);
		final CGRect nbox = CGRect.make(321f, 2f, 35f, 25f);
		checkBoxSend.updateBoundingBox(bbox, nbox);
		// The selection handler only returns true.
		checkBoxSend.setSelectedLogicalHandle(checkBoxSend.new OnSelectedLogicalHandle(){
			public boolean handleLogical(CCMenuItemSprite selectedItem) {
				return true;
			}
		});
		boolean flag = true;
		checkBoxSend.setVisible(!flag);
		
		CCSprite textsend = CCSprite.sprite("billing/text_send.png");
		checkBoxSend.addChild(textsend, 1);
		textsend.setAnchorPoint(0.5f,0.5f);
		textsend.setPositionWithCcso(83f,0f);
		
		CCSprite gSend = CCSprite.sprite("billing/g_send.png");
		checkBoxSend.addChild(gSend,2);
		// Tag 1 lets checkBoxSend_CallBack and the Start case find this mark; its visibility is
		// the check box state, which starts as checked.
		gSend.setTag(1);
		gSend.setVisible(true);
		gSend.setAnchorPoint(0.5f,0.5f);
		gSend.setPositionWithCcso(1f,0f);
	}
	
	/**
	 * Flips the visibility of the tag 1 mark inside checkBoxSend to toggle the box.
	 */
	public void checkBoxSend_CallBack(Object sender){ 
		try{
			CCMenuItemSprite msp = (CCMenuItemSprite)sender;
			boolean flag = msp.getVisible();
			CCSprite gSend = (CCSprite)checkBoxSend.getChildByTag(1);
			flag = !gSend.getVisible();
			gSend.setVisible(flag);
		}catch(Exception ex){ 
			CCGameLog.printStackTrace(ex);
		}
	}
	
	private void setMenuItemBtns(){ 
		final String[] nameArray = new String[]{
			"Help","About","Start","Top","Kefu","More"
		};
		// posArray holds x,y pairs in nameArray order, so button cnt sits at (posArray[2*cnt],
		// posArray[2*cnt+1]); for example, Start at index 2 goes to (400, 92).
		final float[] posArray = new float[]{ 
				42,352, 755,431, 400,92, 42,431, 723,60, 100,30, 
		};
		for(int cnt=0; cnt<nameArray.length; cnt++){ 
			String name = "MenuMain_UI_Btn_"+nameArray[cnt]+".png";
			// The loop index becomes the tag that menuItemBtns_CallBack switches on: 0 Help, 1
			// About, 2 Start, 3 Top, 4 Kefu, 5 More.
			CCMenuItemSprite msp = CCUtil.ccCreateMenuItmSp( 
					name, this, "menuItemBtns_CallBack", 
					CGPoint.zero(), cnt);
			msp.setPosition(posArray[cnt*2], posArray[cnt*2+1]);
			msp.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
			menuItemBtns.add(msp);
		}
		
	}
	
	public void menuItemBtns_CallBack(Object sender){ 
		try{
			boolean menuState;
			CCMenuItemSprite msp = (CCMenuItemSprite)sender;
			menuState = msp.getVisible();
			int tag = msp.getTag();
			// Tags 0 to 5 come from setMenuItemBtns and tag 6 from setMusicBtn; any other tag does
			// nothing.
			switch(tag){
			case 0:{ 
				setIsTouchEnabled(false);
				GameHelpLayer layer = GameHelpLayer.getLayer();
				 
				layer.setTargetCallTag(layerTag());
				layer.setUserDoCallPath(getUserDoPathName());
				ccFadeTransitionToScene(layer);
			}break;
			case 1:{ 
				setIsTouchEnabled(false);
				activateUpdateBanner("游戏关于");
				GameActivityss app = (GameActivityss)CCDirector.theApp;
				String param = "GAME_ABOUT," + layerTag().name();
				// The activity shows the About screen; its message is "GAME_ABOUT," plus this
				// layer's tag name.
				app.notifyHandler(GameActivityss.EXTENSION_DIALOG_MESSAGE, param);
			}break;
			case 2:{ 
				CCSprite gSend = (CCSprite)checkBoxSend.getChildByTag(1);
				boolean flag = gSend.getVisible();
				setIsTouchEnabled(false);
				// The shared scene system gets the MULTIPLE_MORE tag before the game layer is
				// fetched and faded in.
				GameSceneSystem.sharedSystem().setSceneTag(
							GameSceneSystem.GameSceneTag.MULTIPLE_MORE);
				CCNewGameLayer gameLayer = CCNewGameLayer.layer();
				gameLayer.setUserDoCallPath(getUserDoPathName());
				ccFadeTransitionToScene(gameLayer);
			}break;
			case 3:{ 
				// autoCheckRegisiter returns true when no own record exists and then starts
				// registration itself; the upload runs here only when a record is already present.
				if(!autoCheckRegisiter())
					upLoadGameScore(showGameTopDialogLglCallBack());
			}break;
			case 4:{ 
				CCKefuTousuDialog dialog = CCKefuTousuDialog.ccDialog(this);
				dialog.show();
			}break;
			case 5:{ 
				activateUpdateBanner("更多游戏");
				GameActivityss app = (GameActivityss)CCDirector.theApp;
				app.notifyHandler(GameActivityss.MORE_GAME_MESSAGE, -1);
			}break;
			case 6:{ 
				// The old lock value picks the banner text, and the button frame is redrawn from
				// the new value before music restarts.
				boolean flag = UserState.sharedState().getMusicLock();
				UserState.sharedState().modifyMusicLock(!flag);
				updateMusicBtn();
				String name = flag?"关":"开";
				activateUpdateBanner("声音控制_声音"+name);
				playLayerMusic(true);
			}break;
			default:
				break;
			}
		}catch(Exception ex){
			CCGameLog.printStackTrace(ex);
		}
	}
	
	private CCMenuItemSprite musicBtn;
	private void setMusicBtn(){ 
		String name = "MenuMain_UI_Btn_Music_Off.png";
		musicBtn = CCUtil.ccCreateMenuItmSp( 
				name, this,"menuItemBtns_CallBack", 	
				CGPoint.zero(), 6);
		// Tag 6 sends this button to the music case of menuItemBtns_CallBack, and updateMusicBtn
		// sets its frame from the stored lock.
		musicBtn.setPosition(755,352);
		musicBtn.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
		
		updateMusicBtn();
	}
	
	private void updateMusicBtn(){ 
		// Returns early until setMusicBtn has built the button.
		if(musicBtn == null) return ;
		boolean flag = UserState.sharedState().getMusicLock();
		// A true lock shows the On frame and false shows Off; only the normal image's frame
		// changes.
		String name = flag?"On":"Off";
		CCSprite musicSp = (CCSprite)musicBtn.getNormalImage();
		CCSpriteFrame sdf = getSpriteFrame("MenuMain_UI_Btn_Music_"+name+".png");
		musicSp.setDisplayFrame(sdf);
	}
	
	private CCSprite nicknameSp;
	private void setNickNameSp(){ 
		nicknameSp = CCSprite.sprite("UI/nickname_icon.png");
		nicknameSp.setAnchorPoint(0.5f,0.5f);
		// Layout numbers: badge centre (400, 423), label offset (37, 3) and font size 16;
		// updateNickName repeats the same array.
		final float[] fArray = new float[]{ 
				400f,423f, 
				37f,3f, 16f, 
		};
		nicknameSp.setPosition(fArray[0], fArray[1]);
		CCLabel nnLabel = CCLabel.makeLabel(" ", "", fArray[4], 1);
		int labelTag = 1;
		nnLabel.setTag(labelTag);
		nnLabel.setColor(ccColor3B.ccWHITE);
		nicknameSp.addChild(nnLabel);
		updateNickName();
	}
	
	public void updateNickName(){ 
		UserState uState = UserState.sharedState();
		UserTop uTop = uState.uTop;
		final float[] fArray = new float[]{ 
				400f,423f, 
				37f,3f, 16f, 
		};
		// The badge shows only when a record with a non-null nickname exists; otherwise the label
		// resets to a space, so getNickName is never called on a null uTop.
		boolean flag = uTop == null || uTop.getNickName() == null;
		flag = !flag;
		nicknameSp.setVisible(flag);
		int labelTag = 1;
		CCLabel nnLabel = (CCLabel)nicknameSp.getChildByTag(labelTag);
		nnLabel.setAnchorPoint(0.5f,0.5f);
		nnLabel.setString(flag?uTop.getNickName():" ");
		nnLabel.setPositionWithCcso(fArray[2],fArray[3]);
	}
	private LogicalHandleCallBack updateNickNameLglCallBack(){ 
		return new LogicalHandleCallBack(){
			public void updateHandle() {
				updateNickName();
			}
		};
	}
	
	private void showPlacardDialog(){ 
		CCPLacardDialog dialog = CCPLacardDialog.ccDialog(this);
		dialog.show();
	}

	private void showGameTopDialogLogical(){ 
		setIsTouchEnabled(false);
		CCGameTopDialog dialog = CCGameTopDialog.ccDialog(this);
		// onCreateCall runs before show, and touch stays off while the dialog is open.
		dialog.onCreateCall();
		dialog.show();
	}
	private LogicalHandleCallBack showGameTopDialogLglCallBack(){ 
		return new LogicalHandleCallBack(){
			public void updateHandle() {
				showGameTopDialogLogical();
			}
		};
	}
	/**
	 * When no own record exists, touch is disabled and the check is queued on the activity's
	 * message path, where the register dialog may open; the caller then skips the upload.
	 */
	private boolean autoCheckRegisiter(){
		boolean flag = false;
		UserState uState = UserState.sharedState();
		boolean check = uState.isExistSelfUserTop();
		flag = !check;
		if(flag){
			setIsTouchEnabled(false);
			GameActivityss app = (GameActivityss)CCDirector.theApp;
			app.activateCallBackToMsg(
					autoCheckRegisterLglCallBack(app, check));
		}
		return flag;
	}
	private LogicalHandleCallBack autoCheckRegisterLglCallBack(final GameActivityss app,boolean check){ 
		return new LogicalHandleCallBack(){
			// The record is checked again when this runs: if one now exists, touch is just
			// restored; if not, the dialog's cancel steps refresh the nickname, re-enable touch,
			// then upload and show rankings when data[0] is 1.
			public void updateHandle() {
				UserState uState = UserState.sharedState();
				boolean flag = uState.isExistSelfUserTop();
				if(!flag){ 
					CCNickNameRegisterDialog dialog = 
							CCNickNameRegisterDialog.sharedDialog(app);
					dialog.setCancelCallBackSequence(updateNickNameLglCallBack(), 
							controlTouchedLglCallBack(true), 
							new LogicalHandleCallBack(){
								public void updateHandleObject(Object target,
										Object... data) {
									// data[0] must be an Integer, and the value 1 marks a
									// successful registration.
									int result = (Integer)data[0];
									if(result == 1){ //注册成功
										upLoadGameScore(showGameTopDialogLglCallBack());
									}
								}
					});
					dialog.show();
				}else{ 
					setIsTouchEnabled(true);
				}
			}
		};
	}
	/**
	 * The progress dialog is queued after 500 ms on the message path and the upload after 1000 ms
	 * on a worker thread, so the dialog is queued first.
	 */
	private void upLoadGameScore(LogicalHandleCallBack successCallBack){ 
		setIsTouchEnabled(false);
		GameActivityss app = (GameActivityss)CCDirector.theApp;
		app.activateCallBackToMsgDelayed(
				app.showProgressDialogWithCallBack(), 500);
		app.activateCallBackToThreadDelayed(
				uploadGameScoreLglCallBack(successCallBack), 1000);
	}
	private LogicalHandleCallBack uploadGameScoreLglCallBack(
			final LogicalHandleCallBack successCallBack){ 
		return new LogicalHandleCallBack(){
			public void updateHandle() {
				try{
					final String tag = "Test";
					UserState uState = UserState.sharedState();
					int serverUserId = uState.uTop.getServerId();
					int nowGold = UserDataDao.userdata.getGold();
					int nowKill = UserDataDao.userdata.getKill_total_zombie();
					// Gold goes up first as RANK_STYPE_GOLD and kills as RANK_STYPE_KILL, and kills are
					// sent only if gold succeeded. So flag ends true only when both uploads succeed,
					// and only then is the local uTop updated and saved.
					boolean flag = GameHttpHelper.gHelper().doUpLoadScoreWithResponse(
							serverUserId, GameHttpHelper.RANK_STYPE_GOLD, nowGold, 1);
					CCGameLog.CCLOG(tag, "upload gold is "+flag+" value = "+nowGold);
					if(flag){ 
						flag = GameHttpHelper.gHelper().doUpLoadScoreWithResponse(
								serverUserId, GameHttpHelper.RANK_STYPE_KILL, nowKill, -1);
					}
					CCGameLog.CCLOG(tag, "upload kill is "+flag+" value = "+nowKill);
					GameActivityss app = (GameActivityss)CCDirector.theApp;
					// Closes the progress dialog and sets touch from the result: on after success,
					// off after failure until the retry dialog is answered.
					app.closeProgressDialog();
					setIsTouchEnabled(flag);
					if(flag){ 
						uState.uTop.setGoldNum(nowGold);
						uState.uTop.setKillNum(nowKill);
						uState.saveSelfUserTop();
						successCallBack.updateHandle();
					}
					if(!flag){ 
						// On failure a two-button dialog is queued: the first callback dismisses
						// it and restores touch, and the second dismisses it and reruns
						// upLoadGameScore with the same success step, as often as chosen.
						app.activateCallBackToMsg(
							GameHttpHelper.gHelper().asu2cnDialogWithCallBack(
						new LogicalHandleCallBack(){
							public void updateHandleObject(
									Object target, Object... data) {
								DialogInterface dialog = (DialogInterface)target;
								dialog.dismiss();
								setIsTouchEnabled(true);
							}
						}, new LogicalHandleCallBack(){
							public void updateHandleObject(
									Object target, Object... data) {
								DialogInterface dialog = (DialogInterface)target;
								dialog.dismiss();
								setIsTouchEnabled(false);
								upLoadGameScore(successCallBack);
							}
						}));
					}
				}catch(Exception ex){
					// Exceptions are logged and swallowed, so neither the success step nor the
					// retry dialog runs.
					CCGameLog.printStackTrace(ex);
				}
			}
		};
	}
	
	
	
}
