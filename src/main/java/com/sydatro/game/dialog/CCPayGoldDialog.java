/*
 * Shows a gold purchase dialog with three buy buttons, price labels read from the SDK manager, and
 * a close button; each buy button carries a store item record. Pressing a buy button turns off
 * touch and passes the item id to the SDK delegate, and the success, failure and cancel callbacks
 * each come back into this class. On success, the item's gold amount goes to the onGetGoldCallBack
 * supplied through setOnGetGoldCallBack, then touch is turned back on. Failure shows a toast and
 * cancel logs, and both re-enable touch.
 */
package com.sydatro.game.dialog;

import android.view.MotionEvent;

import com.sydatro.game.database.bean.StoreItemBean;
import com.sydatro.game.database.dao.StoreItemDao;
import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.sdk.third.SdkManager;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;

import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;

/**
 * (此类用作游戏中的购买金币对话框)<br>
 */
public class CCPayGoldDialog extends CCDialog
{
	private CCMenuItemSprite btnClose;
	/**
	 * Filled in createSelf and added to the box in sortChildren; recycleSelf clears it and sets it
	 * to null.
	 */
	private ArrayList<CCMenuItemSprite> buyBtns;
	private LogicalHandleCallBack onGetGoldCallBack;
	
	public static CCPayGoldDialog ccDialog(CCLayer caller)
	{
		CCPayGoldDialog dialog = new CCPayGoldDialog(caller);
		
		return dialog;
	}

