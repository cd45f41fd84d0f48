/*
 * Fills the song list's rows, reusing inflated rows through a view holder stored in each row's
 * tag. Every bind rewrites the title, the artist and the title colour. So a recycled row never
 * keeps the accent colour of the row it showed before. updateSongChoose moves the marked row, and
 * notifyDataSetChanged redraws the visible rows with the new colour.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.musics;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.R;

import java.util.ArrayList;

/**
 * Adapter for the lock page's song list: one row of title and artist per song. The row of the
 * song being played has its title drawn in the accent colour; -1 marks no row.
 */
public class iLock_AdapterAddSong extends BaseAdapter {

    /**
     * Parsed once, when the class loads, and shared by every row.
     */
    private static final int COLOR_CHOSEN = Color.parseColor("#FF2D55");
    private static final int COLOR_NORMAL = Color.WHITE;

    private Context mContext;
    private ArrayList<iLock_RowListSong> arrSongs;
    /**
     * An index into arrSongs. Any value that matches no position, such as -1, leaves every title
     * white.
     */
    private int songChoose;

    /**
     * Holds the row's two TextViews so that findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        TextView tvTitleSong;
        TextView tvArtistSong;
    }

    public iLock_AdapterAddSong(Context context, ArrayList<iLock_RowListSong> arrSongs, int songChoose) {
        this.mContext = context;
        this.arrSongs = arrSongs;
        this.songChoose = songChoose;
    }

    @Override
    public int getCount() {
        return arrSongs.size();
    }

    @Override
    public Object getItem(int position) {
        return arrSongs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The parent is passed for layout params, but attachToRoot is false because the
            // ListView attaches the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ilock_item_song, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTitleSong = (TextView) convertView.findViewById(R.id.tvTitleSong);
            viewHolder.tvArtistSong = (TextView) convertView.findViewById(R.id.tvArtistSong);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row brings back the holder stored in its tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        iLock_RowListSong song = arrSongs.get(position);
        viewHolder.tvTitleSong.setText(song.getTitle());
        viewHolder.tvArtistSong.setText(song.getArtist());
        // Both branches set a colour, which is what clears the accent from recycled rows. For
        // example, with songChoose 3, only row 3 is drawn in the accent and every other row is
        // white.
        viewHolder.tvTitleSong.setTextColor(position == songChoose ? COLOR_CHOSEN : COLOR_NORMAL);
        return convertView;
    }

    /**
     * Marks the row at position as the one playing and redraws the list.
     */
    public void updateSongChoose(int position) {
        // Storing the index alone would change nothing on screen until the list redraws.
        songChoose = position;
        notifyDataSetChanged();
    }
}
