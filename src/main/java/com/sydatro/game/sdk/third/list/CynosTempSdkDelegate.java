/*
 * Maps in-game purchase ids (0 to 16) to prices, display text and billing codes, and starts
 * purchases through the billing SDK's GameInterface. A caller gets the single instance, calls
 * loadSdk once, then calls dopay. dopay goes through normalPay to jifei, which looks up the short
 * billing code for the id and calls doBilling with a callback. That callback turns the SDK's
 * result code into a success, failure or cancel call on the caller's BillingResultCallBack. The
 * text and price lookups are separate, so adding a purchase means adding a case to each switch.
 */
package com.sydatro.game.sdk.third.list;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

import com.cynos.jsrqdzz.R;
import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.sdk.third.SdkDelegateTemplate;
import com.sydatro.game.sdk.third.ThirdSdkDelegate.BillingResultCallBack;
import com.sydatro.game.util.GameConstant;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.GLSurfaceView;

/**
 * Singleton implementation of SdkDelegateTemplate; the private constructor means getInstance is
 * the only way to get an instance.
 */
public class CynosTempSdkDelegate implements SdkDelegateTemplate {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static CynosTempSdkDelegate _delegate = new CynosTempSdkDelegate();
	private static BillingResultCallBack resultCallBack;
	
	private CynosTempSdkDelegate() {
	}
	
	public static CynosTempSdkDelegate getInstance() {
		return _delegate;
	}
	
	public void loadSdk(Activity app) {
		// The SDK is initialized only when the operator is OPERATORS_MOBILE.
		if (GameConstant.MOBILE_OPERATORS_TYPE == GameConstant.OPERATORS_MOBILE)
			GameInterface.initializeApp(app);
	}
	
	public void setResultCallBack(BillingResultCallBack resultCallBack){
		this.resultCallBack=resultCallBack;
		
	}
	
	/**
	 * The varargs are handed to normalPay, which does not read them; only payId and the callback
	 * affect the purchase.
	 */
	public void dopay(Activity app, int payId, BillingResultCallBack delegateCallBack, Object ...args) {
		normalPay(app, payId, delegateCallBack, args);
	}
	
	private void normalPay(Activity app, int payId, BillingResultCallBack delegateCallBack, Object ...args) {
		// Sets the static cocos2d surface flag before the billing SDK takes over; nothing in this
		// class sets it back.
		GLSurfaceView.noPause = true;
		// The id goes through getBillingCode first. Ids 13 and 14 map to an empty code and unknown
		// ids map to null, and doBilling receives either value unchanged.
		jifei(app,true,true, _delegate.getBillingCode(payId),delegateCallBack);
		
	}
	

	static int jfID;

