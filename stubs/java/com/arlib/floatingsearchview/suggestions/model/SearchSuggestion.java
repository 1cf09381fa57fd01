// Stand-in for the FloatingSearchView library (com.github.arimorty:floatingsearchview), which no
// registry here serves. A suggestion shows its body text.
package com.arlib.floatingsearchview.suggestions.model;

import android.os.Parcelable;

public interface SearchSuggestion extends Parcelable {
    String getBody();
}
