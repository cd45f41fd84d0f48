package ilock.lockscreen.fingerlockscreen.forios11.foriphone8;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.musics.iLock_MusicService;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.services.ShowLockscreenService;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLockMainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the tests: what a device does by itself (binding a service, drawing a
 * window), and a new user's first steps from the start screen.
 */
public class LockTestHost {

    /** The music service answers the lock page's bindService, as a device would. */
    public static void bindMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, iLock_MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(),
                Robolectric.setupService(iLock_MusicService.class).onBind(intent));
    }

    /** Opens the start screen and turns the lock on there; returns the running lock service. */
    public static ShowLockscreenService turnLockOn() {
        bindMusicService();
        iLockMainActivity main = Robolectric.buildActivity(iLockMainActivity.class).setup().get();
        main.findViewById(R.id.swLock).performClick();
        Intent started = shadowOf(main).getNextStartedService();
        ShowLockscreenService service = Robolectric.buildService(ShowLockscreenService.class, started)
                .create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        return service;
    }

    /** Lays the lock window out at 360x720 and saves it as target/NAME.png. */
    public static View drawWindow(ShowLockscreenService service, String name) throws Exception {
        View root = service.img_backgroundLockScreen.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 720);
        Bitmap bitmap = Bitmap.createBitmap(360, 720, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return root;
    }
}
