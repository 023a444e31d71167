/*
 * Holds one static int counter, CountValue, starting at zero and shared across the process.
 */
package app.ralvoro.maker;

public class GllobalItem {

    public static int CountValue=0;

}
