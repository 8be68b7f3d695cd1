/*
 * Holds every crop-window setting as public fields with defaults and makes them Parcelable so they
 * can ride in an intent. Length fields are converted from dp to pixels when the object is built,
 * using the system display metrics, so a parcelled object carries pixel values. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them. validate can be
 * called to reject impossible values before use.
 */
package com.fk189.fkcloud.view.user.cropImage;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;

/**
 * Settings of the crop window: guidelines, sizes (px), colours, zoom and aspect ratio. It travels
 * to CropImageActivity in the launching intent as "CROP_IMAGE_EXTRA_OPTIONS".
 */
public class CropImageOptions implements Parcelable {
    /**
     * ON_TOUCH shows the thirds guidelines only while a finger is down.
     */
    public CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
    /**
     * Default sizes here are given in dp; dp converts each one once, at construction, to pixels
     * for the current display.
     */
    public float snapRadius = dp(3);
    public float touchRadius = dp(24);
    public int maxZoom = 4;
    public float minCropWindowWidth = dp(42);
    public float minCropWindowHeight = dp(42);
    public int minCropResultWidth = 40;
    public int minCropResultHeight = 40;
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    public float borderLineThickness = dp(3);
    /**
     * An alpha of 170 out of 255 draws the border as semi-transparent white; the guidelines use
     * the same colour.
     */
    public int borderLineColor = Color.argb(170, 255, 255, 255);
    public float borderCornerThickness = dp(2);
    public float borderCornerOffset = dp(5);
    public float borderCornerLength = dp(14);
    public int borderCornerColor = Color.WHITE;
    public float guidelinesThickness = dp(1);
    public int guidelinesColor = Color.argb(170, 255, 255, 255);
    /**
     * Translucent black laid over the image outside the crop window.
     */
    public int backgroundColor = Color.argb(119, 0, 0, 0);

    /**
     * Converts dp to pixels with Resources.getSystem(), which needs no Context; the result depends
     * on the device density, for example 24 dp is 72 px at density 3.
     */
    private static float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Keeps the field defaults.
     */
    public CropImageOptions() {
    }

    /**
     * Each read must match the type and position of the corresponding write in writeToParcel; a
     * new field has to be added at the same place in both.
     */
    protected CropImageOptions(Parcel in) {
        // The enum travels as its ordinal, so both ends rely on the order of the Guidelines
        // constants.
        guidelines = CropImageView.Guidelines.values()[in.readInt()];
        snapRadius = in.readFloat();
        touchRadius = in.readFloat();
        maxZoom = in.readInt();
        minCropWindowWidth = in.readFloat();
        minCropWindowHeight = in.readFloat();
        minCropResultWidth = in.readInt();
        minCropResultHeight = in.readInt();
        aspectRatioX = in.readInt();
        aspectRatioY = in.readInt();
        borderLineThickness = in.readFloat();
        borderLineColor = in.readInt();
        borderCornerThickness = in.readFloat();
        borderCornerOffset = in.readFloat();
        borderCornerLength = in.readFloat();
        borderCornerColor = in.readInt();
        guidelinesThickness = in.readFloat();
        guidelinesColor = in.readInt();
        backgroundColor = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(guidelines.ordinal());
        dest.writeFloat(snapRadius);
        dest.writeFloat(touchRadius);
        dest.writeInt(maxZoom);
        dest.writeFloat(minCropWindowWidth);
        dest.writeFloat(minCropWindowHeight);
        dest.writeInt(minCropResultWidth);
        dest.writeInt(minCropResultHeight);
        dest.writeInt(aspectRatioX);
        dest.writeInt(aspectRatioY);
        dest.writeFloat(borderLineThickness);
        dest.writeInt(borderLineColor);
        dest.writeFloat(borderCornerThickness);
        dest.writeFloat(borderCornerOffset);
        dest.writeFloat(borderCornerLength);
        dest.writeInt(borderCornerColor);
        dest.writeFloat(guidelinesThickness);
        dest.writeInt(guidelinesColor);
        dest.writeInt(backgroundColor);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * The platform uses CREATOR to rebuild the options from the intent extra.
     */
    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };

    /**
     * Throws IllegalArgumentException for a setting that cannot work.
     */
    public void validate() {
        // Each check throws on the first bad field it meets; the order only decides which message
        // is reported when several fields are wrong.
        if (maxZoom < 0) {
            throw new IllegalArgumentException("Cannot set max zoom to a number < 1");
        }
        if (touchRadius < 0) {
            throw new IllegalArgumentException("Cannot set touch radius value to a number <= 0 ");
        }
        if (minCropWindowWidth < 0 || minCropWindowHeight < 0) {
            throw new IllegalArgumentException("Cannot set min crop window size to a number < 0");
        }
        if (minCropResultWidth < 0 || minCropResultHeight < 0) {
            throw new IllegalArgumentException("Cannot set min crop result size to a number < 0");
        }
        // Aspect parts must be strictly positive, while the other checks let zero through.
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        if (borderLineThickness < 0 || borderCornerThickness < 0 || guidelinesThickness < 0) {
            throw new IllegalArgumentException("Cannot set line thickness value to a number less than 0.");
        }
    }
}
