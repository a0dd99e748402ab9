/*
 * Wraps one received live-room chat message string, set once by the constructor.
 */
package com.vellalin.music.live.entity;

public class LiveRoomChatMessage {
	/**
	 * 接收直播间聊天信息
	 */
	public String chatMessage;
	
	public LiveRoomChatMessage(String message) {
		this.chatMessage = message;
	}
	
}
