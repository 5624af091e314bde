package cn.cmgame.billing.api;

/** Test-side switch of the billing stand-in's answer. */
public class Billing {
	public static void setPaid(boolean paid) {
		GameInterface.billingResult = paid ? 1 : 2;
	}
}
