/*
 * Serializable carrier for one live chat event, with fields for sender, text, gift, mount, the
 * user receiving a gift, and room name and notice updates. type defaults to -1 and chatType to 0.
 * The constructor always attaches an empty RoomTouTiao13, so roomTouTiao13 is non-null on a newly
 * built object.
 */
package com.vellalin.music.live.entity;

import java.io.Serializable;

/**
 * 用来接收直播聊天数据的
 * 
 */
public class ChatInfo implements Serializable{
	public String fusername;
	public String message;
	/** 用来判定是否进行debug打印**/
	public boolean isHandle = false;
	/** 用来在切换时重连群聊回调的状态值**/
	public String livestatus;
	/** 礼物：giftid,giftname,giftnum,giftsortidx**/
	public String giftid;
	public String giftname;
	public String giftnum;
	public String giftsortidx;
	public String gifttype;
	/** 坐骑**/
	public String mountid;
	public String mountname;
	/** 更新下载地址**/
	public String update_down_url;
	/** 服务端返回公告，用户等级**/
	public String fuserid;
	public String fuserlevel;
	/** 被赠礼用户**/
	public String tuserid;
	public String tusername;
	public String tuserlevel;
	/** 更新海报信息middle_logo**/
	public String showimg;
	/** 房间名称更新livename房间描述liveplan**/
	public String livename;
	public String liveplan;
	/** 判定主播/直播状态下，是否添加**/
	public int type = -1;
	/** 下麦倒计时**/
	public String ext;
	/** 主播公告**/
	public String pubwelcome;
	/** 27头条id,name,num,type,showimg**/
	public class RoomTouTiao13 implements Serializable{
		public String id;
		public String name;
		public String num;
		public String type;
		public String showimg;
	}
	
	
	/**
	 * Holds an instance of the non-static inner class, which keeps a reference to this ChatInfo;
	 * both types are Serializable, so serializing one writes the pair together.
	 */
	public RoomTouTiao13 roomTouTiao13;
	
	/** chatType 0--滚屏聊天  1--投屏聊天**/
	public int chatType = 0;
	
	public ChatInfo(){
		roomTouTiao13 = new RoomTouTiao13();
	}
}
