package com.vellalin.music.module;

import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.model.ApiSubscriber;
import com.vellalin.music.core.utils.ToastUtil;

/**
 * Hands a reply with status "1" to onOk; any other status shows the reply's info.
 */
public abstract class OkSubscriber<T extends RalsavexBaseEntity> extends ApiSubscriber<T> {

    @Override
    public void onNext(T entity) {
        if ("1".equals(entity.status)) {
            onOk(entity);
        } else {
            ToastUtil.show(entity.info);
        }
    }

    protected abstract void onOk(T entity);
}
