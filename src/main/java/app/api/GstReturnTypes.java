/*
 * Maps a GST return label to a numeric code. resolveGstReturnType checks four string resources in
 * order and returns the first matching code, from 1 to 4, or 0 when nothing matches.
 */
package app.api;

import android.content.Context;

import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;

public class GstReturnTypes {

    public static final Integer GSTR1_3B = 1;
    public static final Integer GSTR4 = 2;
    public static final Integer GSTR9 = 3;
    public static final Integer GSTR9A = 4;

    public static Integer resolveGstReturnType(Context context, String gstReturnType) {
        Integer result = 0;

        // One combined label covers the first return types, so each such selection resolves to
        // GSTR1_3B.
        if(FormUtils.matchesString(context, R.string.gstr1_gstr2_gstr3b, gstReturnType)) {
            result = GSTR1_3B;
        } else if(FormUtils.matchesString(context, R.string.gstr4, gstReturnType)) {
            result = GSTR4;
        } else if(FormUtils.matchesString(context, R.string.gstr9, gstReturnType)) {
            result = GSTR9;
        } else if(FormUtils.matchesString(context, R.string.gstr9a, gstReturnType)) {
            result = GSTR9A;
        }

        return result;
    }
}
