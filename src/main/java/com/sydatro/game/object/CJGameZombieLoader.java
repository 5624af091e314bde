package com.sydatro.game.object;

import java.util.ArrayList;

/** The zombie loader of jackpot mode. */
public class CJGameZombieLoader {
	private static final CJGameZombieLoader loader = new CJGameZombieLoader();
	private final ArrayList<GameBaseZombie> zombieList = new ArrayList<GameBaseZombie>();

	public static CJGameZombieLoader sharedLoader() {
		return loader;
	}

	public ArrayList<GameBaseZombie> getZombieList() {
		return zombieList;
	}
}
