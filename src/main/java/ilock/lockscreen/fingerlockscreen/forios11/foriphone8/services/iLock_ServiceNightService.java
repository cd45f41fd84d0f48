package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Night mode: while this service runs, a dim, warm, see-through layer lies over the whole screen.
 * The layer takes no touches and no focus, so everything below it still works. Stopping the
 * service removes the layer.
 */
public class iLock_ServiceNightService extends Service {

    // Semi-transparent amber.
    private static final int NIGHT_COLOR = 0x66FF8F00;

    private WindowManager mWindowManager;
    private View viewNight;

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        // The same window type as the lock window (ShowLockscreenService), so the layer can lie
        // over the lock too: added later, it sits above it.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.format = PixelFormat.TRANSLUCENT;
        // Newer Android lets touches pass through another app's untouchable layer only when the
        // window's own alpha is at most 0.8.
        params.alpha = 0.8f;

        viewNight = new View(this);
        viewNight.setBackgroundColor(NIGHT_COLOR);
        mWindowManager.addView(viewNight, params);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        mWindowManager.removeView(viewNight);
        super.onDestroy();
    }
}
