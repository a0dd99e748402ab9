// Stand-in for the Umeng common SDK (not served here): only the static context field the callers read.
package com.umeng.commonsdk.stateless;

import android.content.Context;

public class UMSLEnvelopeBuild {

    public static Context mContext;
}
