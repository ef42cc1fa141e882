/*
 * Builds a subscription that listens on RxBus for RxForNewVersion events and copies each event's
 * badge flag onto a given view. Subscription work is requested on the io scheduler, while delivery
 * is switched to the Android main thread, which showPoint needs because it changes view
 * visibility.
 */
package com.calvodor.app.rxutil;

import android.view.View;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RxBusFactory {

    public static Subscription initNewVersionRx(final View vPoint) {
        Observable<RxForNewVersion> rxForNewVersionObservable = RxBus.getInstance().tObservable(RxForNewVersion.class);
        Subscription rxForNewVersionSubscription =
                rxForNewVersionObservable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<RxForNewVersion>() {
                            @Override
                            public void call(RxForNewVersion rxForNewVersion) {
                                PointUtil.showPoint(vPoint, rxForNewVersion.isShowPoint());
                                PointUtil.unSub(RxForNewVersion.class, rxForNewVersion.isUnSub());
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Errors are dropped without touching the view.
                                return;
                            }
                        });
        // Returned so the caller can unsubscribe it later.
        return rxForNewVersionSubscription;
    }

}
