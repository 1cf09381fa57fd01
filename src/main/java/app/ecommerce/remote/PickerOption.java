/*
 * Holds one choice for a picker list: an id, the label shown, and a value. It can be written to an
 * Android Parcel and rebuilt through CREATOR, and it is also Serializable.
 */
package app.ecommerce.remote;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.SelectableItem;

import java.io.Serializable;

public class PickerOption implements Serializable, SelectableItem {
    public String id;
    public String label;
    public String value;

    public PickerOption(String id, String label, String value) {
        this.id = id;
        this.label = label;
        this.value = value;
    }

    // Text shown for this option in a list
    @Override
    public String getDisplayText() {
        // toString below returns the same label, so code that renders with either method shows the
        // same text.
        return label;
    }
    @Override
    public String toString() {
        return label;
    }

    // Required for Parcelable
    @Override
    public int describeContents() {
        // Zero marks that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order read back by CREATOR: id, label, value.
        dest.writeString(id);
        dest.writeString(label);
        dest.writeString(value);
    }

    public static final Parcelable.Creator<PickerOption> CREATOR = new Parcelable.Creator<PickerOption>() {
        @Override
        public PickerOption createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads fill id, label and value
            // in the order writeToParcel wrote them.
            return new PickerOption(in.readString(), in.readString(), in.readString());
        }

        @Override
        public PickerOption[] newArray(int size) {
            return new PickerOption[size];
        }
    };
}
