/*
 * Lazily created singleton that posts RxForNewDoorActivity events carrying a given type on RxBus.
 */
package com.calvodor.app.rxutil;

public class RxPosts {
    private static volatile RxPosts instance;

    /**
     * Being synchronized, concurrent first calls create only one instance.
     */
    public static synchronized RxPosts getInstance() {
        if (instance == null) {
            instance = new RxPosts();
        }
        return instance;
    }

    public void Post_RxForNewDoorActivity(int Type) {
        RxForNewDoorActivity rx = new RxForNewDoorActivity(false);
        rx.setRxType(Type);
        RxBus.getInstance().post(rx);
    }
}
