package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.musics;

import java.util.ArrayList;

/**
 * Receives the songs that iLock_AsyncTackReadMusic has read, on the UI thread.
 */
public interface iLock_GetMusicComplete {
    void complete(ArrayList<iLock_RowListSong> arrSongs);
}
