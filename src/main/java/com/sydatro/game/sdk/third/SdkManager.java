package com.sydatro.game.sdk.third;

import android.app.Activity;

import com.sydatro.game.sdk.third.list.CynosTempSdkDelegate;

/**
 * Pay-point texts, prices and the platform exit, from the platform's SDK delegate
 * (GameConstant.GAME_PLATFORM_TAG; the one platform here is CynosTempSdkDelegate).
 */
public class SdkManager {
	private static final SdkManager manager = new SdkManager();

	public static SdkManager getInstance() {
		return manager;
	}

	SdkDelegateTemplate template() {
		return CynosTempSdkDelegate.getInstance();
	}

	public String getPayDescInGame(int payId) {
		return template().getPayDescInGame(payId);
	}

	public int getPayMoney(int payId) {
		return template().getPayMoney(payId);
	}

	public void exitGame(Activity app) {
		template().exitGame(app);
	}
}
