/*
 * A floating-search suggestion that holds id, name and type as strings; getBody supplies the name
 * the list shows. It is Parcelable so the search view can save it, and writeToParcel and CREATOR
 * must handle the three strings in the same order: id, name, type.
 */
package app.core.ecommerce.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A search suggestion: a category, sub-category, brand or product (type) with its id, shown by
 * name.
 */
public class SearchSuggestion implements com.arlib.floatingsearchview.suggestions.model.SearchSuggestion {
    public String id;
    public String name;
    public String type;

    public SearchSuggestion(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    @Override
    public String getBody() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
    }

    public static final Parcelable.Creator<SearchSuggestion> CREATOR = new Parcelable.Creator<SearchSuggestion>() {
        @Override
        public SearchSuggestion createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads match the write order id,
            // name, type; reordering either side would swap the fields without any error.
            return new SearchSuggestion(in.readString(), in.readString(), in.readString());
        }

        @Override
        public SearchSuggestion[] newArray(int size) {
            return new SearchSuggestion[size];
        }
    };
}
