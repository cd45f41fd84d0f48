/*
 * Carries one notification's data between the listener service and the lock screen. writeToParcel
 * and the Parcel constructor form a pair that must list the fields in exactly the same order and
 * with matching types. The Parcel has no field names, so any difference shifts every later value.
 * CREATOR rebuilds each model on the receiving side through that constructor. The other members
 * are plain getters and setters over the same fields.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.models;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

/**
 * One status-bar notification as the lock screen shows it. It is Parcelable because the listener
 * service sends the list in a broadcast.
 */
public class iLock_NotiModel implements Parcelable {

    /**
     * May be null, because it is written and read with the null-tolerant PendingIntent helpers.
     */
    private PendingIntent pendingIntent;
    /** Post time in milliseconds since the epoch. */
    private long time;
    private String tagNoty;
    private String pakage;
    /** The notification id, used below API 21. */
    private int idNoty;
    /** The notification key, used from API 21 on. */
    private String keyNoty;
    private boolean isDelete;
    /** The notification text; null when the row is drawn from remoteView instead. */
    private String name;
    private RemoteViews remoteView;
    private String title;
    /** The icon as PNG bytes. */
    private byte[] imaBitmap;

    public iLock_NotiModel() {
    }

    /**
     * Reads in the same order as writeToParcel. A new field must be added to both at the same
     * position.
     */
    protected iLock_NotiModel(Parcel in) {
        // Paired with writePendingIntentOrNullToParcel, so a null written there comes back as
        // null.
        pendingIntent = PendingIntent.readPendingIntentOrNullFromParcel(in);
        time = in.readLong();
        tagNoty = in.readString();
        pakage = in.readString();
        idNoty = in.readInt();
        keyNoty = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false, and any nonzero value reads as
        // true.
        isDelete = in.readByte() != 0;
        name = in.readString();
        // RemoteViews' class loader is needed to unmarshal it, and a null remoteView comes back as
        // null.
        remoteView = in.readParcelable(RemoteViews.class.getClassLoader());
        title = in.readString();
        // A null icon array written by writeByteArray comes back as null here.
        imaBitmap = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order from here on is the contract the constructor above reads back.
        PendingIntent.writePendingIntentOrNullToParcel(pendingIntent, dest);
        dest.writeLong(time);
        dest.writeString(tagNoty);
        dest.writeString(pakage);
        dest.writeInt(idNoty);
        dest.writeString(keyNoty);
        // The boolean is encoded as a byte because Parcel is written here with bytes, not
        // booleans.
        dest.writeByte((byte) (isDelete ? 1 : 0));
        dest.writeString(name);
        // The flags are passed through so that RemoteViews sees the same write context as the
        // model.
        dest.writeParcelable(remoteView, flags);
        dest.writeString(title);
        dest.writeByteArray(imaBitmap);
    }

    @Override
    public int describeContents() {
        // Declares no special contents such as file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this static field to rebuild models, and arrays of them, from a Parcel.
     */
    public static final Creator<iLock_NotiModel> CREATOR = new Creator<iLock_NotiModel>() {
        @Override
        public iLock_NotiModel createFromParcel(Parcel in) {
            return new iLock_NotiModel(in);
        }

        @Override
        public iLock_NotiModel[] newArray(int size) {
            return new iLock_NotiModel[size];
        }
    };

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTagNoty() {
        return tagNoty;
    }

    public void setTagNoty(String tagNoty) {
        this.tagNoty = tagNoty;
    }

    public String getPakage() {
        return pakage;
    }

    public void setPakage(String pakage) {
        this.pakage = pakage;
    }

    public int getIdNoty() {
        return idNoty;
    }

    public void setIdNoty(int idNoty) {
        this.idNoty = idNoty;
    }

    public String getKeyNoty() {
        return keyNoty;
    }

    public void setKeyNoty(String keyNoty) {
        this.keyNoty = keyNoty;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RemoteViews getRemoteView() {
        return remoteView;
    }

    public void setRemoteView(RemoteViews remoteView) {
        this.remoteView = remoteView;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored array itself, so changes by a caller show up in the model.
     */
    public byte[] getImaBitmap() {
        return imaBitmap;
    }

    /**
     * Keeps the given array reference rather than a copy.
     */
    public void setImaBitmap(byte[] imaBitmap) {
        this.imaBitmap = imaBitmap;
    }
}
