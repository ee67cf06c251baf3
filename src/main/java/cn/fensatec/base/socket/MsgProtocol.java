/*
 * Defines the byte command codes written in frame headers and builds a lookup from each code to
 * its constant name for logging.
 */
package cn.fensatec.base.socket;

import android.util.SparseArray;

import java.lang.reflect.Field;
import java.nio.charset.Charset;

public class MsgProtocol {
    /** 登陆 */
    public static final byte CMD_ONLINE = 1;
    public static final byte CMD_HEART_BEAT = 2;
    public static final byte CMD_UPDATE_LOCATION = 3;
    public static final byte CMD_OFFLINE = 4;
    public static final byte CMD_CONFIRM = 5;
    public static final byte CMD_ORDER = 6;
    public static final byte CMD_MIDPOINT = 7;
    public static final byte CMD_FINISH_MIDPOINT = 8;
    public static final byte CMD_SOCKET_CLOSE = 9;
    public static final byte CMD_SOCKET_EXCEPTION = 10;

    public static Charset CHARSET = Charset.forName("UTF-8");
    private static SparseArray<String> map = new SparseArray<String>();

    static {
        // Reflection over public fields keeps only names starting with CMD_, so CHARSET is
        // skipped; the instance only serves as the getByte argument, which static fields ignore.
        Class<MsgProtocol> clazz = MsgProtocol.class;
        Field[] fields = clazz.getFields();
        MsgProtocol protocol = new MsgProtocol();
        try {
            for (Field field : fields) {
                String name = field.getName();
                if (name.startsWith("CMD_")) {
                    byte value = field.getByte(protocol);
                    map.put(value, name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: getCmdName((byte) 2) returns "CMD_HEART_BEAT"; an unknown code returns null, which
     * Msg.toString prints as "null".
     */
    public static String getCmdName(byte cmd) {
        return map.get(cmd);
    }
}
