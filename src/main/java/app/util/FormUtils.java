/*
 * Static helpers that hold no state. The screens use them to read trimmed text from TextViews,
 * show errors, colours and backgrounds from resources, build display strings, fall back on a date
 * when parsing fails, show date pickers capped at today, and fill request maps or intents. Each
 * group has one body, and every other name in the group passes its arguments straight to it, so
 * changing a body changes every alias. The four-argument put helpers return the encrypted next
 * key, so a caller can chain them: the key returned by one call becomes the key argument of the
 * next.
 */
package app.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import app.api.AppUtils;

/**
 * Form and format helpers shared by the screens. Each kind of helper has one body; the other
 * names the screens use call it. "Text" is always the view's text, trimmed. Request map values
 * are encrypted with AppUtils.encrypt; keys are stored as given.
 */
public class FormUtils {

    // Text equality

    public static boolean textEquals(TextView v, String s) {
        // Only the view's text is trimmed, not s. E.g. the text " 123 " equals "123", but nothing
        // equals " 123", and a null s gives false.
        return v.getText().toString().trim().equals(s);
    }

    /**
     * Every method from here to viewTextEquals is textEquals under another name. E.g. isEmpty(v,
     * "") is true for a field holding only spaces.
     */
    public static boolean isEmpty(TextView v, String s) { return textEquals(v, s); }
    public static boolean isBlank(TextView v, String s) { return textEquals(v, s); }
    public static boolean trimmedTextEquals(TextView v, String s) { return textEquals(v, s); }
    public static boolean inputEquals(TextView v, String s) { return textEquals(v, s); }
    public static boolean editTextEquals(TextView v, String s) { return textEquals(v, s); }
    public static boolean isEmptyField(TextView v, String s) { return textEquals(v, s); }
    public static boolean isEmptyText(TextView v, String s) { return textEquals(v, s); }
    public static boolean isEmptyInput(TextView v, String s) { return textEquals(v, s); }
    public static boolean isEmptyOrDefault(TextView v, String s) { return textEquals(v, s); }
    public static boolean isEmptyOrValue(TextView v, String s) { return textEquals(v, s); }
    public static boolean isEqual(TextView v, String s) { return textEquals(v, s); }
    public static boolean isFieldEmpty(TextView v, String s) { return textEquals(v, s); }
    public static boolean isFieldEqual(TextView v, String s) { return textEquals(v, s); }
    public static boolean isOtpEmpty(TextView v, String s) { return textEquals(v, s); }
    public static boolean isTextBlank(TextView v, String s) { return textEquals(v, s); }
    public static boolean isTextEmpty(TextView v, String s) { return textEquals(v, s); }
    public static boolean isTextEqual(TextView v, String s) { return textEquals(v, s); }
    public static boolean labelEquals(TextView v, String s) { return textEquals(v, s); }
    public static boolean otpTextEquals(TextView v, String s) { return textEquals(v, s); }
    public static boolean textViewEquals(TextView v, String s) { return textEquals(v, s); }
    public static boolean viewTextEquals(TextView v, String s) { return textEquals(v, s); }

    // Text and its length

    public static String textOf(TextView v) {
        // String.trim strips characters up to U+0020 from both ends, so a non-breaking space is
        // kept.
        return v.getText().toString().trim();
    }

    /**
     * These six are textOf under other names.
     */
    public static String getText(TextView v) { return textOf(v); }
    public static String getTextValue(TextView v) { return textOf(v); }
    public static String getTextString(TextView v) { return textOf(v); }
    public static String getTrimmedText(TextView v) { return textOf(v); }
    public static String trimmedText(TextView v) { return textOf(v); }
    public static String readText(TextView v) { return textOf(v); }

    public static int textLength(TextView v) {
        // Counts UTF-16 units of the trimmed text: "  12 " gives 2, and an emoji made of a
        // surrogate pair counts as 2.
        return textOf(v).length();
    }

