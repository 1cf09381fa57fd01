// Stand-in for Firebase Dynamic Links' ShortDynamicLink (Google has shut the service down).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
