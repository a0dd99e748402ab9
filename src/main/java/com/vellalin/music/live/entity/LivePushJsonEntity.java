/*
 * Response entity carrying a room name, a liveurl string, and the RTMP upload and RTMP and HLS
 * download stream addresses.
 */
package com.vellalin.music.live.entity;

import com.vellalin.music.bean.VellalinBaseEntity;

/**
 * 邀请观众看直播
 * 
 */
public class LivePushJsonEntity extends VellalinBaseEntity {
	//房间名称
	public String livename;
	//主播个人信息
	public String liveurl;
	//实时视频流
	public String rtmp_up;
	public String rtmp_down;
	public String hls_down;

}
