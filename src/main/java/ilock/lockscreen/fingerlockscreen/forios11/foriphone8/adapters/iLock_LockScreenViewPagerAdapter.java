/*
 * Builds the lock window's pages only when the pager asks for them. Each page is a layout object
 * that serves as both the pager's key and the view it shows. The passcode and lock pages attach
 * and detach themselves through openLayout and closeLayout. The adapter adds and removes the
 * camera page itself. So instantiateItem and destroyItem must stay paired per page: whatever adds
 * a page is also what removes it.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.layouts.iLock_CameraLockScreenDefault;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.layouts.iLock_LockScreenLayout;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.layouts.iLock_PasscodeScreenLayout;

/**
 * The lock window's three pages: 0 the passcode page, 1 the lock page, 2 the camera page. Each
 * page object is its own view.
 */
public class iLock_LockScreenViewPagerAdapter extends PagerAdapter {

    /**
     * Only two positions are named, but the count is three, so position 2, and any position other
     * than 0 or 1, falls to the camera branch.
     */
    private static final int PAGE_PASSCODE = 0;
    private static final int PAGE_LOCK = 1;
    private static final int PAGE_COUNT = 3;

    /**
     * Kept for the adapter's lifetime and used to inflate each page when the pager creates it.
     */
    private Context mContext;

    public iLock_LockScreenViewPagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position == PAGE_PASSCODE) {
            // openLayout adds the page to the container itself.
            iLock_PasscodeScreenLayout passcodeScreen =
                    iLock_PasscodeScreenLayout.getLayoutFromXml(mContext, container);
            passcodeScreen.openLayout();
            return passcodeScreen;
        } else if (position == PAGE_LOCK) {
            iLock_LockScreenLayout lockScreen =
                    iLock_LockScreenLayout.getLayoutFromXml(mContext, container);
            lockScreen.openLayout();
            return lockScreen;
        } else {
            // getLayoutFromXml does not attach the camera page, so it is added here.
            iLock_CameraLockScreenDefault cameraScreen =
                    iLock_CameraLockScreenDefault.getLayoutFromXml(mContext, container);
            container.addView(cameraScreen);
            return cameraScreen;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The branch is chosen by the object's type, not by position, so it matches whatever
        // instantiateItem returned for that slot.
        if (object instanceof iLock_PasscodeScreenLayout) {
            // closeLayout removes the page from the container itself.
            ((iLock_PasscodeScreenLayout) object).closeLayout();
        } else if (object instanceof iLock_LockScreenLayout) {
            ((iLock_LockScreenLayout) object).closeLayout();
        } else {
            // Any object that is neither of the two layouts is taken to be the camera page.
            iLock_CameraLockScreenDefault cameraScreen = (iLock_CameraLockScreenDefault) object;
            cameraScreen.closeLayout();
            // closeLayout runs before the removal, mirroring the addView in instantiateItem.
            container.removeView(cameraScreen);
        }
    }
}
