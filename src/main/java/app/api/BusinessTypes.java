/*
 * Maps a business-type label chosen in a form to a numeric code and names those codes as
 * constants. resolveBusinessType compares the given text against five string resources in a fixed
 * order and returns the code of the first one that FormUtils.matchesString accepts, or 0 when none
 * is accepted.
 */
package app.api;

import android.content.Context;

import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;

public class BusinessTypes {

    public static final Integer BUSINESS_PRIVATE_LTD = 1;
    public static final Integer BUSINESS_PUBLIC_LTD = 2;
    public static final Integer BUSINESS_PARTNERSHIP = 3;
    public static final Integer BUSINESS_PROPRIETORSHIP = 4;
    public static final Integer BUSINESS_OTHER = 5;
    /**
     * These aliases refer to the same Integer objects as the codes above, so
     * PRIVATE_LIMITED_COMPANY == BUSINESS_PRIVATE_LTD holds even by reference.
     */
    public static final Integer PRIVATE_LIMITED_COMPANY = BUSINESS_PRIVATE_LTD;
    public static final Integer PUBLIC_LIMITED_COMPANY = BUSINESS_PUBLIC_LTD;
    public static final Integer PARTNERSHIP = BUSINESS_PARTNERSHIP;
    public static final Integer PROPRIETORSHIP = BUSINESS_PROPRIETORSHIP;
    /**
     * Codes 6 to 8 have no label check in resolveBusinessType, so it never returns them.
     */
    public static final Integer LIMITED_LIABILITY_PARTNERSHIP = 6;
    public static final Integer TRUST = 7;
    public static final Integer COOPERATIVE_SOCIETY = 8;

    public static Integer resolveBusinessType(Context context, String businessType) {
        // 0 is the no-match result, for example for a label that matches none of the five
        // resources.
        Integer result = 0;

        if(FormUtils.matchesString(context, R.string.private_limited_company, businessType)) {
            result = BUSINESS_PRIVATE_LTD;
        } else if(FormUtils.matchesString(context, R.string.public_limited_company, businessType)) {
            result = BUSINESS_PUBLIC_LTD;
        } else if(FormUtils.matchesString(context, R.string.partnership, businessType)) {
            result = BUSINESS_PARTNERSHIP;
        } else if(FormUtils.matchesString(context, R.string.proprietorship, businessType)) {
            result = BUSINESS_PROPRIETORSHIP;
        } else if(FormUtils.matchesString(context, R.string.other, businessType)) {
            result = BUSINESS_OTHER;
        }

        return result;
    }
}
