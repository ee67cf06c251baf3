/*
 * Moves socket events onto the thread of a Handler created when the class loads, keeping pending
 * send callbacks and listener sets in static fields shared by all callers. onSendMsg records a
 * callback by message id; a received message with a matching id goes to that callback as the
 * reply, otherwise it is offered to message listeners and acknowledged if asked. Connects and
 * disconnects are broadcast to status listeners, and a disconnect fails every callback still
 * waiting.
 */
package cn.fensatec.base.socket;

import android.os.Handler;
import android.os.Message;

import cn.fensatec.base.socket.inf.ConnectionStatus;
import cn.fensatec.base.socket.inf.ConnectionStatusListener;
import cn.fensatec.base.socket.inf.Messenger;
import cn.fensatec.base.socket.inf.MsgCallBack;
import cn.fensatec.base.socket.inf.MsgListener;
import cn.fensatec.base.socket.inf.SocketHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class MsgHandler implements SocketHandler {

    public static final int ON_MSG_SEND = 1;
    public static final int ON_CONNECTED = 2;
    public static final int ON_MSG_RESEIVE = 3;
    public static final int ON_DISCONNECTED = 4;
    private static MsgHandler msgHandler;
    private static Messenger messenger;
    /**
     * msgCallBackMap finds a callback by id when a reply arrives; callBackMsgMap finds the
     * original message for a callback when a disconnect must report it. Entries are added and
     * removed in pairs.
     */
    private static HashMap<Integer, MsgCallBack> msgCallBackMap = new HashMap<Integer, MsgCallBack>();
    private static HashMap<MsgCallBack, Msg> callBackMsgMap = new HashMap<MsgCallBack, Msg>();
    private static HashSet<MsgListener> msgListenerList = new HashSet<MsgListener>();
    private static HashSet<ConnectionStatusListener> statusListenerList = new HashSet<ConnectionStatusListener>();

    /**
     * Built without a Looper argument during class initialisation, so the loading thread must have
     * a Looper and every case below runs there.
     */
    private static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ON_MSG_SEND:
                    break;
                case ON_CONNECTED:
                    for (ConnectionStatusListener listener : statusListenerList) {
                        listener.onStatusChanged(ConnectionStatus.STATUS_CONNECTED);
                    }
                    break;
                case ON_MSG_RESEIVE:
                    Msg message = (Msg) msg.obj;
                    // Example: a message sent with id 0x1200ABCD and a callback; an incoming frame
                    // with that id is taken as the reply, both entries are removed and the
                    // callback receives the incoming message.
                    MsgCallBack callBack = msgCallBackMap.get(message.id);
                    if (callBack != null) {
                        msgCallBackMap.remove(message.id);
                        callBackMsgMap.remove(callBack);
                        callBack.onMsgSend(message);
                    } else {
                        // Listeners are tried in HashSet order, which is unspecified; the first to
                        // return true stops the rest.
                        for (MsgListener listener : msgListenerList) {
                            if (listener.onMsgReceived(message)) {
                                break;
                            }
                        }
                        // The acknowledgement reuses the incoming id with CMD_CONFIRM and no
                        // content, an empty-payload frame, and goes out even when no listener
                        // handled the message.
                        if (message.needConfirm) {
                            Msg confirmMsg = new Msg();
                            confirmMsg.cmd = MsgProtocol.CMD_CONFIRM;
                            confirmMsg.id = message.id;
                            messenger.sendMessage(confirmMsg);
                        }
                    }
                    break;
                case ON_DISCONNECTED:
                    // Each pending callback gets the message it was registered with, then both
                    // maps are emptied before status listeners hear of the drop.
                    Iterator<Map.Entry<Integer, MsgCallBack>> iterator = msgCallBackMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, MsgCallBack> next = iterator.next();
                        MsgCallBack value = next.getValue();
                        Msg sendMsg = callBackMsgMap.get(value);
                        value.onMsgFailToSend(sendMsg);
                        callBackMsgMap.remove(value);
                    }
                    msgCallBackMap.clear();
                    for (ConnectionStatusListener listener : statusListenerList) {
                        listener.onStatusChanged(ConnectionStatus.STATUS_DISCONNECTED);
                    }
                    break;
            }
        }
    };

    private MsgHandler() {
    }

    /**
     * The Messenger is kept from the first call only; later arguments are ignored.
     */
    public static MsgHandler getInstance(Messenger m) {
        if (msgHandler == null) {
            msgHandler = new MsgHandler();
            messenger = m;
        }
        return msgHandler;
    }

    @Override
    public void onMsgReceived(Msg msg) {
        // Called from the socket thread; posting moves delivery onto the handler's thread.
        Message.obtain(handler, ON_MSG_RESEIVE, msg).sendToTarget();
    }

    @Override
    public void onRegistMsgListener(MsgListener msgListener) {
        msgListenerList.add(msgListener);
    }

    @Override
    public void onRegistStatusListener(ConnectionStatusListener connectionStatusListener) {
        statusListenerList.add(connectionStatusListener);
    }

    @Override
    public void onSendMsg(Msg msg, MsgCallBack msgCallBack) {
        // Without a callback nothing is tracked, so a reply with that id falls through to the
        // listeners.
        if (msgCallBack != null) {
            msgCallBackMap.put(msg.id, msgCallBack);
            callBackMsgMap.put(msgCallBack, msg);
        }
    }

    @Override
    public void onSocketClosed() {
        Message.obtain(handler, ON_DISCONNECTED).sendToTarget();
    }

    @Override
    public void onSocketConnected() {
        Message.obtain(handler, ON_CONNECTED).sendToTarget();
    }

    @Override
    public void onUnregistMsgListener(MsgListener listener) {
        msgListenerList.remove(listener);
    }

    @Override
    public void onUnregistStatusListener(ConnectionStatusListener listener) {
        statusListenerList.remove(listener);
    }

}
