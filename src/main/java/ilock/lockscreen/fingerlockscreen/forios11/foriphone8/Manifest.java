/*
 * Holds permission name strings as constants in a nested permission class, so other code can refer
 * to each name through a field instead of retyping the literal.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ilock.lockscreen.fingerlockscreen.ios11.iphone8.permission.C2D_MESSAGE";
        public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
        public static final String NOTIFICATION_LISTENER = "ilock.lockscreen.fingerlockscreen.forios11.foriphone8.permission.NOTIFICATION_LISTENER";
    }
}
