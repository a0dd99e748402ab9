/*
 * Shows and edits the signed-in member's profile: name, avatar, sex, birthday, address and a
 * rich-level progress display. loadUserInfo fills the views from values stored in preferences, and
 * it runs again whenever the fetchUserInfo call started in initializeData emits. Edits made
 * through dialogs, the sex buttons and the date picker change only the views and the isFemale
 * flag. saveUserInfo reads those views back, strips their label prefixes, and sends two merged API
 * calls. A new avatar goes from the camera or gallery into a square crop, then to uploadAvatar,
 * with captureUri carrying the image location between these steps.
 */
package com.vellalin.music.ui.activity.member;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PreferenceUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.ApiSubscriber;
import com.ralsavex.model.CggApi;
import com.ralsavex.model.RoomModel;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.FontUtils;
import com.ralsavex.utils.ImageLoader;
import com.ralsavex.widget.CircleTransform;
import com.vellalin.music.R;
import com.vellalin.music.ui.activity.HomeActivity;
import com.soundcloud.android.crop.Crop;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Map;
import java.util.NoSuchElementException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 会员中心
 */
public class MemberCenterActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    ImageView avatarView;
    TextView usernameView;
    private ImageView usernameEditView;
    private TextView consumptionTipView;
    private ProgressBar gradeProgress;
    private ImageView gradeRightView;
    private ImageView gradeLeftView;
    private TextView maleView;
    private TextView femaleView;
    private TextView birthdayView;
    private TextView addressView;
    private LinearLayout exitLayout;

    /**
     * Tracks which sex button is selected and is kept in step by setSex; saveUserInfo sends "2"
     * when it is true and "1" otherwise.
     */
    private boolean isFemale = false;
    private DatePickerDialog datePickerDialog;
    private MaterialDialog logoutDialog;
    private MaterialDialog addressDialog;
    private MaterialDialog usernameDialog;
    /**
     * Indeterminate and not cancelable, so the user waits until uploadAvatar or saveUserInfo
     * dismisses it in onCompleted or onError.
     */
    MaterialDialog progressDialog;

    private CggApi cggApi;
    private MaterialDialog avatarDialog;
    /**
     * File URI of the image being captured or cropped, shared across the avatar dialog callback,
     * onActivityResult and uploadAvatar's onNext, which displays it.
     */
    Uri captureUri;

    /**
     * Public DCIM folder where createImageFile places new images; it is resolved once, when the
     * class is loaded.
     */
    public static final File dcimDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_member_center);
    }

    @Override
    protected void initializeView() {
        FontUtils.init(getApplicationContext());
        avatarView = (ImageView)findViewById(R.id.membercenter_avatar_iv);
        usernameView = (TextView)findViewById(R.id.membercenter_username_tv);
        usernameEditView = (ImageView) findViewById(R.id.membercenter_username_edit_tv);

        consumptionTipView = (TextView) findViewById(R.id.membercenter_consumption_tip_tv);
        gradeProgress = (ProgressBar)findViewById(R.id.membercenter_grade_tip_pb);
        gradeRightView = (ImageView)findViewById(R.id.membercenter_grade_right_iv);
        gradeLeftView = (ImageView)findViewById(R.id.membercenter_grade_left_iv);
        maleView = (TextView)findViewById(R.id.membercenter_sex_male_tv);
        femaleView = (TextView)findViewById(R.id.membercenter_sex_female_tv);
        birthdayView = (TextView)findViewById(R.id.membercenter_brother_tv);
        addressView = (TextView)findViewById(R.id.membercenter_address_tv);
        exitLayout = (LinearLayout)findViewById(R.id.membercenter_user_exit_ll);
        ImageView exitView = (ImageView)findViewById(R.id.membercenter_user_exit_tv);

        // These builders run after the views are found because initUsernameDialog takes
        // usernameView's current text as its prefill at build time.
        initDatePicker();
        initLogoutDialog();
        initAddressDialog();
        initUsernameDialog();

        progressDialog = new MaterialDialog.Builder(this)
                .title("正在修改")
                .content(R.string.please_wait)
                .cancelable(false)
                .progress(true, 0)
                .build();

        avatarDialog = new MaterialDialog.Builder(activityContext).items(R.array.update_avatar_items).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog materialDialog, View view, int position, CharSequence charSequence) {
                // Positions follow the order of R.array.update_avatar_items: 0 opens the camera
                // and 1 opens the gallery picker.
                switch (position){
                    case 0:
                        // 照相拍照
                        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The plain file URI is kept in captureUri for the later crop and upload,
                        // while the camera app receives a FileProvider content URI for the same
                        // file; request code 513 is matched in onActivityResult.
                        captureUri = createImageFile();
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activityContext, "com.vellalin.music.fileprovider", new File(captureUri.getPath())));
                        startActivityForResult(captureIntent, 513);
                        break;
                    case 1:
                        // 从相册选择
                        Crop.pickImage(MemberCenterActivity.this);
                        break;
                    default:
                        break;
                }
            }
        }).build();
    }

    /**
     * Dialog for editing the user name; with autoDismiss off, both buttons must dismiss it
     * themselves.
     */
    private void initUsernameDialog(){
        usernameDialog = new MaterialDialog.Builder(this).title(R.string.member_register_username)
                .autoDismiss(false)
                .negativeText(R.string.negative)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("请输入新的用户名",usernameView.getText(),new MaterialDialog.InputCallback(){
                    @Override
                    public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                        // Empty input shows a toast and leaves the dialog open; non-empty input
                        // only changes the label, and saveUserInfo sends it later.
                        if (TextUtils.isEmpty(charSequence.toString())){
                            ToastUtils.show(R.string.member_register_check_username);
                        }else {
                            usernameView.setText(charSequence);
                            materialDialog.dismiss();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                })
                .build();
    }

    /**
     * Non-cancelable address prompt; its input goes through setAddress, so an empty entry brings
     * back the placeholder text.
     */
    private void initAddressDialog(){
         addressDialog = new MaterialDialog.Builder(this)
                .cancelable(false)
                .title("地址")
                .negativeText(R.string.negative)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(R.string.address_input_hint, R.string.address_input_prefill, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                        setAddress(charSequence.toString());
                    }
                })
                .build();
    }

    /**
     * Non-cancelable confirmation; only the positive button leads to logout.
     */
    private void initLogoutDialog(){
        logoutDialog = new MaterialDialog.Builder(this)
                .cancelable(false)
                .title("提示")
                .content("确认注销?")
                .positiveText("确认")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        logout();
                    }
                })
                .build();
    }

    private void initDatePicker(){
        final Calendar calendar = Calendar.getInstance();
        // Opens on today's date, and this activity receives the picked date in onDateSet.
        datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void initializeListener() {
        exitLayout.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        femaleView.setOnClickListener(this);
        maleView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        usernameEditView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // 初始化api service
        cggApi = ApiHelper.createApi(CggApi.class, activityContext);

        loadUserInfo();

        // The emitted entity is ignored: each emission simply re-reads preferences through
        // loadUserInfo. Errors are only logged, and the shared subscription field is overwritten
        // by later calls.
        subscription = RoomModel.getInstance().fetchUserInfo(new ApiSubscriber<RalsavexBaseEntity>(){
            @Override
            public void onNext(RalsavexBaseEntity ralsavexBaseEntity) {
                reloadUserInfo(ralsavexBaseEntity);
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.debug("SubscriberAdapter", "onError() called with: e = [" + e + "]");
            }

            private void reloadUserInfo(RalsavexBaseEntity bean) {
                loadUserInfo();
            }
        });
    }

    /**
     * Every value is read from preferences as a String, with "0" or "" as the default; a
     * non-numeric richlevel or richLevelRatio makes Integer.parseInt throw.
     */
    final void loadUserInfo() {
        LogUtils.debug("MemberCenterActivity", "setData()");
        String userName = (String)PreferenceUtils.get(activityContext, "username", "");
        String avatar = (String)PreferenceUtils.get(activityContext, "avatar", "");
        String richLevel = (String)PreferenceUtils.get(activityContext, "richlevel", "0");
        String richLevelLeft =(String) PreferenceUtils.get(activityContext, "richLevelLeft", "0");
        String richLevelRatio = (String)PreferenceUtils.get(activityContext, "richLevelRatio", "0");
        String address = (String)PreferenceUtils.get(activityContext, "address", "");
        String birthday = (String)PreferenceUtils.get(activityContext, "birthday", "");
        String sex = (String)PreferenceUtils.get(activityContext, "sex", "0");

        usernameView.setText(userName);
        ImageLoader.getInstance().displayImage(activityContext, avatarView, avatar);

        assert richLevel != null;
        int level = Integer.parseInt(richLevel);
        // The left badge shows the current level and the right one shows the next, capped at 31:
        // level 5 gives 5 and 6, while 30 and 31 both give 31 on the right.
        gradeLeftView.getDrawable().setLevel(level);
        gradeRightView.getDrawable().setLevel(level < 31 ? level + 1 : 31);

        // richLevelLeft is shown as stored, as the amount of spending still needed for the next
        // level.
        consumptionTipView.setText(String.format("还需消费%s蘑菇币", richLevelLeft));
        assert richLevelRatio != null;
        // The ratio is used directly as progress, so a stored "45" fills the bar to 45 out of its
        // maximum.
        gradeProgress.setProgress(Integer.parseInt(richLevelRatio));

        setBirthday(birthday);
        setAddress(address);
        // Only the stored value "2" means female; any other value, including the default "0",
        // selects male.
        setSex("2".equals(sex));
    }

    /**
     * The selected option gets the "yes" background with white text and the other gets the "no"
     * background with gray text.
     */
    private void setSex(boolean isFemale) {
        this.isFemale = isFemale;
        if (isFemale) {
            maleView.setBackgroundResource(R.drawable.circle_membercenter_sex_man_no);
            femaleView.setBackgroundResource(R.drawable.circle_membercenter_sex_female_yes);
            maleView.setTextColor(getResources().getColor(R.color.gray));
            femaleView.setTextColor(getResources().getColor(R.color.white));
        } else {
            maleView.setBackgroundResource(R.drawable.circle_membercenter_sex_man_yes);
            femaleView.setBackgroundResource(R.drawable.circle_membercenter_sex_female_no);
            maleView.setTextColor(getResources().getColor(R.color.white));
            femaleView.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * The "生日: " prefix is four characters long, and saveUserInfo strips it with substring(4); the
     * placeholder text is also matched literally there, so both strings must change together.
     */
    private void setBirthday(String birthDay) {
        if (TextUtils.isEmpty(birthDay)){
            birthdayView.setText("还没有填写生日");
        }else {
            birthdayView.setText(String.format("生日: %s", birthDay));
        }
    }

    /**
     * Same format as setBirthday: a four-character "地址: " prefix or a placeholder, both of which
     * saveUserInfo depends on.
     */
    final void setAddress(String address){
        if (TextUtils.isEmpty(address)){
            addressView.setText("还没有填写地址");
        }else {
            addressView.setText(String.format("地址: %s", address));
        }
    }

    /**
     * The whole file at the URI's path is sent as the request body, using the multipart/form-data
     * media type. The network work runs on the io scheduler and the callbacks run on the main
     * thread.
     */
    private void uploadAvatar(Uri avatarUri) {
        progressDialog.show();
        File file = new File(avatarUri.getPath());
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        subscription = cggApi.uploadAvatar(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RalsavexBaseEntity>() {
            @Override
            public void onCompleted() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                ToastUtils.show("上传失败");
                LogUtils.debug("MemberCenterActivity", "onError() called with: e = [" + e.getMessage() + "]");
            }

            @Override
            public void onNext(RalsavexBaseEntity ralsavexBaseEntity) {
                // Shows the server's info text, then draws the local captureUri image in the
                // avatar view with a circle transform.
                ToastUtils.show(ralsavexBaseEntity.info);
                Glide.with(activityContext).load(captureUri).placeholder(R.drawable.default_avatar_round).error(R.drawable.default_avatar_round)
                        .bitmapTransform(new Transformation[]{new CircleTransform(activityContext)}).into(avatarView);
                LogUtils.debug("MemberCenterActivity", "onNext() called with: ralsavexBaseEntity = status[" + ralsavexBaseEntity.status + "]--info[" + ralsavexBaseEntity.info + "]");
            }
        });
    }

    /**
     * Rebuilds the save request from the labels on screen: placeholder text becomes "" and real
     * values lose their four-character prefix. Height, weight and constellation come from
     * preferences, defaulting to "0".
     */
    private void saveUserInfo() {
        progressDialog.show();
        String nickname = usernameView.getText().toString();
        String birthday = birthdayView.getText().toString();
        if ("还没有填写生日".equals(birthday)) {
            birthday = "";
        } else {
            birthday = birthday.substring(4);
        }
        String address = addressView.getText().toString();
        if ("还没有填写地址".equals(address)) {
            address = "";
        } else {
            address = address.substring(4);
        }
        String height = (String)PreferenceUtils.get(this, "height", "0");
        String weight = (String)PreferenceUtils.get(this, "weight", "0");
        String constellation = (String)PreferenceUtils.get(this, "constellation", "0");

        // Each call to getCommonParams gives a separate map, one for the nickname request and one
        // for the profile request.
        Map<String, String> updateNicknameParam = ApiHelper.getCommonParams(activityContext);
        updateNicknameParam.put("nickname", nickname);
        Observable<RalsavexBaseEntity> updateNickNameCall = cggApi.updateNickName(updateNicknameParam);
        Map<String, String> updateParams = ApiHelper.getCommonParams(activityContext);
        updateParams.put("sex", isFemale ? "2" : "1");
        updateParams.put("constellation", constellation);
        updateParams.put("address", address);
        updateParams.put("height", height);
        updateParams.put("birthday", birthday);
        updateParams.put("weight", weight);
        Observable<RalsavexBaseEntity> updateCall = cggApi.updateUserInfo(updateParams);

        // The two responses arrive in whichever order they complete. A response with status "1"
        // shows "保存成功" and is filtered out, and first() keeps the first response that fails. For
        // example, if the nickname succeeds and the profile returns "0", the user sees one success
        // toast and then the profile response's info.
        subscription = Observable.merge(updateNickNameCall, updateCall).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).filter(
                new Func1<RalsavexBaseEntity, Boolean>() {
                    @Override
                    public Boolean call(RalsavexBaseEntity ralsavexBaseEntity) {
                        if (!"1".equals(ralsavexBaseEntity.status)){
                            return true;
                        }else {
                            ToastUtils.show("保存成功");
                            return false;
                        }
                    }
                }
        ).first().subscribe(new Subscriber<RalsavexBaseEntity>() {
            @Override
            public void onCompleted() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                // When both responses have status "1", nothing passes the filter and first()
                // raises NoSuchElementException; the success toasts were already shown, so this
                // case is silent.
                if (e instanceof NoSuchElementException)
                    return ;
                ToastUtils.show("网络不给力");
            }

            @Override
            public void onNext(RalsavexBaseEntity ralsavexBaseEntity) {
                ToastUtils.show(ralsavexBaseEntity.info);
            }
        });
    }

    /**
     * Returns RESULT_OK with the extra username="logout" to the caller, then leaves through
     * onBackPressed.
     */
    final void logout(){
        Intent intent = new Intent(MemberCenterActivity.this, HomeActivity.class);
        intent.putExtra("username", "logout");
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    /**
     * hh is the 12-hour hour field, so 02:05:09 and 14:05:09 both produce the time part 020509 in
     * the file name.
     */
    final Uri createImageFile(){
        java.util.Date now = new java.util.Date();
        String timeStamp = new java.text.SimpleDateFormat("yyyyMMdd_hhmmss", java.util.Locale.CHINA).format(now);
        return Uri.fromFile(new File(dcimDirectory, String.format("IMG_%s.jpg", timeStamp)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and super is called only when the result is OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 513:
                    // 照相拍照
                    Crop.of(captureUri, captureUri).asSquare().start(this);
                    break;
                case 514:
                case Crop.REQUEST_PICK:
                    // 从相册选择
                    captureUri = createImageFile();
                    Crop.of(data.getData(), captureUri).asSquare().start(this);
                    break;
                case Crop.REQUEST_CROP:
                    // Crop结果返回
                    if (captureUri != null) {
                        // Uploads whatever the crop wrote to captureUri.
                        uploadAvatar(captureUri);
                    } else {
                        ToastUtils.show("选取图片失败");
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        ActivityLauncher.finishActivity(this, true);
        super.onBackPressed();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.membercenter_brother_tv:
                // 生日
                getFragmentManager().beginTransaction().remove(datePickerDialog).add(datePickerDialog, "Datepickerdialog").commit();
                break;
            case R.id.membercenter_user_exit_ll:
                // 注销
                logoutDialog.show();
                break;
            case R.id.membercenter_sex_male_tv:
                // 性别男
                setSex(false);
                break;
            case R.id.membercenter_sex_female_tv:
                // 性别女
                setSex(true);
                break;
            case R.id.membercenter_address_tv:
                // 地址
                addressDialog.show();
                break;
            case R.id.membercenter_username_edit_tv:
                // 用户名
                usernameDialog.show();
                break;
            case R.id.membercenter_avatar_iv:
                avatarDialog.show();
                break;
            // Saving happens only here; the dialog and button edits above change nothing on the
            // server until this runs.
            case R.id.title_right_text:
                // 保存
                saveUserInfo();
                break;
            case R.id.title_left_button:
                // 返回
                onBackPressed();
                break;
        }
    }

    @Override
    public void onDateSet(DatePickerDialog d, int year, int month, int day) {
        // The picker's month is zero-based, so 1 is added; year 1990, month 0 and day 5 gives
        // "1990-1-5", with no zero padding.
        setBirthday(String.format("%d-%d-%d", year, month + 1, day));
    }
}
