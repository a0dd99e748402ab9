/*
 * Reacts to the barrage switch. The switch's checked state is copied into its tag, which
 * sendChatMsgAndFlyWord casts to Boolean to choose between the fly-word request and a plain chat
 * message. The input hint is then changed to match the chosen mode.
 */
package com.vellalin.music.ui.activity.livepush;

import com.github.glomadrian.materialanimatedswitch.TextSwitch;
import com.vellalin.music.R;

class BaseVideoLivePushActivity$18 implements TextSwitch.OnCheckedChangeListener {

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$18(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }

    @Override public void onCheckedChanged(boolean isChecked) {
        activity.livePush_barrage.setTag(activity.livePush_barrage.isChecked());
        if (isChecked) {
            activity.livePush_msg_et.setHint(R.string.s_livePush_chat_tip2);
        } else {
            activity.livePush_msg_et.setHint(R.string.s_livePush_chat_tip1);
        }
    }
}
