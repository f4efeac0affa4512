// Stand-in for Tencent Mars (not served on Maven Central): its transport (STN), with only the members
// com.cydetec.sdk.mars calls. It carries the app's tasks and the server's pushes for real:
// - long link: one TCP connection (TLS when the callback's isSSLEnable says so) to the long-link host
//   (or the addresses onNewDns gives for it) on the first of its ports that answers. Every frame is
//       int bodyLength | int cmdId | int taskId | body
//   A task goes out with its taskID, and the frame that comes back with that taskId is its answer;
//   a frame with taskId 0 is a push. When getLongLinkIdentifyCheckBuffer returns ECHECK_NOW, the
//   link first sends the identify buffer (cmdId from the callback, taskId 0) and reads its answer.
//   A dropped link is reported and tried again after a few seconds, while Mars runs.
// - short link: an HTTP POST of the request body to http://host:shortLinkPort/cgi.
// A task without an answer ends with a timeout. ICallBack holds what the app's callback implements;
// the stand-in calls the members its work needs (it reports no traffic or task profiles, asks for no
// sync or net check, and always checks TLS certificates).
package com.tencent.mars.stn;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLSocketFactory;

public class StnLogic {

    /** buf2Resp's answer when the response could not be handled and the task is over. */
    public static final int RESP_FAIL_HANDLE_TASK_END = -1;

    /** getLongLinkIdentifyCheckBuffer's answers: identify now, on the next link, or never. */
    public static final int ECHECK_NOW = 0;
    public static final int ECHECK_NEXT = 1;
    public static final int ECHECK_NEVER = 2;

    /** Long-link state reported through reportConnectInfo. */
    public static final int CONNECTED = 1;
    private static final int DISCONNECTED = 0;

    /** buf2Resp's answer when the response was handled. */
    private static final int RESP_OK = 0;

    /** onTaskEnd's error types. */
    private static final int ERR_TYPE_OK = 0;
    private static final int ERR_TYPE_LOCAL = 1;
    private static final int ERR_TYPE_NETWORK = 2;
    private static final int ERR_TYPE_HTTP = 3;
    private static final int ERR_TYPE_TIMEOUT = 4;

    private static final int CHANNEL_LONG_LINK = 2;
    private static final int TASK_TIMEOUT_SECONDS = 30;
    private static final int RECONNECT_DELAY_SECONDS = 3;
    private static final int CONNECT_TIMEOUT_MILLIS = 10000;

    public interface ICallBack {

        boolean makesureAuthed();

        String[] onNewDns(String host);

        void onPush(int cmdId, byte[] data);

        boolean req2Buf(int taskId, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect);

        int buf2Resp(int taskId, Object userContext, byte[] respBuffer, int[] errCode, int channelSelect);

        int onTaskEnd(int taskId, Object userContext, int errType, int errCode);

        void trafficData(int send, int recv);

        void reportConnectInfo(int status, int longlinkstatus);

        int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream identifyReqBuffer, ByteArrayOutputStream hashCodeBuffer, int[] reqRespCmdID);

        boolean onLongLinkIdentifyResp(byte[] buffer, byte[] hashCodeBuffer);

        void requestDoSync();

        String[] requestNetCheckShortLinkHosts();

        boolean isLogoned();

        void reportTaskProfile(String taskString);

        boolean isSSLEnable();

        boolean tlsCheckCrt();

        boolean shouldReplaceReadWriteImpl();

