package com.sydatro.game.layer;

import com.sydatro.game.ui.CCGameLayer;

/** 主游戏_彩金模式 (jackpot mode). */
public class CCCJNewLayer extends CCGameLayer {

	public static CCCJNewLayer layer() {
		return new CCCJNewLayer();
	}

	@Override
	public String getUserDoPathName() {
		return "主游戏_彩金模式";
	}
}
