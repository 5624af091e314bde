package com.sydatro.game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ranking.RankingServer;

/**
 * The start command (see README): starts the game and plays the steps of the system property
 * "steps", separated by ';': "wait SECONDS", "tap X Y" (design coordinates), "back",
 * "type TEXT" (into an Android dialog's text field), "confirm TEXT" (an Android dialog's button).
 * The screen is printed after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRun {

	@Test
	public void play() throws InterruptedException {
		RankingServer ranking = RankingServer.start();
		System.setProperty("rank.base.url", ranking.baseUrl());
		Game game = Game.start();
		System.out.println("== start\n" + game.screen());
		long lastConfirm = 0;
		for (String step : System.getProperty("steps", "wait 1").split(";")) {
			String[] w = step.trim().split(" +", 2);
			switch (w[0]) {
			case "wait":
				// In real time, as the worker threads (registration, upload, ranking) take it.
				for (double left = Double.parseDouble(w[1]); left > 0; left -= 0.05) {
					Thread.sleep(50);
					game.run(Math.min(0.05, left));
				}
				break;
			case "tap":
				String[] xy = w[1].split(" +");
				game.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
				break;
			case "back":
				game.back();
				break;
			case "type":
				game.type(w.length > 1 ? w[1] : "");
				break;
			case "confirm":
				// The nickname dialog's buttons take one press in 1.5 s of real time.
				Thread.sleep(Math.max(0, lastConfirm + 1600 - System.currentTimeMillis()));
				lastConfirm = System.currentTimeMillis();
				game.clickDialogButton(w[1]);
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + step);
			}
			System.out.println("== " + step.trim() + "\n" + game.screen());
		}
		ranking.stop();
	}
}