	// Starts billing through the SDK and forwards the result to the callback.
public static void jifei(final Activity app,boolean isUseSms,boolean isRepeated,String pay,final BillingResultCallBack delegateCallBack) {
	// If starting the billing throws, the catch below drops the exception and none of the callback
	// methods runs.
	try {
	    GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
	    	
	        @Override
	        public void onResult(int resultCode, String billingIndex, Object obj) {
	            // Only 1 counts as success and only 2 as failure; every other result code,
	            // including unexpected ones, is reported as a cancel.
	            switch(resultCode){
	                case 1: // 付费成功
	                	delegateCallBack.onBillingSuccess();
	                    break;
	                case 2:  // 付费失败
	                	delegateCallBack.onBillingFailed();
	                    break;
	                default:  // 付费取消
                	delegateCallBack.onBillingCancel();
	                    break;
	            }
	        }
	    };
	    // isUseSms and isRepeated are forwarded unchanged; normalPay always passes true for both.
	    GameInterface.doBilling(app, isUseSms,isRepeated, pay, null, payCallback);
		} catch (Exception e) {
	}
	}


	
	/**
	 * Builds a one-line description from the item name, its price and the customer-service number
	 * read from the string resource kefu_phone. The cast means CCDirector.theApp must be a
	 * GameActivityss. Example: payId 6 gives "购买500金币 资费2元 " followed by the number. Id 16 reuses
	 * the text for id 8. Any id outside 0 to 16 returns null.
	 */
	public String getPayDescInGame(int payId) {
		String descStr = null;
		String numberText = ((GameActivityss) CCDirector.theApp).getString(R.string.kefu_phone);
		switch (payId) {
			case 0:
				descStr = "武器礼包" + " 资费20元 " + numberText;
				break;
			case 1:
				descStr = "土豆炮x20个 资费2元 " + numberText;
				break;
			case 2:
				descStr = "毒蘑菇x20个 资费2元 " + numberText;
				break;
			case 3:
				descStr = "仙人掌x20个 资费2元 " + numberText;
				break;
			case 4:
				descStr = "西瓜炮x20个 资费4元 " + numberText;
				break;
			case 5:
				descStr = "春哥炮x20个 资费4元 " + numberText;
				break;
			case 6:
				descStr = "购买500金币 资费2元 " + numberText;
				break;
			case 7:
				descStr = "购买1500金币 资费6元 " + numberText;
				break;
			case 8:
				descStr = "购买4000金币 资费10元 " + numberText;
				break;
			case 9:
				descStr = "进入彩金模式 资费2元 " + numberText;
				break;
			case 10:
				descStr = "进入守护模式 资费2元 " + numberText;
				break;
			case 11:
				descStr = "召唤巨龙 资费2元 " + numberText;
				break;
			case 12:
				descStr = "限时礼包" + " 资费29元 ," + numberText;
				break;
			case 13:
				descStr = "惊喜礼包" + " 资费29元 ," + numberText;
				break;
			case 14:
				descStr = "超值礼包" + " 资费29元 ," + numberText;
				break;
			case 15:
				descStr = "特价礼包" + " 资费0.1元 " + numberText;
				break;
			case 16:
				descStr = getPayDescInGame(8);
				break;

			default:
				descStr = null;
				break;
		}
		return descStr;
	}
	
	
	/**
	 * Tags 1 and 2 give the same short item name. Any other tag adds the price and a confirm
	 * prompt. Example: payId 7 with tag 3 gives "购买1500金币 资费6元, 点击确定开始支付". Id 16 recurses with id
	 * 8, so it matches id 8 for every tag, and unknown ids return null.
	 */
	public String getPayMsg(int payId, int tag) {
		String payMsg = null;
		switch (payId) {
		case 0:
			if(tag == 1){
				payMsg = "武器礼包";
			}else if(tag == 2){
				payMsg = "武器礼包";
			}else{
				payMsg = "武器礼包 资费20元, 点击确定开始支付";
			}
			break;
		case 1:			
			if(tag == 1){
				payMsg="购买土豆炮x20个";
			}else if(tag == 2){
				payMsg="购买土豆炮x20个";
			}else{
				payMsg="购买土豆炮x20个 资费2元, 点击确定开始支付";
			}
			break;
		case 2:
			if(tag == 1){
				payMsg="购买毒蘑菇x20个";
			}else if(tag == 2){
				payMsg="购买毒蘑菇x20个";
			}else{
				payMsg="购买毒蘑菇x20个 资费2元, 点击确定开始支付";
			}
			break;
		case 3:
			if(tag == 1){
				payMsg="购买仙人掌x20个";
			}else if(tag == 2){
				payMsg="购买仙人掌x20个";
			}else{
				payMsg="购买仙人掌x20个 资费2元, 点击确定开始支付";
			}
			break;
		case 4:
			if(tag == 1){
				payMsg="购买西瓜炮x20个";
			}else if(tag == 2){
				payMsg="购买西瓜炮x20个";
			}else{
				payMsg="购买西瓜炮x20个 资费4元, 点击确定开始支付";
			}
			break;
		case 5:
			if(tag == 1){
				payMsg="购买春哥炮x20个";
			}else if(tag == 2){
				payMsg="购买春哥炮x20个";
			}else{
				payMsg="购买春哥炮x20个 资费4元, 点击确定开始支付";
			}
			break;
		case 6:
			if(tag == 1){
				payMsg="购买500金币";
			}else if(tag == 2){
				payMsg="购买500金币";
			}else{
				payMsg="购买500金币 资费2元, 点击确定开始支付";
			}
			break;
		case 7:
			if(tag == 1){
				payMsg="购买1500金币";
			}else if(tag == 2){
				payMsg="购买1500金币";
			}else{
				payMsg="购买1500金币 资费6元, 点击确定开始支付";
			}
			break;
		case 8:
			if(tag == 1){
				payMsg="购买4000金币";
			}else if(tag == 2){
				payMsg="购买4000金币";
			}else{
				payMsg="购买4000金币 资费10元, 点击确定开始支付";
			}
			break;
		case 9:	
			if(tag == 1){
				payMsg="彩金模式";
			}else if(tag == 2){
				payMsg="彩金模式";
			}else{
				payMsg="进入彩金模式 资费2元, 点击确定开始支付";
			}
			break;
		case 10:
			if(tag == 1){
				payMsg="守护模式";
			}else if(tag == 2){
				payMsg="守护模式";
			}else{
				payMsg="进入守护模式 资费2元, 点击确定开始支付";
			}
			break;
		case 11:
			if(tag == 1){
				payMsg="召唤巨龙";
			}else if(tag == 2){
				payMsg="召唤巨龙";
			}else{
				payMsg="召唤巨龙 资费2元, 点击确定开始支付";
			}
			break;
		case 12:
			if(tag == 1){
				payMsg="限时礼包";
			}else if(tag == 2){
				payMsg="限时礼包";
			}else{
				payMsg="限时礼包 资费29元, 点击确定开始支付";
			}
			break;
		case 13:
			if(tag == 1){
				payMsg="惊喜礼包";
			}else if(tag == 2){
				payMsg="惊喜礼包";
			}else{
				payMsg="惊喜礼包 资费29元, 点击确定开始支付";
			}
			break;
		case 14:
			if(tag == 1){
				payMsg="超值礼包";
			}else if(tag == 2){
				payMsg="超值礼包";
			}else{
				payMsg="超值礼包 资费29元, 点击确定开始支付";
			}
			break;
		case 15:
			if(tag == 1){
				payMsg="特价礼包";
			}else if(tag == 2){
				payMsg="特价礼包";
			}else{
				payMsg="特价礼包 资费0.1元, 点击确定开始支付";
			}
			break;
		case 16:
			payMsg = getPayMsg(8,tag);
			break;

		default:
			payMsg = null;
			break;
		}
		
		return payMsg;
	}
	
	/**
	 * Returns the price in whole units, matching the figures shown in the texts above. Id 16
	 * resolves through id 8 to 10. Id 15 has no case, so it falls through to -1, the same value
	 * returned for ids outside the table.
	 */
	public int getPayMoney(int payId) {
		// -1 is the result for any id the switch does not match.
		int money = -1;
		switch (payId) {
		case 0:
			money = 20;
			break;
			
		case 1:
		case 2:
		case 3:
		case 6:	
		case 9:	
		case 10:
		case 11:
			money = 2;
			break;
		case 4:
		case 5:
			money = 4;
			break;
		case 7:
			money = 6;
			break;
		case 8:
			money = 10;
			break;
		case 12:
		case 13:
		case 14:
			money = 29;
			break;
		case 16:
			money = getPayMoney(8);
			break;
		}
		
		return money;
	}

	/**
	 * Short codes that jifei passes to doBilling as the billing index. Id 16 uses the same code as
	 * id 8, so both start the same SDK purchase.
	 */
	public String getBillingCode(int payId) {
		String billingCode = null;	
		switch (payId) {
			case 0:
				billingCode = "019";
				break;
			case 1:
				billingCode = "016";
				break;
			case 2:
				billingCode = "003";
				break;
			case 3:
				billingCode = "004";
				break;
			case 4:
				billingCode = "005";
				break;
			case 5:
				billingCode = "006";
				break;
			case 6:
				billingCode = "007";
				break;
			case 7:
				billingCode = "015";
				break;
			case 8:
				billingCode = "009";
				break;
			case 9:
				billingCode = "010";
				break;
			case 10:
				billingCode = "011";
				break;
			case 11:
				billingCode = "017";
				break;
			case 12:
				billingCode = "018";
				break;
			case 13:
				// Id 13 has no code, so an empty string is passed on to doBilling.
				billingCode = "";
				break;
			case 14:
				billingCode = "";
				break;
			case 15:
				billingCode = "020";
				break;
			case 16:
				billingCode = "009";

				break;

			default:
				billingCode = null;
				break;
			}

			return billingCode;
	}
	
	/**
	 * Longer codes for the same ids. In each non-empty entry, the last three characters match
	 * getBillingCode for that id, so a change to one table should be copied to the other.
	 */
	public String getBillingCode1(int payId) {
		String billingCode = null;	
		switch (payId) {
		case 0:
			billingCode = "006072702019";
			break;
		case 1:
			billingCode = "006072702016";
			break;
		case 2:
			billingCode = "006072702003";
			break;
		case 3:
			billingCode = "006072702004";
			break;
		case 4:
			billingCode = "006072702005";
			break;
		case 5:
			billingCode = "006072702006";
			break;
		case 6:
			billingCode = "006072702007";
			break;
		case 7:
			billingCode = "006072702015";
			break;
		case 8:
			billingCode = "006072702009";
			break;
		case 9:
			billingCode = "006072702010";
			break;
		case 10:
			billingCode = "006072702011";
			break;
		case 11:
			billingCode = "006072702017";
			break;
		case 12:
			billingCode = "006072702018";
			break;
		case 13:
			billingCode = "";
			break;
		case 14:
			billingCode = "";
			break;
		case 15:
			billingCode = "006072702020";
			break;
		case 16:
			billingCode = "006072702009";
			break;
			
			
		default:
			billingCode = null;
			break;
		}
		
		return billingCode;
	}
	
	/**
	 * Delegates exit to the game activity. The cast throws ClassCastException if app is any other
	 * Activity.
	 */
	public void exitGame(Activity app) {
		GameActivityss theApp = (GameActivityss)app;
		theApp.defaultExitGame();
	}

}
