/*
 * Shows one full-screen page per wallpaper asset name. For each page the adapter makes a new
 * ImageView, attaches it to the pager and starts an asynchronous Glide load from FILE_ASSETS plus
 * the name. destroyItem only detaches the view again. The page count follows the list size, so the
 * list must not change without notifyDataSetChanged.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.utilitys.iLock_Constant;

import java.util.List;

/**
 * One full-screen page per wallpaper asset name, in the order of the list.
 */
public class iLock_ShowWallPaperViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Relative asset paths such as "wallpapers_iphone/1.jpg"; position i shows entry i.
     */
    private List<String> mNames;

    public iLock_ShowWallPaperViewPagerAdapter(Context context, List<String> names) {
        mContext = context;
        mNames = names;
    }

    @Override
    public int getCount() {
        return mNames.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh view for every page; nothing is reused between positions.
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // ViewPager gives a page without its own layout params the whole pager.
        container.addView(imageView);
        // The load runs asynchronously, so the page is returned before its image appears.
        Glide.with(mContext)
                .load(iLock_Constant.FILE_ASSETS + mNames.get(position))
                .into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView that instantiateItem returned for this page.
        container.removeView((View) object);
    }
}
