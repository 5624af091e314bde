/*
 * Shows a customer-complaint dialog made of one background box image with a close button attached
 * to it, using sprite frames loaded from its own plist. The constructor runs a fixed build order:
 * load the frames, create the box, then attach the button. Touch events go to the box's children
 * before the base class sees them. Closing turns off touch and cancels the dialog, and the caller
 * is notified once the cancel animation ends.
 */
package com.sydatro.game.dialog;

import android.view.MotionEvent;

import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.SoundManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.types.CGPoint;

/**
 * (此类用作游戏中的客服投诉对话框)<br>
 */
public class CCKefuTousuDialog extends CCDialog
{
	public static CCKefuTousuDialog ccDialog(CCLayer caller)
	{
		CCKefuTousuDialog dialog = new CCKefuTousuDialog(caller);
		
		return dialog;
	}

	protected CCKefuTousuDialog(CCLayer caller)
	{
		super(caller);
		
		this.onCreateCall();
	}

	@Override
	protected void onCreateCall()
	{
		// Frames must be cached first, because createSelf and the close button both look up
		// sprites from this plist.
		this.addTexturesToCache();
		
		this.createSelf();
		
		this.sortChildren();
	}

	@Override
	protected void createSelf()
	{
		this.setBackgroundBox("KefuDailog_UI_Box.png");
	}
	
	@Override
	protected void recycleSelf()
	{
		
	}

	@Override
	protected void addTexturesToCache()
	{
		this.addSpriteFrames("UI/KefuDailog_UI.plist");
	}

	@Override
	protected void sortChildren()
	{
		// The close button becomes a child of the box, not of the dialog, so it moves with the box
		// and is reached when touches are forwarded to the box's children.
		CCMenuItemSprite btnClose = this.setBtnClose();
		this.backgroundBox.addChild(btnClose);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		try
		{
			// Exceptions thrown while dispatching to the box's children are logged and swallowed,
			// so the base handler below still runs.
			this.ccTouchedTargetNodeOfChildren(this.backgroundBox, event);
		}
		catch (Exception e)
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
			this.ccTouchedTargetNodeOfChildren(this.backgroundBox, event);
		}
		catch (Exception e)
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
			this.ccTouchedTargetNodeOfChildren(this.backgroundBox, event);
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
		
		return super.ccTouchesEnded(event);
	}
	
	@Override
	public void callback_selector_showCancelAnimation()
	{
		super.callback_selector_showCancelAnimation();
		//取消对话框动画播放结束后, 通知调用者其结果
		this.onCancelFinishCallBack();
	}

	@Override
	public String getUserDoPathName()
	{
		return "客服投诉框";
	}
	
	private CCMenuItemSprite setBtnClose()
	{
		CGPoint pnt = CGPoint.make(294, 31);
		CCMenuItemSprite target = CCMenuItemSprite.item(this.spriteByFrame("KefuDailog_Btn_Close.png"), this, "btnCloseWithCallback");
		target.setPosition(pnt);
		
		target.setAnimPressMode(true, 0.75f);
		target.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
		
		return target;
	}
	
	public void btnCloseWithCallback(Object sender)
	{
		try
		{
			CCMenuItemSprite target = (CCMenuItemSprite)sender;
			boolean mVisible = target.getVisible();
			//总开关:避免用户多次点击
			this.setIsTouchEnabled(false);
			
			this.cancel();
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}

}