	protected CCPayGoldDialog(CCLayer caller)
	{
		super(caller);
		
		// The list must exist before onCreateCall, because setBuyBtns adds to it.
		this.buyBtns = new ArrayList<CCMenuItemSprite>();
		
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
	public void show()
	{
		super.show();
		
		SoundManager.playTriggerEffect(SoundManager.EFFECT_TRIGGER_SMALL_GAME);
	}
	
	@Override
	public void callback_selector_showCancelAnimation()
	{
		super.callback_selector_showCancelAnimation();
		//取消对话框动画播放结束后, 通知调用者其结果
		this.onCancelFinishCallBack();
	}
	

	@Override
	protected void addTexturesToCache()
	{
		String plist = "UI/CCPayGoldDialog.plist";
		this.addSpriteFrames(plist);
	}

	@Override
	protected void createSelf()
	{
		this.setBackgroundBox("CCPayGoldDialog_Bg.png");
		
		this.setBtnClose();
		
		this.setBuyBtns();
	}
	
	@Override
	protected void recycleSelf()
	{
		// Releases the button list and the close button reference when the dialog is recycled.
		if(this.buyBtns != null)
		{
			this.buyBtns.clear();
		}
		this.buyBtns = null;
		
		this.btnClose = null;
	}

	@Override
	protected void sortChildren()
	{
		this.backgroundBox.addChildren(this.buyBtns, 1);
		// At z 10 the close button stays above the buy buttons (z 1), the price labels (z 2) and
		// the service label (z 3).
		this.backgroundBox.addChild(this.btnClose, 10);
		
		SdkManager sdkManager = SdkManager.getInstance();
		// Prices for ids 6, 7 and 8 are shown at x 175, 384 and 583, one per buy button from left
		// to right; a value of 6 is shown as "6元".
		int payMoney = sdkManager.getPayMoney(6);
		this.setPayNode(payMoney+"元", CGPoint.ccp(175,114), 2);
		
		payMoney = sdkManager.getPayMoney(7);
		this.setPayNode(payMoney+"元", CGPoint.ccp(384,114), 2);
		
		payMoney = sdkManager.getPayMoney(8);
		this.setPayNode(payMoney+"元", CGPoint.ccp(583,114), 2);
		
		CCLabel payDesNode = CCLabel.makeLabel("客服电话：4000000000", "", 18f);
		payDesNode.setAnchorPoint(0.5f, 0.5f);
		payDesNode.setPosition(CGPoint.ccp(331, 15));
		this.backgroundBox.addChild(payDesNode, 3);
	}

	@Override
	public String getUserDoPathName()
	{
		return "金币购买确认框";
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
	
	private CCLabel setPayNode(String word, CGPoint pos, int z)
	{
		CCLabel payDesNode = CCLabel.makeLabel(word, "", 12f);
		payDesNode.setAnchorPoint(0.5f, 0.5f);
		payDesNode.setPosition(pos);
		this.backgroundBox.addChild(payDesNode, z);
		
		return payDesNode;
	}

	private void setBtnClose()
	{
		String name = "CCPayGoldDialog_Btn_Cancel.png";
		String callBack = "btnClose_CallBack";
		
		CGPoint pnt = CGPoint.ccp(665, 221);
		// The final argument is -1 here, while the buy buttons pass their loop index 10029 to
		// 10031 in the same position.
		this.btnClose = CCUtil.ccCreateMenuItmSp(name, this, callBack, pnt, -1);
		this.btnClose.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
	}
	
	public void btnClose_CallBack(Object sender)
	{
		try
		{
			CCMenuItemSprite target = (CCMenuItemSprite)sender;
			// The item first disables itself and then all touch, so a second tap cannot call
			// cancel twice.
			target.setIsEnabled(false);
			
			this.setIsTouchEnabled(false);
			
			this.cancel();
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void setBuyBtns()
	{
		int columnCount = 3;
		
		int rowIdx = 0;
		int colIdx = 0;
		
		CGPoint interval = CGPoint.ccp(205, 0);
		CGPoint startPos = CGPoint.ccp(128, 35);
		
		String callBack = "btns_CallBack";
		
		String name = "CCPayGoldDialog_Btn_Get.png";
		
		StoreItemDao dao = StoreItemDao.sharedDao();
		
		// Runs over 10029 to 10031 inclusive, which builds exactly three buttons, one per column.
		for(int i = 10029, len = 10031; i <= len; i++)
		{
			// Example: colIdx 0, 1 and 2 give x 128, 333 and 538; y is 45 for all three, since
			// interval.y is 0 and rowIdx stays 0.
			float posX = startPos.x + colIdx * interval.x;
			float posY = startPos.y + rowIdx * interval.y + 10;
			CGPoint pnt = CGPoint.ccp(posX, posY);
			
			CCMenuItemSprite target = CCUtil.ccCreateMenuItmSp(name, this, callBack, CGPoint.zero(), i);
			// Each button carries the cached store item 14, 15 or 16 according to its column;
			// btns_CallBack reads it back as a StoreItemBean.
			target.setUserData(dao.get4Cache(colIdx+14));
			target.setPosition(pnt);
			target.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
			
			this.buyBtns.add(target);
			
			// After the third button, colIdx wraps to 0 and rowIdx becomes 1, but no further
			// button is created.
			if(++colIdx == columnCount)
			{
				colIdx = 0;
				rowIdx++;
			}
		}
	}
	
	public void btns_CallBack(Object sender)
	{
		try
		{
			CCMenuItemSprite target = (CCMenuItemSprite)sender;
			//总开关:禁用之
			this.setIsTouchEnabled(false);
			
			// The cast depends on setBuyBtns having stored a StoreItemBean as user data.
			StoreItemBean bean = (StoreItemBean)target.getUserData();
			
			this.activateBilling2PayGold(bean);
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void activateBilling2PayGold(final StoreItemBean bean)
	{
		try
		{
			ThirdSdkDelegate.BillingResultCallBack delegateCallBack = new ThirdSdkDelegate.BillingResultCallBack()
			{
				@Override
				public void onBillingSuccess()
				{
					CCPayGoldDialog.this.logicalHandleToBuyGoldOnSuccess(bean);
				}
				
				@Override
				public void onBillingFailed()
				{
					CCPayGoldDialog.this.logicalHandleToBuyGoldOnFailed(bean);
				}
				
				@Override
				public void onBillingCancel()
				{
					CCPayGoldDialog.this.logicalHandleToBuyGoldOnCancel(bean);
				}
			};
			
			ThirdSdkDelegate tsdkDelegate = ThirdSdkDelegate.delegate();
			
			// The SDK receives the store item id, and the result arrives in one of the three
			// callbacks above, each of which passes on the same bean.
			tsdkDelegate.notifyBilling2PayItem(bean.getId(), delegateCallBack);
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void logicalHandleToBuyGoldOnSuccess(StoreItemBean bean)
	{
		//购买金币成功后的处理
		try
		{
			int rmbPrice = bean.getPrice();
			
			int getGold = bean.getGold();
			// The gold is sent as (getGold, true); with no registered onGetGoldCallBack this
			// returns false, so touch stays off and no toast appears.
			boolean updateHandleTo = this.updateHandleTo(this.onGetGoldCallBack, getGold, true);
			//如果增加金币回调成功
			if(updateHandleTo != false)
			{
				//购买金币成功的时候,解除总开关
				this.setIsTouchEnabled(true);
				
				//此处提示购买成功, 并获得金币数
				String msgNotify = "购买金币成功,已获得金币"+getGold;
				this.notifyToast(msgNotify);
				
				CCGameLog.CCLOG("Test", "金币购买成功,消费"+rmbPrice+"元,已获得金币"+getGold+"!!!");
			}
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void logicalHandleToBuyGoldOnFailed(StoreItemBean bean)
	{
		//购买金币失败的处理
		try
		{
			//此处提示购买失败
			this.notifyToast("购买金币失败");
			
			//购买金币失败的时候,解除总开关
			this.setIsTouchEnabled(true);
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void logicalHandleToBuyGoldOnCancel(StoreItemBean bean)
	{
		//购买金币取消的处理
		try
		{
			//此处记录玩家购买取消
			CCGameLog.CCLOG("Test", "购买金币取消");
			
			//购买金币取消,解除总开关
			this.setIsTouchEnabled(true);
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	public void setOnGetGoldCallBack(LogicalHandleCallBack onGetGoldCallBack)
	{
		// Stored here and used only when a purchase succeeds; it can be replaced at any time
		// before that.
		this.onGetGoldCallBack = onGetGoldCallBack;
	}
	
	//通知回调者; 没有回调者时返回false
	private boolean updateHandleTo(LogicalHandleCallBack targetCallBack, Object... obj)
	{
		// Example: called with (5000, true), the callback receives this dialog and an Object array
		// holding 5000 and true.
		boolean isCallBack;
		if(targetCallBack != null)
		{
			targetCallBack.updateHandleObject(this, obj);
			isCallBack = true;
		}
		else
		{
			isCallBack = false;
		}
		
		return isCallBack;
	}
	
}
