/*
 * Binds a list of captured notifications to grid rows that swipe left or right to show actions.
 * Each row shows either the notification's own remote view or a title and text, plus an icon and a
 * timestamp that combines a relative time with the clock time. Tapping a row or its open action
 * sends the notification's pending intent. If no passcode is enabled, it plays the optional sound
 * and vibration, hides the lock screen, asks the listener service by broadcast to clear the
 * notification and tells the owner through RemoveNoti to drop the row. With a passcode enabled, it
 * instead moves the lock pager to its first page and shows the fingerprint or passcode view. The
 * trash action clears a notification the same way without opening it.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.adapters;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SwipeLayout;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.R;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.layouts.iLock_PasscodeScreenLayout;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.models.iLock_NotiModel;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.services.ShowLockscreenService;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.utilitys.iLock_OtherMethods;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLockMainActivity;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLockTextRegularTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class iLock_GridViewAdapter extends BaseAdapter {

    /**
     * Millisecond units for getTimeAgo; the largest, DAY_MILLIS, is 86,400,000, which still fits
     * in an int.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    /**
     * Held by reference, not copied; the adapter never removes entries itself but only reports
     * positions through RemoveNoti, so the holder of this list must change it and refresh the
     * adapter.
     */
    private List<iLock_NotiModel> mModelList;
    private Context mContext;
    /**
     * Formats the clock part of each row's timestamp as 24-hour hours and minutes; Locale.US keeps
     * the digits ASCII whatever the device locale.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Caches a row's child views in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    private class ViewHolder {

        TextView txtTitle;
        TextView txtContent;
        TextView tvTime;
        ImageView imgIcon;
        FrameLayout viewParent;
        LinearLayout lnl_inforNoti;
        TextView tv_trash;
        SwipeLayout swipeLayout;
        LinearLayout lnlRight;
        iLockTextRegularTextView tvOpenNotification;
    }

    /**
     * Told the row position after a notification has been opened without a passcode or trashed.
     */
    private RemoveNoti removeNoti;
    private View rootView;
    /**
     * The "pre_lock" file; openNoti reads its enable_pass, sound, set_vibration and
     * enable_fingerprint flags, each defaulting to false.
     */
    private SharedPreferences sharedPreferences;
    private iLock_OtherMethods otherMethods;

    public iLock_GridViewAdapter(Context context, List<iLock_NotiModel> list, RemoveNoti removeNoti) {
        mContext = context;
        mModelList = list;
        this.removeNoti = removeNoti;
        sharedPreferences = mContext.getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        otherMethods = new iLock_OtherMethods();
    }

    public int getCount() {
        return mModelList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id shifts when an earlier row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated with a null parent, so inflate does not apply the layout params declared on
            // the XML root.
            convertView = inflater.inflate(R.layout.ilock_grid_item_noti, null);
            viewHolder = new ViewHolder();

            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.txtContent = (TextView) convertView.findViewById(R.id.text_content);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.text_time);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.viewParent = (FrameLayout) convertView.findViewById(R.id.container);
            viewHolder.lnl_inforNoti = (LinearLayout) convertView.findViewById(R.id.lnl_inforNoti);
            viewHolder.tv_trash = (TextView) convertView.findViewById(R.id.tv_trash);
            viewHolder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
            viewHolder.lnlRight = (LinearLayout) convertView.findViewById(R.id.lnlRight);
            viewHolder.tvOpenNotification = (iLockTextRegularTextView) convertView.findViewById(R.id.tvOpenNotification);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Tapping the open surface closes it again; the left and right drag edges expose the
        // lnlLeft and lnlRight action panes.
        viewHolder.swipeLayout.setClickToClose(true);
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, viewHolder.swipeLayout.findViewById(R.id.lnlLeft));
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.lnlRight));

        final iLock_NotiModel m = mModelList.get(position);
        String strTimeNoti = getTimeAgo(m.getTime());
        // Produces e.g. "5 minutes ago - 14:05". getTimeAgo returns null for a time of 0 or in the
        // future, and then only the clock time shows.
        viewHolder.tvTime.setText((strTimeNoti == null ? "" : strTimeNoti + " - ")
                + dateFormat.format(new Date(m.getTime())));
        // A null name marks a notification kept as a RemoteViews, whose custom view is shown in
        // the container in place of the title and text.
        if (m.getName() == null) {

            if (mModelList.get(position).getRemoteView() != null) {
                viewHolder.txtContent.setVisibility(View.GONE);
                viewHolder.txtTitle.setVisibility(View.GONE);
                // Drops the view inflated for a previous item before this one is added, since
                // recycled rows reuse the container.
                viewHolder.viewParent.removeAllViewsInLayout();
                viewHolder.viewParent.setVisibility(View.VISIBLE);
                // apply inflates the RemoteViews with the app context, using the container as
                // parent for its layout params.
                View viewRemote = mModelList.get(position).getRemoteView().apply(mContext, viewHolder.viewParent);
                viewHolder.viewParent.addView(viewRemote);
                viewHolder.viewParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Sends the intent directly, without the passcode check, sound, unlock
                            // or removal that openNoti performs.
                            m.getPendingIntent().send();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        } else {
            viewHolder.txtContent.setVisibility(View.VISIBLE);
            viewHolder.txtTitle.setVisibility(View.VISIBLE);
            viewHolder.txtContent.setText(m.getName());
            viewHolder.txtTitle.setText(m.getTitle());
            viewHolder.viewParent.setVisibility(View.GONE);
        }

        // Both the info area and the open action go through openNoti with the position captured
        // when this row was bound.
        viewHolder.lnl_inforNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNoti(position, m);

            }
        });

        viewHolder.tvOpenNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNoti(position, m);

            }
        });

        // The icon is stored as encoded image bytes; decodeByteArray returns null for bytes it
        // cannot decode, and then the icon view is left as it was.
        try {
            if (m.getImaBitmap() != null
                    ) {
                final Bitmap bmp = BitmapFactory.decodeByteArray(m.getImaBitmap(), 0,
                        m.getImaBitmap().length);
                if (bmp != null) {
                    viewHolder.imgIcon.setImageBitmap(bmp);
                }
            }
            // Set on every bind, icon or not, so a recycled row never keeps the last item's clear.
            viewHolder.tv_trash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the listener service to clear the system notification first, then lets
                    // the owner drop the row at this position.
                    removeNoti(mModelList.get(position));
                    removeNoti.Remove(position);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * The pending intent is sent first; if it was cancelled, the CanceledException skips every
     * later step, including unlock and removal.
     */
    private void openNoti(int position, iLock_NotiModel m) {
        try {
            m.getPendingIntent().send();
            // Without a passcode, opening also unlocks: optional sound and vibration, finish the
            // main activity if it is live, hide the lock view, then clear the notification and
            // drop the row.
            if (!sharedPreferences.getBoolean("enable_pass", false)) {
                if (sharedPreferences.getBoolean("sound", false)) {
                    // create returns null when the sound resource cannot be prepared, hence the
                    // check before start.
                    MediaPlayer mediaPlayer = MediaPlayer.create(mContext, R.raw.screen_sound);
                    if (mediaPlayer != null) {
                        mediaPlayer.setOnCompletionListener(iLock_OtherMethods.RELEASE_ON_COMPLETION);
                        mediaPlayer.start();
                    }
                }

                if (sharedPreferences.getBoolean("set_vibration", false)) {
                    otherMethods.runVibrate(mContext);

                }
                if (iLockMainActivity.getInstance() != null) {
                    iLockMainActivity.getInstance().onFinish();
                }
                ShowLockscreenService.getInstance().visibleLock(false);
                removeNoti(mModelList.get(position));
                removeNoti.Remove(position);
            } else {
                /* Show fingerprint unlock if enabled, otherwise the passcode pad */
                if (sharedPreferences.getBoolean("enable_fingerprint", false)) {
                    iLock_PasscodeScreenLayout.rlt_layout_passcode_showhide.setVisibility(View.GONE);
                    iLock_PasscodeScreenLayout.imgFingerPrint.setImageResource(R.drawable.ilock_fingerprint_normal);
                    iLock_PasscodeScreenLayout.layout_fingerprint.setVisibility(View.VISIBLE);
                } else {
                    iLock_PasscodeScreenLayout.rlt_layout_passcode_showhide.setVisibility(View.VISIBLE);
                    iLock_PasscodeScreenLayout.layout_fingerprint.setVisibility(View.GONE);
                }
                // With a passcode, the intent has already been sent but the notification is kept;
                // the pager jumps to page 0 and bounces in for 1100 ms so the user must unlock
                // first.
                ShowLockscreenService.vpg_layout_lockscreen_bettery.setCurrentItem(0);
                YoYo.with(Techniques.BounceInDown).duration(1100).playOn(ShowLockscreenService.vpg_layout_lockscreen_bettery);
            }
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }


    /**
     * Implemented by whoever owns the list; called after the clear broadcast has been sent, so the
     * owner can drop the entry at that position.
     */
    public interface RemoveNoti {
        void Remove(int position);
    }

    /*
    * Remove notification
    *
    * */
    private void removeNoti(iLock_NotiModel notiModel) {
        // An implicit broadcast to the notification listener service asking it to clear one
        // notification, identified by package, tag and id or key.
        Intent i = new Intent(
                "com.ilock.NOTIFICATION_LISTENER_SERVICE");
        i.putExtra("command", "clear_noti");
        // Concatenating with "" turns a null package or tag into the text "null" instead of a null
        // extra.
        i.putExtra("package_noti", "" + notiModel.getPakage());
        i.putExtra("tag_noti", "" + notiModel.getTagNoty());
        // Before API 21 the integer id is sent, otherwise the string key, both under the same
        // extra name, so the receiver must accept either type.
        if (Build.VERSION.SDK_INT < 21) {
            i.putExtra("id_noti_remove", notiModel.getIdNoty());
        } else {
            i.putExtra("id_noti_remove", notiModel.getKeyNoty());
        }
        mContext.sendBroadcast(i);
    }

    /*
    * Calculate times
    *
    * */
    public static String getTimeAgo(long time) {
        long timeSystem = System.currentTimeMillis();
        String timeAgo = null;
        if (time > timeSystem || time <= 0) {
            return null;
        }
        final long diff = timeSystem - time;
        if (diff < MINUTE_MILLIS) {
            timeAgo = "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            timeAgo = "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            // Integer division truncates, so a diff of 45 min 59 s gives "45 minutes ago".
            timeAgo = diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            timeAgo = "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            timeAgo = diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            timeAgo = "yesterday";
        } else {
            // For example, 75 hours is 270,000,000 ms, and 270,000,000 / 86,400,000 = 3 gives "3
            // days ago".
            timeAgo = diff / DAY_MILLIS + " days ago";
        }

        return timeAgo;
    }
}
