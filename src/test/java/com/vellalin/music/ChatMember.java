package com.vellalin.music;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Another member of a room's chat, outside the app: joins the chat server at url and keeps the lines it hears. */
public class ChatMember extends WebSocketClient {

    public final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

    public ChatMember(String url) throws Exception {
        super(new URI(url));
        connectBlocking();
    }

    public JSONObject next() throws Exception {
        return new JSONObject(lines.poll(5, TimeUnit.SECONDS));
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onMessage(String message) {
        lines.add(message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }
}
