package com.cydetec.sdk.chatui.component.voip;

import static com.cydetec.sdk.chatui.ChatTestRig.await;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import imserver.ImServer;

/**
 * Another user's device on the IM server's long link, as the SDK's Mars link talks to it: it sends call
 * commands (msgpack string maps) and keeps the call commands pushed to it ({data: JSON}).
 */
class CallPeer implements Closeable {
    final String ucid;
    private final Socket mSocket;
    private final DataOutputStream mOut;
    private final List<Integer> mCmdIds = new ArrayList<>();
    private final List<JsonObject> mPushes = new ArrayList<>();
    private int mNextTaskId = 1;

    CallPeer(ImServer server, String ucid) throws IOException {
        this.ucid = ucid;
        mSocket = new Socket("localhost", server.getPort());
        mOut = new DataOutputStream(mSocket.getOutputStream());
        write(0xFF, 0, "ucid", ucid, "access_token", "token-" + ucid);
        DataInputStream in = new DataInputStream(mSocket.getInputStream());
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    int length = in.readInt();
                    int cmdId = in.readInt();
                    int taskId = in.readInt();
                    byte[] body = new byte[length];
                    in.readFully(body);
                    if (taskId == 0 && cmdId >= 768 && cmdId <= 800) { // call commands; not the IM's messages
                        received(cmdId, body);
                    }
                }
            } catch (IOException ignored) {
                // closed
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    private synchronized void received(int cmdId, byte[] body) throws IOException {
        try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(body)) {
            unpacker.unpackMapHeader();
            unpacker.unpackString();
            mCmdIds.add(cmdId);
            mPushes.add(JsonParser.parseString(unpacker.unpackString()).getAsJsonObject());
        }
    }

    /** A call command of this user (keys and values). */
    synchronized void send(int cmdId, String... keysAndValues) throws IOException {
        write(cmdId, mNextTaskId++, keysAndValues);
    }

    private void write(int cmdId, int taskId, String... keysAndValues) throws IOException {
        try (MessageBufferPacker packer = MessagePack.newDefaultBufferPacker()) {
            packer.packMapHeader(keysAndValues.length / 2);
            for (String item : keysAndValues) {
                packer.packString(item);
            }
            byte[] body = packer.toByteArray();
            mOut.writeInt(body.length);
            mOut.writeInt(cmdId);
            mOut.writeInt(taskId);
            mOut.write(body);
            mOut.flush();
        }
    }

    private synchronized JsonObject take(int cmdId) {
        int index = mCmdIds.indexOf(cmdId);
        if (index < 0) {
            return null;
        }
        mCmdIds.remove(index);
        return mPushes.remove(index);
    }

    /** Waits (running the app's main looper) for the next push of the command to this user. */
    JsonObject awaitPush(int cmdId) {
        JsonObject[] push = new JsonObject[1];
        await("command " + cmdId + " to " + ucid, () -> (push[0] = take(cmdId)) != null);
        return push[0];
    }

    @Override
    public void close() throws IOException {
        mSocket.close();
    }
}
