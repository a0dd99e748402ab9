package stubs.server;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The chat rooms of the live open classes (Java-WebSocket), beside {@link BackendServer} on a port
 * of its own. A client joins ws://HOST:PORT/chat/CLASS_ID?token=TOKEN, the address that the
 * playUrl and pushUrl replies give (chatRoomUrl); only the class's teacher and users who paid
 * for it get in. Each text a member sends goes to every member of the same room, the sender
 * too, as {"nickname", "icon", "message"}. The online count counts the room's members.
 */
final class ChatRoomServer extends WebSocketServer {

    private final BackendData data;
    private final Map<WebSocket, JsonObject> members = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    ChatRoomServer(BackendData data) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.data = data;
    }

    /** Starts listening on a free port and waits until it does. */
    void open() {
        start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    void close() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    /** Joins the member that the room address (/chat/CLASS_ID?token=TOKEN) names; drops anyone else. */
    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        int query = path.indexOf("?token=");
        JsonObject member = !path.startsWith("/chat/") || query < 0 ? null
                : data.chatMember(path.substring(6, query), path.substring(query + 7));
        if (member == null) {
            conn.closeConnection(CloseFrame.POLICY_VALIDATION, "请先购买该公开课");
        } else {
            members.put(conn, member);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject from = members.get(conn);
        if (from == null) {
            return;
        }
        JsonObject line = new JsonObject();
        line.addProperty("nickname", from.get("nickname").getAsString());
        line.addProperty("icon", from.get("icon").getAsString());
        line.addProperty("message", message);
        for (Map.Entry<WebSocket, JsonObject> m : members.entrySet()) {
            if (m.getValue().get("classId").equals(from.get("classId")) && m.getKey().isOpen()) {
                m.getKey().send(line.toString());
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        members.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("chat: " + ex);
    }

    /** The users in a class's room. */
    int online(String classId) {
        Set<String> users = new HashSet<>();
        for (JsonObject m : members.values()) {
            if (m.get("classId").getAsString().equals(classId)) {
                users.add(m.get("uid").getAsString());
            }
        }
        return users.size();
    }
}
