/*
 * Runs one fingerprint check through FingerprintManager and turns its callbacks into lock-screen
 * changes. startAuth reuses or makes the CancellationSignal that cancelAuth and stopListening
 * later cancel. Success hides the lock through ShowLockscreenService and finishes
 * iLockMainActivity when one exists. A rejected finger shows a retry text and the wrong-finger
 * image, and any error other than our own cancel switches to the passcode page and stops
 * listening. The callbacks write straight into static views of iLock_LockScreenLayout,
 * iLock_PasscodeScreenLayout and ShowLockscreenService, so those must exist first.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.utilitys;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.R;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.layouts.iLock_LockScreenLayout;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.layouts.iLock_PasscodeScreenLayout;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.services.ShowLockscreenService;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLockMainActivity;

public class iLock_FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private Context context;
    /**
     * Null before the first startAuth and after stopListening; cancelled but kept after
     * cancelAuth. The error filter in onAuthenticationError treats both states as our own cancel.
     */
    CancellationSignal cancellationSignal;

    public iLock_FingerprintHandler(Context mContext) {
        this.context = mContext;
    }

    public void startAuth(FingerprintManager manager,
                          FingerprintManager.CryptoObject cryptoObject) {
        // A live signal is reused and a cancelled one is replaced, since a CancellationSignal
        // stays cancelled once cancel is called.
        if (cancellationSignal != null) {
            if (cancellationSignal.isCanceled()) {
                cancellationSignal = new CancellationSignal();
            }
        } else {
            cancellationSignal = new CancellationSignal();
        }
        // Without USE_FINGERPRINT granted, nothing is started and no callback will come, though
        // the signal has already been made.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
            manager.authenticate(
                    cryptoObject,
                    cancellationSignal,
                    0 /* flags */,
                    this,
                    null);
        }
    }

    public void cancelAuth() {
        if (cancellationSignal != null) cancellationSignal.cancel();
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // A cancel of our own (stopListening, cancelAuth) is reported here too and is no error.
        if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED
                && (cancellationSignal == null || cancellationSignal.isCanceled())) {
            return;
        }
        iLock_LockScreenLayout.stvLayoutUnlock.setText("Fingerprint Authentication error - " + errString);
        showPassScreen();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
    }

    @Override
    public void onAuthenticationFailed() {
        // A finger that is read but not matched does not end the session; the sensor keeps
        // listening, so the user can try again.
        iLock_LockScreenLayout.stvLayoutUnlock.setText(R.string.try_again);
        iLock_PasscodeScreenLayout.imgFingerPrint.setImageResource(R.drawable.ilock_finger_wrong);
    }

    @Override
    public void onAuthenticationSucceeded(
            FingerprintManager.AuthenticationResult result) {
        unLock();
    }

    private void showPassScreen() {
        ShowLockscreenService.vpg_layout_lockscreen_bettery.setCurrentItem(0);
        iLock_PasscodeScreenLayout.rlt_layout_passcode_showhide.setVisibility(View.VISIBLE);
        iLock_PasscodeScreenLayout.layout_fingerprint.setVisibility(View.GONE);
        YoYo.with(Techniques.BounceInDown).duration(1100).playOn(ShowLockscreenService.vpg_layout_lockscreen_bettery);
        // Runs after the passcode page is shown and nulls the signal, so the CANCELED error this
        // cancel produces passes the filter above.
        stopListening();
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    private void unLock() {
        if (ShowLockscreenService.getInstance() != null) {
            ShowLockscreenService.getInstance().visibleLock(false);
        }
        if (iLockMainActivity.getInstance() != null) {
            iLockMainActivity.getInstance().onFinish();
        }
    }
}
