/*
 * Composite avatar widget that inflates a layout holding an image and a name label. It reads an
 * optional nickname and image URL from XML attributes and routes them through the same public
 * setters that callers use later. An empty URL or nickname falls back to a bundled placeholder
 * image or placeholder string, while a non-empty URL is handed to the shared image loader.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavex.utils.ImageLoader;
import com.vellalin.music.R;

public class CustomAvatarView extends RelativeLayout {

	private Context context;
	/**
	 * These hold only the values read from XML; the setters below do not update them.
	 */
	private String nickname;
	private String avatarUrl;
	private ImageView avatarImage;
	private TextView nicknameView;

	public CustomAvatarView(Context context) {
		this(context, null);
	}

	public CustomAvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Children must be inflated before the setters run, since both setters write into the
		// inflated views.
		initViews(context);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.CustomAvatarView);
		nickname = ta.getString(0);
		avatarUrl = ta.getString(1);
		ta.recycle();
		setNickname(nickname);
		setAvatar(avatarUrl);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.custom_avatar_view, this,
				true);
		avatarImage = (ImageView) findViewById(R.id.custom_avatar_view_civ);
		nicknameView = (TextView) findViewById(R.id.custom_avatar_view_nickname_tv);
	}

	public void setAvatar(Bitmap avatar) {
		avatarImage.setImageBitmap(avatar);
	}

	public void setAvatar(Drawable avatar) {
		avatarImage.setImageDrawable(avatar);
	}

	public void setAvatar(String fromWeb) {
		if (!TextUtils.isEmpty(fromWeb)) {
			ImageLoader.getInstance().displayImage(context, avatarImage, fromWeb);
		}else {
			avatarImage.setImageResource(R.drawable.avatar_empty);
		}
	}

	public void setNickname(String nickname) {
		if (!TextUtils.isEmpty(nickname)) {
			nicknameView.setText(nickname);
		}else {
			nicknameView.setText(R.string.s_liveRoom_audience_guard_empty);
		}
	}
}
