package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.musics;

/**
 * One song of the device, as read from MediaStore: the id that its content URI is built from,
 * and the title and artist that the lock page shows.
 */
public class iLock_RowListSong {

    private long id;
    private String title;
    private String artist;

    public iLock_RowListSong(long id, String title, String artist) {
        this.id = id;
        this.title = title;
        this.artist = artist;
    }

    public long getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }
}
