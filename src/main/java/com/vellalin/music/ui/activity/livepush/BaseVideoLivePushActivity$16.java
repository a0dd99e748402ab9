/*
 * Glide target for blur(String). Once the image at the given URL has loaded, blurred on some CPUs,
 * it is placed in livePush_blur_iv. Placeholder and failure callbacks are left to SimpleTarget's
 * defaults.
 */
package com.vellalin.music.ui.activity.livepush;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class BaseVideoLivePushActivity$16 extends SimpleTarget<GlideDrawable> {

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$16(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }
    
    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        activity.livePush_blur_iv.setImageDrawable(resource);
    }
}
