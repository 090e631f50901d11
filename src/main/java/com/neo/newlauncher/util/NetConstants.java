/*
 * Holds the server address and the preference keys for the binding code, first-launch flag,
 * username, animation name, token and several timing settings. HOSTURL is built from HOSTURLIP
 * once, when the class initializes, so assigning a new HOSTURLIP later does not change HOSTURL.
 */
package com.neo.newlauncher.util;

public class NetConstants {
	
	 //服务器地址
	 public static String HOSTURLIP = "launcher.example:15180";

	 //完整主机地址
	 public static String HOSTURL = "https://" + HOSTURLIP;
	 //存上绑定码
	 public static String hostkey = "hostkey";
	// 判断是否第一次进入
	public static String isfristcoming = "isfristcoming";
	//存上用户名
	public static String username = "username";
	//存上动画名称
	public static String animname = "animname";
	//存上令牌
	public static String token = "token";
	/**
	 * 自动播放的时间
	 */
	public static String autotime = "autotime";
	
	/**
	 * 报警间隔
	 */
	public static String alerttime="alerttime";
	/**
	 * 报警时间段
	 */
	 public static String videoalertcolsetime="videoalertcolsetime";
	 //是否开启云台设置
	 public static String updownsetting="updownsetting";

	//在线直播更新按钮状态更新
	public static String liveupdatetime="liveupdatetime";
	
}
