/*
 * Holds shared public static tables: two equal 16-entry integer size tables, a default size of 7,
 * and three equal 16-entry float rate tables that fall from 33.3 to 2.0. The arrays are mutable,
 * so a write through any reference changes what every user reads.
 */
package app.led.encode;

public class LookupTables {
    public static int[] sizeTableA = new int[] { 6, 6, 7, 8, 9, 10, 12, 13, 14, 15, 18, 19, 24, 30, 37, 48 };
    public static int[] sizeTableB = new int[] { 6, 6, 7, 8, 9, 10, 12, 13, 14, 15, 18, 19, 24, 30, 37, 48 };
    public static int defaultSize = 7;
    public static float[] rateTableA = new float[] { 33.3f, 25.0f, 20.0f, 18.1f, 15.3f, 14.2f, 12.5f, 11.1f, 10.0f, 8.3f, 7.7f, 6.2f, 5.0f, 4.0f, 3.1f, 2.0f };
    public static float[] rateTableB = new float[] { 33.3f, 25.0f, 20.0f, 18.1f, 15.3f, 14.2f, 12.5f, 11.1f, 10.0f, 8.3f, 7.7f, 6.2f, 5.0f, 4.0f, 3.1f, 2.0f };
    public static float[] rateTableC = new float[] { 33.3f, 25.0f, 20.0f, 18.1f, 15.3f, 14.2f, 12.5f, 11.1f, 10.0f, 8.3f, 7.7f, 6.2f, 5.0f, 4.0f, 3.1f, 2.0f };
}
