/*
 * Shows a pause popup over the running game with resume, main-menu, customer-service and gift
 * buttons. Resume and menu store their user data (1 or 4) in btnTag and cancel the dialog. Once
 * the cancel animation finishes, the finish handlers get btnTag, and switchToTarget fades to a new
 * main-menu layer only for 4. The other two buttons open a child dialog while this one stays up,
 * disabling its touches until the child's cancel callback re-enables them. The caller must be a
 * CCGameLayer, and a CCNewGameLayer for the gift button.
 */
package com.sydatro.game.dialog;

import android.view.MotionEvent;

import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.layer.CCNewMenuMainLayer;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class CCInGamePauseDialog extends CCDialog  {

	public static CCInGamePauseDialog dialog(CCLayer caller){
		CCInGamePauseDialog dialog=new CCInGamePauseDialog(caller);
		return dialog;
	}
	protected CCInGamePauseDialog(CCLayer caller){
		super(caller);
		onCreateCall();
	}
	@Override
	protected void onCreateCall() {
		addTexturesToCache();
		createSelf();
		sortChildren();
	}
	@Override
	public void show() {
		super.show();
		// Plays the trigger sound after the base show.
		SoundManager.playTriggerEffect(SoundManager.EFFECT_TRIGGER_SMALL_GAME);
	}
	@Override
	public void callback_selector_showStartAnimation() {
		super.callback_selector_showStartAnimation();
		onShowHandleObj();
	}
	@Override
	public void callback_selector_showCancelAnimation() {
		// The caller is read before the base cancel handling runs and is handed to switchToTarget
		// afterwards.
		CCLayer caller=parentCaller;
		super.callback_selector_showCancelAnimation();
		onCancelFinishHandleObj(btnTag);
		switchToTarget(btnTag,caller);
	}
	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("UI/InGamePause_Dialog_UI.plist");
	}
	@Override
	protected void createSelf() {
		setBackgroundBoxWidthMaskOff("InGamePause_Dialog_UI_BOX.png",0.75f);
		setBtnResume(CGPoint.ccp(168, 208));
		setBtnMenu(CGPoint.ccp(168, 118));
		setBtnKefu(CGPoint.ccp(262, 43));
		setBtnLiBao(CGPoint.ccp(59,52));
	}
	@Override
	protected void recycleSelf() {
		// Detaches and drops the resume, menu and customer-service buttons; the gift button is
		// left in place.
		if(btnMenu!=null)btnMenu.removeSelf();
		if(btnResume!=null)btnResume.removeSelf();
		if(btnKefu!=null)btnKefu.removeSelf();
		btnMenu=null;
		btnResume=null;
		btnKefu=null;
	}
	@Override
	protected void sortChildren() {
		// The complaint image is created here rather than in createSelf and is added at z-order 10
		// together with the buttons.
		CCSprite spTousu=spriteByFrame("InGamePause_Dialog_Img_tousu.png");
		spTousu.setPosition(293,101);
		backgroundBox.addChildren(10, btnResume,btnMenu,btnKefu,btnLibao,spTousu);
	}
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		try{
			// Each touch phase is offered to the buttons first; exceptions are logged so the base
			// handler still runs.
			ccTouchedTargetMenuItems(event, btnResume,btnMenu,btnKefu,btnLibao);
		}catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try{
			ccTouchedTargetMenuItems(event,btnResume,btnResume,btnMenu,btnKefu,btnLibao);
		}catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try{
			ccTouchedTargetMenuItems(event, btnResume,btnResume,btnMenu,btnKefu,btnLibao);
		}catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}
	public int getBtnTag() {
		return btnTag;
	}
	public void setBtnTag(int btnTag) {
		this.btnTag = btnTag;
	}
	public CCMenuItemSprite btnResume;//继续游戏
	private CCMenuItemSprite btnMenu;//返回主菜单界面
	private CCMenuItemSprite btnKefu;//客服
	private CCMenuItemSprite btnLibao;//礼包
	/**
	 * Stays -1 until a resume or menu press. switchToTarget ignores every value except 4, so
	 * resume (1) and the initial -1 both leave the current scene in place.
	 */
	private int btnTag=-1;
	private void setBtnResume(CGPoint pos){
		btnResume=CCMenuItemSprite.item(spriteByFrame("InGamePause_Dialog_UI_Btn_Resume.png"), this, "btn_CallBack");
		// User data 1 becomes btnTag on press; switchToTarget has no case for it, so resume only
		// closes the dialog.
		btnResume.setUserData(1);
		btnResume.setAnchorPoint(0.5f, 0.5f);
		btnResume.setPosition(pos);
		btnResume.setAnimPressMode(true);
		btnResume.setSafePressMode(true);
		btnResume.setSafeResponseTime(1.25f);
		btnResume.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
	}
	private void setBtnMenu(CGPoint pos){
		btnMenu=CCMenuItemSprite.item(spriteByFrame("InGamePause_Dialog_UI_Menu.png"), this, "btn_CallBack");
		// User data 4 is the value switchToTarget turns into a transition to the main menu.
		btnMenu.setUserData(4);
		btnMenu.setAnchorPoint(0.5f, 0.5f);
		btnMenu.setPosition(pos);
		btnMenu.setAnimPressMode(true);
		btnMenu.setSafePressMode(true);
		btnMenu.setSafeResponseTime(1.25f);
		btnMenu.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
	}
	public void btn_CallBack(Object obj){
		try{
			// Disables the button and all touches so the cancel runs once. The Integer unboxing
			// relies on both buttons bound to this selector having set their user data.
			CCMenuItemSprite target=(CCMenuItemSprite)obj;
			target.setIsEnabled(false);
			setIsTouchEnabled(false);
			int flag=(Integer)target.getUserData();
			setBtnTag(flag);

			cancel();

		}catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	private void switchToTarget(int btnTag,CCLayer caller){
		final CCGameLayer inLayer=(CCGameLayer)caller;
		switch (btnTag) {
			case 4:
			{
				// The new menu layer records the game layer's path name and layer tag before the
				// fade transition.
				final CCGameLayer toLayer=CCNewMenuMainLayer.ccLayer();
				toLayer.setUserDoCallPath(inLayer.getUserDoPathName());
				toLayer.setTargetCallTag(inLayer.layerTag());
				ccFadeTransitionToScene(toLayer);
			}break;
		}
	}
	private void setBtnKefu(CGPoint pos){
		btnKefu=CCMenuItemSprite.item(spriteByFrame("InGamePause_Dialog_Btn_Kefu.png"), this, "btnKefuWithCallback");
		btnKefu.setPosition(pos);
		btnMenu.setSafePressMode(true);
		btnMenu.setSafeResponseTime(1.25f);
		btnKefu.setAnimPressMode(true,0.75f);
		btnKefu.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
	}
	public void btnKefuWithCallback(Object obj){
		try{
			CCMenuItemSprite target=(CCMenuItemSprite)obj;
			target.getVisible();
			setIsTouchEnabled(false);

			// Opens the service dialog over the game layer rather than over this dialog, and tells
			// it not to toggle the caller's touches; its cancel callback restores touches here.
			CCKefuTousuDialog dialog=CCKefuTousuDialog.ccDialog(parentCaller);
			dialog.setIgnoredSetTouchEnabledWithCaller(true);
			dialog.setCancelCallBack(new LogicalHandleCallBack() {
				@Override
				public void updateHandle() {
					setIsTouchEnabled(true);
				}
			});
			dialog.show();
			
		}catch (Exception e) { CCGameLog.printStackTrace(e); }
	}
	private void setBtnLiBao(CGPoint pos){
		try{
			CCSprite normalSp=spriteByFrame("GiftBag_UI_Icon.png");
			// A missing icon frame falls back to an invisible placeholder item, so btnLibao still
			// exists for sortChildren and the touch handlers.
			if(normalSp==null){
				btnLibao=CCMenuItemSprite.item(CCSprite.sprite("point.png"), this, "btnLibaoWithCallback");
				btnLibao.setVisible(false);
			}else{
				btnLibao=CCMenuItemSprite.item(normalSp, this, "btnLibaoWithCallback");
			}
			btnLibao.setPosition(pos);
			btnLibao.setScale(0.65f);
			btnLibao.setSafePressMode(true);
			btnLibao.setSafeResponseTime(1.25f);
			btnLibao.setAnimPressMode(false);
			btnLibao.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
		}catch (Exception e) { CCGameLog.printStackTrace(e); }
	}
	public void btnLibaoWithCallback(Object obj){
		try{
			CCMenuItemSprite target=(CCMenuItemSprite)obj;
			target.getVisible();
			// The cast runs before touches are disabled, so a caller that is not a CCNewGameLayer
			// leaves this dialog touchable after the logged exception.
			CCNewGameLayer ngLayer=(CCNewGameLayer) parentCaller;
			setIsTouchEnabled(false);
			// The gift dialog uses this pause dialog as its caller and opens with TAG_XSLB, which
			// bills pricing point 12. The game layer supplies the take-gift callback built for the
			// pressed button.
			CCGiftBagDialog dialog=CCGiftBagDialog.ccDialog(this);
			dialog.setGiftBagTag(CCGiftBagDialog.TAG_XSLB);
			dialog.setIgnoredSetTouchEnabledWithCaller(true);
			dialog.setTakeGiftCallBack(ngLayer.takeGiftLglCallBack(target));
			dialog.setCancelCallBack(new LogicalHandleCallBack() {
				@Override
				public void updateHandle() {
					setIsTouchEnabled(true);
				}
			});
			dialog.show();
		}catch (Exception e) { CCGameLog.printStackTrace(e); }
	}
	@Override
	public String getUserDoPathName() {
		return "游戏中暂停提示框";
	}
}