        void reportError(int errorCode, String report);
    }

    public static class Task {
        private static final AtomicInteger sNextTaskId = new AtomicInteger(1);

        public final int taskID = sNextTaskId.getAndIncrement();
        public int channelSelect;
        public int cmdID;
        public String cgi;
        public ArrayList<String> shortLinkHostList;

        private volatile boolean sent;

        public Task(int channelSelect, int cmdId, String cgi, ArrayList<String> shortLinkHostList) {
            this.channelSelect = channelSelect;
            this.cmdID = cmdId;
            this.cgi = cgi;
            this.shortLinkHostList = shortLinkHostList;
        }
    }

    private static final Map<Integer, Task> sTasks = new ConcurrentHashMap<>();
    private static final ScheduledExecutorService sTimer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "stn-timer");
        thread.setDaemon(true);
        return thread;
    });

    private static volatile ICallBack sCallBack;
    private static volatile String sLongLinkHost;
    private static volatile int[] sLongLinkPorts;
    private static volatile int sShortLinkPort;
    private static boolean sStarted;
    private static LongLink sLongLink;

    public static void setCallBack(ICallBack callBack) {
        sCallBack = callBack;
    }

    public static void setLonglinkSvrAddr(String host, int[] ports) {
        sLongLinkHost = host;
        sLongLinkPorts = ports;
    }

    public static void setShortlinkSvrAddr(int port) {
        sShortLinkPort = port;
    }

    /**
     * The stand-in's frames carry no client version.
     */
    public static void setClientVersion(int clientVersion) {
    }

    /** Called by Mars.onCreate. */
    public static synchronized void start() {
        sStarted = true;
    }

    /** Called by Mars.onDestroy. */
    public static void stop() {
        LongLink link;
        synchronized (StnLogic.class) {
            sStarted = false;
            link = sLongLink;
            sLongLink = null;
        }
        sTasks.clear();
        if (link != null) {
            link.close();
        }
    }

    public static void makesureLongLinkConnected() {
        synchronized (StnLogic.class) {
            if (!sStarted || sLongLink != null || sLongLinkHost == null) {
                return;
            }
            sLongLink = new LongLink();
            sLongLink.start();
        }
    }

    public static void startTask(final Task task) {
        sTasks.put(task.taskID, task);
        sTimer.schedule(() -> endTask(task, ERR_TYPE_TIMEOUT, 0), TASK_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        if ((task.channelSelect & CHANNEL_LONG_LINK) != 0) {
            makesureLongLinkConnected();
            LongLink link = currentLink();
            if (link != null) {
                link.sendPendingTasks();
            }
        } else {
            Thread thread = new Thread(() -> runShortLinkTask(task), "stn-shortlink-" + task.taskID);
            thread.setDaemon(true);
            thread.start();
        }
    }

    public static boolean hasTask(int taskID) {
        return sTasks.containsKey(taskID);
    }

    /**
     * Drops the task: an answer that still comes is ignored, and onTaskEnd is not called.
     */
    public static void stopTask(int taskID) {
        sTasks.remove(taskID);
    }

    private static synchronized LongLink currentLink() {
        return sLongLink;
    }

    private static byte[] buildRequest(Task task) {
        ByteArrayOutputStream reqBuffer = new ByteArrayOutputStream();
        int[] errCode = new int[1];
        if (!sCallBack.req2Buf(task.taskID, null, reqBuffer, errCode, task.channelSelect)) {
            endTask(task, ERR_TYPE_LOCAL, errCode[0]);
            return null;
        }
        return reqBuffer.toByteArray();
    }

    private static void onAnswer(Task task, byte[] body) {
        if (sTasks.get(task.taskID) != task) {
            return;
        }
        int[] errCode = new int[1];
        int ret = sCallBack.buf2Resp(task.taskID, null, body, errCode, task.channelSelect);
        if (ret == RESP_OK) {
            endTask(task, ERR_TYPE_OK, 0);
        } else {
            endTask(task, ERR_TYPE_LOCAL, ret);
        }
    }

    private static void endTask(Task task, int errType, int errCode) {
        if (sTasks.remove(task.taskID, task)) {
            sCallBack.onTaskEnd(task.taskID, null, errType, errCode);
        }
    }

    private static void runShortLinkTask(Task task) {
        String host = task.shortLinkHostList == null || task.shortLinkHostList.isEmpty() ? null : task.shortLinkHostList.get(0);
        if (host == null) {
            endTask(task, ERR_TYPE_LOCAL, 0);
            return;
        }
        byte[] request = buildRequest(task);
        if (request == null) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http", host, sShortLinkPort, task.cgi).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                endTask(task, ERR_TYPE_HTTP, code);
                return;
            }
            try (InputStream in = connection.getInputStream()) {
                onAnswer(task, readAll(in));
            }
        } catch (IOException e) {
            endTask(task, ERR_TYPE_NETWORK, 0);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * One long-link connection: connects, identifies, sends the waiting long-link tasks, then reads
     * answers and pushes until the connection ends.
     */
    private static class LongLink extends Thread {
        private Socket mSocket;
        private DataOutputStream mOut;
        private boolean mReady;
        private volatile boolean mClosed;

        LongLink() {
            super("stn-longlink");
            setDaemon(true);
        }

        @Override
        public void run() {
            ICallBack callBack = sCallBack;
            boolean connected = false;
            try {
                mSocket = connect(callBack);
                DataInputStream in = new DataInputStream(mSocket.getInputStream());
                synchronized (this) {
                    mOut = new DataOutputStream(mSocket.getOutputStream());
                }
                boolean identified = identify(callBack, in);
                connected = true;
                callBack.reportConnectInfo(CONNECTED, CONNECTED);
                synchronized (this) {
                    // Without a successful identify, tasks wait only when the app asks for it.
                    mReady = identified || !callBack.makesureAuthed();
                }
                sendPendingTasks();
                while (true) {
                    int length = in.readInt();
                    int cmdId = in.readInt();
                    int taskId = in.readInt();
                    byte[] body = new byte[length];
                    in.readFully(body);
                    if (taskId == 0) {
                        callBack.onPush(cmdId, body);
                    } else {
                        Task task = sTasks.get(taskId);
                        if (task != null) {
                            onAnswer(task, body);
                        }
                    }
                }
            } catch (IOException e) {
                if (!mClosed) {
                    callBack.reportError(ERR_TYPE_NETWORK, "long link " + sLongLinkHost + ": " + e);
                }
            } finally {
                close();
                onLinkEnded(callBack, connected);
            }
        }

        private Socket connect(ICallBack callBack) throws IOException {
            String host = sLongLinkHost;
            String[] addresses = callBack.onNewDns(host);
            if (addresses == null || addresses.length == 0) {
                addresses = new String[]{host};
            }
            IOException failure = new IOException("no long-link port");
            for (String address : addresses) {
                for (int port : sLongLinkPorts) {
                    Socket socket = callBack.isSSLEnable() ? SSLSocketFactory.getDefault().createSocket() : new Socket();
                    try {
                        socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MILLIS);
                        return socket;
                    } catch (IOException e) {
                        socket.close();
                        failure = e;
                    }
                }
            }
            throw failure;
        }

        private boolean identify(ICallBack callBack, DataInputStream in) throws IOException {
            ByteArrayOutputStream identifyBuffer = new ByteArrayOutputStream();
            ByteArrayOutputStream hashBuffer = new ByteArrayOutputStream();
            int[] cmdId = new int[1];
            if (callBack.getLongLinkIdentifyCheckBuffer(identifyBuffer, hashBuffer, cmdId) != ECHECK_NOW) {
                return false;
            }
            writeFrame(cmdId[0], 0, identifyBuffer.toByteArray());
            int length = in.readInt();
            int answerCmdId = in.readInt();
            in.readInt();
            byte[] body = new byte[length];
            in.readFully(body);
            if (answerCmdId != cmdId[0] || !callBack.onLongLinkIdentifyResp(body, hashBuffer.toByteArray())) {
                throw new IOException("long link identify refused");
            }
            return true;
        }

        synchronized void sendPendingTasks() {
            if (!mReady || mClosed) {
                return;
            }
            for (Task task : sTasks.values()) {
                if (task.sent || (task.channelSelect & CHANNEL_LONG_LINK) == 0) {
                    continue;
                }
                byte[] request = buildRequest(task);
                if (request == null) {
                    continue;
                }
                task.sent = true;
                try {
                    writeFrame(task.cmdID, task.taskID, request);
                } catch (IOException e) {
                    // The reader sees the broken connection and ends the link.
                    return;
                }
            }
        }

        private synchronized void writeFrame(int cmdId, int taskId, byte[] body) throws IOException {
            mOut.writeInt(body.length);
            mOut.writeInt(cmdId);
            mOut.writeInt(taskId);
            mOut.write(body);
            mOut.flush();
        }

        void close() {
            mClosed = true;
            try {
                if (mSocket != null) {
                    mSocket.close();
                }
            } catch (IOException ignored) {
            }
        }

        private void onLinkEnded(ICallBack callBack, boolean wasConnected) {
            boolean retry;
            synchronized (StnLogic.class) {
                if (sLongLink == this) {
                    sLongLink = null;
                }
                retry = sStarted;
            }
            if (wasConnected) {
                callBack.reportConnectInfo(DISCONNECTED, DISCONNECTED);
            }
            // Tasks already written got no answer on this link.
            for (Task task : sTasks.values()) {
                if (task.sent) {
                    endTask(task, ERR_TYPE_NETWORK, 0);
                }
            }
            if (retry) {
                sTimer.schedule(StnLogic::makesureLongLinkConnected, RECONNECT_DELAY_SECONDS, TimeUnit.SECONDS);
            }
        }
    }
}
