/*
 * Collects a singer certification request: name, mobile number, ID number, an optional guild ID
 * and two square-cropped photos, then posts them as multipart data. Tapping either photo view sets
 * flag and opens the source dialog. The camera or album result goes through Crop, and
 * onActivityResult stores the crop in the URI field that flag selects. Each submit button runs
 * checkInput, shows progressDialog and sends through HttpUtils-encoded Request or UploadTask;
 * every response reaches handleResult, whose success dialog closes the screen. flag and
 * mDestinationUri are shared between the click handler, the dialog callback and the result
 * handler, so a pick must finish before the next one starts.
 */
package com.vellalin.music.ui.activity.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import base.fragment.base.fragment.BaseFragmentActivity;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PreferenceUtils;
import base.fragment.base.fragment.util.ToastUtils;
import base.fragment.base.fragment.util.ValidateUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.callback.RequestCallback;
import com.base.http.entity.UploadFile;
import com.base.http.error.AppException;
import com.bumptech.glide.Glide;
import com.ralsavex.model.ApiSubscriber;
import com.ralsavex.model.ImageUriProvider;
import com.ralsavex.model.RoomModel;
import com.ralsavex.model.task.UploadTask;
import com.ralsavex.staticvariable.ApiUrls;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.HttpUtils;
import com.ralsavex.widget.ActionBarLeftRightButton;
import com.vellalin.music.R;
import com.vellalin.music.ui.activity.WebActivity;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

/**
 * @comment 申请认证歌手页面
 */
