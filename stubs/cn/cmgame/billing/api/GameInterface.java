package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

/**
 * Stand-in for the operator's billing SDK (not the real SDK). Every purchase is answered unpaid,
 * with the SDK's failure code; exit shows a confirmation dialog; more games shows a notice.
 */
public class GameInterface {
	private static final String TAG = "GameInterface";

	/** The answer to every billing request: 2 is the SDK's failure code, 1 would be paid. */
	static int billingResult = 2;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public static void initializeApp(Activity app) {
		Log.i(TAG, "initializeApp");
	}

	public static void doBilling(Activity app, boolean isUseSms, boolean isRepeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		Log.i(TAG, "doBilling " + billingIndex + " -> " + (billingResult == 1 ? "paid" : "unpaid"));
		callback.onResult(billingResult, billingIndex, null);
	}

	public static void exit(Context ctx, final GameExitCallback callback) {
		new AlertDialog.Builder(ctx).setTitle("退出").setMessage("确定要退出游戏吗?").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				}).create().show();
	}

	public static void viewMoreGames(Context ctx) {
		Toast.makeText(ctx, "更多游戏", Toast.LENGTH_SHORT).show();
	}
}
