/*
 * Keeps one eagerly built instance whose public fields describe the anchor and room chosen from a
 * list, follow list or profile page, plus the person list cached before entering a room. clear()
 * is its only synchronized member and sets every field back to null or false.
 */
package com.vellalin.music.live.datacache;

import com.vellalin.music.bean.user.UserStatusJsonEntity;
import com.vellalin.music.core.utils.SensitivewordFilter;
import com.vellalin.music.live.entity.ChatRoomPersonEntity;
import com.vellalin.music.live.entity.LiveRoomHome;

import java.util.ArrayList;

/**
 * 缓存直播列表、关注列表、个人主页的数据信息
 * 
 */
public class LiveRoomDataSingletonCache {
	private static final LiveRoomDataSingletonCache instance = new LiveRoomDataSingletonCache();

	public String ownerid = null;
	public String roomId = null;
	public String showid = null;
	
	/**
	 * 主播昵称
	 */
	public String nickname = null;

	public String livestatus = null;

	
	/**
	 * 当此标识为true，进入聊天室之前则不强制退出
	 */
	public boolean isLogin = false;
	
	//声明过滤类
	public SensitivewordFilter filter;
	
	public LiveRoomHome liveRoomHome;
	
	public UserStatusJsonEntity userStatusInfo;

	/**
	 * 缓存点击进入房间之前的对象
	 */
	public ArrayList<ChatRoomPersonEntity> personList = new ArrayList<ChatRoomPersonEntity>();

	/**
	 * 私有构造方法，单例实现
	 */
	private LiveRoomDataSingletonCache(){
	}

	public static LiveRoomDataSingletonCache getInstance(){
		return instance;
	}
	
	public synchronized void clear() {
		ownerid = null;
		roomId = null;
		showid = null;
		nickname = null;
		livestatus = null;
		isLogin = false;
		filter = null;
		
		liveRoomHome = null;
		userStatusInfo = null;
		// The list is emptied in place rather than replaced, so references obtained earlier stay
		// valid and become empty.
		personList.clear();
	}

}
