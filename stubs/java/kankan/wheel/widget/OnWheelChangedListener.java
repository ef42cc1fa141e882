/*
 * Stand-in for the kankan wheel library (android-wheel), which no registry serves: the listener
 * a WheelView tells when its current item changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
