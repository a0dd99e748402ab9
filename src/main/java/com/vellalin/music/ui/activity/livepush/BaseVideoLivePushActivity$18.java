package com.vellalin.music.ui.activity.livepush;

import com.github.glomadrian.materialanimatedswitch.g;
import com.vellalin.music.R;

class BaseVideoLivePushActivity$18 implements g{

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$18(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }

    @Override public void a(boolean isChecked) {
        activity.livePush_barrage.setTag(activity.livePush_barrage.a());
        if (isChecked) {
            activity.livePush_msg_et.setHint(R.string.s_livePush_chat_tip2);
        } else {
            activity.livePush_msg_et.setHint(R.string.s_livePush_chat_tip1);
        }
    }
}
