// Stand-in for ZoomPreviewPicture's preview item (com.previewlibrary.enitity, spelled as the
// library spells it), written from the app's callers, not from the library's source.
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class ThumbViewInfo implements Parcelable {
    private final String url;
    /**
     * The bounds travel through the parcel but are never read by the GPreviewActivity stub, so it
     * plays no thumbnail animation.
     */
    private Rect bounds;

    public ThumbViewInfo(String url) {
        this.url = url;
    }

    protected ThumbViewInfo(Parcel in) {
        url = in.readString();
        bounds = in.readParcelable(Rect.class.getClassLoader());
    }

    public String getUrl() {
        return url;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeParcelable(bounds, flags);
    }

    public static final Creator<ThumbViewInfo> CREATOR = new Creator<ThumbViewInfo>() {
        @Override
        public ThumbViewInfo createFromParcel(Parcel in) {
            return new ThumbViewInfo(in);
        }

        @Override
        public ThumbViewInfo[] newArray(int size) {
            return new ThumbViewInfo[size];
        }
    };
}
