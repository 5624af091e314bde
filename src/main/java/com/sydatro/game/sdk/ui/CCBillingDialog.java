/*
 * Builds a billing confirmation popup from a billing-point record and runs the payment flow. The
 * constructor stores the record and a wrapped result callback, then loads the plist frames, builds
 * the background, buttons, image and description label, and attaches them to the background box.
 * The billing button sends the stored record to the third-party delegate. The close button reports
 * a cancel. Every result goes through the wrapper, which stops the billing button's pulse
 * animation and closes the dialog before passing the outcome on to the caller's callback.
 */
package com.sydatro.game.sdk.ui;

import android.view.MotionEvent;

import com.sydatro.game.actions.CCLogicalCallBack;
import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.sdk.third.SdkManager;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.sdk.third.ThirdSdkDelegate.BillingData;
import com.sydatro.game.sdk.third.ThirdSdkDelegate.BillingResultCallBack;
import com.sydatro.game.ui.CCGameLayer;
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
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * 带计费点信息的对话框.
 * 
 */
public class CCBillingDialog extends CCDialog {

	/** 按键动画子节点的Tag. */
	private static final int TAGAnim = 78159;

	/** 描述图片. */
	private CCSprite descImage;
	/** 确认计费按钮. */
	private CCMenuItemSprite btnBilling;
	/** 关闭按钮. */
	private CCMenuItemSprite btnClose;
	/** 计费点描述Label. */
	private CCLabel descLabel;
	/** 计费点数据. */
	private BillingData bData;
	/** 计费回调. */
	private BillingResultCallBack resultCallBack;

	/**
	 * Extra button built from button_g1.png. It is wired to btns_CallBack like the other buttons
	 * and is attached at the same depth as the close button.
	 */
	private CCMenuItemSprite btn_g;

	/**
	 * 获得DialogLayer.
	 * 
	 * @param caller
	 *            调用对话框的实例.
	 * @param data
	 *            计费点信息.
	 * @param callBack
	 *            回调接口.
	 * @return CCDialog子类对象.
	 */
	public static CCBillingDialog ccDialog(CCGameLayer caller, BillingData data, BillingResultCallBack callBack) {
		// Building happens inside the constructor through onCreateCall, so the returned dialog
		// already holds all of its child nodes.
		CCBillingDialog dialog = new CCBillingDialog(caller, data, callBack);
		return dialog;
	}

	/**
	 * contructor. <br>
	 * 
	 * @param caller
	 */
	protected CCBillingDialog(CCLayer caller, ThirdSdkDelegate.BillingData data, ThirdSdkDelegate.BillingResultCallBack callBack) {
		super(caller);
		// Both steps must run before onCreateCall, because createSelf reads bData.resImg,
		// bData.resBtn and bData.point, and the buttons dispatch through resultCallBack.
		setBillingData(data);
		createResultCallBack(callBack);
		onCreateCall();
	}

	@Override
	protected void onCreateCall() {
		addTexturesToCache();
		createSelf();
		sortChildren();
	}

	@Override
	protected void createSelf() {
		// Runs first because sortChildren attaches every other node to backgroundBox.
		setBackgroundBox("Billing_Dialog_Box.png");
		setBtnBilling();
		setBtnClose();
		setDescImage();
		setPayDescInfo();
	}

