/*
 * Shows a game announcement as three pages of images inside one background box, then offers a paid
 * package on the last page. Each confirm press advances imageIndex from 1 toward 3 and swaps the
 * tagged page image. Reaching page 3 reveals the two payment labels, the close button and a second
 * confirm item, all of which were created hidden. A confirm press on page 3 calls
 * notifyBilling2Pay with 12. Its success handler writes gold and ammo to the database, closes the
 * dialog and shows a reward toast.
 */
package com.sydatro.game.dialog;

import android.view.MotionEvent;

import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.dao.UserDataDao;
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
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * (此类用作游戏中的公告对话框)<br>
 */
public class CCPLacardDialog extends CCDialog
{
	/**
	 * Tags used to find the two payment labels again when page 3 is reached; they must differ from
	 * each other and from SpImage_Tag.
	 */
	int payDescNodeTag = 90;
	int kefuNumNodeTag = 91;
	
	/**
	 * Current page, from 1 to 3; it picks the image frame and decides whether confirm advances to
	 * the next page or starts payment.
	 */
	private int imageIndex = 1;
	/**
	 * Tag of the page image currently shown, so that btnConfirmWithCallback can remove it before
	 * adding the next one.
	 */
	private static final int SpImage_Tag = 273;
	
	private CCMenuItemSprite btnConfirm, btnClose, btn_g;
	
	public static CCPLacardDialog ccDialog(CCLayer caller)
	{
		CCPLacardDialog dialog = new CCPLacardDialog(caller);
		
		return dialog;
	}
	
	protected CCPLacardDialog(CCLayer caller)
	{
		super(caller);
		
		this.onCreateCall();
	}
	
	@Override
	protected void onCreateCall()
	{
		this.addTexturesToCache();
		
		this.createSelf();
		
		this.sortChildren();
	}
	
	@Override
	protected void createSelf()
	{
		this.setBackgroundBoxWidthMaskOff("PlacardDialog_UI_Box.png",  0.75f);
		
		// The buttons are only created here and are added to the box in sortChildren, so this must
		// run first or those fields are still null there.
		this.setBtnClose();
		this.setBtnConfirm();
	}
	
	@Override
	protected void recycleSelf()
	{
		
	}
	
	@Override
	protected void addTexturesToCache()
	{
		this.addSpriteFrames("UI/PlacardDialog_UI.plist");
	}
	
