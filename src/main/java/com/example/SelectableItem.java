package com.example;

import android.os.Parcelable;

/**
 * An entry of a picker list, shown by its display text.
 */
public interface SelectableItem extends Parcelable {
    String getDisplayText();
}
