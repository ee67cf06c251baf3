/*
 * Holds the server endpoint addresses the app uses, as string constants built once when the class
 * loads. host() lets the system property haoma.host replace the address written in the code. API
 * paths hang off BASE_URL on port 9999 under /mhmly, and image folders are on port 8000 under
 * /mhmly/images. Because every field is a static final computed at class load, the property must
 * be set before the class is first used; setting it later changes nothing.
 */
package com.travel.haoma.common;

public class UrlR {
	/** 服务器地址：系统属性 haoma.host，未设时为代码给出的地址 */
	public static String host(String given) {
		// System.getProperty returns given only when haoma.host is not set, so with no property
		// the address written in the code is used.
		return System.getProperty("haoma.host", given);
	}

	/** 基础连接 **/
	private static final String BASE_IP = "http://"+host("203.0.113.10")+":9999";
	public static final String BASE_URL = BASE_IP+"/mhmly";
	/** 图片路径 **/
	public static final String AVATOR_IMG_URL = "http://"+host("203.0.113.10")+":8000/mhmly/images/avator/";
	/**
	 * The image folders use port 8000 rather than the API port 9999, and each ends with a slash so
	 * a file name can be appended directly.
	 */
	public static final String CONVENE_IMG_URL = "http://"+host("203.0.113.10")+":8000/mhmly/images/convene/";
	public static final String TIME_IMG_URL = "http://"+host("203.0.113.10")+":8000/mhmly/images/time/";
	/**
	 * UPLOAD_IMG_URL is the parent of the three folders above, which equal it plus avator/,
	 * convene/ or time/.
	 */
	public static final String UPLOAD_IMG_URL = "http://"+host("203.0.113.10")+":8000/mhmly/images/";
	/*个人路径*/
	//注册路径
	public static final String REGIST = BASE_URL+"/user/register2";
	//连接信息路径
	public static final String USER_BIND = BASE_URL+"/user/bind";
	//修改个人信息
	public static final String UP_USER = BASE_URL+"/user/update";
	//获取个人信息
	public static final String GET_USER_INFO = BASE_URL+"/user/info";
	//获取联系路径
	public static final String GET_CONTACT = BASE_URL+"/user/contact/get";
	//删除好友
	public static final String DELETE_FRIEND = BASE_URL+"/friend/delete";
	//添加意见
	public static final String ADD_YIJIAN = BASE_URL+"/user/yijian/add";
	//重置密码
	public static final String RESET_PSD = BASE_URL+"/user/resetPsd";
	//用户是否存在
	public static final String USER_IsEXIST = BASE_URL+"/user/isExist";
	//用户是否在线
	public static final String USER_IsOnLine = BASE_URL+"/user/isOnLine";
	//用户修改电话
	public static final String BIND_TELE = BASE_URL+"/user/bindtele";
	//用户退出
	public static final String USER_LOGOUT  = BASE_URL+"/user/Logout";
	//用户设置
	public static final String UPDATE_USER_QTSZ = BASE_URL+"/user/set/update";

	/*留言路径*/
	public static final String GET_MESSAGE = BASE_URL +"/message/get";
	public static final String ADD_MESSAGE = BASE_URL + "/message/add";
	public static final String CHANGE_MESSAGE = BASE_URL + "/message/change";

	/*集合路径*/
	public static final String CONVENE_LIST = BASE_URL +"/zhaoji/array";
	/**
	 * The convene paths cover the convene itself (add, update, delete, info, get, array,
	 * simplelist), its members under /zhaoji/member, answers to an invitation (accept, reject) and
	 * status reports (timing, reach); no query parameters are built in here.
	 */
	public static final String CONVENE_INFO = BASE_URL +"/zhaoji/info";
	public static final String CONVENE_TIMING = BASE_URL +"/zhaoji/timing";
	public static final String CONVENE_REACH = BASE_URL +"/zhaoji/reach";
	public static final String ADD_CONVENE = BASE_URL +"/zhaoji/add";
	public static final String UPDATE_CONVENE = BASE_URL +"/zhaoji/update";
	public static final String DELETE_CONVENE = BASE_URL +"/zhaoji/delete";
	public static final String ADD_MEMBER = BASE_URL +"/zhaoji/member/add";
	public static final String UPDATE_MEMBER = BASE_URL +"/zhaoji/member/update";
	public static final String DELETE_MEMBER = BASE_URL +"/zhaoji/member/delete";
	public static final String ACCEPT_CONVENE = BASE_URL +"/zhaoji/accept";
	public static final String REJECT_CONVENE = BASE_URL +"/zhaoji/reject";
	public static final String GET_CONVENE = BASE_URL +"/zhaoji/get";
	public static final String GET_SIMPLE_CONVENE_LIST = BASE_URL +"/zhaoji/simplelist";


	/*朋友路径*/
	public static final String FRIEND_REQUEST = BASE_URL +"/friend/request";
	/**
	 * The friend paths cover requests and their answers, the friend list, groups and per-friend
	 * settings; DELETE_FRIEND also lives under /friend but is declared with the personal paths
	 * above.
	 */
	public static final String ACCEPT_FRIEND = BASE_URL +"/friend/accept";
	public static final String REJECT_FRIEND = BASE_URL +"/friend/reject";
	public static final String GET_FRIENDS = BASE_URL +"/friend/getFriends";
	public static final String ADD_GROUP = BASE_URL +"/friend/group/add";
	public static final String UPDATE_FRIEND_GROUP = BASE_URL +"/friend/group/update";
	public static final String FRIEND_SETTING = BASE_URL +"/friend/updateSetting";
	public static final String GET_FRIEND_SET = BASE_URL +"/friend/getsetting";


	/*时光路径*/
	public static final String UP_TIME = BASE_URL + "/shiguang/writeShiguang";
	/**
	 * These /shiguang paths mix camel-case action names such as writeShiguang and deletePinglun
	 * with lowercase ones such as list and randomimg, so each string has to be copied exactly as
	 * it stands.
	 */
	public static final String GET_TIME_LIST = BASE_URL + "/shiguang/list";
	public static final String GET_TIME_INFO = BASE_URL + "/shiguang/info";
	public static final String DELETE_TIME = BASE_URL + "/shiguang/deleteShiguang";
	public static final String RANDOM_BGIMG = BASE_URL + "/shiguang/randomimg";
	public static final String COLLECTION_TIME = BASE_URL + "/shiguang/collectionShiguang";
	public static final String PRAISE_TIME = BASE_URL + "/shiguang/praiseShiguang";
	public static final String COMMENTS_TIME = BASE_URL + "/shiguang/writePinglun";
	public static final String DELETE_COMMENT = BASE_URL + "/shiguang/deletePinglun";
	public static final String GET_BACKGROUND_IMG = BASE_URL + "/shiguang/backgroundimg";

	/*服务器路径*/
	public static final String SEARCH_USER = BASE_URL + "/user/search";

	/**
	 * The push endpoint is a complete HTTPS address of its own, so it neither uses host() nor
	 * follows the haoma.host property.
	 */
	public static final String PUSH_URL = "https://api.jpush.cn/v3/push";

}
