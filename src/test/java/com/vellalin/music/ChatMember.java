package com.vellalin.music;

import android.content.Intent;

import com.vellalin.music.live.entity.LiveRoomChatMessage;
import com.vellalin.music.service.ChatSocketService;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Another member of a room's chat, outside the app: joins the chat server at url and keeps the lines it hears; and waits for the app's side of the chat. */
public class ChatMember extends WebSocketClient {

    public final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

    public ChatMember(String url) throws Exception {
        super(new URI(url));
        connectBlocking();
    }

    public JSONObject next() throws Exception {
        String line = lines.poll(30, TimeUnit.SECONDS);
        if (line == null) {
            throw new AssertionError("no line reached " + getURI() + " within 30 s");
        }
        return new JSONObject(line);
    }

    /** Runs the app's main looper until the check holds (30 s at most): the app's chat comes on other threads. */
    private static void settleUntil(Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 1500 && !check.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Runs the chat service with the next intent a screen started it with, and waits until it has joined its room. */
    public static ServiceController<ChatSocketService> startChat() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<ChatSocketService> chat = Robolectric.buildService(ChatSocketService.class, intent).create().startCommand(0, 1);
        settleUntil(() -> {
            WebSocketClient client = ReflectionHelpers.getField(chat.get(), "chatRoomClient");
            return client != null && client.isOpen();
        });
        return chat;
    }

    /** Waits until the app's chat client has heard a line holding text, then lets the screen show it. */
    public static void awaitHeard(String text) throws Exception {
        settleUntil(() -> {
            LiveRoomChatMessage heard = EventBus.getDefault().getStickyEvent(LiveRoomChatMessage.class);
            return heard != null && heard.chatMessage.contains(text);
        });
        BackendRule.settle();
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
