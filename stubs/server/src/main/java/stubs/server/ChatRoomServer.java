package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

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
 * The earlier version's live rooms join ws://HOST:PORT/room/ROOM_ID?token=TOKEN (anyone may listen;
 * only a signed-in user speaks): a member sends {type 1 public / 2 private, tid, message}, and the
 * room gets {type, fuser, tuser, message}, a private line only its two ends; the earlier API pushes
 * gifts, fly words and broadcasts to the rooms.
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
        JsonObject member = query < 0 ? null : path.startsWith("/room/") ? data.roomMember(path.substring(6, query), path.substring(query + 7))
                : !path.startsWith("/chat/") ? null : data.chatMember(path.substring(6, query), path.substring(query + 7));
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
        if (from.has("room")) {
            roomLine(from, message);
            return;
        }
        JsonObject line = new JsonObject();
        line.addProperty("nickname", from.get("nickname").getAsString());
        line.addProperty("icon", from.get("icon").getAsString());
        line.addProperty("message", message);
        synchronized (members) { // one line reaches every member before the next: all hear the room in one order
            for (Map.Entry<WebSocket, JsonObject> m : members.entrySet()) {
                if (from.get("classId").equals(m.getValue().get("classId")) && m.getKey().isOpen()) {
                    m.getKey().send(line.toString());
                }
            }
        }
    }

    /** A public line goes to the whole room, a private one (type 2) to its sender and its receiver. */
    private void roomLine(JsonObject from, String message) {
        JsonObject in;
        try {
            in = new JsonParser().parse(message).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String type = in.has("type") ? in.get("type").getAsString() : "1", tid = in.has("tid") ? in.get("tid").getAsString() : "0";
        JsonObject to = data.roomUser(tid);
        if (from.get("uid").getAsString().isEmpty() || ("2".equals(type) && to == null)) {
            return;
        }
        if ("24".equals(type)) { // a like: the room's hearts float up
            JsonObject like = new JsonObject();
            like.addProperty("type", 24);
            like.add("fuser", data.roomUser(from.get("uid").getAsString()));
            toRoom(from.get("room").getAsString(), like);
            return;
        }
        JsonObject line = new JsonObject();
        line.addProperty("type", "2".equals(type) ? 2 : 1);
        line.add("fuser", data.roomUser(from.get("uid").getAsString()));
        line.add("tuser", to == null ? new JsonPrimitive("") : to);
        line.add("message", in.get("message"));
        synchronized (members) {
            for (Map.Entry<WebSocket, JsonObject> m : members.entrySet()) {
                String uid = m.getValue().has("uid") ? m.getValue().get("uid").getAsString() : "";
                if (m.getValue().has("room") && m.getValue().get("room").equals(from.get("room")) && m.getKey().isOpen()
                        && (!"2".equals(type) || uid.equals(tid) || uid.equals(from.get("uid").getAsString()))) {
                    m.getKey().send(line.toString());
                }
            }
        }
    }

    /** Sends a frame to every member of an earlier live room, or of every room for a null room. */
    void toRoom(String room, JsonObject frame) {
        synchronized (members) {
            for (Map.Entry<WebSocket, JsonObject> m : members.entrySet()) {
                if (m.getValue().has("room") && (room == null || m.getValue().get("room").getAsString().equals(room)) && m.getKey().isOpen()) {
                    m.getKey().send(frame.toString());
                }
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
            if (m.has("classId") && m.get("classId").getAsString().equals(classId)) {
                users.add(m.get("uid").getAsString());
            }
        }
        return users.size();
    }
}
