/*
 * Builds and runs a weapon gift dialog. Construction caches a sprite sheet, creates the box, a get
 * button and a second button bound to the same selector, and a close button. It then attaches them
 * with an image and a pay description for billing item 0. Touches are hit-tested against the three
 * buttons. Either get button turns touch off and asks ThirdSdkDelegate to bill item 0. The handler
 * from onTakeWithSuccesslglCallBack adds 40 of each weapon id in UserWeaponDao.SET_OF_WEAPON_IDS,
 * closes the dialog, runs the optional onGetCallback and shows a toast listing the gifts.
 */
package com.sydatro.game.dialog;

import android.view.MotionEvent;

import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.dao.UserWeaponDao;
import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.sdk.third.SdkManager;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;

/**
 * 武器礼包对话框
 */
public class CCWeaponGiftDialog extends CCDialog
{	
	/**
	 * 武器礼包对话框
	 */
	public static CCWeaponGiftDialog ccDialog(CCLayer caller)
	{
		CCWeaponGiftDialog dialog = new CCWeaponGiftDialog(caller);
		
		return dialog;
	}
	
	protected CCWeaponGiftDialog(CCLayer caller)
	{
		super(caller);
		onCreateCall();
	}
	
	@Override
	public void callback_selector_showStartAnimation()
	{
		super.callback_selector_showStartAnimation();
		onShowCallBack();
	}
	
	@Override
	public void callback_selector_showCancelAnimation()
	{
		super.callback_selector_showCancelAnimation();
		onCancelFinishCallBack();
	}
	
	@Override
	protected void onCreateCall()
	{	
		// Frames are cached before createSelf and sortChildren, because both look sprites up by
		// frame name.
		addTexturesToCache();
		
		createSelf();
		
		sortChildren();
	}
	
	@Override
	protected void createSelf()
	{
		setBackgroundBoxWidthMaskOff("WeaponGiftDialog_UI_Box.png", 0.75f);
		
		setBtnGet();
		
		setBtnClose();
	}
	
	@Override
	protected void recycleSelf()
	{
		
	}
	
	@Override
	protected void addTexturesToCache()
	{
		
		addSpriteFrames("UI/WeaponGiftDialog_UI.plist");
		
	}
	
	@Override
	protected void sortChildren()
	{	
		CCSprite spWuzhe = spriteByFrame("WeaponGiftDialog_Img_5z.png");
		
		spWuzhe.setPosition(392, 213);
		
		// The image at z 3 draws above the buttons at z 1 and the description label at z 4 draws
		// above both.
		backgroundBox.addChild(spWuzhe, 3);
		
		backgroundBox.addChildren(1, btnGet, btnClose,btn_g);
		
		setPayDesc(4);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		try
		{
			// btn_g is listed alongside btnGet and btnClose, so all three buttons take part in the
			// touch handling.
			ccTouchedTargetMenuItems(event, btnGet, btnClose,btn_g);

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
			ccTouchedTargetMenuItems(event, btnGet, btnClose,btn_g);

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
			ccTouchedTargetMenuItems(event, btnGet, btnClose,btn_g);

		}catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}
	
	@Override
	public String getUserDoPathName()
	{
		return "武器礼包框";
	}
	
	private LogicalHandleCallBack onGetCallback;
	
	/**
	 * Null-safe: with no callback set, the call does nothing.
	 */
	public void onGetCallback()
	{
		if (null != onGetCallback)
		{
			onGetCallback.updateHandle();
		}
	}
	
	public void setOnGetCallback( LogicalHandleCallBack onGetCallback )
	{
		this.onGetCallback = onGetCallback;
	}
	
	private CCMenuItemSprite btnGet,btn_g;
	
	private void setPayDesc( int z )
	{
		// Index 0 must stay in step with notifyBilling2Pay(0, ...) in activate2Pay.
		String content = SdkManager.getInstance().getPayDescInGame(0);
		CCLabel payDesc = CCLabel.makeLabel(content, "", 12);
		payDesc.setAnchorPoint(0.5f, 0.5f);
		payDesc.setPosition(308, 9);
		payDesc.setOpacity(255);
		backgroundBox.addChild(payDesc, z);
	}
	
