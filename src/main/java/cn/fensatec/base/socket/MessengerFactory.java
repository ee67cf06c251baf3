/*
 * Keeps one TCP connection to a configured host and port, framing outgoing messages and parsing
 * incoming ones on a dedicated worker thread. A caller sets the address, registers a SocketHandler
 * with registProcesser and then calls initSocket; the worker connects, sends a first heartbeat and
 * polls the input stream, passing each non-heartbeat message to the handler. Every send or receive
 * reschedules a heartbeat ten seconds later, and more than twenty seconds without incoming traffic
 * counts as a drop. The failure paths converge on onDisconnected, which, with auto reconnect on,
 * schedules a retry after checking network availability.
 */
package cn.fensatec.base.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import cn.fensatec.base.socket.inf.ConnectionStatus;
import cn.fensatec.base.socket.inf.ConnectionStatusListener;
import cn.fensatec.base.socket.inf.Messenger;
import cn.fensatec.base.socket.inf.MsgCallBack;
import cn.fensatec.base.socket.inf.MsgListener;
import cn.fensatec.base.socket.inf.SocketHandler;
import cn.fensatec.base.utils.L;
import cn.fensatec.base.utils.NullUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * {@link Messenger}实现类
 */
public class MessengerFactory implements Messenger, Runnable {

    private static final String TAG = ConfigConst.LOG_TAG_SOCKET;
    private static final String TAG_RECEIVE = TAG + "_MSG_RECEIVE";
    private static final String TAG_SEND = TAG + "_MSG_SEND";
    private static final String TAG_MSG = TAG + "_MSG";
    /**
     * Used when a message has no content, so the frame still carries a zero length field and no
     * body.
     */
    private static final byte[] EMPTY_DATA = new byte[0];
    /**
     * Ten seconds in milliseconds; it is also the socket read timeout, and twice this value is the
     * silence limit in sendDelayedHeartBeatCmd.
     */
    public static final int HEAT_BEAT_INTERVAL = 10 * 1000;

    private Socket socket;
    private String host;
    private int port;
    /**
     * Goes DISCONNECTED to CONNECTING in initSocket, to CONNECTED once the socket opens, and back
     * to DISCONNECTED in onDisconnected or closeSocket; these states gate connecting and sending.
     */
    private ConnectionStatus status = ConnectionStatus.STATUS_DISCONNECTED;
    private DataOutputStream dataOutputStream;
    private InputStream socketInputScreem;
    private DataInputStream dataInputStream;
    private SocketHandler socketHandler;
    /**
     * Static and assigned only in initSocket, so isNetConnected and the reconnect path need
     * initSocket to have run once.
     */
    private static Context context;
    private static Messenger instance;
    private boolean autoConnect;
    private boolean isAutoReconnecting;
    /**
     * Both handlers are built without a Looper argument, so they bind to the thread that
     * constructs this object, which must have a Looper; queued heartbeats and reconnect attempts
     * run on that thread, not the socket thread.
     */
    private Handler heartBeatHandler = new Handler();
    private Handler reconnectHandler = new Handler();
    private Runnable reconnectRunnable = new Runnable() {

        @Override
        public void run() {
            autoReconnectSocket();
        }
    };

    private Runnable sendCmdRunnable = new Runnable() {

        @Override
        public void run() {
            sendMessage(heatBeatMsg);
        }
    };
    private long lastMsgReceiveTime;
    /**
     * One message reused for every heartbeat, so every heartbeat carries the id assigned when it
     * was constructed.
     */
    private Msg heatBeatMsg;

    private MessengerFactory() {
        heatBeatMsg = new Msg();
        heatBeatMsg.cmd = MsgProtocol.CMD_HEART_BEAT;
    }

    /**
     * Lazily creates the single instance without locking; the first call also fixes which thread's
     * Looper the handlers use.
     */
    public static Messenger getInstance() {
        if (instance == null) {
            instance = new MessengerFactory();
        }
        return instance;
    }

    public static boolean isNetConnected() {
        boolean isConnect = false;
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            isConnect = netWorkInfo != null && netWorkInfo.isAvailable();
        }

