/*
 * Holds one process-wide instance, created when the class loads, whose public mutable fields carry
 * live-push state between screens: entry mode, room ids, camera and flash flags, and cached user,
 * room and audience entities. Callers reach it through getInstance() and read and write the fields
 * directly, and only clear() takes the object's lock. clear() resets just part of the state;
 * liveType, applyType, isLogin, showType, ownerid, nickname, priwelcome, livestatus, userId,
 * filter and positionAudience keep their values across it.
 */
package com.vellalin.music.live.datacache;

import com.vellalin.music.bean.user.UserInfoEntity;
import com.vellalin.music.core.utils.SensitivewordFilter;
import com.vellalin.music.live.entity.LiveRoomAudience;
import com.vellalin.music.live.entity.LiveRoomHome;
import com.vellalin.music.live.entity.UserMessageJsonEntity;

import java.util.ArrayList;

/**
 * 用来缓存直播相关信息的,以静态方式传递
 * 
 */
public class LivePushDataSingletonCache {
	/**
	 * Built when the class is initialized, so getInstance() never returns null and needs no lock
	 * of its own.
	 */
	private static final LivePushDataSingletonCache instance = new LivePushDataSingletonCache();
	
	/**
	 * 0---发起直播
	 * 1---发起聊天
	 * 2---利用分享功能进入聊天室
	 * 3----直接进入直播
	 * 4---- 进入聊天集体聊天室
	 * 5--- 从前面团队进入集体聊天室 
	 * 6--- 在线页面TAB切换进入
	 * 7--添加成员
	 * 8--右上角点击进入
	 * 9--直播分享界面
	 */
	public int dataType = -1;
	/**
	 * Home
	 * Broadcast or Voice
	 */
	public String liveType = null;
	
	/**
	 * Starts at 0, and clear() leaves it unchanged.
	 */
	public int applyType = 0;
	
	//聊天ID
	public String roomId = null;
	
	public String showid = null;

	/**
	 * 当此标识为true，进入聊天室之前则不强制退出
	 */
	public boolean isLogin = false;
	
	/**
	 * 用来区别聊天，集体聊天还是文本聊天, 群聊
	 * 一对一：0
	 * 集体：1
	 * 群聊: 2
	 */
	public int showType = -1;
	
	/**
	 * 主播ID
	 */
	public String ownerid = null;
	
	/**
	 * 用来分享到微博标记公众号
	 */
	public String nickname = null;

	
	/**
	 * Starts as an empty string rather than null, and clear() does not reset it.
	 */
	public String priwelcome = "";
	
	/**
	 * 如果首页分享直播来点击抢红包或者利用分享功能进聊天室手动获取直播状态
	 */
	public String livestatus = null;
	
	/**
	 * 0---前摄
	 * 1---后摄
	 */
	public int cameraFlag = 0;
	
	/**
	 * 闪光灯：0--关,1--开
	 */
	public int flashFlag = 0;

	/**
	 * 需要分享给微信群的房间列表
	 */
	public ArrayList<String> roomIdList = new ArrayList<String>();

	public String userId;

	// 缓存UserEntity封装信息
	public UserInfoEntity userInfoEntity;

	public UserMessageJsonEntity userMessageJsonEntity;

	public LiveRoomHome liveRoomHome;

	public LiveRoomAudience liveRoomAudience;

	public SensitivewordFilter filter;

	/**
	 * 检测中断房间是否在当前直播的标记
	 */
	public int positionAudience;
	
	// 单例的简单实现
	private LivePushDataSingletonCache() {
	}

	public static LivePushDataSingletonCache getInstance(){
		return instance;
	}
	
	/**
	 * Puts the per-session fields back to their declared starting values: dataType -1, camera and
	 * flash flags 0, entity references null.
	 */
	public synchronized void clear() {
		dataType = -1;

		roomId = null;
		showid = null;

		liveRoomHome = null;
		liveRoomAudience = null;

		userInfoEntity = null;

		cameraFlag = 0;
		flashFlag = 0;
		
		// Empties the existing list instead of assigning a new one, so any caller holding this
		// list reference sees it empty too.
		roomIdList.clear();
		
		userMessageJsonEntity = null;
	}

}
