/*
 * Lets a logged-in user edit a profile (avatar, nickname, sex, birthday and address) and sign out.
 * initData reads the stored token and the cached user JSON. initViewAndEvent fills the views from
 * that user, builds one dialog per editable field and wires each row to its dialog, so edits only
 * change on-screen text until the save button reads those TextViews and the sex flag and posts
 * them in a single update request. The avatar takes a separate path: the user picks camera or
 * gallery, the image comes back in onActivityResult, UCrop crops it square into the temp file, and
 * the cropped file is uploaded at once and reloaded into the avatar view.
 */
package com.vellalin.music.ui.fragment.mine;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.vellalin.music.MainActivity;
import com.vellalin.music.R;
import com.vellalin.music.bean.VellalinBaseEntity;
import com.vellalin.music.bean.user.UserInfoEntity;
import com.vellalin.music.core.AppManager;
import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.api.ApiService;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.api.ServiceGenerator;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.core.eventbus.EventBusManager;
import com.vellalin.music.core.utils.AppUtils;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.LogUtil;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.service.CheckTokenManager;
import com.vellalin.music.ui.activity.login.V3LoginActivity;
import com.vellalin.music.ui.activity.mine.BindPhoneActivity;
import com.vellalin.music.widget.CropCircleTransformation;
import com.vellalin.music.widget.CustomTopTitleBar;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MineEditActivity extends AbsBaseActivity {
    /**
     * Public DCIM folder; getDestinationUriByDate places its timestamped file name inside it.
     */
    public static final File DCIM_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; PHOTO_GRAPH
     * is also reused as the request code for the CAMERA permission.
     */
    private static final int PHOTO_GRAPH = 0x201;
    private static final int PHOTO_GALLERY = 0x202;
    /**
     * Request code for the READ_EXTERNAL_STORAGE request made in the gallery branch of the avatar
     * dialog.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * Becomes true only when initData finds a non-empty token, and gates the parsing of the cached
     * user.
     */
    private boolean isLogin = false;
    private String token;
    private UserInfoEntity user;
    private String userName;
    private ImageView avatarIv;
    private RelativeLayout userNameLayout;
    private MaterialDialog nickNameAvatarDialog;
    private TextView nickTv;
    private MaterialDialog updateAvatarDialog;
    private ApiService apiService;
    /**
     * Starts as a dated DCIM file URI from initData and is replaced by UCrop's output after a
     * successful crop; a successful upload loads the avatar image from it.
     */
    private Uri mDestinationUri;
    private MaterialDialog progressDialog;
    private RelativeLayout birthdayLayout;
    private RelativeLayout addressLayout;
    private DatePickerDialog datePickerDialog;
    private MaterialDialog addressDialog;
    private TextView addressTv;
    private TextView birthdayTv;
    /**
     * One fixed file on external storage, shared by the camera output and the crop output; it is
     * deleted before each capture or pick and after a crop error.
     */
    private String mTempPhotoPath;
    private AlertDialog mAlertDialog;
    private RelativeLayout phoneLayout;
    private TextView membercenter_phone_tv;
    /**
     * Mobile number from the cached user; when it is empty the phone row opens the bind screen.
     */
    private String bindMobile;
    private boolean isBindPhone;
    private TextView userIdTv;
    private LinearLayout logoutLl;
    private RadioGroup femaleRg;
    /**
     * Set only by the radio group listener; saveUsrInfo sends true as "2" and false as "1".
     */
    private boolean isFemale;
    private MaterialDialog logoutDialog;
    private CustomTopTitleBar customTopTitleBar;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_member_center_edit;
    }

    @Override
    protected void initData() {
        // With the default of empty text, a missing token reads as empty, so isLogin stays false
        // and user stays null.
        token = (String) SPUtils.get(MyApplication.getContext(), "access_token", "");
        apiService = ServiceGenerator.createService(ApiService.class, mContext);

        // The timestamp is taken once, when the activity is created, not at each capture.
        mDestinationUri = getDestinationUriByDate();
        mTempPhotoPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "mogu.jpeg";

        if (!TextUtils.isEmpty(token)) {
            isLogin = true;
        }
        if (isLogin) {
            // The cached user JSON is parsed only when logged in; otherwise user and bindMobile
            // stay null, which is why the view code checks user for null.
            String userInfo = (String) SPUtils.get(mContext, "user_status_json", "");
            user = new Gson().fromJson(userInfo, UserInfoEntity.class);
            userName = user.data.getNickname();

            bindMobile = user.data.getMobile();
        }
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        // The listener is registered before the check calls at the end of this method, and
        // RadioGroup.check fires it, so isFemale starts out matching the stored sex.
        femaleRg = (RadioGroup) findView(R.id.sg_type);
        femaleRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_sex_female:
                        isFemale = true;
                        break;
                    case R.id.rb_sex_male:
                        isFemale = false;
                        break;
                    default:
                        break;
                }
            }
        });

        customTopTitleBar = (CustomTopTitleBar) findView(R.id.custom_top_title_bar);
        customTopTitleBar.setSaveVisible(true);


        avatarIv = (ImageView) findView(R.id.membercenter_avatar_iv);
        userNameLayout = (RelativeLayout) findView(R.id.membercenter_userinfo_ll);

        birthdayLayout = (RelativeLayout) findView(R.id.birthday_ll);
        addressLayout = (RelativeLayout) findView(R.id.address_ll);
        phoneLayout = (RelativeLayout) findView(R.id.phone_ll);

        nickTv = (TextView) findView(R.id.membercenter_username_tv);
        addressTv = (TextView) findView(R.id.membercenter_address_tv);
        birthdayTv = (TextView) findView(R.id.membercenter_brother_tv);
        userIdTv = (TextView) findView(R.id.membercenter_userid_tv);
        membercenter_phone_tv = (TextView) findView(R.id.membercenter_phone_tv);

        // The highlight colour is applied only when a mobile exists; setText with a null
        // bindMobile leaves the field empty.
        if (!TextUtils.isEmpty(bindMobile)) {
            membercenter_phone_tv.setTextColor(ContextCompat.getColor(this, R.color.colorMain));
        }

        membercenter_phone_tv.setText(bindMobile);

        if (isLogin) {
            if (user != null) {
                ImageShowUtil.getInstance().loadAvatarRound(mContext, avatarIv, user.data.getAvatar());
                nickTv.setText(user.data.getNickname());
                userIdTv.setText(user.data.getUid());
            }

            if (user != null) {
                addressTv.setText(user.data.getAddress());
                birthdayTv.setText(user.data.getBirthDate());
            }

        }

        logoutLl = (LinearLayout) findView(R.id.membercenter_user_exit_ll);


        // Each dialog is built once here and reused by the click listeners below, which only call
        // show on it, so these calls must run before any row can be tapped.
        createAddressDialog();
        createNickNameDialog();
        createUpdateAvatarDialog();
        createDatePickerDialog();
        createLogoutDialog();


        // One non-cancelable progress dialog is shared by the avatar upload and the profile save;
        // only their subscriber callbacks dismiss it.
        progressDialog = new MaterialDialog.Builder(this)
                .title("正在修改")
                .content("请等待")
                .cancelable(false)
                .progress(true, 0)
                .build();

        avatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAvatarDialog.show();
            }
        });

        userNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickNameAvatarDialog.show();
            }
        });

        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });

        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressDialog.show();
            }
        });

        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row reacts only while no phone is bound; once a number exists, tapping it
                // does nothing.
                if (TextUtils.isEmpty(bindMobile)) {
                    jump2Activity(BindPhoneActivity.class, null);
                }
            }
        });

        customTopTitleBar.setLeftClickListener(new CustomTopTitleBar.LeftClickListener() {
            @Override
            public void onClick(View leftView) {
                finish();
            }
        });

        // Save sends whatever the text views show now, because the field dialogs only update those
        // views and never call the server.
        customTopTitleBar.setRightSaveListener(new CustomTopTitleBar.RightSaveListener() {
            @Override
            public void onClick(View rightSaveView) {
                saveUsrInfo();
            }
        });

        logoutLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog.show();
            }
        });

        // A sex of "1" selects male, and any other value, null included, selects female. If user
        // is null nothing is checked, isFemale stays false, and a save sends "1".
        if (user != null) {
            if ("1".equals(user.data.getSex())) {
                femaleRg.check(R.id.rb_sex_male);
            } else {
                femaleRg.check(R.id.rb_sex_female);
            }
        }
    }

    /**
     * 退出登录
     */
    private void logout() {
        // 清空本地缓存
        SPUtils.clear(mContext);
        // 停止token检测服务
        CheckTokenManager.getInstance().stopCheckTokenService();
        // 发送退出登录事件
        EventBus.getDefault().postSticky(new EventBusManager.EBLoginOut());
        // 保存当前app版本号
        int versionCode = AppUtils.getAppVersionCode(MyApplication.getContext());
        // Stores true under a key equal to the current version code, for example "42" for version
        // 42. It is written after the clear above, so this entry survives the logout.
        SPUtils.put(MyApplication.getContext(), versionCode + "", true);

        //跳转到登录页面，同时结束当前页面
        jump2Activity(V3LoginActivity.class, null);
        // Finishing after starting the login screen leaves the login screen as the visible page.
        finish();
    }

    private void createLogoutDialog() {
        logoutDialog = new MaterialDialog.Builder(this)
                .cancelable(false)
                .title("提示")
                .content("确认注销?")
                .positiveText("确认")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Closes MainActivity through AppManager before logout clears the stored
                        // data and opens the login screen.
                        AppManager.getAppManager().finishActivity(MainActivity.class);
                        logout();
                    }
                })
                .build();

    }

    private void createNickNameDialog() {
        // autoDismiss(false) keeps the dialog open when the input is empty, so the input callback
        // dismisses only after it accepts a non-empty name, and the negative button has to dismiss
        // explicitly.
        nickNameAvatarDialog = new MaterialDialog.Builder(this)
                .title("用户名")
                .autoDismiss(false)
                .negativeText("取消")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("请输入新的用户名", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        if (TextUtils.isEmpty(input.toString())) {
                            ToastUtil.show("请输入用户名");
                        } else {
                            nickTv.setText(input);
                            dialog.dismiss();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
    }

    private void createAddressDialog() {
        // Empty input writes a placeholder into the address view; saveUsrInfo turns that
        // placeholder back into an empty address.
        addressDialog = new MaterialDialog.Builder(this)
                .cancelable(false)
                .title("地址")
                .negativeText("取消")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("请输入地址", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        if (TextUtils.isEmpty(input.toString())) {
                            addressTv.setText("还没有填写地址");
                        } else {
                            addressTv.setText(String.format("%s", input.toString()));
                        }
                    }
                })
                .build();
    }

    private void createUpdateAvatarDialog() {
        updateAvatarDialog = new MaterialDialog.Builder(mContext)
                .items(R.array.update_avatar_items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // which is the position in update_avatar_items: 0 takes a photo and 1
                        // picks from the gallery.
                        switch (which) {
                            //拍照
                            case 0:
                                // Without the CAMERA grant it requests the permission and returns
                                // without starting the camera.
                                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    //申请CAMERA权限
                                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA}, PHOTO_GRAPH);
                                    return;
                                }
                                takePhoto();
                                break;
                            //相册选择
                            case 1:
                                // READ_EXTERNAL_STORAGE is checked only from API 16, the level
                                // that introduced it; below that the gallery opens directly.
                                if (Build.VERSION.SDK_INT >= 16
                                        && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "选择图片时需要读取权限", REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                                    return;
                                }
                                pickFromGallery();
                                break;
                            default:
                                break;
                        }
                    }
                }).build();
    }

    @NonNull
    private Uri getDestinationUriByDate() {
        Date now = new Date();
        String formatDate = new SimpleDateFormat("yyyyMMdd_hhmmss", Locale.CHINA).format(now);
        return Uri.fromFile(new File(DCIM_PATH, String.format("IMG_%s.jpg", formatDate)));
    }

    /**
     * The picker opens on the current year, month and day.
     */
    private void createDatePickerDialog() {
        Calendar now = Calendar.getInstance();

        datePickerDialog = new DatePickerDialog(
                mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so it gets 1 added; monthOfYear 0 with dayOfMonth 5
                // is written as "-1-5", without zero padding.
                String str = String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth);
                if (TextUtils.isEmpty(str)) {
                    birthdayTv.setText("还没有填写生日");
                } else {
                    birthdayTv.setText(String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
                }
            }
        },
                now.get(Calendar.YEAR), // 初始年
                now.get(Calendar.MONTH), // 初始月
                now.get(Calendar.DAY_OF_MONTH)// 初始日
        );
    }

    /**
     * The token travels in the query string of the upload URL, and the progress dialog is shown
     * before the request starts.
     */
    private void httpUploadAvatar(Uri uri) {
        String url = "https://api1.music-service.example/v3/user/updateAvatar?token=" + token;
        progressDialog.show();
        // uri.getPath() gives a filesystem path only for file URIs such as the one UCrop outputs
        // here, which points at mTempPhotoPath.
        File file = new File(uri.getPath());

        Subscription subscription = HttpMethods.getInstance()
                .uploadAvatar(new Subscriber<VellalinBaseEntity>() {
                    @Override
                    public void onCompleted() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        ToastUtil.show("上传失败");
                        LogUtil.d(TAG, "onError() called with: e = [" + e.getMessage() + "]");
                    }

                    @Override
                    public void onNext(VellalinBaseEntity vellalinBaseEntity) {
                        // On a failed response it shows the server message and returns, leaving
                        // the avatar view unchanged; onCompleted still dismisses the progress
                        // dialog.
                        if (vellalinBaseEntity.success) {
                            ToastUtil.show("上传成功");
                        } else {
                            ToastUtil.show(vellalinBaseEntity.message);
                            return;
                        }

                        // Disk and memory caching are both off because every crop is written to
                        // the same temp path, so a cached bitmap could show the previous avatar.
                        Glide.with(mContext)
                                .load(mDestinationUri)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .placeholder(R.drawable.default_avatar_round)
                                .error(R.drawable.default_avatar_round)
                                .bitmapTransform(new CropCircleTransformation(mContext))
                                .into(avatarIv);

                        //通知上传成功
                        EventBus.getDefault().postSticky(new EventBusManager.EBUploadAvatarSuccess());
                    }
                }, file, url);

        // The upload subscription is added to compositeSubscription, in the same way as the save
        // request.
        compositeSubscription.add(subscription);
    }

    private void takePhoto() {
        // The old temp file is removed first so the camera writes to a fresh file at the shared
        // path.
        deleteTempPhotoFile();
        // 从照相启动
        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 下面这句指定调用相机拍照后的照片存储的路径
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, "com.vellalin.music.fileprovider", new File(mTempPhotoPath)));
        startActivityForResult(takeIntent, PHOTO_GRAPH);
    }

    private void pickFromGallery() {
        deleteTempPhotoFile();
        // The picked image comes back as the intent data in onActivityResult under PHOTO_GALLERY.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, PHOTO_GALLERY);
    }

    public void startCropActivity(Uri uri) {
        // The crop output always overwrites mTempPhotoPath, which for a camera photo is also the
        // source file. The crop is forced to a 1:1 ratio, capped at 512 by 512, and its result
        // returns under UCrop.REQUEST_CROP.
        UCrop.of(uri, Uri.fromFile(new File(mTempPhotoPath)))
                .withAspectRatio(1, 1)
                .withMaxResultSize(512, 512)
                .start(this);
    }

    /**
     * The temp file is dropped first; UCrop.getError can return null, in which case a generic
     * toast is shown instead of the error message.
     */
    private void handleCropError(Intent result) {
        deleteTempPhotoFile();

        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e(TAG, "handleCropError: ", cropError);
            Toast.makeText(mContext, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    // 删除临时照片文件
    private void deleteTempPhotoFile() {
        File tempFile = new File(mTempPhotoPath);

        // Deletes only an existing regular file, and ignores the result of delete.
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }

    /**
     * The crop result is checked before the resultCode branch. A successful crop replaces
     * mDestinationUri with UCrop's output and uploads it, a failed crop shows its error, and any
     * other crop result returns before super is called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK && data != null) {
                    Uri resultUri = UCrop.getOutput(data);
                    mDestinationUri = resultUri;
                    httpUploadAvatar(mDestinationUri);
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    handleCropError(data);
                } else {
                    return;
                }

                break;
            // A request code equal to UCrop.RESULT_ERROR is also sent to handleCropError before it
            // falls through to default.
            case UCrop.RESULT_ERROR:
                handleCropError(data);
            default:
                break;
        }

        // This second switch runs for every result that was not returned early above. For a camera
        // capture the crop reads the file the camera just wrote, and for a gallery pick it reads
        // the chosen URI.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_GRAPH:
                    File temp = new File(mTempPhotoPath);
                    startCropActivity(Uri.fromFile(temp));
                    break;

                case PHOTO_GALLERY:
                    // data.getData() holds the URI of the image chosen in the gallery.
                    startCropActivity(data.getData());
                    break;
                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 申请权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void requestPermission(final String permission, String rationale, final int requestCode) {
        // The explanation dialog appears only when the system says a rationale should be shown;
        // its positive button repeats the request, and its negative button has no listener, so it
        // only closes the dialog.
        if (shouldShowRequestPermissionRationale(permission)) {
            showAlertDialog("权限需求", rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{permission}, requestCode);
                        }
                    }, "确定", null, "取消");
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    /**
     * Shows a two-button dialog built from the given texts and keeps the shown instance in
     * mAlertDialog.
     */
    protected void showAlertDialog(@Nullable String title, @Nullable String message,
                                   @Nullable DialogInterface.OnClickListener onPositiveButtonClickListener,
                                   @NonNull String positiveText,
                                   @Nullable DialogInterface.OnClickListener onNegativeButtonClickListener,
                                   @NonNull String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositiveButtonClickListener);
        builder.setNegativeButton(negativeText, onNegativeButtonClickListener);
        mAlertDialog = builder.show();
    }

    /**
     * Reads the current view text, turns the birthday and address placeholders back into empty
     * strings, and posts every field in one form map; the nickname is sent exactly as displayed.
     */
    private void saveUsrInfo() {
        progressDialog.show();

        String nickName = nickTv.getText().toString();
        String birthday = birthdayTv.getText().toString();
        if ("还没有填写生日".equals(birthday)) {
            birthday = "";
        }
        String address = addressTv.getText().toString();
        if ("还没有填写地址".equals(address)) {
            address = "";
        }
        Map<String, String> params = new HashMap<>();
        params.put("nickName", nickName);
        // The sex code follows the same mapping used when loading: "1" for male and "2" for
        // female.
        params.put("sex", isFemale ? "2" : "1");
        params.put("birthDate", birthday);
        params.put("address", address);
        params.put("token", token);

        // The request runs on the io scheduler and its callbacks are delivered on the main thread,
        // so they can touch the dialogs and toasts.
        Subscription subscription = apiService.updateUserInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VellalinBaseEntity>() {
                    @Override
                    public void onCompleted() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        ToastUtil.show("保存失败");
                        LogUtil.d(TAG, "onError() called with: e = [" + e.getMessage() + "]");
                    }

                    @Override
                    public void onNext(VellalinBaseEntity vellalinBaseEntity) {
                        // The dialog is dismissed here and again in onCompleted; dismissing a
                        // dialog that is no longer showing has no effect.
                        progressDialog.dismiss();
                        // The sticky avatar event below is posted whether or not success is true;
                        // only the success toast depends on it.
                        if (vellalinBaseEntity.success) {
                            ToastUtil.show("保存成功");
                        }

                        //通知更新头像
                        EventBus.getDefault().postSticky(new EventBusManager.EBUploadAvatarSuccess());
                    }
                });

        compositeSubscription.add(subscription);
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the superclass's onResume.
        super.onResume();
    }
}
