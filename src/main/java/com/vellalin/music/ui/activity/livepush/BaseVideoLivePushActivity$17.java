package com.vellalin.music.ui.activity.livepush;

import com.bumptech.glide.request.a.d;
import com.bumptech.glide.request.b.g;

class BaseVideoLivePushActivity$17 extends g<com.bumptech.glide.load.resource.a.b>{

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$17(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }

    @Override
    public void a(com.bumptech.glide.load.resource.a.b resource, d<? super com.bumptech.glide.load.resource.a.b> glideAnimation) {
        activity.livePush_blur_iv.setImageDrawable(resource);
    }
}
