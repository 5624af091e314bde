package com.sydatro.game.sdk.third;

import android.app.Activity;

import com.sydatro.game.sdk.ui.CCBillingDialog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.GameConstant;
import com.sydatro.game.util.LogicalHandleCallBack;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;

/**
 * The game's billing entry: a pay point goes to the platform SDK delegate, first through the
 * confirmation dialog when GameConstant.Game_BeforePay_Confirm is on.
 */
public class ThirdSdkDelegate {
	private static final ThirdSdkDelegate delegate = new ThirdSdkDelegate();

	public interface BillingResultCallBack {
		void onBillingSuccess();

		void onBillingFailed();

		void onBillingCancel();
	}

	public static class BillingData {
		public int point;
		public String resImg;
		public String resBtn;
		public int tagUI;
	}

	public static ThirdSdkDelegate delegate() {
		return delegate;
	}

	public void loadThirdSdk(Activity app) {
		SdkManager.getInstance().template().loadSdk(app);
	}

	public void notifyBilling2Pay(int payId, BillingResultCallBack callBack) {
		BillingData data = new BillingData();
		data.point = payId;
		data.resImg = "Billing_Dialog_Img_Desc.png";
		data.resBtn = "Billing_Dialog_Btn_Confirm.png";
		notifyBilling2Pay(payId, data, callBack);
	}

	/** tagUI 1 means the purchase was already confirmed in the billing dialog. */
	public void notifyBilling2Pay(int payId, BillingData data, BillingResultCallBack callBack) {
		if (GameConstant.Game_BeforePay_Confirm && data.tagUI != 1) {
			CCBillingDialog.ccDialog(CCUtil.sharedUtil().findRunningGameLayer(), data, callBack).show();
			return;
		}
		SdkManager.getInstance().template().dopay(CCDirector.theApp, payId, callBack);
	}

	/**
	 * Bills a store item: gold items 10029/10030/10031 are pay points 6/7/8; weapon items are
	 * 10016 → 1, 10018 → 2, 10017 → 3, 10019 → 4, 10020 → 5, as the pay texts name them.
	 */
	public void notifyBilling2PayItem(int itemId, BillingResultCallBack callBack) {
		int payId;
		switch (itemId) {
		case 10016: payId = 1; break;
		case 10018: payId = 2; break;
		case 10017: payId = 3; break;
		case 10019: payId = 4; break;
		case 10020: payId = 5; break;
		case 10029: payId = 6; break;
		case 10030: payId = 7; break;
		case 10031: payId = 8; break;
		default: payId = -1; break;
		}
		notifyBilling2Pay(payId, callBack);
	}

	/**
	 * On success runs onSuccess; on failure or cancel gives the dialog and its button their touch
	 * back, and nothing is granted.
	 */
	public BillingResultCallBack ccWithItemSpriteCallBack(final CCLayer caller, final CCMenuItemSprite button,
			final LogicalHandleCallBack onSuccess) {
		return new BillingResultCallBack() {
			@Override
			public void onBillingSuccess() {
				onSuccess.updateHandle();
			}

			@Override
			public void onBillingFailed() {
				onBillingCancel();
			}

			@Override
			public void onBillingCancel() {
				caller.setIsTouchEnabled(true);
				button.setIsEnabled(true);
			}
		};
	}

	public BillingData copyBData(BillingData data) {
		BillingData copy = new BillingData();
		copy.point = data.point;
		copy.resImg = data.resImg;
		copy.resBtn = data.resBtn;
		copy.tagUI = data.tagUI;
		return copy;
	}
}
