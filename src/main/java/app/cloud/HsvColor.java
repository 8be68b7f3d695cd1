/*
 * Wraps an RGB color with its HSV components and tests whether another color falls in the same hue
 * family.
 */
package app.cloud;

import android.graphics.Color;

public class HsvColor {
    int color;
    float hsv[] = new float[3];

    public HsvColor(int c)
    {
        color = c;
        // Alpha is dropped, so both isSameColor and the HSV values ignore transparency.
        color &= 0xFFFFFF;
        Color.colorToHSV(color, hsv);
    }

    public float getValue()
    {
        return hsv[2];
    }

    public float getHue()
    {
        return hsv[0];
    }

    public float getSaturation()
    {
        return hsv[1];
    }

    public boolean isSameColor(int c)
    {
        return color == (c & 0xFFFFFF);
    }

    public boolean isSimilarColor(int c)
    {
        if (isSameColor(c)) {
            return true;
        }

        boolean similar = false;
        HsvColor otherColor = new HsvColor(c);

        int thisColorDegree = (int)getHue();
        int otherColorDegree = (int)otherColor.getHue();

        // For hues away from red, the colors are similar when the hues are within 15 degrees and
        // the other color's value is at least 0.1; for example 100 and 110 match.
        if (thisColorDegree > 15 && thisColorDegree < 345) {
            int delta = Math.abs(thisColorDegree - otherColorDegree);
            if (delta <= 15 && otherColor.getValue() >= 0.1) {
                similar = true;
            }
        } else if (Math.abs(otherColorDegree) > 15 && Math.abs(otherColorDegree - 360) > 15) {
            // do nothing
        } else {
            // Both colors are near red, and the other color also needs saturation of at least 0.5.
            if (otherColor.getSaturation() >= 0.5 && otherColor.getValue() >= 0.1) {
                similar = true;
            }
        }

        // Very bright pairs, both with value 0.88 or more and hues within 15 degrees, also count
        // as similar.
        if (!similar && Math.abs(thisColorDegree - otherColorDegree) <= 15 && otherColor.getValue() >= 0.88 && getValue() >= 0.88) {
            similar = true;
        }

        return similar;
    }
}
