/*
 * Holds integer codes for playback states: unknown, newly started, buffering, finished, playing,
 * paused, stopped, prepared and uncompleted. The values skip numbers, so compare against the named
 * constants rather than relying on a range or order.
 */
package com.neo.newlauncher.util;

public class BasePlayerStatus {
	
	/** 初始状态 */
	public static final int STATUS_PLAY_UNKNOWN = -1;
	/** 刚开始播放 */
	public static final int STATUS_NEW_START = 0;
	/** 缓冲中 */
	public static final int STATUS_BUFFERING = 1;
	/** 播放结束 */
	public static final int STATUS_PLAY_FINISH = 5;
	/** 播放中 */
	public static final int STATUS_PLAYING = 7;
	/** 播放暂停 */
	public static final int STATUS_PLAY_PAUSE = 8;	
	/** 播放停止 */
	public static final int STATUS_PLAY_STOP = 10;
	/** 初始化完成 */
	public static final int STATUS_PLAY_PREPARED = 11;
	/** 播放未完成 */
	public static final int STATUS_PLAY_UNCOMPLETED = 12;

}