	private void setBtnGet()
	{
		btnGet = CCMenuItemSprite.item(spriteByFrame("WeaponGiftDialog_Btn_Get.png"), this, "btnGetWithCallback");
		
		btnGet.setPosition(308, 178);
		
		btnGet.setAnimPressMode(true, 0.75f);
		
		btnGet.setSafePressMode(true);
		btnGet.setSafeResponseTime(0.75f);
		
		btnGet.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
		
		// Unlike the other buttons, btn_g loads its image with CCSprite.sprite from a file rather
		// than from the cached frames.
		btn_g =	 CCMenuItemSprite.item(CCSprite.sprite("button_g1.png"), this, "btnGetWithCallback");
			
		btn_g.setPosition(568, 349);
		
		btn_g.setAnimPressMode(true, 0.75f);
		
		btn_g.setSafePressMode(true);
		btn_g.setSafeResponseTime(0.75f);
		
		btn_g.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
	}
	
	public void btnGetWithCallback(Object obj)
	{
		try
		{
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			target.getVisible();
			
			setIsTouchEnabled(false);
			
			// activate2Pay has no try block of its own, so a failure while billing starts is
			// logged here.
			activate2Pay(target);
		}catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void activate2Pay( CCMenuItemSprite target )
	{
		ThirdSdkDelegate delegate = ThirdSdkDelegate.delegate();
		
		ThirdSdkDelegate.BillingResultCallBack delegateCallBack = delegate. ccWithItemSpriteCallBack(this, target, onTakeWithSuccesslglCallBack());
		
		delegate.notifyBilling2Pay(0, delegateCallBack);
	}
	
	private LogicalHandleCallBack onTakeWithSuccesslglCallBack()
	{
		
		final LogicalHandleCallBack handler = new LogicalHandleCallBack()
		{
			@Override
			public void updateHandle()
			{
				// Both flags end up true in the block below, so the dialog is cancelled and the
				// toast is shown. setIsTouchEnabled(true) runs only if isCancel stays false.
				boolean isCancel = false;
				boolean isToast = false;
				UserWeaponDao uWpnDao = UserWeaponDao.sharedDao();
				{	// 武器礼包框 处理
					// 插入新数据, 每种子弹 x 40
					{	
						// The result of addUserWeapons is only printed and does not change either
						// flag.
						DBTool.PRINTLN("Insert data to [userweapons] is "+uWpnDao.addUserWeapons(-1, 40, UserWeaponDao.SET_OF_WEAPON_IDS));
						
						isCancel = true;
						isToast = true;
					}
				}	// 武器礼包框 end
				
				if (!isCancel)
				{
					setIsTouchEnabled(true);
				}
				else
				{
					cancel();
				}
				
				// The get callback runs after cancel and before the toast.
				onGetCallback();	//调用 领取按钮点击后的逻辑回调对象
				
				if (isToast)
				{	//弹吐司
					// The toast text is fixed and names five gifts at 40 each, so it must be
					// edited by hand if SET_OF_WEAPON_IDS or the amount changes.
					String temp = "恭喜获得【坚果炮子弹x40】\n" +
							"恭喜获得【仙人掌子弹x40】\n"+
							"恭喜获得【毒蘑菇子弹x40】\n"+
							"恭喜获得【西瓜炮子弹x40】\n"+
							"恭喜获得【春哥炮子弹x40】\n";
					notifyToast(temp);
				}
			}
		};
		
		return handler;
	}
	
	private CCMenuItemSprite btnClose;
	
	private void setBtnClose()
	{	
		btnClose = CCMenuItemSprite.item(spriteByFrame("WeaponGiftDialog_Btn_Close.png"), this, "btnCloseWithCallback");
		
		btnClose.setPosition(52, 349);
		
		btnClose.setAnimPressMode(true, 0.75f);
		
		btnClose.setSafePressMode(true);
		btnClose.setSafeResponseTime(0.75f);
		
		btnClose.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
	}
	
	public void btnCloseWithCallback(Object obj)
	{
		try
		{
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			target.getVisible();
			
			// Touch is turned off before cancel, so taps during the close animation are ignored.
			setIsTouchEnabled(false);
			
			cancel();
			
		}catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
}