	@Override
	protected void recycleSelf() {
	}

	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("billing/Billing_Dialog.plist");
	}

	@Override
	protected void sortChildren() {
		// Depth order from back to front: the image and label at 1, the billing button at 2, the
		// close and extra buttons at 3.
		backgroundBox.addChild(descImage, 1);
		backgroundBox.addChild(descLabel, 1);
		backgroundBox.addChild(btnBilling, 2);
		backgroundBox.addChild(btnClose, 3);
		backgroundBox.addChild(btn_g, 3);
	}

	@Override
	public String getUserDoPathName() {
		return "SDK计费框";
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Exceptions from the child hit-test are logged and swallowed, so the inherited touch
		// handling still runs and its result is returned.
		try {
			if (backgroundBox != null) {
				ccTouchedTargetNodeOfChildren(backgroundBox, event);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			if (backgroundBox != null) {
				ccTouchedTargetNodeOfChildren(backgroundBox, event);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {

		try {
			if (backgroundBox != null) {
				ccTouchedTargetNodeOfChildren(backgroundBox, event);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}

	/**
	 * 传递SDK计费点信息接口.
	 * 
	 * @param data
	 *            计费点信息.
	 */
	private void setBillingData(ThirdSdkDelegate.BillingData data) {
		// bData is whatever the shared delegate returns for the given record, and the payment
		// request later sends that value.
		ThirdSdkDelegate delegate = ThirdSdkDelegate.delegate();
		bData = delegate.copyBData(data);
	}

	/**
	 * 创建一个接口，分发计费成功与失败的回调.
	 * 
	 * @param callBack
	 *            计费回调函数的接口.
	 */
	private void createResultCallBack(final BillingResultCallBack callBack) {
		// Each outcome first removes the pulse child and closes the dialog, then notifies the
		// caller. Any exception, including one thrown by the caller's callback, is only logged.
		resultCallBack = new BillingResultCallBack() {

			@Override
			public void onBillingSuccess() {
				try {
					removeAnimChild(btnBilling);
					cancel();
					callBack.onBillingSuccess();
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}

			@Override
			public void onBillingFailed() {
				try {
					removeAnimChild(btnBilling);
					cancel();
					callBack.onBillingFailed();
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}

			@Override
			public void onBillingCancel() {
				try {
					removeAnimChild(btnBilling);
					cancel();
					callBack.onBillingCancel();
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}

	/** 设置描述图片. */
	private void setDescImage() {
		// The image frame named by resImg comes from the plist loaded in addTexturesToCache. It is
		// shown at three quarters of its size.
		descImage = spriteByFrame(bData.resImg);
		descImage.setAnchorPoint(0.5f, 0.5f);
		descImage.setPosition(196, 148);
		descImage.setScale(0.75f);
	}

	/** 设置计费点描述信息. */
	private void setPayDescInfo() {
		SdkManager sdkManager = SdkManager.getInstance();
		String desc = sdkManager.getPayDescInGame(bData.point);
		// The label starts with a single space. It only gets text and a gray color when the SDK
		// returns a description for the point; otherwise it stays hidden.
		descLabel = CCLabel.makeLabel(" ", "", 14f);
		descLabel.setAnchorPoint(0.5f, 0.5f);
		descLabel.setPosition(196, 80);
		descLabel.setOpacity(255);
		if (desc != null) {
			descLabel.setString(desc);
			descLabel.setColor(ccColor3B.ccGRAY);
		} else {
			descLabel.setVisible(false);
		}
	}

	/** 设置确认计费按钮. */
	private void setBtnBilling() {
		String name = bData.resBtn;
		// The switch in btns_CallBack uses tag 1 for this button, which starts payment.
		btnBilling = CCUtil.ccCreateMenuItmSp(name, this, "btns_CallBack", CGPoint.zero(), 1);
		btnBilling.setPosition(196, 30);
		btnBilling.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
		// The pulse overlay uses the same frame name as the button, so a copy of the button's own
		// image grows and fades over it.
		updateButton(btnBilling, name);
		name = "button_g1.png";
		btn_g = CCUtil.ccCreateMenuItmSp(name, this, "btns_CallBack", CGPoint.zero(), 1);
		btn_g.setPosition(363, 220);
		btn_g.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
	}

	/** 设置关闭按钮. */
	private void setBtnClose() {
		String name = "Billing_Dialog_Btn_Close.png";
		btnClose = CCUtil.ccCreateMenuItmSp(name, this, "btns_CallBack", CGPoint.zero(), 2);
		btnClose.setPosition(32, 220);
		btnClose.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
	}

	/**
	 * 按键效果.
	 * 
	 * @param obj
	 *            按键对象.
	 */
	public void btns_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			// Touch is switched off before dispatching, so further taps are ignored while the
			// payment or close is in progress.
			setIsTouchEnabled(false);
			switch (target.getTag()) {
			case 1:
				// 确认
				bData.tagUI = 1;
				// tagUI is set to 1 before the record is sent. The wrapped callback is passed
				// along, so any result reported through it closes this dialog.
				ThirdSdkDelegate.delegate().notifyBilling2Pay(bData.point, bData, resultCallBack);
				break;
			case 2:
				// 取消
				if (resultCallBack != null) {
					resultCallBack.onBillingCancel();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * 移除按键动画.
	 * 
	 * @param target
	 *            按键.
	 */
	private void removeAnimChild(CCMenuItemSprite target) {
		try {
			// Removes the pulse child that updateButton added under TAGAnim.
			target.removeChildByTag(TAGAnim, true);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * 为按键添加循环的放大淡出动画.
	 * 
	 * @param name
	 *            动画图片名称.
	 * @param target
	 *            要添加动画的按键.
	 * */
	private void updateButton(CCMenuItemSprite target, String name) {
		try {
			// The tag check stops a second pulse child from being added if this runs again on the
			// same button.
			CCNode existNode = target.getChildByTag(TAGAnim);
			if (existNode == null) {
				CGSize size = target.getContentSizeRef();
				final CCSprite animChild = spriteByFrame(name);
				animChild.setTag(TAGAnim);
				animChild.setAnchorPoint(0.5f, 0.5f);
				// Centers the overlay on the button. For a 120×40 content size it sits at (60,
				// 20).
				animChild.setPosition(CCUtil.ccuMult(size, 0.5f));
				target.addChild(animChild);
				CCScaleBy scaleBy = CCScaleBy.action(0.75f, 1.25f);
				CCFadeOut fadeOut = CCFadeOut.action(1.5f);
				// The scale grows by 1.25 in 0.75 s while the fade lasts 1.5 s. The spawn runs in
				// parallel, and the exponential ease-out front-loads both changes.
				CCSpawn spawn = CCSpawn.actions(scaleBy, fadeOut);
				CCEaseExponentialOut eeout = CCEaseExponentialOut.action(spawn);
				// Between cycles, the overlay's scale and opacity are reset to 1 and 255, so each
				// repeat starts from the button's plain look.
				CCLogicalCallBack lglCallBack = CCLogicalCallBack.action(new LogicalHandleCallBack() {
					@Override
					public void updateHandle() {
						animChild.setScale(1.0f);
						animChild.setOpacity(255);
					}
				});
				CCSequence seque = CCSequence.actions(eeout, lglCallBack);
				// The loop repeats until removeAnimChild detaches the overlay.
				animChild.runAction(CCRepeatForever.action(seque));
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

}// end of CCBillingDialog