public class ApplySingerActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Camera/album chooser, built once in initializeData and reused for both photo views.
	 */
	private MaterialDialog dialog;
	MaterialDialog progressDialog;
	private MaterialDialog okDialog;
	MaterialDialog promptDialog;
   	/**
   	 * Target of the capture or crop in progress: set by ImageSourceCallback or the album branch,
   	 * read and cleared when the crop returns.
   	 */
   	Uri mDestinationUri;
	private ActionBarLeftRightButton auth_applySinger_title;
	private ImageView auth_apply_idCard_iv,auth_apply_titlePage_iv;
	private ImageView auth_apply_guildID_prompt_iv;
	private EditText auth_apply_name_et,auth_apply_mobileNumber_et,auth_apply_idCard_et,auth_apply_guildID_et;
	private ScrollView auth_applySinger_sv;
	private TextView auth_apply_protocol_tv,auth_apply_hint_1,auth_apply_hint_2;
	private Button auth_apply_agree_bt,auth_apply_agree_bt_2,auth_apply_agree_bt_3;
	/**
	 * Which photo the next crop fills: 1 means the ID card, any other value (2 from the title page
	 * view, or 0 after a reset) the title page.
	 */
	private int flag =0 ;
	/**
	 * The two image URIs are set only from a finished crop, and checkInput requires both before
	 * any upload.
	 */
	private Uri mDestinationUri_idCard;
	private Uri mDestinationUri_titlePage;

	@Override
	protected void initializeData() {
		// Both hint resources hold HTML markup, so they are rendered through Html.fromHtml rather
		// than set as plain text.
		auth_apply_hint_1.setText(Html.fromHtml(getResources().getString(R.string.s_auth_apply_IDCardImage_hint)));
		auth_apply_hint_2.setText(Html.fromHtml(getResources().getString(R.string.s_auth_apply_hint)));

		// The positions handled in ImageSourceCallback (0 camera, 1 album) follow the order of
		// update_avatar_items.
		dialog = new MaterialDialog.Builder(mContext)
			.items(R.array.update_avatar_items)
			.itemsCallback(new ImageSourceCallback(this)).build();

		// Shown before every submit; each response path in ApplySubscriber, UploadHttpCallback and
		// ApplyUploadTask must dismiss it.
		progressDialog = new MaterialDialog.Builder(this)
				.title(R.string.s_auth_apply_loading).content(R.string.please_wait)
				.cancelable(false).progress(true, 0).build();

		// Not cancelable, so the only way out is the positive button, whose OkDialogCallback
		// leaves the screen.
		okDialog = new MaterialDialog.Builder(this)
				.cancelable(false).title(R.string.tip).content(R.string.s_auth_apply_success_hint)
				.positiveText(R.string.s_positive).onPositive(new OkDialogCallback(this)).build();

		// Explains the optional guild ID field; it is opened from the help icon and closed only by
		// its button.
		promptDialog = new MaterialDialog.Builder(this)
				.cancelable(false).title(R.string.s_auth_apply_guildID_prompt_title).content(R.string.s_auth_apply_guildID_prompt_content)
				.positiveText(R.string.s_positive).onPositive(new PromptDialogCallback(this)).build();
	}

	/**
	 * onClick dispatches all these views by id, so a view must be registered here for its case
	 * there to run.
	 */
	@Override
	protected void initializeListener() {
		auth_apply_idCard_iv.setOnClickListener(this);
		auth_apply_titlePage_iv.setOnClickListener(this);
		auth_apply_protocol_tv.setOnClickListener(this);
		auth_apply_agree_bt.setOnClickListener(this);
		auth_apply_agree_bt_2.setOnClickListener(this);
		auth_apply_agree_bt_3.setOnClickListener(this);
		auth_apply_guildID_prompt_iv.setOnClickListener(this);
	}

	/**
	 * initializeData and initializeListener dereference these fields, so they must be bound first.
	 */
	@Override
	protected void initializeView() {
		auth_applySinger_sv = (ScrollView) findViewById(R.id.auth_applySinger_sv);
		auth_applySinger_title = (ActionBarLeftRightButton) findViewById(R.id.auth_applySinger_title);
		auth_apply_name_et = (EditText) findViewById(R.id.auth_apply_name_et);
		auth_apply_mobileNumber_et = (EditText) findViewById(R.id.auth_apply_mobileNumber_et);
		auth_apply_idCard_et = (EditText) findViewById(R.id.auth_apply_idCard_et);
		auth_apply_idCard_iv = (ImageView) findViewById(R.id.auth_apply_idCard_iv);
		auth_apply_titlePage_iv = (ImageView) findViewById(R.id.auth_apply_titlePage_iv);
		auth_apply_guildID_et = (EditText) findViewById(R.id.auth_apply_guildID_et);
		auth_apply_guildID_prompt_iv = (ImageView) findViewById(R.id.auth_apply_guildID_prompt_iv);
		auth_apply_protocol_tv = (TextView) findViewById(R.id.auth_apply_protocol_tv);
		auth_apply_agree_bt = (Button) findViewById(R.id.auth_apply_agree_bt);
		auth_apply_agree_bt_2 = (Button) findViewById(R.id.auth_apply_agree_bt_2);
		auth_apply_agree_bt_3 = (Button) findViewById(R.id.auth_apply_agree_bt_3);
		auth_apply_hint_1 = (TextView) findViewById(R.id.auth_apply_hint_1);
		auth_apply_hint_2 = (TextView) findViewById(R.id.auth_apply_hint_2);
	}

	/**
	 * 处理从相机，拍照，裁剪，返回的图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled camera, picker or crop results are ignored, leaving flag and mDestinationUri
		// as they were.
		if (resultCode == RESULT_OK) {
			Uri diskUri;
			switch (requestCode) {
			// The camera wrote to the mDestinationUri chosen in ImageSourceCallback, so that URI
			// is both input and output here.
			case 513: // 拍照
				Crop.of(mDestinationUri, mDestinationUri).asSquare().start(this);
				break;
			case 514: // 从相册选取
			// Crop.pickImage, used by the album option, returns under Crop.REQUEST_PICK, so it
			// shares this branch with 514.
			case Crop.REQUEST_PICK:
				//获取到用户所选择图片的URI
				diskUri = data.getData();
				// The picked image stays at diskUri; the result goes to a fresh URI, which case
				// REQUEST_CROP reads.
				mDestinationUri = ImageUriProvider.getInstance().newImageUri();
				Crop.of(diskUri, mDestinationUri).asSquare().start(this);
				break;
			case Crop.REQUEST_CROP:		// 裁剪路径
				// Example: tapping the ID card view sets flag to 1, so the crop lands in
				// mDestinationUri_idCard and its ImageView; tapping the title page view sets 2 and
				// takes the else branch.
				if (mDestinationUri != null) {
					if (flag == 1) {
						mDestinationUri_idCard = mDestinationUri;
						// The same drawable serves as placeholder and error image, so a failed
						// load looks like an empty slot.
						Glide.with(mContext).load(mDestinationUri_idCard)
								.placeholder(R.drawable.authidcard)
								.error(R.drawable.authidcard).into(auth_apply_idCard_iv);
					}else {
						mDestinationUri_titlePage = mDestinationUri;
						Glide.with(mContext).load(mDestinationUri_titlePage)
								.placeholder(R.drawable.authidcard)
								.error(R.drawable.authidcard).into(auth_apply_titlePage_iv);
					}
					// Clearing it means a repeated REQUEST_CROP with no new pick reaches the failure
					// toast.
					flag = 0;
					mDestinationUri = null;
				}else {
					ToastUtils.showRes(R.string.s_choose_image_fail);
				}
				break;
			}
			// The superclass sees only successful results, since this call sits inside the
			// RESULT_OK check.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.auth_apply_idCard_iv:
			// Read back in onActivityResult when the crop returns, after the source dialog and the
			// camera or picker have run.
			flag = 1;
			dialog.show();
			break;

		case R.id.auth_apply_titlePage_iv:
			flag = 2 ;
			dialog.show();
			break;
		// 帮助提示
		case R.id.auth_apply_guildID_prompt_iv:
			promptDialog.show();
			break;
		// 认证协议
		case R.id.auth_apply_protocol_tv:
			Bundle bundle = new Bundle();
			// WebActivity reads the page address from the "url" bundle key.
			bundle.putString("url", "http://m.app.example/room/applyprotocol");
			ActivityLauncher.startActivity(mContext, WebActivity.class, bundle, true);
			break;

		case R.id.auth_apply_agree_bt:
			// The progress dialog is shown only after validation passes; the response handlers of
			// each upload path dismiss it.
			if (checkInput()) {
				progressDialog.show();
				uploadHttpAsyncTask();
			}
			break;

		case R.id.auth_apply_agree_bt_2:
			if (checkInput()) {
				progressDialog.show();
				uploadHttp();
			}
			break;

		case R.id.auth_apply_agree_bt_3:
			if (checkInput()) {
				progressDialog.show();
				uploadHttpAsyncTask();
			}
			break;

		// Back in the title bar just returns to the previous screen.
		case R.id.title_left_button:
			onBackPressed();
			break;

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_applysinger);
	}
	/**
	 * @return 检查信息是否合法
	 */
	final private boolean checkInput() {
		String name = auth_apply_name_et.getText().toString();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showRes(R.string.s_auth_apply_name_verify_entry);
			return false;
		}
		if (!ValidateUtils.isValidName(name)) {
			ToastUtils.showRes(R.string.s_auth_apply_name_verify_format);
			return false;
		}
		// Accepts 2 to 15 characters: "ab" passes, while a 16-character name fails because the
		// upper bound is exclusive.
		if (name.length() < 2 || name.length() >= 16) {
			ToastUtils.showRes(R.string.s_auth_apply_name_verify_format_1);
			return false;
		}
		String mobileNumber = auth_apply_mobileNumber_et.getText().toString();
		if (TextUtils.isEmpty(mobileNumber)) {
			ToastUtils.showRes(R.string.s_auth_apply_number_verify_entry);
			return false;
		}
		if (!ValidateUtils.isMobileNumber(mobileNumber)) {
			ToastUtils.showRes(R.string.s_auth_apply_number_verify_format);
			return false;
		}
		String idCard = auth_apply_idCard_et.getText().toString();
		if (TextUtils.isEmpty(idCard)) {
			ToastUtils.showRes(R.string.s_auth_apply_idCard_verify_entry);
			return false;
		}
		if (!ValidateUtils.isIdCardNumber(idCard)) {
			ToastUtils.showRes(R.string.s_auth_apply_idCard_verify_format);
			return false;
		}
		if (mDestinationUri_idCard == null || TextUtils.isEmpty(mDestinationUri_idCard.toString())) {
			ToastUtils.showRes(R.string.s_auth_apply_idCard_image);
			return false;
		}
		if (mDestinationUri_titlePage == null || TextUtils.isEmpty(mDestinationUri_titlePage.toString())) {
			ToastUtils.showRes(R.string.s_auth_apply_titlePage_image);
			return false;
		}
		return true;
	}

	public void upload() {
		ApplySubscriber subscriber = new ApplySubscriber(this);
		// Needs the crop URIs to carry a file system path, as the ones from ImageUriProvider are
		// read here.
		File idCard = new File(mDestinationUri_idCard.getPath());
		File titlePage = new File(mDestinationUri_titlePage.getPath());
		Map<String, RequestBody> resultMap=new HashMap<String, RequestBody>();
		resultMap.put("realname",RequestBody.create(MediaType.parse("text/plain"), auth_apply_name_et.getText().toString()));
		resultMap.put("idcard",RequestBody.create(MediaType.parse("text/plain"), auth_apply_idCard_et.getText().toString()));
		resultMap.put("tel",RequestBody.create(MediaType.parse("text/plain"), auth_apply_mobileNumber_et.getText().toString()));
		// The file keys append a quoted filename to the part name, so the part header names the
		// part and gives it a file name.
		resultMap.put("idcardimg\"; filename=\"idcardimg.jpg\"",RequestBody.create(MediaType.parse("image/*"), idCard));
		resultMap.put("liveimg\"; filename=\"liveimg.jpg\"",RequestBody.create(MediaType.parse("image/*"), titlePage));
		String fid = auth_apply_guildID_et.getText().toString();
		if (!TextUtils.isEmpty(fid)) {
			resultMap.put("fid",RequestBody.create(MediaType.parse("text/plain"), fid));
		}
		Subscription subscription = RoomModel.getInstance().applySinger(subscriber, resultMap);

		// The subscription is kept in the inherited pendingSubscriptions list; ApplySubscriber
		// dismisses the progress dialog on completion or error.
		pendingSubscriptions.add(subscription);
	}

	/**
	 * 处理返回结果
	 * @param json
	 * @throws JSONException
	 */
	final void handleResult(String json) throws JSONException {
		final JSONObject response = new JSONObject(json);
		final int rescode = response.optInt("status", 0);
		if (rescode == 1) {
			okDialog.show();
		}else {
			ToastUtils.showText(response.optString("info", "服务器接收数据失败！"));
		}
	}

	/**
	 * Posts the form through RequestManager: the bearer token comes from the "access_token"
	 * preference, empty if unset, the text fields go into content, and the two photos go in as
	 * UploadFile entries.
	 */
	public void uploadHttp() {
		final String url = ApiUrls.APPLY_SINGER_URL;
		Request request = new Request(url, Request.RequestMethod.POST);
		request.addHeader("Connection", "Keep-Alive");
		request.addHeader("Charset", "UTF-8");
		// This boundary is the same string uploadHttpAsyncTask hands to UploadTask.
		request.addHeader("Content-Type", "multipart/form-data;boundary=----------cH2gL6ei4Ef1KM7cH2KM7ae0ei4gL6");
		request.addHeader("Authorization", "Bearer " + PreferenceUtils.getString(mContext, "access_token", ""));
		final String idCardPath = mDestinationUri_idCard.getPath();
		UploadFile idCard = new UploadFile();
		idCard.setName("idcardimg");
		idCard.setPath(idCardPath);
		idCard.setContentType("image/*");
		ArrayList<UploadFile> fileList = new ArrayList<>();
		fileList.add(idCard);

		final String livePath = mDestinationUri_titlePage .getPath();
		UploadFile liveImg = new UploadFile();
		liveImg.setName("liveimg");
		liveImg.setPath(livePath);
		liveImg.setContentType("image/*");
		fileList.add(liveImg);

		HashMap<String, String> params = new HashMap<>();
		params.put("realname",auth_apply_name_et.getText().toString());
		params.put("idcard",auth_apply_idCard_et.getText().toString());
		params.put("tel",auth_apply_mobileNumber_et.getText().toString());
		String fid = auth_apply_guildID_et.getText().toString();
		if (!TextUtils.isEmpty(fid)) {
			params.put("fid",fid);
		}
		// 设置content(携带参数：参数编码格式)
		final String encoding = "UTF-8";
		// Text fields use the same names as the other paths, with fid sent only when the guild ID
		// box is filled.
		request.content = HttpUtils.encodeParams(params,encoding);
		// 添加文件
		request.interceptors = fileList;
		// 异步执行POST请求
		request.setCallback(new UploadHttpCallback(this));
		request.setCacheable(false);// 不缓存
		request.setTag(this.toString());
		// Callback UploadHttpCallback dismisses progressDialog on both success and failure.
		RequestManager.getInstance().enqueue(request);
	}

	/**
	 * Uploads through UploadTask, keyed by the same part names, idcardimg and liveimg, as the
	 * other submit paths; ApplyUploadTask receives the result.
	 */
	public void uploadHttpAsyncTask() {
		UploadTask task = new ApplyUploadTask(this);
		HashMap<String, String> fileMap = new HashMap<>();
		fileMap.put("idcardimg", mDestinationUri_idCard.getPath());
		fileMap.put("liveimg", mDestinationUri_titlePage.getPath());

		HashMap<String,String> params = new HashMap<>();
		params.put("realname",auth_apply_name_et.getText().toString());
		params.put("idcard",auth_apply_idCard_et.getText().toString());
		params.put("tel",auth_apply_mobileNumber_et.getText().toString());
		String fid = auth_apply_guildID_et.getText().toString();
		if (!TextUtils.isEmpty(fid)) {
			params.put("fid",fid);
		}
		task.url = ApiUrls.APPLY_SINGER_URL;
		task.boundary = "----------cH2gL6ei4Ef1KM7cH2KM7ae0ei4gL6";
		task.files = fileMap; //文件
		task.params = params; //map
		// The task's onPostExecute passes the response text to ApplyUploadTask.onResult, which
		// parses it and dismisses the progress dialog.
		task.execute();
	}

	static class ImageSourceCallback implements MaterialDialog.ListCallback {
		final ApplySingerActivity activity;

		ImageSourceCallback(final ApplySingerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSelection(final MaterialDialog dialog, final View v, final int item, final CharSequence content) {
			switch (item) {
			case 0: // 拍照
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// A fresh URI is stored on the activity so request 513 can crop the photo the
				// camera writes there.
				activity.mDestinationUri = ImageUriProvider.getInstance().newImageUri();
				// The camera app cannot write to the raw file path, so the file is wrapped in a
				// content URI under the app's FileProvider authority.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.vellalin.music.fileprovider", new File(activity.mDestinationUri.getPath())));
				activity.startActivityForResult(intent, 513);
				break;
			case 1: // 从相册选取
				// The picker returns under Crop.REQUEST_PICK, handled in onActivityResult.
				Crop.pickImage(activity);
				break;
			}
		}
	}

	static class OkDialogCallback implements MaterialDialog.SingleButtonCallback {
		final ApplySingerActivity activity;

		OkDialogCallback(final ApplySingerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(MaterialDialog dialog, DialogAction which) {
			// After a successful submission the user leaves the form instead of resubmitting it.
			activity.onBackPressed();
		}
	}

	static class PromptDialogCallback implements MaterialDialog.SingleButtonCallback {
		final ApplySingerActivity activity;

		PromptDialogCallback(final ApplySingerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(MaterialDialog dialog, DialogAction which) {
			activity.promptDialog.dismiss();
		}
	}

	/**
	 * Receives the RoomModel response; onNext expects a ResponseBody, whose text is read once and
	 * passed to handleResult.
	 */
	static class ApplySubscriber extends ApiSubscriber {
		final ApplySingerActivity activity;

		ApplySubscriber(final ApplySingerActivity activity) {
			this.activity = activity;
		}

		public void handleBody(final ResponseBody body) {
			try {
				final String json = body.string();
				activity.handleResult(json);

			} catch (IOException | JSONException e) {
				LogUtils.logException(e);
			}
		}

		@Override
		public void onCompleted() {
			super.onCompleted();
			// The progress dialog closes on completion or on error, whichever ends the stream.
			activity.progressDialog.dismiss();
		}

		@Override
		public void onError(final Throwable e) {
			super.onError(e);
			LogUtils.logException(e);
			activity.progressDialog.dismiss();
		}

		@Override
		public void onNext(final Object obj) {
			handleBody((ResponseBody) obj);
		}
	}

	static class UploadHttpCallback extends RequestCallback {
		final ApplySingerActivity activity;

		UploadHttpCallback(final ApplySingerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(final Object obj) {
			// The success payload is expected to be the response text as a String.
			final String resultJson = (String) obj;
			handleResponse(resultJson);
		}

		@Override
		public void onFailure(final AppException e) {
			activity.progressDialog.dismiss();
			LogUtils.logException(e);
		}

		public void handleResponse(final String json) {
			// Dismissing before parsing means the dialog closes even when handleResult throws.
			activity.progressDialog.dismiss();
			try {
				activity.handleResult(json);
			} catch (JSONException e) {
				LogUtils.logException(e);
			}
		}
	}

	/**
	 * Turns the UploadTask result into the same success dialog or toast as the other submit paths.
	 */
	static class ApplyUploadTask extends UploadTask {
		final ApplySingerActivity activity;

		ApplyUploadTask(final ApplySingerActivity activity) {
			this.activity = activity;
		}

		protected void onResult(final String result) {
			// A null result skips parsing and shows nothing; only the progress dialog is closed.
			if (result != null) {
				try {
					activity.handleResult(result);
				} catch (JSONException e) {
					LogUtils.logException(e);
					// Unlike the other paths, a reply that is not JSON here shows the fallback
					// toast as well as logging.
					ToastUtils.showText("服务器接收数据失败！");
				}
			}
			activity.progressDialog.dismiss();
		}

		@Override
		protected void onPostExecute(final Object obj) {
			// The background result is passed on as a String, which onResult treats as the raw
			// response.
			onResult((String) obj);
		}
	}
}
