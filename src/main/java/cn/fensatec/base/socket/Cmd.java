/*
 * Defines single-character string codes for chat and social commands: heartbeat and
 * acknowledgement, friend management and presence, broadcast, text, picture and voice messages,
 * drifting bottles, login and logout, third-party account binding, calls, greetings and
 * nearby-user lookup. Each is a public static final String, so referencing code gets the literal
 * inlined at compile time.
 */
package cn.fensatec.base.socket;

/**
 * Each value is one ASCII letter or "!", so it encodes to a single UTF-8 byte; these codes are
 * separate from the byte constants in MsgProtocol that MessengerFactory writes into frame headers.
 */
public class Cmd {

    /** 心跳协议 */
    public static final String HEART_BEAT = "!";
    /** 消息确认 */
    public static final String MESSAGE_ACK = "n";

    // 好友相关
    /** 好友列表 */
    public static final String FRIEND_LIST = "f";
    /** 添加好友命令 */
    public static final String FRIEND_REQUEST = "l";
    /** 添加好友回复 */
    public static final String FRIEND_REQUEST_RESPONSE = "m";
    /** 断绝好友关系 */
    public static final String FRIEND_BREAK_UP = "r";
    /** 用户资料 */
    public static final String GET_USER_INFO = "s";
    /** 好友上线 */
    public static final String FRIEND_ONLINE = "p";
    /** 好友下线 */
    public static final String FRIEND_OFFLINE = "o";

    // 信息相关
    /** 广播信息 */
    public static final String BROADCAST_TEXT = "k";
    /** 文字信息 */
    public static final String MESSAGE_TEXT = "g";
    /** 图片信息 */
    public static final String MESSAGE_PICTURE = "h";
    /** 语音信息 */
    public static final String MESSAGE_VOICE = "i";

    // 漂流瓶
    /** 创建一个漂流瓶 */
    public static final String CREATE_A_BOTTLE = "z";
    /** 获取一个漂流瓶 */
    public static final String GET_A_BOTTLE = "y";
    /** 获取我的漂流瓶 */
    public static final String GET_MY_BOTTLES = "x";
    /** 所有用户 */
    public static final String ALL_USER = "q";

    // 登陆登出
    /** 登陆 */
    public static final String LOGIN = "a";
    /** 登出 */
    public static final String LOGOUT = "b";

    // 绑定第三方
    /** QQ */
    public static final String BIND_QQ = "c";
    /** 新浪微博 */
    public static final String BIND_SINA_MICRO_BLOG = "d";
    /** 微信 */
    public static final String BIND_WECHAT = "e";

    // 通话 打招呼
    /** 视频通话 */
    public static final String ONLINE_VIDEO = "w";
    /** 在线电话 */
    public static final String ONLINE_TELEPHONE = "v";
    /** 视频通话 */
    public static final String ONLINE_VEDIO = "g";
    /** 打招呼 */
    public static final String SAY_HI = "u";
    /** 获取附近的用户 */
    public static final String GET_NEARBY_USERS = "t";

}
