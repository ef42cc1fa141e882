/*
 * Immutable event carrying a list position, posted on RxBus and read back with getPosition.
 */
package com.calvodor.app.rxutil;

/** Bus event: the camera at this position of CameraInfoActivity's list was tapped. */
public class RxForCameraInfoActivity {
    private final int position;

    public RxForCameraInfoActivity(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
