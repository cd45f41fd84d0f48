package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.musics;

import android.content.Context;
import android.widget.MediaController;

/**
 * The media controller that the lock page wires to its player (iLock_LockScreenLayout).
 */
public class iLock_MusicController extends MediaController {

    public iLock_MusicController(Context context) {
        super(context);
    }
}
