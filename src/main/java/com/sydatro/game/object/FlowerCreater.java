package com.sydatro.game.object;

/** The flowers of guard mode. */
public class FlowerCreater {
	private static final FlowerCreater creater = new FlowerCreater();

	public static FlowerCreater sharedCreater() {
		return creater;
	}
}
