/*
 * Runs as the system notification listener and relays notifications to the rest of the app through
 * package-scoped broadcasts on a single action. When a notification is posted or removed, the
 * service broadcasts a list_noti command. Its own receiver picks that up and starts
 * GetObjectNotiAsyn, which snapshots all active notifications into models and broadcasts them
 * under the seri_noti extra. The same receiver also handles the clear_noti and clear_all_noti
 * commands. The access preference is true from onCreate to onDestroy, letting other code see
 * whether the listener is running.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.models.iLock_NotiModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Use to get list notifications from statuBar
 */

public class iLock_NotificationListener extends NotificationListenerService {

    private SharedPreferences sharedPreferences;
    NLServiceReceiver nlServiceReceiver;
    private Context mContext;

    @Override
    public void onCreate() {
        mContext = getApplicationContext();
        // The receiver is registered here and unregistered in onDestroy, tying it to the service's
        // lifetime.
        nlServiceReceiver = new NLServiceReceiver();
        IntentFilter filters = new IntentFilter();
        filters.addAction("com.ilock.NOTIFICATION_LISTENER_SERVICE");
        // Only senders holding the app's signature permission reach it: this app, not others.
        registerReceiver(nlServiceReceiver, filters, Manifest.permission.NOTIFICATION_LISTENER, null);
        // Records that the listener is running; onDestroy writes false.
        saveStateNotifi(true);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        saveStateNotifi(false);
        unregisterReceiver(nlServiceReceiver);
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Rather than building the list here, this asks the receiver to do it, so posted and
        // removed events share one path and the work runs in a background task; setPackage keeps
        // delivery inside this app.
        final Intent i = new Intent("com.ilock.NOTIFICATION_LISTENER_SERVICE");
        i.setPackage(getPackageName());
        i.putExtra("command",	"list_noti");
        sendBroadcast(i);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Removals trigger the same full refresh as posts; no per-notification change is sent.
        final Intent i = new Intent("com.ilock.NOTIFICATION_LISTENER_SERVICE");
        i.setPackage(getPackageName());
        i.putExtra("command",	"list_noti");
        sendBroadcast(i);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the base class binder, through which the system delivers the notification
        // callbacks.
        return super.onBind(intent);
    }

    /**
     * Written to pre_lock, the same preference file the passcode activity uses.
     */
    private void saveStateNotifi(boolean states){
        sharedPreferences = getSharedPreferences("pre_lock", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("access", states);
        editor.apply();
    }

    /**
     * Builds a snapshot of all active notifications in the background and broadcasts it from
     * onPostExecute on the main thread.
     */
    private class GetObjectNotiAsyn extends AsyncTask<Void, Void, Void>{
        // Each task fills and sends its own list, so a later task cannot change it mid-broadcast.
        private ArrayList<iLock_NotiModel> models;

        @Override
        protected Void doInBackground(Void... voids) {
            try{
                // Created before the loop, so if a later step throws, the models built so far are
                // still broadcast.
                models = new ArrayList<>();
                for (StatusBarNotification sbn : getActiveNotifications()) {
                    iLock_NotiModel model = new iLock_NotiModel();

                    model.setPendingIntent(sbn.getNotification().contentIntent);
                    model.setTime(sbn.getPostTime());
                    model.setTagNoty(sbn.getTag());
                    model.setPakage(sbn.getPackageName());
                    // Below API 21 the numeric id identifies the notification, matching the int
                    // id_noti_remove that clear_noti reads; newer versions store the key instead.
                    if(Build.VERSION.SDK_INT < 21){
                        model.setIdNoty(sbn.getId());
                    }else{
                        model.setKeyNoty(sbn.getKey());
                    }
                    model.setIsDelete(sbn.isClearable());
                    try {
                        // Text comes from the android.text extra; only when that is absent is the
                        // custom contentView kept, so the notification can still be drawn.
                        if (sbn.getNotification() != null && sbn.getNotification().extras != null){
                            if (sbn.getNotification().extras.get("android.text") != null) {
                                model.setName(sbn.getNotification().extras.get("android.text").toString());
                            }else {
                                RemoteViews rv = sbn.getNotification().contentView;
                                if(rv != null){
                                    model.setRemoteView(rv);
                                }
                            }
                            if (sbn.getNotification().extras.get("android.title") != null) {
                                try {
                                    model.setTitle(sbn.getNotification().extras.get("android.title").toString());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    Context remotePackageContext = null;
                    try {
                        // A context for the posting package is needed to load its small icon
                        // resource; on failure it stays null.
                        remotePackageContext = getApplicationContext().createPackageContext(sbn.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e1) {
                        e1.printStackTrace();
                    }

                    // The large icon is preferred; PNG is lossless, so the quality argument has no
                    // effect.
                    if (sbn.getNotification().largeIcon != null) {
                        Bitmap bitmapdeco = sbn.getNotification().largeIcon;
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmapdeco.compress(Bitmap.CompressFormat.PNG, 3, stream);
                        byte[] byteArray = stream.toByteArray();
                        model.setImaBitmap(byteArray);
                    } else {
                        Drawable icon = null;
                        // If the package context is null or the resource cannot be loaded, the
                        // exception is caught and icon stays null; the next block then throws and
                        // the model keeps no image.
                        try {
                            icon = remotePackageContext.getResources().getDrawable(sbn.getNotification().icon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Bitmap APKicon;
                            if (icon instanceof BitmapDrawable){
                                APKicon = ((BitmapDrawable)icon).getBitmap();
                            }else{
                                // Non-bitmap drawables are drawn onto an ARGB_8888 bitmap at their
                                // intrinsic size so they can be compressed.
                                APKicon = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(APKicon);
                                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                icon.draw(canvas);
                            }
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            APKicon.compress(Bitmap.CompressFormat.PNG, 5, stream);
                            byte[] byteArray = stream.toByteArray();
                            model.setImaBitmap(byteArray);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Inserting at index 0 reverses the order returned by getActiveNotifications.
                    models.add(0, model);

                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try{
                final Intent i = new Intent("com.ilock.NOTIFICATION_LISTENER_SERVICE");
                i.setPackage(getPackageName());
                // This broadcast has no command extra, so the service's own receiver ignores it.
                i.putParcelableArrayListExtra("seri_noti", models);
                sendBroadcast(i);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Use to clear all, clear notifi and send list notifications.
     */
    class NLServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a command, such as the seri_noti list, is ignored.
            String called_from = null;
            try {
                called_from = intent.getStringExtra("command");
                if(called_from != null){
                    if(intent.getStringExtra("command").equals("clear_noti")){
                        String packNoty = intent.getStringExtra("package_noti");
                        String tag = intent.getStringExtra("tag_noti");
                        // The version split mirrors how GetObjectNotiAsyn stored ids: below API 21
                        // an int id with package and tag, otherwise a key string; a missing int id
                        // defaults to 0.
                        if(Build.VERSION.SDK_INT < 21){
                            int strID = intent.getIntExtra("id_noti_remove", 0);
                            cancelNotification(packNoty,tag,strID);
                        }else{
                            String strKey = intent.getStringExtra("id_noti_remove");
                            cancelNotification(strKey);
                        }

                    }else if(intent.getStringExtra("command").equals("list_noti")){
                        // Each list request starts a new task, so rapid posts can produce several
                        // list broadcasts.
                        new GetObjectNotiAsyn().execute();

                    }else if(intent.getStringExtra("command").equalsIgnoreCase("clear_all_noti")) {
                        cancelAllNotifications();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
