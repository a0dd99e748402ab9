/*
 * Starts the exercise page's three requests through HttpMethods and passes each subscription to
 * the caller's RequestImpl through addSubscription. Results reach the caller only through
 * loadSuccess and loadFailed. ModelSubscriber forwards any delivered value and any error as they
 * are, while removeCourse also checks the entity's success flag.
 */
package com.vellalin.music.ui.exercise.model;

import com.vellalin.music.bean.AuditionCourseEntity;
import com.vellalin.music.bean.VellalinBaseEntity;
import com.vellalin.music.core.api.HttpMethods;

import rx.Subscriber;

/**
 * 我的练习页的数据：学习计划、推荐课程、移除课程。
 */
public class MineExerciseModel {

    public void getRecommendCourseData(final RequestImpl request) {
        request.addSubscription(HttpMethods.getInstance().getRecommendCourseData(new ModelSubscriber<AuditionCourseEntity>(request)));
    }

    public void getMyPlan(final RequestImpl request) {
        request.addSubscription(HttpMethods.getInstance().getMyPlan(new ModelSubscriber<MyPlan>(request)));
    }

    public void removeCourse(final RequestImpl request, String courseId) {
        request.addSubscription(HttpMethods.getInstance().removeCourse(new Subscriber<VellalinBaseEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                request.loadFailed();
            }

            @Override
            public void onNext(VellalinBaseEntity entity) {
                // A reply with success false is reported as a failure, the same as a network
                // error, so the caller cannot tell the two apart.
                if (entity.success) {
                    request.loadSuccess(entity);
                } else {
                    request.loadFailed();
                }
            }
        }, courseId));
    }

    /**
     * Shared by the two fetches. It does not inspect the delivered value, so whatever arrives is
     * passed to loadSuccess unchanged.
     */
    private static class ModelSubscriber<T> extends Subscriber<T> {
        private final RequestImpl request;

        ModelSubscriber(RequestImpl request) {
            this.request = request;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            request.loadFailed();
        }

        @Override
        public void onNext(T t) {
            request.loadSuccess(t);
        }
    }
}
