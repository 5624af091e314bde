package com.sydatro.game.sdk.third;

import android.app.Activity;

/** What a platform's billing SDK delegate does for the game. */
public interface SdkDelegateTemplate {

	void loadSdk(Activity app);

	void dopay(Activity app, int payId, ThirdSdkDelegate.BillingResultCallBack delegateCallBack, Object... args);

	String getPayDescInGame(int payId);

	int getPayMoney(int payId);

	void exitGame(Activity app);
}
