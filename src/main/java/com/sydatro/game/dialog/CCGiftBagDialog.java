/*
 * Shows a gift-bag popup whose title image and pricing point are chosen by an integer tag. The
 * constructor loads the sprite frames, builds the background, the dimming mask and the buttons,
 * then attaches the buttons to the box. setGiftBagTag must be called afterwards to add the title
 * banner and the price label. Both get buttons start billing through ThirdSdkDelegate; when the
 * logical callback handed to it fires, the take-gift callback runs and the dialog cancels. The
 * close button cancels directly, and after the cancel animation the finish handlers receive
 * btnFoucus, the tag of the button that ended the dialog.
 */
package com.sydatro.game.dialog;

import android.view.MotionEvent;

import com.sydatro.game.actions.CCLogicalCallBack;
import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.sdk.third.SdkManager;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * 该类是所有礼包类模式通用的礼包类界面，具体的界面将由定制对应的礼包来构成
 */
public class CCGiftBagDialog extends CCDialog{

	public static final int TAG_XSLB=1;
	public static final int TAG_JXLB=2;
	public static final int TAG_CZLB=3;

	/**
	 * btnGet and btn_g are created with the same tag, Focus_Get, so pressing either one starts
	 * billing.
	 */
	private CCMenuItemSprite btnGet,btnClose,btn_g;
	private CCSprite spTitle;
	private int giftBagTag;

	public static final int Focus_Get=1;
	public static final int Focus_Close=2;

	/**
	 * Holds the tag of the last pressed button and is passed to onCancelFinishHandleObj once the
	 * cancel animation ends; it stays 0 if the dialog is cancelled without a button press.
	 */
	public int btnFoucus;

	private LogicalHandleCallBack takeGiftCallBack;

	public static CCGiftBagDialog ccDialog(CCLayer caller){
		CCGiftBagDialog dialog=new CCGiftBagDialog(caller);
		return dialog;
	}
	protected CCGiftBagDialog(CCLayer caller){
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
	public void cancel() {
		super.cancel();
	}

	@Override
	public void callback_selector_showCancelAnimation() {
		super.callback_selector_showCancelAnimation();
		// The base cancel handling runs first, then the plain finish callback, then the handler
		// that takes the pressed button's tag.
		onCancelFinishCallBack();
		onCancelFinishHandleObj(btnFoucus);
	}

	@Override
	protected void createSelf() {
		
		setBackgroundBox("GiftBag_UI_Box.png");
		{
			CGPoint pos=backgroundBox.getPosition();
			// Lowers the box 20 units below where setBackgroundBox placed it.
			backgroundBox.setPosition(pos.x, pos.y-20);
		}
		// Builds an 800x658 black rectangle at opacity 191 (191/255, about 75%) as a dimming
		// layer. Z-order -1 draws it beneath the box's other children, and it starts hidden.
		maskOff_=CCSprite.sprite("white_point.png", CGRect.make(0, 0, 800, 658));
		backgroundBox.addChild(maskOff_, -1);
		maskOff_.setVisible(false);
		maskOff_.setAnchorPoint(0.5f, 0.5f);
		maskOff_.setPositionWithCcso(0, 0);
		maskOff_.setColor(ccColor3B.ccBLACK);
		maskOff_.setOpacity(191);
		setBtnGet();
		setBtnClose();
	}


	@Override
	protected void recycleSelf() {
		
	}
	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("UI/GiftBag_UI.plist");
	}
	@Override
	protected void sortChildren() {
		// Attaches the buttons at z-order 2. The title and the price label are added separately by
		// setGiftBagTag, at z-orders 1 and 3.
		backgroundBox.addChildren(2, spTitle,btnGet,btnClose,btn_g);
	}

