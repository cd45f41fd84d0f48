package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.utilitys.iLock_Constant;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.utilitys.iLock_OtherMethods;

import java.util.List;

/**
 * Grid of wallpaper thumbnails, one per asset name such as "wallpapers_iphone/1.jpg".
 */
public class iLock_SetWallpagerAdapter extends BaseAdapter {

    /**
     * Thumbnail height; the width is the grid's column width. The image is cropped to fill it.
     */
    private static final float THUMBNAIL_HEIGHT_DP = 200f;

    private Context mContext;
    private List<String> mNames;
    private int mThumbnailHeight;

    public iLock_SetWallpagerAdapter(Context context, List<String> names) {
        mContext = context;
        mNames = names;
        mThumbnailHeight = (int) new iLock_OtherMethods().dipToPx(context, THUMBNAIL_HEIGHT_DP);
    }

    @Override
    public int getCount() {
        return mNames.size();
    }

    @Override
    public Object getItem(int position) {
        return mNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mThumbnailHeight));
        } else {
            imageView = (ImageView) convertView;
        }
        // A recycled view gets the new image; Glide drops the request it had before.
        Glide.with(mContext)
                .load(iLock_Constant.FILE_ASSETS + mNames.get(position))
                .into(imageView);
        return imageView;
    }
}
