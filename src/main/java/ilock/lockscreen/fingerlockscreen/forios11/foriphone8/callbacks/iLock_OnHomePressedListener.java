/*
 * Callback contract for reacting to short and long presses of the home key.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.callbacks;

public interface iLock_OnHomePressedListener {
    void onHomePressed();

    void onHomeLongPressed();
}
