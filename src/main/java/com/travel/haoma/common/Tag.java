package com.travel.haoma.common;

public class Tag {

	/** Handle Message what Tag */
	public static final int
	/** 正常访问后台 */
	CP_SUCCESS=10,
	/** Update group name Success */
	UPDATE_GROUP_NAME=11,
	/** 好友列表未获取到 */
	GET_FRIEND_FALSE=12,
	/** 没有网络连接 */
	NO_NET_CONN = 1,
	/** 无数据 */
	NO_DATA = 2,
	/** 没有登录 */
	NOT_LOGIN = 3,
	/** 已经登录 */
	LOGIN = 4,
	/** 用户不存在 */
	NOT_EXIST = 5,
	/** 登录成功 */
	LOGIN_SUCCESS = 6,
	/** 用户名或密码错误 */
	LOGIN_FAILURE = 7,
	/** 请检查网络设置 */
	NO_LOGIN_CONN = 8,
	/** 登录下一步进展*/
	LOGIN_NEXT_STEP=9,
		
	/** 和后台成功沟通 */
	CALL_SUCCESS=0;
	
	public static final String[] STRINGS={
		"网络访问成功",//0
		"请检查网络设置",//1
		"没有数据了",
		"没有登录",
		"已登录",//4
		"用户不存在",
		"登录成功",
		"用户名或密码错误",
		"请检查网络设置",
		"登录之后的前一步",//9
		"点赞或收藏成功",
		"获取好友列表失败"
	};
}
