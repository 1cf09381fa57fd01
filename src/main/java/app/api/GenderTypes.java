/*
 * Maps a gender label from a form to a numeric code. resolveGender checks the male, female and
 * transgender string resources in that order and returns 1, 2 or 3 for the first match, or 0 when
 * none match.
 */
package app.api;

import android.content.Context;

import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;

public class GenderTypes {

    public static final Integer GENDER_MALE = 1;
    public static final Integer GENDER_FEMALE = 2;
    public static final Integer GENDER_TRANSGENDER = 3;

    public static Integer resolveGender(Context context, String gender) {
        Integer result = 0;

        if(FormUtils.matchesString(context, R.string.male, gender)) {
            result = GENDER_MALE;
        } else if(FormUtils.matchesString(context, R.string.female, gender)) {
            result = GENDER_FEMALE;
        } else if(FormUtils.matchesString(context, R.string.transgender, gender)) {
            result = GENDER_TRANSGENDER;
        }

        return result;
    }
}
