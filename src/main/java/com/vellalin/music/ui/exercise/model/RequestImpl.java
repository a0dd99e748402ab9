/*
 * Callback contract for a request: report a result object or a failure, and hand over its
 * subscription.
 */
package com.vellalin.music.ui.exercise.model;

import rx.Subscription;

public interface RequestImpl {

    void loadSuccess(Object object);

    void loadFailed();

    void addSubscription(Subscription subscription);
}
