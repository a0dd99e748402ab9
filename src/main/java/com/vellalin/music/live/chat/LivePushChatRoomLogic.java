/*
 * Builds the chat data and outgoing JSON for the live-push screen, and hides the soft keyboard and
 * face panel together.
 */
package com.vellalin.music.live.chat;

import android.app.Activity;
import android.widget.LinearLayout;

import com.vellalin.music.core.utils.InputUtil;
import com.vellalin.music.core.utils.LogUtil;
import com.vellalin.music.live.entity.LivePushChatInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePushChatRoomLogic {

	/**
	 * Every message gets type 1 and level "20". isHandle is set before the required keys are read,
	 * so a missing key still returns a handled object with some fields unset.
	 */
	public static LivePushChatInfo handleChatMessage( String message ) {
		
		LivePushChatInfo chatInfo = new LivePushChatInfo();
		try {
			JSONObject obj = new JSONObject( message );
			chatInfo.isHandle = true;
			chatInfo.type = 1;
			chatInfo.fusername = obj.getString("nickname");
			chatInfo.fuserlevel = "20";
			chatInfo.fuserAvatar = obj.getString("icon");
			chatInfo.message = obj.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return chatInfo;
	}
	
	public static void gonSoftInputAndFace(Activity mActivity,LinearLayout livePush_face_viewpager_ll){
		InputUtil.hideSoftInputView(mActivity);
		ChatRoomLogic.goneFace(livePush_face_viewpager_ll);
	}
	
	/**
	 * Produces a JSON object holding only the type, for example {"type":3}.
	 */
	public static String spliceLikeJosn( int type ) {
		
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
		} catch (JSONException e) {
			LogUtil.printException( e );
		}
		
		return json.toString();
	}
	
}
