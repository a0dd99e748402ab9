package com.vellalin.music.core.base;

/**
 * A presenter is attached to its view before it loads anything and detached when the view goes
 * away; detachView also cancels the presenter's pending requests.
 */
public interface BasePresenter<V extends BaseView> {

    void attachView(V view);

    void detachView();
}
