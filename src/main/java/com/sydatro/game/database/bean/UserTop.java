/*
 * Holds the player's ranking identity: server id, nickname, gold count and kill count. UserState
 * builds one from userdata when top_server_id is above 0 and copies it back with saveSelfUserTop.
 */
package com.sydatro.game.database.bean;

/**
 * 排行榜身份
 */
public class UserTop {

	private int serverId;
	private String nickName;
	private int goldNum;
	private int killNum;

	public UserTop() {
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getGoldNum() {
		return goldNum;
	}

	public void setGoldNum(int goldNum) {
		this.goldNum = goldNum;
	}

	public int getKillNum() {
		return killNum;
	}

	public void setKillNum(int killNum) {
		this.killNum = killNum;
	}
}