    /**
     * These seven are textLength under other names.
     */
    public static int getLength(TextView v) { return textLength(v); }
    public static int lengthOf(TextView v) { return textLength(v); }
    public static int getTextLength(TextView v) { return textLength(v); }
    public static int editTextLength(TextView v) { return textLength(v); }
    public static int trimmedLength(TextView v) { return textLength(v); }
    public static int otpTextLength(TextView v) { return textLength(v); }
    public static int getOtpLength(TextView v) { return textLength(v); }

    public static boolean matches(TextView v, Pattern p) {
        // The whole trimmed text must fit the pattern, not just a part of it. E.g. \d{6} passes
        // "560001" but fails "5600012".
        return p.matcher(textOf(v)).matches();
    }

    /**
     * Both are matches under other names.
     */
    public static boolean matchesPattern(TextView v, Pattern p) { return matches(v, p); }
    public static boolean textMatches(TextView v, Pattern p) { return matches(v, p); }

    // Resources

    public static boolean matchesString(Context c, int stringRes, String s) {
        // Exact comparison with no trimming. A null s gives false, and a resource in another
        // locale compares with its translated text.
        return c.getResources().getString(stringRes).equals(s);
    }

    /**
     * An alias of matchesString.
     */
    public static boolean matchesResource(Context c, int stringRes, String s) { return matchesString(c, stringRes, s); }

    public static void setError(Context c, int stringRes, TextView v) {
        // The message is looked up on each call, so it follows the current resources.
        v.setError(c.getResources().getString(stringRes));
    }

    /**
     * These three show the resource message on v through setError.
     */
    public static void showError(Context c, int stringRes, TextView v) { setError(c, stringRes, v); }
    public static void showFieldError(Context c, int stringRes, TextView v) { setError(c, stringRes, v); }
    public static void showRequiredMessage(Context c, int stringRes, TextView v) { setError(c, stringRes, v); }

    public static void setTextColor(Context c, int colorRes, TextView v) {
        // If the resource is a colour state list, only its default colour is applied.
        v.setTextColor(c.getResources().getColor(colorRes));
    }

    /**
     * An alias of setTextColor.
     */
    public static void setTextColorRes(Context c, int colorRes, TextView v) { setTextColor(c, colorRes, v); }

    public static void setBackground(Context c, int drawableRes, Resources.Theme theme, View v) {
        // The theme resolves theme attributes inside the drawable. Null is allowed and loads the
        // drawable without one.
        v.setBackground(c.getResources().getDrawable(drawableRes, theme));
    }

    // Builders

    public static void setAppendedText(StringBuilder sb, String s, TextView v) {
        // Appends to the caller's builder before showing it, so the builder keeps s. E.g. a
        // builder "Rs " with "10" shows "Rs 10", and a second call with "10" shows "Rs 1010".
        v.setText(sb.append(s).toString());
    }

    /**
     * These ten are setAppendedText under other names.
     */
    public static void appendAndSetText(StringBuilder sb, String s, TextView v) { setAppendedText(sb, s, v); }
    public static void appendAndSet(StringBuilder sb, String s, TextView v) { setAppendedText(sb, s, v); }
    public static void appendText(StringBuilder sb, String s, TextView v) { setAppendedText(sb, s, v); }
    public static void appendAndShow(StringBuilder sb, String s, TextView v) { setAppendedText(sb, s, v); }
    public static void setLabeledText(StringBuilder sb, String s, TextView v) { setAppendedText(sb, s, v); }
    public static void setNameText(StringBuilder sb, String s, TextView v) { setAppendedText(sb, s, v); }
    public static void setFullName(StringBuilder sb, String s, TextView v) { setAppendedText(sb, s, v); }
    public static void setPrefixedText(StringBuilder sb, String s, TextView v) { setAppendedText(sb, s, v); }
    public static void setAmountText(StringBuilder sb, String s, TextView v) { setAppendedText(sb, s, v); }
    public static void setAddressText(StringBuilder sb, String s, TextView v) { setAppendedText(sb, s, v); }

    public static StringBuilder newBuilder(String s) {
        // Always a fresh builder. A null s is appended as the four letters "null".
        return new StringBuilder().append(s);
    }

    public static StringBuilder newBuilder(String a, int b, String c) {
        // Joins text, a decimal number and text; e.g. ("Page ", 2, " of 5") gives "Page 2 of 5".
        return newBuilder(a).append(b).append(c);
    }

