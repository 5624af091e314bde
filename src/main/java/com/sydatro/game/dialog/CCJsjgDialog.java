/*
 * Shows a modal image box with a single close button. Both textures are loaded straight into the
 * shared texture cache before createSelf builds sprites from those file paths. Touches are offered
 * to the box's children. Pressing close disables touches and cancels, and the ends of the show and
 * cancel animations trigger the show and cancel-finish callbacks.
 */
package com.sydatro.game.dialog;

import android.view.MotionEvent;

import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.SoundManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;

public class CCJsjgDialog extends CCDialog{

	
	
	public static CCJsjgDialog ccDialog(CCLayer caller){
		CCJsjgDialog dialog=new CCJsjgDialog(caller);
		return dialog;
	}
	
	protected CCJsjgDialog(CCLayer caller) {
		super(caller);
		onCreateCall();
	}
	@Override
	public void callback_selector_showStartAnimation() {
		super.callback_selector_showStartAnimation();
		onShowCallBack();
	}
	@Override
	public void callback_selector_showCancelAnimation() {
		super.callback_selector_showCancelAnimation();
		onCancelFinishCallBack();
	}
	@Override
	protected void onCreateCall() {
		addTexturesToCache();
		createSelf();
		sortChildren();
	}

	@Override
	protected void createSelf() {
		setBackgroundBoxWidthMaskOff("UI/JiangshiJiage_Box.png", 0.5f);
		setBtnClose();
	}

	private CCMenuItemSprite btnClose;
	@Override
	protected void recycleSelf() {
		
	}
	@Override
	protected void addTexturesToCache() {
		CCTextureCache cache=CCTextureCache.sharedTextureCache();
		cache.addImage("UI/JiangshiJiage_Box.png");
		cache.addImage("UI/JiangshiJiage_Btn_x.png");
	}
	@Override
	protected void sortChildren() {
		// Adds the close button to the box so ccTouchedTargetNodeOfChildren can reach it through
		// the box's children.
		backgroundBox.addChild(btnClose);
	}

	@Override
	public boolean ccTouchesBegan(final MotionEvent event) {
		try{
			// Exceptions from dispatching to the box's children are logged so the base handler
			// still runs.
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		}catch (Exception e) {CCGameLog.printStackTrace(e);}
		return super.ccTouchesBegan(event);
	}
	@Override
	public boolean ccTouchesMoved(final MotionEvent event) {
		try{
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		}catch (Exception e) {CCGameLog.printStackTrace(e);}
		return super.ccTouchesMoved(event);
	}
	@Override
	public boolean ccTouchesEnded(final MotionEvent event) {
		try{
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		}catch (Exception e) {CCGameLog.printStackTrace(e);}
		return super.ccTouchesEnded(event);
	}

	@Override
	public String getUserDoPathName() {
		return "僵尸价格图UI框";
	}


	private void setBtnClose(){
		btnClose=CCMenuItemSprite.item(CCSprite.sprite("UI/JiangshiJiage_Btn_x.png"), this, "btnCloseWithCallback");
		// The position is in the box's coordinates, since sortChildren adds the button to
		// backgroundBox.
		btnClose.setPosition(662, 377);
		btnClose.setAnimPressMode(true,0.75f);
		btnClose.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
	}
	public void btnCloseWithCallback(Object obj){
		try{
			CCMenuItemSprite target=(CCMenuItemSprite)obj;
			target.getVisible();
			// Touches are turned off before cancel so further taps are ignored while the dialog
			// closes.
			setIsTouchEnabled(false);
			
			cancel();
		}catch (Exception e) { CCGameLog.printStackTrace(e); }
	}
}
