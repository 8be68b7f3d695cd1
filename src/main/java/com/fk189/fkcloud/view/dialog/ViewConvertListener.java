/*
 * A callback handed to dialogs. Its convert method receives the dialog's ViewHolder and the dialog
 * itself to wire buttons, as the callers in this package do with their ok and cancel handlers. It
 * is Parcelable but writes nothing, so a copy rebuilt from a Parcel by CREATOR is an anonymous
 * subclass whose convert does nothing.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ViewConvertListener implements Parcelable {
    protected abstract void convert(ViewHolder holder, final BaseDialogFragment dialog);

    public ViewConvertListener() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }

    protected ViewConvertListener(Parcel in) {
    }

    public static final Parcelable.Creator<ViewConvertListener> CREATOR = new Parcelable.Creator<ViewConvertListener>() {
        public ViewConvertListener createFromParcel(Parcel parcel) {
            return new ViewConvertListener(parcel) {
                @Override
                protected void convert(ViewHolder holder, BaseDialogFragment dialog) {
                }
            };
        }

        public ViewConvertListener[] newArray(int n) {
            return new ViewConvertListener[n];
        }
    };
}