	@Override
	protected void sortChildren()
	{
		CCSprite spImage = this.setSpImage(this.imageIndex);
		this.backgroundBox.addChild(spImage, 1);
		this.backgroundBox.addChild(this.btnConfirm, 2);//按钮的z值设为2, 会要高过背景图的响应事件
		this.backgroundBox.addChild(btnClose, 2);//按钮的z值设为2, 会要高过背景图的响应事件
		this.backgroundBox.addChild(btn_g, 2);//按钮的z值设为2, 会要高过背景图的响应事件
		
		// The labels go in last, hidden, at z 3, so that once shown they sit above the page image
		// (z 1) and the buttons (z 2).
		this.setPayDesc(3);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		try
		{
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
	public String getUserDoPathName()
	{
		return "游戏公告";
	}
	
	private void setPayDesc(int z)
	{
		SdkManager smMgr = SdkManager.getInstance();
		// The description string must contain a comma: for "A,B", A goes to the upper label at y
		// 106 and B to the lower label at y 87, both centered at x 205.
		String payDesStr = smMgr.getPayDescInGame(12);
		
		String[] strs = payDesStr.split(",");
		
		CCLabel payDesNode = CCLabel.makeLabel(strs[0], "", 12f);
		payDesNode.setAnchorPoint(0.5f, 0.5f);
		
		payDesNode.setPosition(CGPoint.make(205, 106));
		payDesNode.setOpacity(255);
		
		CCLabel kefuNumNode = CCLabel.makeLabel(strs[1], "", 12f);
		kefuNumNode.setAnchorPoint(0.5f, 0.5f);
		
		kefuNumNode.setPosition(CGPoint.make(205, 87));
		
		payDesNode.setVisible(false);
		kefuNumNode.setVisible(false);
		
		this.backgroundBox.addChild(payDesNode, z, this.payDescNodeTag);
		this.backgroundBox.addChild(kefuNumNode, z, this.kefuNumNodeTag);
	}
	
	private CCSprite setSpImage(int index)
	{
		String frame = "PlacardDialog_UI_Img_"+index+".png";
		CCSprite spImage = this.spriteByFrame(frame);
		spImage.setTag(SpImage_Tag);
		
		// The page 3 image is placed at y 147 and pages 1 and 2 at y 176; x is 198 for every page.
		float posY = index==3? 147f : 176f;
		spImage.setPosition(198f, posY);
		
		return spImage;
	}
	
	private void setBtnClose()
	{
		String frame = "PlacardDialog_UI_Btn_Close.png";
		this.btnClose = CCMenuItemSprite.item(this.spriteByFrame(frame), this, "btnCloseWithCallback");
		// Hidden until page 3, so before then this button cannot be tapped to close the dialog.
		btnClose.setVisible(false);
		this.btnClose.setPosition(CGPoint.make(23, 278));
		
		
		this.btnClose.setAnimPressMode(true, 0.75f);
		this.btnClose.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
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
	
	private void setBtnConfirm()
	{
		String frame = "PlacardDialog_UI_Btn_Confirm.png";
		this.btnConfirm = CCMenuItemSprite.item(this.spriteByFrame(frame), this, "btnConfirmWithCallback");
		this.btnConfirm.setPosition(CGPoint.make(198, 39));
		this.btnConfirm.setAnimPressMode(true, 0.75f);
		this.btnConfirm.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
		
		// This second item uses a standalone sprite file instead of the plist frames and shares
		// the confirm callback, so it only leads to payment once it is made visible on page 3.
		this.btn_g = CCMenuItemSprite.item(CCSprite.sprite("button_g2.png"), this, "btnConfirmWithCallback");
		btn_g.setVisible(false);
		this.btn_g.setPosition(376, 278);
		this.btn_g.setAnimPressMode(true, 0.75f);
		this.btn_g.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
	}
	
	public void btnConfirmWithCallback(Object sender)
	{
		try
		{
			CCMenuItemSprite target = (CCMenuItemSprite)sender;
			boolean mVisible = target.getVisible();
			
			// Touch is turned off before billing, so repeated presses cannot start a second
			// payment while one is pending.
			if(this.imageIndex >= 3)
			{
				setIsTouchEnabled(false);
				
				this.activate2PayXslibao(target);
			}
			else
			{
				CCNode oldSpImage = this.backgroundBox.getChildByTag(SpImage_Tag);
				if(oldSpImage != null)
				{
					oldSpImage.removeSelf();
				}
				
				// Trace: from page 1, a press removes image 1 and adds image 2; the next press
				// moves to page 3 and runs the reveal block below; any later press goes to
				// billing.
				this.imageIndex++;
				CCSprite spImage = this.setSpImage(this.imageIndex);
				this.backgroundBox.addChild(spImage, 1);
				
				if(this.imageIndex == 3)
				{
					CCNode payDesNode = this.backgroundBox.getChildByTag(this.payDescNodeTag);
					CCNode kefuNumNode = this.backgroundBox.getChildByTag(this.kefuNumNodeTag);
					
					payDesNode.setVisible(true);
					kefuNumNode.setVisible(true);
					this.btnClose.setVisible(true);
					this.btn_g.setVisible(true);
					btnConfirm.setSafePressMode(true);
					btnConfirm.setSafeResponseTime(0.75f);
				}
			}
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void activate2PayXslibao(CCMenuItemSprite target)
	{
		ThirdSdkDelegate tsdkDelegate = ThirdSdkDelegate.delegate();
		
		// The delegate builds the billing callback from this dialog, the pressed item and the
		// reward handler below, and billing id 12 is then requested with it.
		ThirdSdkDelegate.BillingResultCallBack delegateCallBack = tsdkDelegate.ccWithItemSpriteCallBack(
				this, target, this.takeXslibaolglCallback());
		
		tsdkDelegate.notifyBilling2Pay(12, delegateCallBack);
	}
	
	private LogicalHandleCallBack takeXslibaolglCallback()
	{
		LogicalHandleCallBack xslibCallBack = new LogicalHandleCallBack()
		{
			@Override
			public void updateHandle()
			{
				//添加10000金币
				UserDataDao.userdata.modifyGold(10000);
				//获得金币总数也要累加
				UserDataDao.userdata.modifyGet_total_gold(Math.abs(10000));
				// Gold and total gold are changed in memory first and then saved in one update;
				// the boolean result is only logged.
				boolean updateUserGold = UserDataDao.sharedDao().updateUserGold(UserDataDao.userdata);
				DBTool.PRINTLN("Update data to [userdata] is "+updateUserGold);
				
				UserWeaponDao uWpnDao = UserWeaponDao.sharedDao();
				// Adds 50 units for the weapon ids in SET_OF_WEAPON_IDS; the returned count is
				// only logged.
				int addUserWeapons = uWpnDao.addUserWeapons(-1, 50, UserWeaponDao.SET_OF_WEAPON_IDS);
				DBTool.PRINTLN("Insert data to [userweapons] is "+addUserWeapons);
				
				// With this flag true, the dialog is cancelled after the rewards are granted
				// instead of having its touch re-enabled.
				boolean isCancel = true;
				if(!isCancel)
				{
					//购买成功的时候,解除总开关
					CCPLacardDialog.this.setIsTouchEnabled(true);
				}
				else
				{
					//购买成功即取消对话框
					CCPLacardDialog.this.cancel();
				}
				
				//此处提示购买成功, 并获得的物品
				boolean isToast = true;
				if(isToast)
				{
					CCPLacardDialog.this.notifyToast(
							"恭喜获得【金币x10000】\n"+
							"恭喜获得【坚果炮子弹x50】\n"+
							"恭喜获得【仙人掌子弹x50】\n"+
							"恭喜获得【毒磨菇子弹x50】\n"+
							"恭喜获得【西瓜炮子弹x50】\n"+
							"恭喜获得【春哥炮子弹x50】\n"
					);
				}
			}
		};
		
		return xslibCallBack;
	}
	
}
