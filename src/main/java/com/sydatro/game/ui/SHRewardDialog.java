/*
 * Shows a reward dialog with a back button and two digit labels: one for a flower count, one for a
 * gold score. The constructor stores both numbers, loads the sprite sheet, builds the children and
 * then attaches them to the background box, in that order, so the labels read the numbers set just
 * before them. When the start animation ends and the caller is a CCSHNewLayer, the score goes to
 * that layer's callback and a banner name is built from it. Pressing back locks input and cancels,
 * and the end of the cancel animation runs the finish callback.
 */
package com.sydatro.game.ui;

import android.view.MotionEvent;

import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.layer.CCSHNewLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabelAtlas;

public class SHRewardDialog extends CCDialog{
	private int score;
	private int flowerCount;
	private CCMenuItemSprite btnBack;
	private CCLabelAtlas flowerNumAtlas;
	private CCLabelAtlas goldNumAtlas;
	
	public static SHRewardDialog sharedDialog(CCLayer caller,int score,int count){
		SHRewardDialog dialog=new SHRewardDialog(caller,score,count);
		return dialog;
	}
	
	protected SHRewardDialog(CCLayer caller,int score,int count) {
		super(caller);
		// Errors anywhere in the build are logged rather than thrown, so the caller still receives
		// the object.
		try {
			onCreateCall(this, score,count);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	@Override
	protected void onCreateCall(Object target, Object... params) {
		// params must be score then count, both Integers; a short array or another type throws,
		// and the constructor logs it.
		int score=(Integer)params[0];
		int count=(Integer)params[1];
		
		// These must run before createSelf, because its label setters read score and flowerCount.
		setScore(score);
		setFlowerCount(count);
		addTexturesToCache();
		createSelf();
		// sortChildren adds the nodes that createSelf made, so it has to run after it.
		sortChildren();
	}

	@Override
	public void show() {
		try {
			super.show();
			SoundManager.playTriggerEffect(SoundManager.EFFECT_TRIGGER_SMALL_GAME);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	@Override
	public void callback_selector_showStartAnimation() {
		try {
			super.callback_selector_showStartAnimation();
			// Only this caller type has the score passed on and the banner activated; with any
			// other caller the dialog just shows.
			if(parentCaller instanceof CCSHNewLayer){
				CCSHNewLayer targetLayer=(CCSHNewLayer) parentCaller;
				LogicalHandleCallBack callBack=targetLayer.sharedCallBack(this, score,true);
				callBack.updateHandle();
				// The banner name ends in the score, e.g. a score of 150 gives a suffix of x150.
				activateUpdateBanner(
					      "GETREWARD_"
					    ,"守护模式奖励_"
					    +"奖励金币x"+score
					);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	@Override
	public void callback_selector_showCancelAnimation() {
		try {
			super.callback_selector_showCancelAnimation();
			onCancelFinishCallBack();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("UI/GameMode_Dialog_UI.plist");
	}

	@Override
	protected void createSelf() {
		setBackgroundBox("GameMode_Dialog_UI_Box.png");
		setBtnBack();
		setFlowerNumAtlas();
		setGoldNumAtlas();
	}

	@Override
	protected void recycleSelf() {
		// The null checks let this run even when createSelf stopped partway.
		if(btnBack!=null) btnBack.removeSelf();
		if(flowerNumAtlas!=null) flowerNumAtlas.removeSelf();
		if(goldNumAtlas!=null) goldNumAtlas.removeSelf();
		btnBack=null;
		flowerNumAtlas=null;
		goldNumAtlas=null;
	}

	@Override
	protected void sortChildren() {
		// The button at Integer.MAX_VALUE draws above both labels, which share z 10.
		backgroundBox.addChild(btnBack, Integer.MAX_VALUE);
		backgroundBox.addChild(flowerNumAtlas, 10);
		backgroundBox.addChild(goldNumAtlas, 10);
	}

	@Override
	public String getUserDoPathName() {
		return "守护模式结算提示框";
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		try {
			// The button gets the touch first; its errors are logged, so the base dialog still
			// handles the event and decides the return value.
			CCMenuItem.ccTouchesBegan(btnBack, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			CCMenuItem.ccTouchesMoved(btnBack, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			CCMenuItem.ccTouchesEnded(btnBack, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setFlowerCount(int count) {
		this.flowerCount = count;
	}

	public void setBtnBack() {
		this.btnBack = CCMenuItemSprite.item(
			   spriteByFrame("GameMode_Dialog_UI_Btn_Back.png")
			 , this
			 , "btnBack_CallBack"
		);
		btnBack.setAnchorPoint(0.5f, 0.5f);
		btnBack.setPosition(286, 51);
		btnBack.setAnimPressMode(true);
		btnBack.setSafePressMode(true);
		btnBack.setSafeResponseTime(1.25f);
		btnBack.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
	}
	
	public void btnBack_CallBack(Object obj){
		try {
			CCMenuItemSprite target=(CCMenuItemSprite)obj;
			// Both the button and the dialog's touch are turned off before cancel, so a second tap
			// cannot fire again while the cancel animation runs.
			target.setIsEnabled(false);
			setIsTouchEnabled(false);
			cancel();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void setFlowerNumAtlas(){
		this.flowerNumAtlas =
				CCLabelAtlas.label("", "UI/New_Num_x_16x22.png", 16, 22, '0');
		flowerNumAtlas.setAnchorPoint(0.5f, 0.5f);
		flowerNumAtlas.setPosition(174, 182);
		// The label is built empty and then given the count as decimal digits, e.g. 12 becomes
		// "12", drawn from 16x22 glyph cells whose first cell is '0'.
		flowerNumAtlas.setString(String.valueOf(flowerCount));
	}
	
	private void setGoldNumAtlas(){
		this.goldNumAtlas =
				CCLabelAtlas.label("", "UI/New_Num_x_16x22.png", 16, 22, '0');
		goldNumAtlas.setAnchorPoint(0.5f, 0.5f);
		goldNumAtlas.setPosition(174, 113);
		goldNumAtlas.setString(String.valueOf(score));
	}
}
