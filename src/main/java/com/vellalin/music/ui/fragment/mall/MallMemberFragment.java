/*
 * Shows the privileges of two VIP tiers and lets the user buy one. initView binds the views and
 * builds the dialogs. setInfo and both listeners need those views, so initView must run first.
 * initData shows the VIP tier once and stores the tier and period list fetched from the server in
 * vipEnumEntity. The tier listener swaps the text and sets isHeigherVip. The buy button turns the
 * checked radio buttons into a level and a count for httpBuyVip, whose subscriber shows a progress
 * dialog and then a success, recharge or login dialog, or a toast.
 */
package com.vellalin.music.ui.fragment.mall;

import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.fragment.base.fragment.LFragment;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.VipEnumEntity;
import com.ralsavex.model.ApiSubscriber;
import com.ralsavex.model.CggApi;
import com.ralsavex.model.RoomModel;
import com.ralsavex.utils.ActivityLauncher;
import com.vellalin.music.R;
import com.vellalin.music.ui.activity.member.MemberLoginActivity;
import com.vellalin.music.ui.activity.recharge.RechargeActivity;
import com.vellalin.music.ui.fragment.livepush.TipDialogFragment;
import com.vellalin.music.ui.fragment.livepush.TipDialogListener;

import rx.Subscriber;

/**
 * 商城--"vip会员"俱乐部特权说明
 */
public class MallMemberFragment extends LFragment {
    private  final  static  String TAG = "MallMemberFragment";
    /**
     * Month counts shown on the cost buttons, in child order, each multiplied by the tier's
     * monthly price. The count sent when buying comes from vipEnumEntity instead, whenever that
     * has arrived.
     */
    private  final  static  int[]  numEnum = {1,3,6,12};

    private CggApi clientApi;

    private TextView member_sub_title_tv;
    private TextView qualification_tv;

    private TextView member_identity_desp_tv;
    private TextView member_color_desp_tv;
    private TextView member_guoguo_desp_tv;
    private TextView member_car_desp_tv;

    private ImageView member_identity_iv;
    private ImageView member_guoguo_iv;
    private ImageView member_car_iv;

    RadioGroup member_vip_mode_rg;
    RadioGroup member_vip_cost_rg;
    /**
     * Set once in initView; caps setCost so that it never indexes past the cost group's children.
     */
    private int costRgCount;
    private TextView member_open_privilege_tv;


    /**
     * Set by the tier listener and by initData; only read to word the success message.
     */
    boolean isHeigherVip = false; //true<-->高级VIP

    /**
     * Each constant holds the texts, the minimum level shown as the purchase requirement, the
     * drawable ids for crown, fruit and car, and the monthly price that setCost multiplies. The
     * identity text carries the #yellow_v# or #red_v# marker that setInfo turns into an inline
     * image.
     */
    enum  VipPrivilege {
        //->setCost(int[] ,   int)
        VIP ("VIP会员的专属特权",
                3,
                "名字前佩戴专属标志#yellow_v#\n防普通管理踢人,防管理禁言\n发言无时间限制,无私聊显示,随时随地更自由\n无限使用VIP专属表情\n排于同等级非VIP用户之上",
                "昵称显示拥有专属颜色,更显眼,更独一无二",
                "每天可以赠送20颗果果",
                "享有VIP,更有豪华座驾(兰博基尼)相伴",
                R.drawable.yellow_guan,
                R.drawable.big_guoguo20,
                R.drawable.car_lbjn,
                30000),

        SENIOR_VIP ("高级VIP会员的专属特权",
                10,
                "名字前佩戴专属标志#red_v#\n防普通管理踢人,一皇冠艺人以下踢人\n踢人和禁言\n发言无时间限制,无私聊显示,随时随地更自由\n无限使用VIP专属表情\n排于同等级非VIP用户之上",
                "昵称显示拥有专属颜色,更显眼,更独一无二",
                "每天可以赠送30颗果果",
                "享有VIP,更有豪华座驾(布加迪威航)相伴",
                R.drawable.red_guan,
                R.drawable.big_guoguo30,
                R.drawable.car_bjdwh,
                50000);

        String subTitle;
        String identity;
        String color;
        String guoguo;
        String car;
        int qualification;
        int guanId;  int guoguoId;  int carId;
        int  price;

        /**
         * The argument order differs from the field order: qualification comes second, and the
         * last argument, carPrice, is stored as the monthly price.
         */
        VipPrivilege(String subTitle,  int qualification,String identity,  String color, String guoguo, String car
                ,int guanId,  int  guoguoId,  int carId,int carPrice){
            this.subTitle = subTitle;
            this.qualification = qualification;
            this.identity = identity;
            this.color = color;
            this.guoguo = guoguo;
            this.car = car;
            this.guanId = guanId;
            this.guoguoId = guoguoId;
            this.carId = carId;
            this.price = carPrice;
        }
    }