        L.i(TAG, "检查网络" + (isConnect ? "已连接" : "断开"));
        return isConnect;

    }

    /**
     * Acts only while disconnected with auto reconnect on. With a network it starts initSocket
     * after 5 seconds; without one it re-posts itself to check again in 10 seconds, polling until
     * the network returns or auto reconnect is turned off.
     */
    private void autoReconnectSocket() {
        if (status == ConnectionStatus.STATUS_DISCONNECTED && autoConnect) {
            // Dropping a pending check means repeated disconnects leave at most one polling
            // runnable queued.
            reconnectHandler.removeCallbacks(reconnectRunnable);
            if (isNetConnected()) {
                reconnectHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        L.i(TAG, "自动重连Socket， initSocket");
                        initSocket(context);
                    }
                }, 5 * 1000);
            } else {
                L.i(TAG, "10秒后自动重连Socket， initSocket");
                reconnectHandler.postDelayed(reconnectRunnable, 10 * 1000);
            }
        }
    }

    private void closeOldSocketIfNecessary() {
        if (socket != null && !socket.isClosed()) {
            try {
                L.i(TAG, "关闭原来的SOCKET");
                socketInputScreem = null;
                dataInputStream = null;
                dataOutputStream = null;
                socket.close();
                socket = null;
            } catch (Exception e) {
                L.e(e);
            }
        }
    }

    @Override
    public void closeSocket() {

        // Passing null clears both the polling runnable and any anonymous delayed initSocket from
        // autoReconnectSocket, so no reconnect fires after an explicit close.
        reconnectHandler.removeCallbacksAndMessages(null);
        if (status != ConnectionStatus.STATUS_DISCONNECTED) {
            status = ConnectionStatus.STATUS_DISCONNECTED;
            try {
                // With autoConnect false, autoReconnectSocket schedules nothing until
                // setAutoReconnect(true) is called again.
                autoConnect = false;
                socketInputScreem = null;
                dataInputStream = null;
                dataOutputStream = null;
                // socketHandler hears of the close only when a connected socket existed.
                if (socket != null && socket.isConnected()) {
                    socket.close();
                    socket = null;
                    if (socketHandler != null) {
                        socketHandler.onSocketClosed();
                    }
                    if (heartBeatHandler != null) {
                        heartBeatHandler.removeCallbacksAndMessages(heatBeatMsg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ConnectionStatus getStatus() {
        return status;
    }

    @Override
    public void initSocket(Context c) {
        // Ignored unless fully disconnected; setting CONNECTING before the thread starts makes
        // repeated calls during a connect attempt no-ops.
        if (ConnectionStatus.STATUS_DISCONNECTED == status) {
            L.i(TAG, "初始化SOCKET");
            closeOldSocketIfNecessary();
            context = c;
            status = ConnectionStatus.STATUS_CONNECTING;
            Thread thread = new Thread(this);
            thread.setName(getClass().getSimpleName());
            thread.start();
        }
    }

    @Override
    public void registMsgListener(MsgListener listener) {
        // This and the other listener methods forward to socketHandler, so registProcesser must be
        // called first.
        socketHandler.onRegistMsgListener(listener);
    }

    @Override
    public void registProcesser(SocketHandler handler) {
        socketHandler = handler;
    }

    @Override
    public void registStatusListener(ConnectionStatusListener listener) {
        socketHandler.onRegistStatusListener(listener);
    }

    @Override
    public void sendMessage(Msg msg) {
        sendMessage(msg, null);
    }

    @Override
    public void sendMessage(Msg msg, MsgCallBack msgCallBack) {

        // Frame layout, big-endian as DataOutputStream writes it: command byte, confirm flag byte
        // (1 or 0), four-byte id, four-byte payload length, payload. A heartbeat with no content
        // is 10 bytes; content "hi" adds 2 UTF-8 bytes for 12.
        if (status == ConnectionStatus.STATUS_CONNECTED) {
            try {
                dataOutputStream.writeByte(msg.cmd);

                if (msg.needConfirm) {
                    dataOutputStream.writeByte(1);
                } else {
                    dataOutputStream.writeByte(0);
                }
                dataOutputStream.writeInt(msg.id);

                byte[] data = EMPTY_DATA;
                // Content is UTF-8 encoded and passed to EncryptUtil.encrypt; its return value is
                // not used, so the same array is what gets written and measured.
                if (!NullUtil.em(msg.content)) {
                    data = msg.content.getBytes(MsgProtocol.CHARSET);
                    EncryptUtil.encrypt(data);
                }
                dataOutputStream.writeInt(data.length);
                dataOutputStream.write(data);
                dataOutputStream.flush();

                // Only after a full flush is the callback recorded for reply matching and the next
                // heartbeat pushed back.
                socketHandler.onSendMsg(msg, msgCallBack);
                sendDelayedHeartBeatCmd();
                L.saveToLog("Send:" + msg.toString());
                L.i(TAG_SEND, msg.toString());
            } catch (IOException e) {
                if (msgCallBack != null) {
                    msgCallBack.onMsgFailToSend(msg);
                }
                onDisconnected();
            }

        } else if (msgCallBack != null) {
            msgCallBack.onMsgFailToSend(msg);
        }

    }

    @Override
    public void setAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public void setAutoReconnect(boolean autoReconnect) {
        autoConnect = autoReconnect;
    }

    @Override
    public void unregistMsgListener(MsgListener listener) {
        socketHandler.onUnregistMsgListener(listener);
    }

    @Override
    public void unregistStatusListener(ConnectionStatusListener listener) {
        socketHandler.onUnregistStatusListener(listener);
    }

    @Override
    public void run() {
        try {
            try {
                // Blocks this worker thread until the connect succeeds or fails; on failure
                // onDisconnected runs here, and the finally block's second call does nothing
                // because status is already DISCONNECTED.
                socket = new Socket(host, port);
            } catch (Exception e) {
                L.i(TAG, "SOCKET 初始化失败");
                onDisconnected();
                return;
            }

            socket.setKeepAlive(true);
            // A blocking read that waits 10 seconds throws SocketTimeoutException, which reaches
            // the outer catch and ends in onDisconnected.
            socket.setSoTimeout(HEAT_BEAT_INTERVAL);
            status = ConnectionStatus.STATUS_CONNECTED;
            socketHandler.onSocketConnected();
            socketInputScreem = socket.getInputStream();
            dataInputStream = new DataInputStream(socket.getInputStream());
            dataOutputStream = new DataOutputStream(socket.getOutputStream());
            // Starting the silence clock now keeps the first heartbeat from tripping the 20-second
            // check.
            lastMsgReceiveTime = System.currentTimeMillis();
            sendMessage(heatBeatMsg); // 连接后立即发送一次心跳
            processInputStream();

        } catch (Exception e) {
            L.e(TAG, e);
        } finally {
            onDisconnected();
        }

    }

    /**
     * Guarded by status so it runs once per connection, even when the socket thread, a failed send
     * and the heartbeat timeout all call it.
     */
    private void onDisconnected() {
        if (status != ConnectionStatus.STATUS_DISCONNECTED) {
            status = ConnectionStatus.STATUS_DISCONNECTED;
            if (socket != null && !socket.isClosed()) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (socketHandler != null) {
                socketHandler.onSocketClosed();
            }
            if (heartBeatHandler != null) {
                heartBeatHandler.removeCallbacksAndMessages(heatBeatMsg);
            }
            if (autoConnect) {
                autoReconnectSocket();
            }
        }
    }

    /**
     * Polls instead of blocking: with fewer than 10 bytes available (one full header) it sleeps
     * 100 ms, so header reads normally find their bytes already buffered.
     */
    private void processInputStream() throws Exception {
        try {
            // Socket.isConnected stays true after close once a connection was made, so the loop in
            // practice ends by an exception, end of stream or the length check.
            while (socket != null && socket.isConnected()) {
                if (socketInputScreem.available() < 10) {
                    Thread.sleep(100);
                } else {
                    Msg msg = new Msg();
                    msg.cmd = dataInputStream.readByte();
                    msg.needConfirm = (1 == dataInputStream.readByte());
                    msg.id = dataInputStream.readInt();
                    int totalLength = dataInputStream.readInt();
                    // 数据超过2MB时停止接收
                    if (totalLength < 0 || totalLength > 0x200000) {
                        // A length below zero or above 0x200000 (2,097,152 bytes) ends the loop;
                        // run's finally then disconnects.
                        break;
                    }

                    byte[] data = new byte[totalLength];
                    int dataLength = 0;
                    while (socket != null && socket.isConnected()) {
                        int length = 0;
                        // Reads may return fewer bytes than requested, so the offset accumulates
                        // until totalLength; for a zero length the first read asks for 0 bytes,
                        // returns 0 and the empty payload completes at once.
                        length = socketInputScreem.read(data, dataLength, (totalLength - dataLength));
                        // -1 means the peer closed the stream partway through a payload.
                        if (length < 0) {
                            throw new EOFException();
                        }
                        dataLength += length;
                        if (dataLength == totalLength) {
                            // 接收到的数据需要先解密
                            EncryptUtil.encrypt(data);
                            // The same EncryptUtil.encrypt call used when sending is applied to
                            // the received bytes before UTF-8 decoding.
                            String msgContent = new String(data, MsgProtocol.CHARSET);
                            msg.content = msgContent;
                            L.i(TAG_RECEIVE, msg.toString());
                            // Heartbeats only refresh the silence clock; other commands go to
                            // socketHandler.
                            if (msg.cmd != MsgProtocol.CMD_HEART_BEAT) {
                                socketHandler.onMsgReceived(msg);
                            }
                            break;
                        }
                    }
                    // Every complete frame, heartbeat or not, counts as traffic for the 20-second
                    // check.
                    lastMsgReceiveTime = System.currentTimeMillis();
                    L.saveToLog("Receive:" + msg.toString());
                    sendDelayedHeartBeatCmd();
                }
            }
        } catch (Error e) {
            // An Error, such as running out of memory for a payload buffer, becomes an Exception
            // so run logs it and disconnects.
            System.gc();
            throw new Exception();
        }
    }

    private void sendDelayedHeartBeatCmd() {
        // Example: last frame received at t=0 and this call at t=21 s gives 21000 > 20000, so the
        // link drops; at t=15 s the pending heartbeat is replaced by one due at t=25 s.
        if (System.currentTimeMillis() - lastMsgReceiveTime > HEAT_BEAT_INTERVAL * 2) {
            L.i(TAG, "心跳超时");
            onDisconnected();
        } else {
            heartBeatHandler.removeCallbacks(sendCmdRunnable);
            heartBeatHandler.postDelayed(sendCmdRunnable, HEAT_BEAT_INTERVAL);
        }
    }

}
