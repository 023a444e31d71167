/*
 * Holds the app's C2D_MESSAGE permission name as a string constant for code that refers to it.
 */
package app.ralvoro.maker;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "app.ralvoro.maker.permission.C2D_MESSAGE";
    }
}
