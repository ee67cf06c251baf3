/*
 * Holds log tag strings for socket and HTTP traffic, each built on the shared prefix.
 */
package cn.fensatec.base.socket;

public class ConfigConst {

    /** 数据请求TAG（http、socket） */
    public final static String LOG_TAG_SOCKET = "_CAOCAO_DRIVER" + "SOCKET";
    public final static String LOG_TAG_HTTP = "_CAOCAO_DRIVER" + "HTTP";

    /** log 前缀 */
    public static final String LOG_PREFIX = "_CAOCAO_DRIVER";
}
