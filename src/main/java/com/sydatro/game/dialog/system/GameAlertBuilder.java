/*
 * Wraps AlertDialog.Builder behind a static factory so game code builds its alerts as
 * GameAlertBuilder; it adds no behaviour of its own.
 */
package com.sydatro.game.dialog.system;

import android.app.AlertDialog;
import android.content.Context;

/** The game's Android alert dialogs. */
public class GameAlertBuilder extends AlertDialog.Builder {

	public static GameAlertBuilder alertBuilder(Context context) {
		return new GameAlertBuilder(context);
	}

	protected GameAlertBuilder(Context context) {
		super(context);
	}
}