	@Override
	public String getUserDoPathName() {
		return "超值礼包框";
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Each touch phase is offered to the three buttons first; exceptions are logged so the
		// base handler still runs.
		try{
			ccTouchedTargetMenuItems(event, btnGet,btnClose,btn_g);
		}catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try{
			ccTouchedTargetMenuItems(event, btnGet,btnClose,btn_g);
		}catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try{
			ccTouchedTargetMenuItems(event, btnGet,btnClose,btn_g);
		}catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}


	public void setTakeGiftCallBack(LogicalHandleCallBack takeGiftCallBack) {
		this.takeGiftCallBack = takeGiftCallBack;
	}
	/**
	 * Does nothing when no take-gift callback has been set.
	 */
	private void onTakeGiftCallBack(){
		if(takeGiftCallBack!=null)takeGiftCallBack.updateHandle();
	}

	private void setPayDesc(int zOrder) {
		SdkManager sdkManager=SdkManager.getInstance();
		int pricingPoint=getPricingPointByBagTag(giftBagTag);
		// Takes the SDK's description for this bag's pricing point, strips every comma, and
		// renders it at font size 12 near the bottom of the box.
		CCLabel payDesc=CCLabel.makeLabel(sdkManager.getPayDescInGame(pricingPoint).replaceAll(",", ""), "", 12);
		payDesc.setAnchorPoint(0.5f, 0.5f);
		payDesc.setPosition(308, 11);
		payDesc.setOpacity(255);
		backgroundBox.addChild(payDesc, zOrder);
	}
	private void setBtnGet(){
		String name="GiftBag_UI_Btn_Get.png";
		btnGet = CCUtil.ccCreateMenuItmSp(name, this, "btns_CallBack", CGPoint.zero(), Focus_Get);
		btnGet.setPosition(308, 178);
		btnGet.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
		name="button_g1.png";
		btn_g = CCUtil.ccCreateMenuItmSp(name, this, "btns_CallBack", CGPoint.zero(), Focus_Get);
		btn_g.setPosition(568, 349);
		btn_g.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
	}
	public void setGiftBagTag(int giftBagTag) {
		this.giftBagTag = giftBagTag;
		// Builds a title and a price label from the new tag and adds them to the box without
		// removing any earlier ones, so calling this again adds a second pair.
		setBagTitle(1);
		setPayDesc(3);
	}
	/**
	 * Maps the three bag tags to title image frame names; any other tag yields null.
	 */
	public String getTitleName(int giftBagTag) {
		String name=null;
		switch (giftBagTag) {
		case TAG_XSLB:name="GiftBag_UI_Img_Xianslb.png";break;
		case TAG_JXLB:name="GiftBag_UI_Img_Jingxlb.png";break;
		case TAG_CZLB:name="GiftBag_UI_Img_Chaozlb.png";break;
		}
		return name;
	}
	/**
	 * Starts from pricing point 12, which TAG_XSLB and any unknown tag receive; TAG_JXLB gives 13
	 * and TAG_CZLB gives 14.
	 */
	public int getPricingPointByBagTag(int tag){
		int pricingPoint=12;
		switch (tag) {
		case TAG_JXLB:pricingPoint=13;break;
		case TAG_CZLB:pricingPoint=14;break;
		}
		return pricingPoint;
	}
	public void setBagTitle(int zOrder) {
		// The banner sprite holds the bag-specific title image as a child, offset 34 units through
		// setPositionWithCcso.
		spTitle=spriteByFrame("GiftBag_UI_Img_Hengfu.png");
		spTitle.setPosition(300, 356);
		backgroundBox.addChild(spTitle, zOrder);
		{
			String name=getTitleName(giftBagTag);
			CCSprite sp=spriteByFrame(name);
			spTitle.addChild(sp);
			sp.setPositionWithCcso(0, 34);
		}
	}
	private void setBtnClose(){
		String name="GiftBag_UI_Btn_Close.png";
		btnClose = CCUtil.ccCreateMenuItmSp(name, this, "btns_CallBack", CGPoint.zero(), Focus_Close);
		btnClose.setPosition(62, 349);
		btnClose.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
	}

