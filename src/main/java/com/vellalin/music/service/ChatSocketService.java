/*
 * Started service that keeps one WebSocket connection to a chat room and relays its text messages
 * onto two event buses. Each start intent picks an action by its "type" extra: connect, send chat
 * text, send a like, or reconnect with a new address. Connections are opened on a fresh
 * ConnectThread, which swaps the shared chatRoomClient field under a lock on the service and
 * closes the client it replaced. When the current client closes while retry is still set, a
 * ScheduledExecutorTest timer calls startConnect with the stored url until onOpen sees retryMark
 * and cancels it. onDestroy clears retry and quit state so later closes and messages stop the
 * loop.
 */
package com.vellalin.music.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.utils.AppUtils;
import com.vellalin.music.core.utils.LogUtil;
import com.vellalin.music.live.chat.ChatRoomLogic;
import com.vellalin.music.live.chat.LivePushChatRoomLogic;
import com.vellalin.music.live.entity.LiveRoomChatMessage;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class ChatSocketService extends Service {


  public ChatSocketService() {
  }

  /**
   * Returns null, so clients can only start this service, not bind to it.
   */
  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public boolean onUnbind(Intent intent) {
    return super.onUnbind(intent);
  }

  @Override public void onCreate() {
    LogUtil.e("chat", "ChatSocketService onCreate ");
    super.onCreate();
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {

    // A null intent arrives when the system restarts the service; with no extras there is no
    // action, so only the default handling runs.
    if (intent == null) {
      return super.onStartCommand(intent, flags, startId);
    }
    int type = intent.getIntExtra("type", -1);
    if (type == 0) { // 服务 连接socket 断开 连接等
      MyApplication.setServiceFlag(true);
      startConnectService(intent);
    } else if (type == 1) { // 发送消息
      // Only set here when no earlier connect stored a url; in the old-room mode "chatRoomUrl" is
      // absent, so url can stay null.
      if (url == null) { // 一般不会出现 这种情况
        String chatRoomUrl = intent.getStringExtra("chatRoomUrl");
        url = chatRoomUrl;
      }
      // With no client yet, a connection is started and the method returns, so the content of this
      // intent is not sent.
      if (null == chatRoomClient) { // 无 就去连接
        try {
          startConnect(url);
        } catch (URISyntaxException e) {
          LogUtil.printException(e);
        } catch (InterruptedException e) {
          LogUtil.printException(e);
        }
        return super.onStartCommand(intent, flags, startId);
      }
      String chatContent = intent.getStringExtra("content");
      if (intent.getStringExtra("chatRoomUrl") == null) { // 旧版直播间发 JSON：chatType 1 公聊、2 私聊，id 为聊天对象
        chatContent = ChatRoomLogic.spliceChatContentJosn(intent.getIntExtra("chatType", 1), intent.getStringExtra("id"), chatContent);
      }
      // If the client exists but is not open, it is closed and a new connection is made from this
      // intent's extras; the text itself is not resent.
      if ((chatRoomClient != null) && chatRoomClient.isOpen()) {
        chatRoomClient.send(chatContent);
      } else { // 有就判断
        closeConnect("\u53d1\u9001\u804a\u5929\u4fe1\u606f\u91cd\u65b0\u767b\u9646\u505c\u6b62");
        retryLogin=true; // 用户是重新登录
        MyApplication.setServiceFlag(true);
        startConnectService(intent);
      }
    } else if (type == 24) { // 旧版推流间点赞
      if (chatRoomClient != null && chatRoomClient.isOpen()) {
        chatRoomClient.send(LivePushChatRoomLogic.spliceLikeJosn(24));
      }
    } else if (type == 2) { // 旧版直播间换了登录身份：用新的 token 重连（由断线重连接上）
      // The new url is stored first: closing an open client fires onClose, whose timer reconnects
      // with this url after five seconds.
      url = roomUrl(intent);
      if (chatRoomClient != null && chatRoomClient.isOpen()) {
        chatRoomClient.close();
      } else {
        startConnectService(intent);
      }
    }

    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * 聊天室地址：当前版本给出 chatRoomUrl；旧版直播间给出服务器 id（ip）、port、token 和房间号 roomNumber
   */
  private static String roomUrl(Intent intent) {
    String chatRoomUrl = intent.getStringExtra("chatRoomUrl");
    if (chatRoomUrl != null) {
      return chatRoomUrl;
    }
    return "ws://" + intent.getStringExtra("id") + ":" + intent.getStringExtra("port") + "/room/"
        + intent.getStringExtra("roomNumber") + "?token=" + intent.getStringExtra("token");
  }

  /**
   * Current client; replaced only inside ConnectThread under the service lock and cleared by
   * closeConnect.
   */
  private ChatRoomClient chatRoomClient;
  private String url;
  /**
   * Set once in onDestroy; a message arriving afterwards closes the connection and stops the
   * service instead of being posted.
   */
  private boolean quit = false;
  /**
   * Cleared in onDestroy so onClose no longer schedules reconnects.
   */
  private boolean retry = true;
  /**
   * At most one live reconnect timer; onClose cancels the previous one before making another.
   */
  private ScheduledExecutorTest set;
  private boolean retryLogin=false;   // 用户已经重新登陆 过
  /**
   * Set by each timer run so the next successful onOpen knows to cancel the timer.
   */
  private boolean retryMark = false;   // 用户已经断线重连过

  /**
   * Returns at once: the connect work runs on the new thread, so neither declared exception is
   * thrown from here.
   */
  private void startConnect(String url) throws URISyntaxException, InterruptedException {
    ConnectThread ConnectThread =new ConnectThread(url);
    ConnectThread.start();
  }

  // 连接 线程
  public class ConnectThread extends Thread{
    private String url = null;
    public ConnectThread(String url) {
      this.url = url;
    }
    @Override public void run() {
      super.run();
      try {
        ChatRoomClient client = new ChatRoomClient(new URI(url), new Draft_17());
        ChatRoomClient old;
        // The swap is atomic, so the old client's later onClose sees this != chatRoomClient and
        // does not start another timer.
        synchronized (ChatSocketService.this) {
          old = chatRoomClient;
          chatRoomClient = client;
        }
        if (old != null) {
          old.close();
        }
        // Blocks this thread, not the caller, until the handshake succeeds or fails; a failure
        // reaches onClose of the now-current client and restarts the timer.
        client.connectBlocking();
      } catch (URISyntaxException e) {
        LogUtil.printException(e);
      }  catch (Exception e) {
        LogUtil.printException(e);
      }
    }
  }

  public class ChatRoomClient extends WebSocketClient {
    /**
     * Records the thread that delivers callbacks so closeConnect can avoid a blocking close from
     * that same thread.
     */
    private volatile Thread readThread;

    public ChatRoomClient(URI serverUri, Draft draft) {
      super(serverUri, draft);
    }

    public ChatRoomClient(URI serverURI) {
      super(serverURI);
    }

    @Override public void onOpen(ServerHandshake handshakedata) {
      LogUtil.e("chatroom", "onOpen opened connection");
      readThread = Thread.currentThread();
      // 连接服务器成功

      retryLogin =false; // 重新归位

      // Only a connect made by the timer has retryMark set; a connect started directly by an
      // intent leaves any timer running.
      if (retryMark&&set!=null){
        set.cancel(); // 如果是通过各个环节重连上的 直接结束定时器
        retryMark=false;
      }

    }

    @Override public void onMessage(String message) {
      // Each message goes out as a sticky event on the newer bus and as a plain event on the
      // de.greenrobot bus.
      if (!quit) {
        EventBus.getDefault().postSticky(new LiveRoomChatMessage(message));
        de.greenrobot.event.EventBus.getDefault().post(new LiveRoomChatMessage(message)); // 旧版直播间在这条总线上收
      } else {
        closeConnect("\u670d\u52a1\u9000\u51fa\u8fde\u63a5");
        stopSelf();
      }
      // The application-wide flag is cleared in onDestroy; seeing it false here means the service
      // should no longer be running.
      if (!MyApplication.isServiceFlag()) { // 有啥从非正常的 停止本服务情况
        stopSelf();
        closeConnect("\u5e94\u7528\u6807\u8bb0\u9000\u51fa");
      }
    }

    @Override public void onFragment(Framedata fragment) {
      LogUtil.e("chatroom", "onFragment received fragment: " + new String(fragment.getPayloadData().array()));
    }

    @Override public void onClose(int code, String reason, boolean remote) {
      LogUtil.e("chatroom", "3 onClose Connection closed by " + (remote ? "remote peer" : "us"));
      // Returns without scheduling when the service is destroyed or when this is a replaced
      // client.
      if (!retry || this != chatRoomClient) { // 服务已销毁或已被新连接替换 不再重连
        return;
      }
      if (set != null) { // 重连失败时只留一个定时器
        set.cancel();
      }
      // Timer runs start five seconds after this and repeat ten seconds after each run finishes,
      // each run spawning a new ConnectThread.
      set = new ScheduledExecutorTest();
      set.lanuchTimer();
      LogUtil.e("chatroom", " \u5f00\u59cb\u91cd\u8fde retry ------- ");

    }

    @Override public void onError(Exception ex) {
      LogUtil.e("chatroom", "onError ");
      ex.printStackTrace();
    }
  }

  public class ScheduledExecutorTest {

    public ScheduledExecutorService scheduExec = Executors.newScheduledThreadPool(1);

    public void lanuchTimer() {

      // Reads the service's url at each run, so a url changed by a type 2 intent is used by the
      // next attempt.
      Runnable task = new Runnable() {
        @Override public void run() {
          retryMark=true; // 标记 用户是否重连上
          try {
            startConnect(url);
          } catch (URISyntaxException e) {
            e.printStackTrace();
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      };

      // 等待5秒 开始执行任务
      // 每次执行结束后间隔10秒再执行
      scheduExec.scheduleWithFixedDelay(task, 5000, 10000, TimeUnit.MILLISECONDS);
    }

    /**
     * shutdown lets a run already in progress finish, but queued delayed and periodic runs do not
     * start, so this executor cannot be reused and a new instance is made for each retry cycle.
     */
    public void cancel() {
      LogUtil.e("chatroom", "\u5b9a\u65f6\u5668\u91cd\u8fde  ScheduledExecutorTest \u53d6\u6d88 ------- ");
      scheduExec.shutdown();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // quit and retry are set before closing, so the onClose raised by closeConnect does not
    // schedule a reconnect.
    quit = true;
    retry = false;
    if (set != null) {
      set.cancel();
    }
    LogUtil.e("chat", "1 ChatSocketService onDestroy ");
    MyApplication.setServiceFlag(false);
    closeConnect("\u670d\u52a1onDestroy\u505c\u6b62\u8c03\u7528");
    // Removes the last sticky message so a subscriber registering later does not receive it.
    EventBus.getDefault().removeStickyEvent(LiveRoomChatMessage.class); // 不留给下一个直播间
  }

  /**
   * 关闭 连接socket
   */
  private void closeConnect(String flag) {
    if ((chatRoomClient != null)) {
      LogUtil.e("chat", flag + " chatRoomClient isOpen " + chatRoomClient.isOpen() + " chatRoomClient isConnecting " + chatRoomClient.isConnecting() + " chatRoomClient isClosed " + chatRoomClient.isClosed());
    }

    // Only logged; the result does not affect whether the socket is closed.
    boolean isRun = AppUtils.isServiceRunning(MyApplication.getContext(), ChatSocketService.class.getName());
    LogUtil.e("chat", "1 closeConnect \u68c0\u67e5\u670d\u52a1 " + isRun);

    if (chatRoomClient != null && chatRoomClient.isOpen()) {
      LogUtil.e("chat", "2 closeConnect \u91cc\u9762\u6b63\u5f0f\u5173\u95ed ");
      try {
        // closeBlocking waits until the close finishes on the client's own thread, so calling it
        // from that thread, as onMessage does, would not return.
        if (Thread.currentThread() != chatRoomClient.readThread) {
          chatRoomClient.closeBlocking();
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      } // 正式关闭
      // The field is nulled only when the client was open; a client that is connecting or already
      // closed stays in place.
      chatRoomClient.close();
      chatRoomClient = null;
    }
  }

  /**
   * Stores the computed url so later sends and timer runs reuse it, then starts a connection.
   */
  public void startConnectService(Intent intent) {
    url = roomUrl(intent);
    try {
      startConnect(url);
    } catch (URISyntaxException e) {
      LogUtil.printException(e);
    } catch (InterruptedException e) {
      LogUtil.printException(e);
    }
  }
}
