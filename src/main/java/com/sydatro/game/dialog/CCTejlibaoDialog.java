/*
 * Builds and runs a gift dialog on top of a caller layer. Construction caches a sprite-frame
 * sheet, creates the background with a close button and two confirm buttons, then attaches them
 * with an image and a payment description label. Touches go to the background box's children
 * before the base class handles them. Either confirm button calls btnConfirmWithCallback. For the
 * OPERATORS_TELECOM value it runs the take-gift callback and closes; otherwise it hands billing
 * item 15 to ThirdSdkDelegate with a handler from getLglCallBack that runs the same callback and
 * cancel.
 */
package com.sydatro.game.dialog;

import android.view.MotionEvent;

import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.sdk.third.SdkManager;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.GameConstant;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;

public class CCTejlibaoDialog extends CCDialog
{
	/**
	 * 特价礼包框
	 */
	public static CCTejlibaoDialog ccDialog(CCLayer caller)
	{
		CCTejlibaoDialog dialog = new CCTejlibaoDialog(caller);
		
		return dialog;
	}
	
	protected CCTejlibaoDialog(CCLayer caller)
	{
		super(caller);
		// Runs after super(caller), so the dialog is fully built by the time the factory method
		// returns it.
		onCreateCall();
	}
	
	@Override
	public void callback_selector_showStartAnimation()
	{
		super.callback_selector_showStartAnimation();
		onShowCallBack();	//调用  开始显示  对象的回调 在此放入自己的 逻辑 处理
	}
	
	@Override
	public void callback_selector_showCancelAnimation()
	{
		super.callback_selector_showCancelAnimation();
		onCancelFinishCallBack();	//调用  回收动画完成 对象的回调 在此放入自己的 逻辑 处理
	}
	
	@Override
	protected void onCreateCall()
	{	
		// The plist frames are cached first because createSelf and sortChildren look their sprites
		// up by frame name through spriteByFrame.
		addTexturesToCache();

		createSelf();
		
		sortChildren();
	}
	
	@Override
	protected void createSelf()
	{
		setBackgroundBoxWidthMaskOff("Tejlibao_Box.png", 0.75f);
		
		setBtnClose();
		
		setBtnConfirm();
	}
	
	@Override
	protected void recycleSelf()
	{
		
	}
	
	@Override
	protected void addTexturesToCache()
	{
		addSpriteFrames("UI/Tejlibao_UI.plist");
	}
	
	@Override
	protected void sortChildren()
	{	
		CCSprite spImg = spriteByFrame("Tejlibao_Img_1m.png");
		spImg.setPosition(420, 215);
		
		// All three buttons sit at z 1, so the image added next at z 2 draws above them.
		backgroundBox.addChildren(1, btnClose, btnConfirm,btng);
		
		backgroundBox.addChild(spImg, 2);
		
		// The description label also uses z 2, the same layer as the image.
		setPayDesc(2);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		try
		{
			// Hit-test errors are logged and swallowed, so the base class still sees every touch
			// and its return value is the one reported.
			ccTouchedTargetNodeOfChildren(backgroundBox, event);

		}catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event)
	{
		try
		{
			ccTouchedTargetNodeOfChildren(backgroundBox, event);

		}catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event)
	{
		try
		{
			ccTouchedTargetNodeOfChildren(backgroundBox, event);

		}catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}
	
	private CCMenuItemSprite btnClose;
	private void setBtnClose()
	{
		// The selector string must match the public method name btnCloseWithCallback, or the tap
		// has nothing to invoke.
		btnClose = CCMenuItemSprite.item(spriteByFrame("Tejlibao_Btn_x.png"), this, "btnCloseWithCallback");
		
		btnClose.setPosition(21, 371);
		
		btnClose.setAnimPressMode(true, 0.75f);
		btnClose.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
	}
	
