package com.vellalin.music.ui.activity.auth;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsavex.model.ImageUriProvider;
import com.soundcloud.android.crop.Crop;

import java.io.File;

/**
 * Handles the image source chosen in the picker dialog, by item index.
 */
class ApplySingerActivity$1 implements MaterialDialog.ListCallback {
	final ApplySingerActivity activity;

	ApplySingerActivity$1(final ApplySingerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelection(final MaterialDialog dialog, final View v, final int item, final CharSequence content) {
		switch (item) {
		case 0: // 拍照
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Stored on the activity before launch, since case 513 in onActivityResult reads it
			// back.
			activity.mDestinationUri = ImageUriProvider.getInstance().newImageUri();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.vellalin.music.fileprovider", new File(activity.mDestinationUri.getPath())));
			// 513 must match the camera case in onActivityResult.
			activity.startActivityForResult(intent, 513);
			break;
		case 1: // 从相册选取
			Crop.pickImage(activity);
			break;
		}
	}
}
