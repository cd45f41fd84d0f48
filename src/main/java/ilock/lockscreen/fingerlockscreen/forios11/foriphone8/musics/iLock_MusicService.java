package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.musics;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.layouts.iLock_LockScreenLayout;

import java.util.ArrayList;

/**
 * Plays the lock page's song list with one MediaPlayer. The lock page both binds it (to reach it
 * through MusicBinder) and starts it. Each song that starts is reported to the lock page through
 * its setSong, so the title, artist and marked row follow next, previous and the end of a song.
 */
public class iLock_MusicService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private MediaPlayer player;
    private ArrayList<iLock_RowListSong> songs;
    private int songPosn;
    private final IBinder musicBind = new MusicBinder();

    public class MusicBinder extends Binder {
        public iLock_MusicService getService() {
            return iLock_MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        songPosn = 0;
        songs = new ArrayList<>();
        // Created on the main thread, so the player's callbacks arrive on the main thread too.
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    @Override
    public void onDestroy() {
        player.release();
        super.onDestroy();
    }

    public void setList(ArrayList<iLock_RowListSong> theSongs) {
        songs = theSongs;
    }

    public void setSong(int songIndex) {
        songPosn = songIndex;
    }

    /**
     * Plays the song at the current position from its content URI. Preparing is asynchronous;
     * onPrepared starts it.
     */
    public void playSong() {
        player.reset();
        iLock_RowListSong playSong = songs.get(songPosn);
        Uri trackUri = ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, playSong.getID());
        try {
            player.setDataSource(getApplicationContext(), trackUri);
        } catch (Exception e) {
            Log.e("iLock_MusicService", "Error setting data source", e);
            return;
        }
        player.prepareAsync();
        iLock_LockScreenLayout lockScreenLayout = iLock_LockScreenLayout.getInstance();
        if (lockScreenLayout != null) {
            lockScreenLayout.setSong(playSong.getTitle(), playSong.getArtist(), songPosn);
        }
    }

    public void go() {
        player.start();
    }

    public void pausePlayer() {
        player.pause();
    }

    public boolean isPng() {
        return player.isPlaying();
    }

    public int getDur() {
        return player.getDuration();
    }

    public int getPosn() {
        return player.getCurrentPosition();
    }

    public void seek(int posn) {
        player.seekTo(posn);
    }

    /**
     * After the last song comes the first.
     */
    public void playNext() {
        songPosn++;
        if (songPosn >= songs.size()) {
            songPosn = 0;
        }
        playSong();
    }

    /**
     * Before the first song comes the last.
     */
    public void playPrev() {
        songPosn--;
        if (songPosn < 0) {
            songPosn = songs.size() - 1;
        }
        playSong();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The list plays on: the end of a song starts the next one.
        playNext();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Handled here, so no completion follows: the player is reset and waits for the next song.
        mp.reset();
        return true;
    }
}