	public void btnCloseWithCallback(Object obj)
	{
		try
		{
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			target.getVisible();
			
			// Touch is turned off before cancel, so no further taps reach this dialog while it
			// closes.
			setIsTouchEnabled(false);
			
			cancel();
		}catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	@Override
	public String getUserDoPathName()
	{
		return "特价礼包框";
	}
	
	/**
	 * Optional; when null, confirming only closes the dialog.
	 */
	private LogicalHandleCallBack takeGiftCallBack;

	public void setTakeGiftCallBack(LogicalHandleCallBack takeGiftCallBack)
	{
		this.takeGiftCallBack = takeGiftCallBack;
	}
	
	private void onTakeGiftCallBack()
	{
		if (null != takeGiftCallBack)
		{
			takeGiftCallBack.updateHandle();
		}
	}
	
	private CCMenuItemSprite btnConfirm,btng;
	private void setBtnConfirm()
	{
		btnConfirm = CCMenuItemSprite.item(spriteByFrame("Tejlibao_Btn_Confirm.png"), this, "btnConfirmWithCallback");
		
		btnConfirm.setPosition(301, 187);
		
		btnConfirm.setAnimPressMode(true, 0.75f);
		btnConfirm.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
		
		 // btng is bound to the same selector as btnConfirm, so tapping either button takes the
		 // same confirm path.
		 btng = CCMenuItemSprite.item(spriteByFrame("Tejlibao_Btn_g.png"), this, "btnConfirmWithCallback");
		
		btng.setPosition(601, 370);
		
		btng.setAnimPressMode(true, 0.75f);
		btng.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
	}
	
	public void btnConfirmWithCallback(Object obj)
	{
		try
		{
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			target.getVisible();
			target.getVisible();
			
			setIsTouchEnabled(false);
			
			// When the operator is OPERATORS_TELECOM the gift callback runs and the dialog closes with
			// no billing request; any other value goes through activateBilling2TakeGift.
			if (GameConstant.MOBILE_OPERATORS_TYPE == GameConstant.OPERATORS_TELECOM)
			{
				onTakeGiftCallBack();
				
				cancel();
				
				return;
			}
			
			// The tapped button is handed on so the billing callback wrapper is built around the
			// item that was pressed.
			activateBilling2TakeGift(target);
		}catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	public void activateBilling2TakeGift(CCMenuItemSprite target)
	{
		try
		{
			ThirdSdkDelegate delegate = ThirdSdkDelegate.delegate();
			
			ThirdSdkDelegate.BillingResultCallBack delegateCallBack = delegate. ccWithItemSpriteCallBack(this, target, getLglCallBack(target));
			
			// Item 15 is the same index setPayDesc passes to getPayDescInGame, so the label
			// describes what is billed.
			delegate.notifyBilling2Pay(15, delegateCallBack);
			
		}catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	private LogicalHandleCallBack getLglCallBack(final CCMenuItemSprite target)
	{
		// The handler runs the take-gift callback and then cancel, logging any exception from
		// either.
		final LogicalHandleCallBack rtn = new LogicalHandleCallBack()
		{
			@Override
			public void updateHandle()
			{
				try
				{
					onTakeGiftCallBack();	//调用 领取按钮点击后的逻辑回调对象
					
					cancel();
					
				}catch (Exception e)
				{
					CCGameLog.printStackTrace(e);
				}
			}
		};
		return rtn;
	}
	
	private void setPayDesc(int z)
	{
		// Index 15 must stay in step with notifyBilling2Pay(15, ...) in activateBilling2TakeGift.
		String content = SdkManager.getInstance().getPayDescInGame(15);
		CCLabel payDesc = CCLabel.makeLabel(content, "", 12);
		payDesc.setAnchorPoint(0.5f, 0.5f);
		// The label is centred on (322, 17) in the background box at size 12.
		payDesc.setPosition(322, 17);
		payDesc.setOpacity(255);
		backgroundBox.addChild(payDesc, z);
	}
}
