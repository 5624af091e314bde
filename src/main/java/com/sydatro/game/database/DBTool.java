/*
 * Sends database debug messages to CCGameLog.CCLOG under the tag DBTool.
 */
package com.sydatro.game.database;

import com.sydatro.game.util.CCGameLog;

/**
 * 数据库调试输出
 */
public class DBTool {

	public static void PRINTLN(String msg) {
		CCGameLog.CCLOG("DBTool", msg);
	}
}