    /**
     * These nine are the one-argument newBuilder under other names.
     */
    public static StringBuilder builderOf(String s) { return newBuilder(s); }
    public static StringBuilder createBuilder(String s) { return newBuilder(s); }
    public static StringBuilder startBuilder(String s) { return newBuilder(s); }
    public static StringBuilder prefixBuilder(String s) { return newBuilder(s); }
    public static StringBuilder getLabel(String s) { return newBuilder(s); }
    public static StringBuilder createFileNamePrefix(String s) { return newBuilder(s); }
    public static StringBuilder startFileName(String s) { return newBuilder(s); }
    public static StringBuilder startPath(String s) { return newBuilder(s); }
    public static StringBuilder pdfViewerPrefix(String s) { return newBuilder(s); }

    public static String concat(StringBuilder sb, String b, String c) {
        // sb is changed as well as read, so it still holds b and c after the call.
        return sb.append(b).append(c).toString();
    }

    public static String concat(String a, String b) {
        // Plain concatenation writes null as "null"; e.g. concat("a", null) gives "anull".
        return a + b;
    }

    /**
     * These three are the two-string concat under other names.
     */
    public static String buildFileName(String a, String b) { return concat(a, b); }
    public static String appendTimestamp(String a, String b) { return concat(a, b); }
    public static String appendSeparator(String a, String b) { return concat(a, b); }

    public static void setScaledText(BigDecimal value, int scale, RoundingMode mode, TextView v) {
        // setScale rounds to the given number of places, and toPlainString avoids exponent forms
        // such as 1E+3. E.g. 12.345 at scale 2 with HALF_UP shows "12.35", while UNNECESSARY
        // throws ArithmeticException when rounding is needed.
        v.setText(value.setScale(scale, mode).toPlainString());
    }

    public static String appendScaled(BigDecimal value, int scale, RoundingMode mode, StringBuilder sb, String suffix) {
        // Rounds the same way as setScaledText, then puts the result after the builder's text and
        // before suffix. E.g. "Rs ", 5 at scale 2 and "/-" give "Rs 5.00/-".
        return concat(sb, value.setScale(scale, mode).toPlainString(), suffix);
    }

    // Dates

    /** The date to use when parsing failed: the error is printed and the current date returned. */
    public static Date dateFromException(Exception e) {
        // The stack trace is only printed, so the caller gets a normal-looking date and can't tell
        // from it that parsing failed.
        e.printStackTrace();
        // The current moment at the time of the call, not a fixed default, so two failures a
        // second apart give different dates.
        return new Date();
    }

    /**
     * These ten are dateFromException under other names.
     */
    public static Date handleParseError(Exception e) { return dateFromException(e); }
    public static Date fallbackDate(Exception e) { return dateFromException(e); }
    public static Date getDefaultDate(Exception e) { return dateFromException(e); }
    public static Date onParseError(Exception e) { return dateFromException(e); }
    public static Date parseErrorDate(Exception e) { return dateFromException(e); }
    public static Date parseFallbackDate(Exception e) { return dateFromException(e); }
    public static Date dateOnParseError(Exception e) { return dateFromException(e); }
    public static Date dateOnError(Exception e) { return dateFromException(e); }
    public static Date dateOrNow(Exception e) { return dateFromException(e); }
    public static Date onDateParseError(Exception e) { return dateFromException(e); }

    public static String formatDate(String pattern, Date date) {
        // A new SimpleDateFormat on each call, using the default locale and time zone. An invalid
        // pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(date);
    }

