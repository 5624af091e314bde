/*
 * Shows a level-up notice for a UserLevelBean. The dialog draws a box image, the user's level and
 * reward gold as digit-atlas labels, and a transparent button covering the box that closes the
 * dialog. The bean is stored before any node is built because the atlas setters read it. When the
 * show animation starts, the bean goes to the show handler and updateTouched is scheduled every
 * second. That method turns touch back on for this dialog and for the caller layer. recycleSelf
 * removes and nulls the three nodes.
 */
package com.sydatro.game.dialog;

import android.view.MotionEvent;

import com.sydatro.game.database.bean.UserLevelBean;
import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.SoundManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;

public class CCUpGradeDialog extends CCDialog
{
	/**
	 * 升级提示对话框
	 */
	public static CCUpGradeDialog dialog(CCLayer caller, UserLevelBean bean)
	{
		CCUpGradeDialog dialog = new CCUpGradeDialog(caller, bean);
		
		return dialog;
	}
	
	protected CCUpGradeDialog(CCLayer caller, UserLevelBean bean)
	{
		super(caller);
		// Goes through the varargs overload, with the bean passed as the target argument.
		onCreateCall(bean);
	}

	@Override
	protected void onCreateCall(Object target, Object... params)
	{
		// A null bean fails here, because setBean calls bean.getLevel(); the exception is not
		// caught.
		setBean((UserLevelBean)target);

		addTexturesToCache();
		
		createSelf();
		
		sortChildren();
	}
	
	public void updateTouched(float t)
	{
		try
		{
			// Runs once a second while scheduled, so anything that turns touch off on either layer
			// is undone within about a second.
			if (!isTouchEnabled())
			{
				setIsTouchEnabled(true);
			}
			
			if (!parentCaller.isTouchEnabled())
			{
				parentCaller.setIsTouchEnabled(true);
			}
			
			CCGameLog.CCLOG("Test", "this \tisTouchEnabled = "+isTouchEnabled());

			CCGameLog.CCLOG("Test", "parent \tisTouchEnabled = "+parentCaller.isTouchEnabled());
			
		}catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	@Override
	public void show()
	{
		super.show();
		
		// The level-up sound plays after the base show has started.
		SoundManager.playTriggerEffect(SoundManager.EFFECT_TRIGGER_LEVELUP); 
	}
	
	@Override
	public void callback_selector_showStartAnimation()
	{
		super.callback_selector_showStartAnimation();
		onShowHandleObj(bean);	//调用  显示  对象的回调 在此放入自己的 逻辑 处理
		
		// The selector name must match updateTouched(float); the 1f argument is the interval in
		// seconds.
		schedule("updateTouched", 1f);
	}
	
	@Override
	public void callback_selector_showCancelAnimation()
	{
		super.callback_selector_showCancelAnimation();
		onCancelFinishHandleObj(bean);	//调用  回收动画完成 对象的回调 在此放入自己的 逻辑 处理
	}
	
	private UserLevelBean bean;
	
	private int level;	//用户的等级
	
	@Override
	protected void addTexturesToCache()
	{
		
	}
	
	@Override
	protected void createSelf()
	{
		setBackgroundBox("UI/UpGrade_Dialog_UI_Box.png");
		
		setLevelAtlas();
		
		setGoldAtlas();
		
		setBtnClose();
	}
	
	@Override
	protected void recycleSelf()
	{
		// The null checks let recycleSelf run before createSelf or more than once without failing.
		if (null != btnClose)
		{
			btnClose.removeSelf();
		}
		
		if (null != goldAtlas)
		{
			goldAtlas.removeSelf();
		}
		
		if (null != levelAtlas)
		{
			levelAtlas.removeSelf();
		}
		btnClose = null;
		
		goldAtlas = null;
		
		levelAtlas = null;
	}
	
	@Override
	protected void sortChildren()
	{	
		// Both atlases sit at z 20, above the transparent close button at z 1.
		backgroundBox.addChild(levelAtlas, 20);
		
		backgroundBox.addChild(goldAtlas, 20);
		
		backgroundBox.addChild(btnClose, 1);
	}
	
	@Override 
	public boolean ccTouchesBegan(MotionEvent event)
	{
		// Touches go straight to btnClose through CCMenuItem's static handler rather than through
		// a child search.
		CCMenuItem.ccTouchesBegan(btnClose, event);

		return super.ccTouchesBegan(event);
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event)
	{
		CCMenuItem.ccTouchesMoved(btnClose, event);

		return super.ccTouchesMoved(event);
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event)
	{
		CCMenuItem.ccTouchesEnded(btnClose, event);

		return super.ccTouchesEnded(event);
	}
	
	private CCMenuItemSprite btnClose;
	
	private CCLabelAtlas levelAtlas;
	
	private CCLabelAtlas goldAtlas;
	
	private void setBean(UserLevelBean bean)
	{
		this.bean = bean;
		
		this.level = bean.getLevel();
	}
	
	public void setBtnClose()
	{
		// The close button reuses the box image at opacity 0, so the box area acts as an invisible
		// tap target. Its position comes from getContentSize() scaled by 0.5f through
		// CCUtil.ccuMult.
		btnClose = CCMenuItemSprite.item(CCSprite.sprite("UI/UpGrade_Dialog_UI_Box.png"), this, "btnClose_CallBack");
		
		btnClose.setOpacity(0);
		
		btnClose.setAnchorPoint(0.5f, 0.5f);
		
		btnClose.setPosition(CCUtil.ccuMult(getContentSize(), 0.5f));
		
		btnClose.setSafePressMode(true);
		btnClose.setSafeResponseTime(1.25f);
		btnClose.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
	}
	
	public void btnClose_CallBack(Object obj)
	{
		try
		{
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			target.getVisible();
			
			cancel();
			
		}catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void setLevelAtlas()
	{
		// With start char '0', each digit picks a 16x15 cell by its offset from '0'. For example,
		// level 12 draws the cells for '1' and '2'.
		levelAtlas = CCLabelAtlas.label("", "UI/New_Num_x_16x15.png", 16, 15, '0');
		
		levelAtlas.setAnchorPoint(0.5f, 0.5f);
		
		levelAtlas.setPosition(234, 187);
		
		levelAtlas.setString(String.valueOf(bean.getLevel()));
	}
	
	private void setGoldAtlas()
	{
		goldAtlas = CCLabelAtlas.label("", "UI/New_Num_x_16x22.png", 16, 22, '0');
		
		goldAtlas.setAnchorPoint(0.5f, 0.5f);
		
		goldAtlas.setPosition(172, 116);
		
		// The gold amount uses the taller 16x22 digit sheet, again indexed from '0'.
		goldAtlas.setString(String.valueOf(bean.getReward_gold()));
	}

	@Override
	public String getUserDoPathName()
	{
		return "升级提示框";
	}
}
