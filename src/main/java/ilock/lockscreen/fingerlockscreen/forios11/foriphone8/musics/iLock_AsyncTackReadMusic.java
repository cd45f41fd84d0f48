package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.musics;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;

/**
 * Reads the device's songs from MediaStore off the UI thread and hands the list to the callback
 * on the UI thread. Only entries flagged as music are read, sorted by title.
 */
public class iLock_AsyncTackReadMusic extends AsyncTask<Void, Void, ArrayList<iLock_RowListSong>> {

    private static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST
    };

    // A constant selection: no value from outside goes into it.
    private static final String SELECTION = MediaStore.Audio.Media.IS_MUSIC + " != 0";

    private static final String SORT_ORDER = MediaStore.Audio.Media.TITLE + " ASC";

    private Context mContext;
    private iLock_GetMusicComplete getMusicComplete;

    public iLock_AsyncTackReadMusic(Context context, iLock_GetMusicComplete getMusicComplete) {
        this.mContext = context;
        this.getMusicComplete = getMusicComplete;
    }

    @Override
    protected ArrayList<iLock_RowListSong> doInBackground(Void... voids) {
        ArrayList<iLock_RowListSong> arrSongs = new ArrayList<>();
        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, SELECTION, null, SORT_ORDER);
            if (cursor != null) {
                int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                while (cursor.moveToNext()) {
                    arrSongs.add(new iLock_RowListSong(cursor.getLong(idColumn),
                            cursor.getString(titleColumn),
                            cursor.getString(artistColumn)));
                }
            }
        } catch (SecurityException e) {
            // Without the storage permission no song can be read: the list stays empty.
            Log.e("iLock_AsyncTackReadMusic", "" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrSongs;
    }

    @Override
    protected void onPostExecute(ArrayList<iLock_RowListSong> arrSongs) {
        super.onPostExecute(arrSongs);
        getMusicComplete.complete(arrSongs);
    }
}
