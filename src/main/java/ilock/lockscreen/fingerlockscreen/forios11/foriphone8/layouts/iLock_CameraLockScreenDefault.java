/*
 * A lock-screen camera panel, inflated from XML through a static factory that keeps the last
 * inflated instance, its context and its parent in static fields. getInstance returns that stored
 * instance. openCamera asks an already running ControllOrStartSystemActivity to build the camera,
 * or otherwise starts that activity with a start-key extra asking for the camera.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.layouts;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.R;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.ControllOrStartSystemActivity;

public class iLock_CameraLockScreenDefault extends RelativeLayout {

    public static iLock_CameraLockScreenDefault getInstance() {
        return CameraLockScreenDefault;
    }

    public static iLock_CameraLockScreenDefault CameraLockScreenDefault;
    public static Context mContext;
    public static ViewGroup mViewGroup;


    /**
     * Must run before openCamera, which needs mContext; attachToRoot is false, so the caller adds
     * the view to viewGroup itself.
     */
    public static iLock_CameraLockScreenDefault getLayoutFromXml(Context context, ViewGroup viewGroup) {
        mContext = context;
        mViewGroup = viewGroup;
        CameraLockScreenDefault = (iLock_CameraLockScreenDefault) LayoutInflater.from(context)
                .inflate(R.layout.ilock_camera_layout_default, viewGroup, false);

        return CameraLockScreenDefault;
    }

    public void closeLayout() {
        clearFocus();
    }


    public void openCamera() {
        if (ControllOrStartSystemActivity.getInstance() != null) {
            ControllOrStartSystemActivity.getInstance().buildCamera();
        } else {
            Intent intent = new Intent(mContext, ControllOrStartSystemActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_start", "iphone_camera");
            mContext.startActivity(intent);
        }

    }


    public iLock_CameraLockScreenDefault(Context context) {
        super(context);
    }

    public iLock_CameraLockScreenDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public iLock_CameraLockScreenDefault(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
