package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the Home button through ACTION_CLOSE_SYSTEM_DIALOGS, by the same rule as
 * ShowLockscreenService's homeKeyClicked: reason "homekey" is a press, "recentapps" a long press;
 * other reasons, no reason or no listener are dropped. stopWatch without a running watch, or a
 * second startWatch, does nothing.
 */
public class iLock_HomeWatchClass {

    private Context mContext;
    private IntentFilter mFilter;
    private iLock_OnHomePressedListener mListener;
    private boolean isWatching = false;

    private final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null && mListener != null) {
                    if (reason.equals("homekey")) {
                        mListener.onHomePressed();
                    } else if (reason.equals("recentapps")) {
                        mListener.onHomeLongPressed();
                    }
                }
            }
        }
    };

    public iLock_HomeWatchClass(Context context) {
        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressedListener(iLock_OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        if (!isWatching) {
            mContext.registerReceiver(homeKeyReceiver, mFilter);
            isWatching = true;
        }
    }

    public void stopWatch() {
        if (isWatching) {
            mContext.unregisterReceiver(homeKeyReceiver);
            isWatching = false;
        }
    }
}