	/**
	 * Disables the pressed button and all dialog touches before acting, so a second tap cannot
	 * start another billing request or a second cancel. The button's tag is kept in btnFoucus for
	 * the cancel-finish handler.
	 */
	public void btns_CallBack(Object obj){
		try{
			CCMenuItemSprite target=(CCMenuItemSprite)obj;
			target.setIsEnabled(false);
			setIsTouchEnabled(false);
			btnFoucus=target.getTag();
			switch (btnFoucus) {
			case Focus_Get:activateBilling2TakeGift(target);break;
			case Focus_Close:cancel();break;
			}
		}catch (Exception e) { CCGameLog.printStackTrace(e); }
	}

	/**激活第三方平台进行计费**/
	public void activateBilling2TakeGift(final CCMenuItemSprite target){
		try{
			// The pricing point comes from giftBagTag, so setGiftBagTag should have run first;
			// with the default tag 0 this bills pricing point 12.
			int pricingPoint=getPricingPointByBagTag(giftBagTag);
			ThirdSdkDelegate delegate=ThirdSdkDelegate.delegate();
			// Wraps this dialog, the pressed button and the logical callback into the delegate's
			// result callback, which notifyBilling2Pay receives together with the pricing point.
			ThirdSdkDelegate.BillingResultCallBack delegateCallBack=delegate.ccWithItemSpriteCallBack(this, target, getLglCallBack(target));
			delegate.notifyBilling2Pay(pricingPoint, delegateCallBack);
		}catch (Exception e) { CCGameLog.printStackTrace(e); }
	}
	/**返回一个逻辑回调对象**/
	private LogicalHandleCallBack getLglCallBack(final CCMenuItemSprite target){
		// When invoked, runs the take-gift callback first and then cancels the dialog. An
		// exception in the callback is logged and the cancel is skipped.
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				try{
					onTakeGiftCallBack();
					cancel();
				}catch (Exception e) { CCGameLog.printStackTrace(e);}
			}
		};
	}
	/**移除动画控件**/
	@SuppressWarnings("unused")
	private void removeAnimChild(final CCMenuItemSprite target){
		try{
			// Removes the looping highlight child that updateButton attaches under tag 78159.
			target.removeChildByTag(78159, true);
		}catch (Exception e) { CCGameLog.printStackTrace(e); }
	}
	/**更新按钮**/
	@SuppressWarnings("unused")
	private void updateButton(final CCMenuItemSprite target,String name){
		try{
			CCNode existNode=target.getChildByTag(78159);
			// Returns early when a child with that tag already exists, so repeated calls do not
			// stack a second animation.
			if(existNode!=null)return;
			CGSize size=target.getContentSizeRef();
			final CCSprite animChild=spriteByFrame(name);
			animChild.setTag(78159);
			animChild.setAnchorPoint(0.5f, 0.5f);
			animChild.setPosition(CCUtil.ccuMult(size, 0.5f));
			target.addChild(animChild);

			CCScaleBy scaleBy=CCScaleBy.action(0.75f, 1.25f);
			CCFadeOut fadeOut=CCFadeOut.action(1.5f);
			// A scale by 1.25 over 0.75 s runs alongside a 1.5 s fade, so each eased cycle lasts
			// 1.5 s. The callback then restores scale 1.0 and full opacity before the sequence
			// repeats forever.
			CCSpawn spawn=CCSpawn.actions(scaleBy, fadeOut);
			CCEaseExponentialOut easeOut=CCEaseExponentialOut.action(spawn);
			CCLogicalCallBack lglCallBack=CCLogicalCallBack.action(new LogicalHandleCallBack() {
				@Override
				public void updateHandle() {
					animChild.setScale(1.0f);
					animChild.setOpacity(255);
				}
			});
			CCSequence sequence=CCSequence.actions(easeOut, lglCallBack);
			CCRepeatForever action=CCRepeatForever.action(sequence);
			animChild.runAction(action);
		}catch (Exception e) { CCGameLog.printStackTrace(e); }
	}

}