    /** Shows the dialog with no date after today selectable. */
    public static void showDatePicker(DatePicker picker, DatePickerDialog dialog) {
        // The cap is the moment of the call. A dialog left open past midnight therefore still
        // stops at the day it was shown.
        picker.setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * These six are showDatePicker under other names.
     */
    public static void configureDatePicker(DatePicker picker, DatePickerDialog dialog) { showDatePicker(picker, dialog); }
    public static void setupDatePicker(DatePicker picker, DatePickerDialog dialog) { showDatePicker(picker, dialog); }
    public static void adjustDatePicker(DatePicker picker, DatePickerDialog dialog) { showDatePicker(picker, dialog); }
    public static void showPicker(DatePicker picker, DatePickerDialog dialog) { showDatePicker(picker, dialog); }
    public static void configureDialog(DatePicker picker, DatePickerDialog dialog) { showDatePicker(picker, dialog); }
    public static void showDatePickerDialog(DatePicker picker, DatePickerDialog dialog) { showDatePicker(picker, dialog); }

    // Request parameters

    /** Sets the view's visibility and returns a new, empty parameter map. */
    public static HashMap<String, String> createRequestMap(View v, int visibility) {
        // The visibility is applied before the map is made. The map starts empty on each call, so
        // parameters from an earlier request never carry over.
        v.setVisibility(visibility);
        return new HashMap<>();
    }

    /**
     * These five are createRequestMap under other names.
     */
    public static HashMap<String, String> prepareRequestParams(View v, int visibility) { return createRequestMap(v, visibility); }
    public static HashMap<String, String> newParams(View v, int visibility) { return createRequestMap(v, visibility); }
    public static HashMap<String, String> setVisibilityAndCreateMap(View v, int visibility) { return createRequestMap(v, visibility); }
    public static HashMap<String, String> setVisibilityAndGetParams(View v, int visibility) { return createRequestMap(v, visibility); }
    public static HashMap<String, String> setVisibilityAndNewMap(View v, int visibility) { return createRequestMap(v, visibility); }

    /** Puts the encrypted value under key and returns the encrypted name of the next key. */
    public static String putValue(String value, Map<String, String> map, String key, String nextKey) {
        // Only the value is encrypted, and key goes in as given. A key taken from an earlier
        // call's return is therefore already encrypted when stored.
        map.put(key, AppUtils.encrypt(value));
        // nextKey is never put into the map. Its encrypted form is returned for the caller to pass
        // as the next key.
        return AppUtils.encrypt(nextKey);
    }

    /**
     * These eight are the four-argument putValue under other names.
     */
    public static String addIdField(String value, Map<String, String> map, String key, String nextKey) { return putValue(value, map, key, nextKey); }
    public static String buildParamKey(String value, Map<String, String> map, String key, String nextKey) { return putValue(value, map, key, nextKey); }
    public static String putOptionalValue(String value, Map<String, String> map, String key, String nextKey) { return putValue(value, map, key, nextKey); }
    public static String putParam(String value, Map<String, String> map, String key, String nextKey) { return putValue(value, map, key, nextKey); }
    public static String putStateIdAndNextKey(String value, Map<String, String> map, String key, String nextKey) { return putValue(value, map, key, nextKey); }
    public static String putStringNextKey(String value, Map<String, String> map, String key, String nextKey) { return putValue(value, map, key, nextKey); }
    public static String putValueAndNextKey(String value, Map<String, String> map, String key, String nextKey) { return putValue(value, map, key, nextKey); }
    public static String putValueThenKey(String value, Map<String, String> map, String key, String nextKey) { return putValue(value, map, key, nextKey); }

    public static String putText(TextView v, Map<String, String> map, String key, String nextKey) {
        // The trimmed text is what gets encrypted, so "  abc " and "abc" are sent the same way.
        return putValue(textOf(v), map, key, nextKey);
    }

    /**
     * These six are the four-argument putText under other names.
     */
    public static String addField(TextView v, Map<String, String> map, String key, String nextKey) { return putText(v, map, key, nextKey); }
    public static String putFieldAndNextKey(TextView v, Map<String, String> map, String key, String nextKey) { return putText(v, map, key, nextKey); }
    public static String putTextAndNextKey(TextView v, Map<String, String> map, String key, String nextKey) { return putText(v, map, key, nextKey); }
    public static String putTextNextKey(TextView v, Map<String, String> map, String key, String nextKey) { return putText(v, map, key, nextKey); }
    public static String putTextThenKey(TextView v, Map<String, String> map, String key, String nextKey) { return putText(v, map, key, nextKey); }
    public static String putTextValue(TextView v, Map<String, String> map, String key, String nextKey) { return putText(v, map, key, nextKey); }

    /** Puts the encrypted text of the view under key. */
    public static void putText(TextView v, Map<String, String> map, String key) {
        // Like the four-argument form, but nothing is returned. An empty field is still added to
        // the map.
        map.put(key, AppUtils.encrypt(textOf(v)));
    }

    /**
     * These seventeen are the three-argument putText under other names; even putTextIfPresent and
     * putOptional add empty text.
     */
    public static void addFieldToMap(TextView v, Map<String, String> map, String key) { putText(v, map, key); }
    public static void putEditText(TextView v, Map<String, String> map, String key) { putText(v, map, key); }
    public static void putEditTextParam(TextView v, Map<String, String> map, String key) { putText(v, map, key); }
    public static void putEditTextValue(TextView v, Map<String, String> map, String key) { putText(v, map, key); }
    public static void putField(TextView v, Map<String, String> map, String key) { putText(v, map, key); }
    public static void putFieldText(TextView v, Map<String, String> map, String key) { putText(v, map, key); }
    public static void putFieldValue(TextView v, Map<String, String> map, String key) { putText(v, map, key); }
    public static void putInput(TextView v, Map<String, String> map, String key) { putText(v, map, key); }
    public static void putInputText(TextView v, Map<String, String> map, String key) { putText(v, map, key); }
    public static void putLastText(TextView v, Map<String, String> map, String key) { putText(v, map, key); }
    public static void putOptional(TextView v, Map<String, String> map, String key) { putText(v, map, key); }
    public static void putOptionalField(TextView v, Map<String, String> map, String key) { putText(v, map, key); }
    public static void putTextIfPresent(TextView v, Map<String, String> map, String key) { putText(v, map, key); }
    public static void putTextParam(TextView v, Map<String, String> map, String key) { putText(v, map, key); }
    public static void putTextViewParam(TextView v, Map<String, String> map, String key) { putText(v, map, key); }
    public static void putTextViewValue(TextView v, Map<String, String> map, String key) { putText(v, map, key); }
    public static void putTrimmedText(TextView v, Map<String, String> map, String key) { putText(v, map, key); }

    /** Puts the encrypted String.valueOf(value) under key. */
    public static void putValue(Object value, Map<String, String> map, String key) {
        // String.valueOf writes numbers as decimal text and null as "null" before encryption; e.g.
        // 5 becomes "5" and true becomes "true".
        map.put(key, AppUtils.encrypt(String.valueOf(value)));
    }

    /**
     * These five are the three-argument putValue under other names.
     */
    public static void putInt(Object value, Map<String, String> map, String key) { putValue(value, map, key); }
    public static void putIntValue(Object value, Map<String, String> map, String key) { putValue(value, map, key); }
    public static void putNumber(Object value, Map<String, String> map, String key) { putValue(value, map, key); }
    public static void putNumberValue(Object value, Map<String, String> map, String key) { putValue(value, map, key); }
    public static void putFlag(Object value, Map<String, String> map, String key) { putValue(value, map, key); }

    /** Puts the view's text as an intent extra. */
    public static void putTextExtra(TextView v, Intent intent, String key) {
        // Unlike the map helpers, the extra holds the plain trimmed text, not an encrypted value.
        intent.putExtra(key, textOf(v));
    }

    /**
     * These eight are putTextExtra under other names.
     */
    public static void putEditTextExtra(TextView v, Intent intent, String key) { putTextExtra(v, intent, key); }
    public static void putExtraFromField(TextView v, Intent intent, String key) { putTextExtra(v, intent, key); }
    public static void putExtraFromView(TextView v, Intent intent, String key) { putTextExtra(v, intent, key); }
    public static void putExtraText(TextView v, Intent intent, String key) { putTextExtra(v, intent, key); }
    public static void putExtraTextView(TextView v, Intent intent, String key) { putTextExtra(v, intent, key); }
    public static void putFieldExtra(TextView v, Intent intent, String key) { putTextExtra(v, intent, key); }
    public static void putTextViewExtra(TextView v, Intent intent, String key) { putTextExtra(v, intent, key); }
    public static void putViewExtra(TextView v, Intent intent, String key) { putTextExtra(v, intent, key); }
}
