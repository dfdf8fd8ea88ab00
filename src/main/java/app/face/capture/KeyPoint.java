/*
 * Holds one 2D point copied from either an ML Kit face position or a hand keypoint, and makes it
 * Parcelable so it can be passed in an Intent or Bundle. writeToParcel writes x and then y, and
 * the Parcel constructor, which CREATOR uses, reads them back in the same order.
 */
package app.face.capture;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.mlsdk.common.MLPosition;
import com.huawei.hms.mlsdk.handkeypoint.MLHandKeypoint;

public class KeyPoint implements Parcelable {

    public static final Creator<KeyPoint> CREATOR = new Creator<KeyPoint>() {
        @Override
        public KeyPoint createFromParcel(Parcel in) {
            return new KeyPoint(in);
        }

        @Override
        public KeyPoint[] newArray(int size) {
            return new KeyPoint[size];
        }
    };
    public float x;

    public float y;

    public KeyPoint(MLPosition position) {
        this.x = position.getX();
        this.y = position.getY();
    }
    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, x first and then y. If only one side
        // changes, the point comes back with x and y swapped.
        dest.writeFloat(x);
        dest.writeFloat(y);
    }

    public KeyPoint(MLHandKeypoint point) {
        this.x = point.getPointX();
        this.y = point.getPointY();
    }

    public KeyPoint(Parcel in) {
        this.x = in.readFloat();
        this.y = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
