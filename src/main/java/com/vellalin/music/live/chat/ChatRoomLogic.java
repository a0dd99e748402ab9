/*
 * Static helpers for a live-room chat: handleChatMessage turns server JSON into a ChatInfo keyed
 * by its "type" field, and spliceChatContentJosn builds outgoing messages. The face-picker helpers
 * work as a set. getPagerCount and viewPagerItem split the face list into grid pages, each ending
 * in a delete icon. A tap either inserts a getFace span at the edit text's selection or calls
 * delete. delete uses isDeletePng to remove a whole face token such as "[:12]" rather than one
 * character. handler and handler4 turn those tokens in received text back into image spans.
 */
package com.vellalin.music.live.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellalin.music.R;
import com.vellalin.music.core.utils.LogUtil;
import com.vellalin.music.core.utils.SensitivewordFilter;
import com.vellalin.music.live.RalsavexStaticVariable;
import com.vellalin.music.live.adapter.FaceGVAdapter;
import com.vellalin.music.live.entity.ChatInfo;
import com.vellalin.music.live.utils.BitmapUtil;
import com.vellalin.music.live.widget.CenteredImageSpan;
import com.vellalin.music.widget.KeyPreImeEditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomLogic {

	/**
	 * Starts unhandled (isHandle false, type -1); each recognised type sets both before reading
	 * its fields. Types other than 1, 2, 3, 5, 11 and 13 fall through unchanged. Any exception is
	 * logged and the partly filled object is still returned. A required key missing after isHandle
	 * was set therefore yields isHandle true with some fields left unset.
	 */
	public static ChatInfo handleChatMessage( String message ) {
		
		ChatInfo chatInfo = new ChatInfo();
		chatInfo.isHandle = false;
		chatInfo.type = -1;
		try {
			JSONObject msgObj = new JSONObject( message );
			int type = msgObj.getInt("type");
			
			switch (type) {
				
				case 1:
					chatInfo.isHandle = true;
					chatInfo.type = type;
					
					String fuser = msgObj.getString("fuser");
					JSONObject fuserObj = new JSONObject( fuser );
					
					chatInfo.message = msgObj.optString("message", "");
					chatInfo.fuserid = fuserObj.optString("id", "");
					chatInfo.fusername = fuserObj.optString("nickname", "");
					chatInfo.fuserlevel = fuserObj.optString("richlevel", "");
					
					// "tuser" must be present, or getString throws to the outer catch. If it is
					// present but does not parse as an object, only the target fields are skipped,
					// and chatType is set to 1 only when it parses.
					String tuser = msgObj.getString("tuser");
					try {
						JSONObject tuserObj = new JSONObject( tuser );
						chatInfo.chatType = 1;
						chatInfo.tuserid = tuserObj.optString("id", "");
						chatInfo.tusername = tuserObj.optString("nickname", "");
						chatInfo.tuserlevel = tuserObj.optString("richlevel", "");
					} catch (JSONException e2) {
					}
					
					break;
					
				case 2:
					chatInfo.isHandle = true;
					chatInfo.type = type;
					
					String fuser23 = msgObj.getString("fuser");
					JSONObject fuserObj23 = new JSONObject( fuser23 );
					
					String tuser23 = msgObj.getString("tuser");
					JSONObject tuserObj23 = new JSONObject( tuser23 );
					
					chatInfo.message = msgObj.optString("message", "");
					chatInfo.fuserid = fuserObj23.optString("id", "");
					chatInfo.fusername = fuserObj23.optString("nickname", "");
					chatInfo.fuserlevel = fuserObj23.optString("richlevel", "");
					
					chatInfo.tuserid = tuserObj23.optString("id", "");
					chatInfo.tusername = tuserObj23.optString("nickname", "");
					chatInfo.tuserlevel = tuserObj23.optString("richlevel", "");
					
					break;
					
				case 3:
					// Type 3 is handled only when "showInfo" is true; otherwise the result stays
					// unhandled with type -1.
					boolean showInfo = msgObj.optBoolean("showInfo", false);
					if( showInfo ) {
						chatInfo.isHandle = true;
						chatInfo.type = type;
						
						String fuser32 = msgObj.getString("fuser");
						JSONObject fuserObj32 = new JSONObject( fuser32 );
						
						chatInfo.message = msgObj.optString("message", "");
						chatInfo.fuserid = fuserObj32.optString("id", "");
						chatInfo.fusername = fuserObj32.optString("nickname", "");
						chatInfo.fuserlevel = fuserObj32.optString("richlevel", "");
						
						String mount = msgObj.getString("mount");
						// The mount is optional in effect: if it does not parse, mountid and
						// mountname keep their defaults while the rest of the result stands.
						try {
							JSONObject mountObj = new JSONObject( mount );
							chatInfo.mountid = mountObj.optString("id", "");
							chatInfo.mountname = mountObj.optString("title", "");
						} catch (JSONException e1) {
						}
					}
					break;
					
				case 5:
					chatInfo.isHandle = true;
					chatInfo.type = type;
					
					String room = msgObj.getString("room");
					JSONObject roomObj = new JSONObject( room );
					
					chatInfo.livestatus = roomObj.optString("livestatus", "");
					chatInfo.livename = roomObj.optString("livename", "");
					chatInfo.update_down_url = roomObj.optString("update_down_url", "");
					
					break;
					
				case 11:
					
					JSONObject fuserObj11;
					JSONObject tuserObj11;
					// For type 11, an unparsable or missing sender or target leaves the message
					// unhandled. "gift" is read only after isHandle is set, so its failure still
					// returns a handled result.
					try {
						String fuser11 = msgObj.getString("fuser");
						fuserObj11 = new JSONObject( fuser11 );
						
						String tuser11 = msgObj.getString("tuser");
						tuserObj11 = new JSONObject( tuser11 );
					} catch (JSONException e) {
						break;
					}
					
					chatInfo.isHandle = true;
					chatInfo.type = type;
					chatInfo.message = msgObj.optString("message", "");
					chatInfo.fuserid = fuserObj11.optString("id", "");
					chatInfo.fusername = fuserObj11.optString("nickname", "");
					chatInfo.fuserlevel = fuserObj11.optString("richlevel", "");
					
					chatInfo.tuserid = tuserObj11.optString("id", "");
					chatInfo.tusername = tuserObj11.optString("nickname", "");
					chatInfo.tuserlevel = tuserObj11.optString("richlevel", "");
					
					String gift11 = msgObj.getString("gift");
					JSONObject giftObj11 = new JSONObject( gift11 );
					
					chatInfo.giftid = giftObj11.optString("id", "");
					chatInfo.giftname = giftObj11.optString("title", "");
					chatInfo.giftsortidx = giftObj11.optString("sortidx", "");
					chatInfo.giftnum = msgObj.optString("num", "");
					chatInfo.gifttype = giftObj11.optString("type", "");
					chatInfo.ext = msgObj.optString("ext", "");
					
					String showimg11 = giftObj11.optString("showimg", "");
					// Any value containing "http" is taken as a full URL; anything else, including
					// an empty string, is appended to the upload base URL.
					if(showimg11.contains("http")){
						chatInfo.showimg = showimg11;
					}else{
						chatInfo.showimg = "http://upload.music-host.example/upload/" + showimg11;
					}
					break;
					
				case 13:
					
					LogUtil.e("chatRoom", " 13 "+ message);
					
					chatInfo.isHandle = true;
					chatInfo.type = type;
					
					// Type 13 carries its payload as a nested JSON string under "msg", so every
					// field below is read from that inner object.
					String msg = msgObj.getString("msg");
					JSONObject msgObj_temp = new JSONObject( msg );
					
					String fuser13 = msgObj_temp.getString("fuser");
					JSONObject fuserObj13 = new JSONObject( fuser13 );
					
					chatInfo.fuserid = fuserObj13.optString("id", "");
					chatInfo.fusername = fuserObj13.optString("nickname", "");
					chatInfo.fuserlevel = fuserObj13.optString("richlevel", "");
					
					
					// The target user is optional here; when absent, the three target fields are
					// set to empty strings rather than left at their defaults.
					if(msgObj_temp.has("tuser")){
						String tuser13 = msgObj_temp.getString("tuser");
						JSONObject tuserObj13 = new JSONObject( tuser13 );
						chatInfo.tuserid = tuserObj13.optString("id", "");
						chatInfo.tusername = tuserObj13.optString("nickname", "");
						chatInfo.tuserlevel = tuserObj13.optString("richlevel", "");
					}else{
						chatInfo.tuserid = "";
						chatInfo.tusername = "";
						chatInfo.tuserlevel = "";
					}
					
					String num = msgObj_temp.optString("num", "");
					String ext = msgObj_temp.optString("ext", "");
					
					// Gift details for type 13 go into roomTouTiao13 rather than the gift fields
					// used by type 11.
					String gift = msgObj_temp.getString("gift");
					JSONObject giftObj = new JSONObject( gift );
					chatInfo.roomTouTiao13.id = giftObj.optString("id", "");
					chatInfo.roomTouTiao13.name = giftObj.optString("title", "");
					chatInfo.roomTouTiao13.num = String.valueOf(num);
					chatInfo.ext = ext;
					
					String showimg13 = giftObj.optString("showimg", "");
					if(showimg13.contains("http")){
						chatInfo.roomTouTiao13.showimg = showimg13;
					}else{
						chatInfo.roomTouTiao13.showimg = "http://upload.music-host.example/upload/" + showimg13;
					}
					chatInfo.roomTouTiao13.type = giftObj.optString("type", "");
					
					break;
			}
			
		} catch (Exception e) {
			LogUtil.printException(e);
		}
		
		return chatInfo;
	}
	
	/**
	 * Looks up an int constant by field name via reflection, for example a drawable id on a
	 * generated R class. Returns -1 if the field is missing or not readable as an int.
	 */
	public static int getResId( String resName ,Class<?> c ){
		try {
			Field field = c.getDeclaredField( resName );
			return field.getInt(field);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * An empty or null id becomes "0", giving for example {"type":1,"tid":"0","message":"hi"}.
	 */
	public static String spliceChatContentJosn( int type, String id, String content ) {
		
		if( TextUtils.isEmpty(id) ) {
			id = "0";
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("tid", id);
			json.put("message", content);
		} catch (JSONException e) {
			LogUtil.printException( e );
		}
		
		return json.toString();
	}
	
	/**
	 * Empty or null gives -1. A non-numeric string makes Integer.valueOf throw
	 * NumberFormatException, which is not caught here.
	 */
	public static int transformRichLevel( String richLevel ) {
		int level = -1;
		if( TextUtils.isEmpty(richLevel) ) {
			level = -1;
		}else {
			level = Integer.valueOf(richLevel);
		}
		
		return level;
	}
	
	/**
	 * Returns the length of a face token ending exactly at the cursor, or 0 if there is none. The
	 * cursor must be within the text, since substring throws otherwise. Widths are tried shortest
	 * first: "ab[:7]" with cursor 6 gives 4. "[:12]" and "[:h3]" give 5, and "[:h12]" gives 6.
	 */
	public static int isDeletePng(String chatContent, int cursor) {
		String content = chatContent.substring(0, cursor);
		int length = content.length();
		if (length >= 4) {
			String temp = content.substring(cursor - 4, cursor);
			String regex = "\\[:\\d\\]";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(temp);
			if (m.matches())
				return 4;
		}

		if (length >= 5) {
			String temp = content.substring(cursor - 5, cursor);
			String regex = "\\[:\\d{1,2}\\]|\\[:h\\d\\]";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(temp);
			if (m.matches())
				return 5;
		}

		if (length >= 6) {
			String temp = content.substring(cursor - 6, cursor);
			String regex = "\\[:h\\d{1,2}\\]";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(temp);
			if (m.matches())
				return 6;
		}

		return 0;
	}

	public static SpannableStringBuilder getFace(Activity mActivity,Context mContext,String png) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		try {
			// Assumes a path like "face/common/5.png": dropping the prefix and the 4-character
			// ".png" gives "5", then "[:5]". That token text stays under the image so delete and
			// handler can recognise it later.
			String tempText = png.substring("face/common/".length(),png.length()-4);
			tempText = "[:"+tempText+"]";
			sb.append( tempText );
			Bitmap bitmap = BitmapUtil.scaleBitmap(mContext, png);
			sb.setSpan(new ImageSpan(mActivity, bitmap), sb.length()
					- tempText.length(), sb.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb;
	}
	
	public static int getPagerCount(ArrayList<String> staticFacesList) {
		int count = staticFacesList.size();
		// One cell per page is held back for the delete icon, so each page holds columns*rows-1
		// faces and the result is a ceiling division. With 20 per page, 45 faces give 2 full pages
		// plus one, so 3, and 40 give exactly 2.
		return count % (RalsavexStaticVariable.CHATFACE_COLUMNS * RalsavexStaticVariable.CHATFACE_ROWS - 1) == 0 ? count
				/ (RalsavexStaticVariable.CHATFACE_COLUMNS * RalsavexStaticVariable.CHATFACE_ROWS - 1)
				: count
						/ (RalsavexStaticVariable.CHATFACE_COLUMNS * RalsavexStaticVariable.CHATFACE_ROWS - 1) + 1;
	}
	
	public static SpannableStringBuilder handler(Context mContext,
			String text) {
		// HTML is reduced to plain text first, so token positions found by the matcher line up
		// with the builder's characters.
		String content = Html.fromHtml(text).toString();
		SpannableStringBuilder sb = new SpannableStringBuilder(content);
		String regex = "\\[:\\d{1,2}\\]|\\[:h\\d{1,2}\\]";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(content);
		while (m.find()) {
			String tempText = m.group();
			StringBuilder pngPathFileName = new StringBuilder();
			// "h" only occurs in the VIP form: "[:h7]" maps to face/vip/h7.png and "[:7]" to
			// face/common/7.png.
			if (tempText.contains("h")) {
				pngPathFileName.append("face/vip/h").append(
						tempText.substring(("[:h").length(), tempText.length()
								- ("]").length()));
			} else {
				pngPathFileName.append("face/common/").append(
						tempText.substring(("[:").length(), tempText.length()
								- ("]").length()));
			}
			pngPathFileName.append(".png");
			// If one bitmap fails to load, that token stays as plain text and the loop goes on
			// with the rest.
			try {
				Bitmap bitmap = BitmapUtil.scaleBitmap(mContext, pngPathFileName.toString());
				sb.setSpan(new ImageSpan(mContext, bitmap), m.start(),
						m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return sb;
	}
	/**
	 * Same token-to-image mapping as handler, but uses CenteredImageSpan instead of ImageSpan for
	 * the spans.
	 */
	public static SpannableStringBuilder handler4(Context mContext,
			String text) {
		String content = Html.fromHtml(text).toString();
		SpannableStringBuilder sb = new SpannableStringBuilder(content);
		String regex = "\\[:\\d{1,2}\\]|\\[:h\\d{1,2}\\]";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(content);
		while (m.find()) {
			String tempText = m.group();
			StringBuilder pngPathFileName = new StringBuilder();
			if (tempText.contains("h")) {
				pngPathFileName.append("face/vip/h").append(
						tempText.substring(("[:h").length(), tempText.length()
								- ("]").length()));
			} else {
				pngPathFileName.append("face/common/").append(
						tempText.substring(("[:").length(), tempText.length()
								- ("]").length()));
			}
			pngPathFileName.append(".png");
			try {
				Bitmap bitmap = BitmapUtil.scaleBitmap(mContext, pngPathFileName.toString());
				sb.setSpan(new CenteredImageSpan(mContext, bitmap), m.start(),
						m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return sb;
	}
	
	public static void delete(KeyPreImeEditText liveroom_msg_et){
		if (liveroom_msg_et.getText().length() != 0) {
			int iCursorEnd = Selection.getSelectionEnd(liveroom_msg_et
					.getText());
			int iCursorStart = Selection.getSelectionStart(liveroom_msg_et
					.getText());
			if (iCursorEnd > 0) {
				// With no selection, a face token just before the cursor is removed whole, or else
				// one character. With a selection, only the selected range is removed. Nothing
				// happens when the cursor is at 0.
				if (iCursorEnd == iCursorStart) {
					String chatContent = liveroom_msg_et.getText().toString();
					int lenght = isDeletePng(chatContent, iCursorEnd);
					if (lenght == 4 || lenght == 5 || lenght == 6) {
						liveroom_msg_et.getText().delete(
								iCursorEnd - lenght, iCursorEnd);
						return;
					}
					liveroom_msg_et.getText().delete(iCursorEnd - 1,
							iCursorEnd);

				} else {
					liveroom_msg_et.getText().delete(iCursorStart,
							iCursorEnd);
				}
			}
		}
	}
	
	/**
	 * The dot's view id is set to the page position, so a caller can find each page's indicator by
	 * index.
	 */
	public static ImageView dotsItem(Context context,int position) {
		View layout = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dot_image, null);
		ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
		iv.setId(position);
		return iv;
	}
	
	/**
	 * Any selected text is cleared first, so the insert lands at the collapsed cursor and replaces
	 * the selection.
	 */
	public static void insert(CharSequence text,KeyPreImeEditText liveroom_msg_et) {
		int iCursorStart = Selection.getSelectionStart(liveroom_msg_et.getText());
		int iCursorEnd = Selection.getSelectionEnd(liveroom_msg_et.getText());
		if (iCursorStart != iCursorEnd) {
			liveroom_msg_et.getText().replace(iCursorStart, iCursorEnd,"");
		}
		int iCursor = Selection.getSelectionEnd(liveroom_msg_et.getText());
		liveroom_msg_et.getText().insert(iCursor, text);
	}
	
	public static View viewPagerItem(final Activity mActivity,final Context mContext,
			int position,ArrayList<String> staticFacesList,final KeyPreImeEditText liveroom_msg_et) {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.face_gridview, null);
		final GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
		
		List<String> subList = new ArrayList<String>();
		// Takes faces [position*N, min((position+1)*N, size)), where N is columns*rows-1. The
		// final page may be short.
		subList.addAll(staticFacesList.subList(position
				* (RalsavexStaticVariable.CHATFACE_COLUMNS * RalsavexStaticVariable.CHATFACE_ROWS - 1),
				(RalsavexStaticVariable.CHATFACE_COLUMNS * RalsavexStaticVariable.CHATFACE_ROWS - 1)
						* (position + 1) > staticFacesList.size() ? staticFacesList.size()
						: (RalsavexStaticVariable.CHATFACE_COLUMNS * RalsavexStaticVariable.CHATFACE_ROWS - 1)
								* (position + 1)));
		// The delete icon is always appended last, filling the slot that getPagerCount held back.
		subList.add("emotion_del_normal.png");

		FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList,mContext);
		gridview.setAdapter(mGvAdapter);
		gridview.setNumColumns(RalsavexStaticVariable.CHATFACE_COLUMNS);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					LinearLayout layout = (LinearLayout) view;
					// The cell's second child holds the face's asset path as text, and that path
					// is what gets turned into a span.
					TextView mTextView = (TextView) layout.getChildAt(1);
					String png = mTextView.getText().toString();

					// The delete cell is recognised by its file name and acts like a backspace on
					// the edit text.
					if (!png.contains("emotion_del_normal")) {
						insert(getFace(mActivity,mContext,png),liveroom_msg_et);
					} else {

						delete(liveroom_msg_et);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return gridview;
	}
	
	/**
	 * Only hides; a container that is already hidden is left alone.
	 */
	public static void goneFace(LinearLayout chat_face_container){
		if (chat_face_container.getVisibility() == View.VISIBLE) {
			chat_face_container.setVisibility(View.GONE);
		} 
	}
	
	public static void goneOrShowFace(LinearLayout chat_face_container){
		// Only GONE counts as hidden, so an INVISIBLE container is set to GONE, not shown.
		if (chat_face_container.getVisibility() == View.GONE) {
			chat_face_container.setVisibility(View.VISIBLE);
		} else {
			chat_face_container.setVisibility(View.GONE);
		}
	}
	
	public static void goneOrShowFace(RelativeLayout chat_face_container){
		if (chat_face_container.getVisibility() == View.GONE) {
			chat_face_container.setVisibility(View.VISIBLE);
		} else {
			chat_face_container.setVisibility(View.GONE);
		}
	}
	
	public static String testSenseWord(Context context,SensitivewordFilter filter,String msg){
		// Passes match mode 0 and "*" as the replacement straight to the filter; context is not
		// used.
		return filter.replaceSensitiveWord(msg,0,"*");
	}
}