    /**
     * lvl is 1 for VIP and 2 for senior VIP; num is a value from vipEnumEntity.numEnum, or 1 if
     * that has not arrived. The subscription is kept in the field subscription.
     */
    final void httpBuyVip(final  int  lvl, int num)
    {
        subscription= RoomModel.getInstance().buyVip(new Subscriber()
        {
            // Not an override; onNext casts each emitted item to RalsavexBaseEntity and routes it
            // here by its status string.
            public void handleResult(RalsavexBaseEntity t) {
                switch (t.status) {
                    case "1":
                        // The font tag is markup, and the tier name comes from isHeigherVip as it
                        // stands when the response arrives, not when the request was made.
                        successDialog.setMsg(String.format("恭喜您！</br><font color='#1FAA4F'>成功获得 %s</font>"
                                , isHeigherVip ? "高级VIP会员"  : "VIP会员" ));
                        successDialog.show(getFragmentManager(), "success");
                        break;

                    case "-2":
                        rechargeDialog.show(getFragmentManager(), "recharge");
                        break;

                    case "-1":
                        loginDialog.show(getFragmentManager(), "login");
                        break;

                    default:
                        ToastUtils.show(t.info);
                        break;
                }
            }

            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onCompleted() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                // Rx calls either onError or onCompleted, not both, so the progress dialog has to
                // be dismissed here as well.
                ToastUtils.show("网络不给力");
                progressDialog.dismiss();
            }

            @Override
            public void onNext(Object o) {
                handleResult((RalsavexBaseEntity) o);
            }
        },lvl,num);
    }

    /**
     * Labels the first min(costRgCount, months.length) buttons. For SENIOR_VIP at 50000, the
     * second button reads "3个月" and "150000蘑菇币" on two lines. Every child of the cost group is
     * assumed to be a RadioButton.
     */
    private void setCost(int[] months, int oneMonthCost) {
        for (int i=0; i<costRgCount  && i < months.length; i++) {
            RadioButton rb = (RadioButton)member_vip_cost_rg.getChildAt(i);
            rb.setText(String.format("%d个月\n%d蘑菇币", months[i] ,months[i] *oneMonthCost));
        }
    }

    /**
     * Refills every text, image and price label for one tier. Selection state and isHeigherVip are
     * left to the caller.
     */
    final  void setInfo(VipPrivilege privilege)
    {
        member_sub_title_tv.setText(privilege.subTitle);
        qualification_tv.setText(String.format("(开通资格,%d富以上)",  privilege.qualification));

        String identity_desp = privilege.identity;
        // Each marker becomes an img tag whose src is the decimal resource id, which the
        // ImageGetter parses back into a drawable.
        identity_desp = identity_desp.replaceAll("#yellow_v#", "<img src='" + R.drawable.yellow_guan_mini + "' />");
        identity_desp = identity_desp.replaceAll("#red_v#", "<img src='" + R.drawable.red_guan_mini + "' />");
        // Html.fromHtml treats a plain newline as whitespace, so line breaks must become br tags
        // to survive.
        identity_desp = identity_desp.replaceAll("\n","<br/>");
        member_identity_desp_tv.setText(Html.fromHtml(identity_desp,getImageGetterInstance(),null));

        member_color_desp_tv.setText(privilege.color);
        member_guoguo_desp_tv.setText(privilege.guoguo);
        member_car_desp_tv.setText(privilege.car);

        member_identity_iv.setImageResource(privilege.guanId);
        member_guoguo_iv.setImageResource(privilege.guoguoId);
        member_car_iv.setImageResource(privilege.carId);

        setCost(numEnum,privilege.price);
    }

    /**
     * A new getter is built on each call. Any img src that is not an integer makes parseInt throw
     * NumberFormatException.
     */
    public  Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                LogUtils.debug(TAG, "getDrawable() called with: source = [" + source + "]");
                // The height is 1.5 times the 14 text-size dimension; a 28px dimension gives 42px.
                int size = (int) (getResources().getDimension(R.dimen.d_textsize_14) * 1.5);
                // the source is a drawable resource id
                int res = Integer.parseInt(source);
                drawable = getResources().getDrawable(res);

                // The width is scaled by the aspect ratio. A 40x20 image gives width 2*size and a
                // 20x40 image gives size/2; a zero result falls back to its intrinsic width.
                int WidthSize = (int)((float)drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() * size);
                drawable.setBounds(0, 0, WidthSize == 0 ? drawable.getIntrinsicWidth() : WidthSize,
                        size);
                return drawable;
            }
        };
        return  imgGetter;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_member;
    }

    // 进入表示选择VIP
    private  boolean isFirst = true;
    /**
     * Null until getVipEnum delivers a result; until then a purchase sends num 1.
     */
    VipEnumEntity vipEnumEntity;

    @Override
    protected void initData() {
        // Only the first call resets the tier and fetches the period list, so later calls keep
        // what the user chose.
        if(isFirst) {
            isFirst = false;
            isHeigherVip = false;
            setInfo(VipPrivilege.VIP);

            subscription = RoomModel.getInstance().getVipEnum(new ApiSubscriber(){
                @Override
                public void onNext(Object t) {
                    handleVipEnum((VipEnumEntity)t);
                }

                // Stores the result on the fragment, where the buy click reads it.
                public void handleVipEnum(VipEnumEntity vipEnumEntity) {
                    MallMemberFragment.this.vipEnumEntity = vipEnumEntity;
                }
            });
        }
    }

    @Override
    protected void initListener() {
        member_vip_mode_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {

                    case R.id.member_vip_rb:
                        isHeigherVip = false;
                        setInfo(VipPrivilege.VIP);
                        break;

                    case R.id.member_senior_vip_rb:
                        isHeigherVip = true;
                        setInfo(VipPrivilege.SENIOR_VIP);
                        break;
                }
            }
        });
        member_open_privilege_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int lvl = 1;  //1:VIP会员  2：高级VIP
                int num = 1;
                int lvlVipId = member_vip_mode_rg.getCheckedRadioButtonId();
                int numVipCostId = member_vip_cost_rg.getCheckedRadioButtonId();
                // With no tier button checked, the id matches neither case and lvl stays 1.
                switch (lvlVipId)
                {
                    case R.id.member_vip_rb:
                        lvl = 1;
                        break;

                    case R.id.member_senior_vip_rb:
                        lvl = 2;
                        break;
                }
                if((vipEnumEntity != null) ) {
                    // The offset from member_vip_cost_rb_first indexes the server list, so the
                    // cost button ids must be consecutive in the same order; the third button
                    // gives index 2.
                    num = vipEnumEntity.numEnum[numVipCostId-R.id.member_vip_cost_rb_first];
                }

                LogUtils.debug(TAG,"buyVip call: lvl["+lvl+"]--num["+num+"]");

                httpBuyVip(lvl,num);
            }
        });
    }

    @Override
    protected void initView(View view) {
        member_sub_title_tv = (TextView) view.findViewById(R.id.member_sub_title_tv);
        qualification_tv = (TextView) view.findViewById(R.id.qualification_tv);
        member_identity_desp_tv = (TextView) view.findViewById(R.id.member_identity_desp_tv);
        member_color_desp_tv = (TextView) view.findViewById(R.id.member_color_desp_tv);
        member_guoguo_desp_tv = (TextView) view.findViewById(R.id.member_guoguo_desp_tv);
        member_car_desp_tv = (TextView) view.findViewById(R.id.member_car_desp_tv);

        member_identity_iv = (ImageView) view.findViewById(R.id.member_identity_iv);
        member_guoguo_iv = (ImageView) view.findViewById(R.id.member_guoguo_iv);
        member_car_iv = (ImageView) view.findViewById(R.id.member_car_iv);

        member_vip_mode_rg = (RadioGroup) view.findViewById(R.id.member_vip_mode_rg);
        member_vip_cost_rg =(RadioGroup) view.findViewById(R.id.member_vip_cost_rg);
        // Read once here, so children added to the cost group later are not labeled.
        costRgCount = member_vip_cost_rg.getChildCount();
        member_open_privilege_tv = (TextView) view.findViewById(R.id.member_open_privilege_tv);

        // Indeterminate and not cancelable; the purchase subscriber shows it on start and
        // dismisses it on completion or error.
        progressDialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.paying).content(R.string.please_wait).cancelable(false).progress(true, 0).build();

        rechargeDialog = TipDialogFragment.newInstance();
        // Shown when the purchase status is "-2".
        rechargeDialog.setMsg("蘑菇币不足！\n是否要充值？");
        rechargeDialog.setOnClickListener(new TipDialogListener() {
            @Override
            public void onNegativeClick(DialogFragment fragment) {

            }

            @Override
            public void onPositiveClick(DialogFragment fragment) {
                // jump to recharge activity
                ActivityLauncher.startActivity(mContext, RechargeActivity.class);
            }
        });

        loginDialog = TipDialogFragment.newInstance();
        // Shown when the purchase status is "-1"; the message uses a font tag.
        loginDialog.setMsg("<font color='#f68211'>登录后</font>才能购买会员");
        loginDialog.setOnClickListener(new TipDialogListener() {
            @Override
            public void onNegativeClick(DialogFragment fragment) {

            }

            @Override
            public void onPositiveClick(DialogFragment fragment) {
                // jump to login activity
                ActivityLauncher.startActivityForResult(getActivity(), MemberLoginActivity.class, 100);
            }
        });

        // Its message is set by httpBuyVip each time a purchase returns status "1".
        successDialog = TipDialogFragment.newInstance();
        successDialog.IsChooseDialog(false);
    }

    /**
     * Dialogs are created in initView, so a purchase must not start before it has run.
     */
    MaterialDialog progressDialog;
    TipDialogFragment rechargeDialog;
    TipDialogFragment loginDialog;
    TipDialogFragment successDialog;
}
