package app.api;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;

import app.listeners.AppConfig;
import app.util.FormUtils;
import com.fennotro.instant_pe_india.R;
import com.razorpay.Checkout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility class providing static helpers for:
 * - AES encryption/decryption
 * - URI and image conversions
 * - Remote image loading
 * - Locale/language preferences
 * - Session/user data management
 * - App restart logic
 * - Provider/MNO logo mapping
 * - Input formatting & validation
 */
public class AppUtils {

    // ─────────────────────────────────────────────────────────────────────────
    // User session state (in-memory)
    // ─────────────────────────────────────────────────────────────────────────

    public static String userToken = "";

    public static String userEmail = "";

    public static String text = "";

    /** Set from the LOGIN reply; LoginSession carries them into the requests. */
    public static String customerId = "";

    public static String token = "";

    /**
     * This is initialised and reset in clearSession to a new empty object, so this class never
     * leaves it null.
     */
    public static CustomerDetails userProfile = new CustomerDetails();

    public static ArrayList<NameHolder> serviceList = new ArrayList<>();

    // ─────────────────────────────────────────────────────────────────────────
    // Encryption / Decryption
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * AES/CBC decrypts a Base64-encoded string that was encrypted by {@link #encrypt}.
     *
     * <p>The first 16 bytes of the decoded data are used as the IV (initialization
     * vector), the remainder as the ciphertext.
     *
     * @param encoded Base64 string containing the IV prefix and ciphertext.
     * @return Decrypted plain-text value of the crypto result.
     */
    public static String decrypt(String encoded) {
        String secretKey = AppConfig.encryptionKey;
        String decrypt   = null;
        CryptoUtil crypto = null;

        try {
            if (!CryptoUtil.isValidKeyLength(secretKey)) {
                throw new Exception("Secret key's length must be 128, 192 or 256 bits");
            }

            byte[] allData    = Base64.decode(encoded, Base64.DEFAULT);
            byte[] ivBytes    = new byte[16];
            // The payload must hold at least the 16 IV bytes. Shorter input makes this copy throw,
            // and that is caught below like any other failure.
            System.arraycopy(allData, 0, ivBytes, 0, ivBytes.length);
            IvParameterSpec iv = new IvParameterSpec(ivBytes);

            // SecretKeySpec uses the UTF-8 bytes of the key string, so the byte count must be 16,
            // 24 or 32. A non-ASCII character counts as more than one byte.
            byte[]            keyBytes = secretKey.getBytes("UTF-8");
            SecretKeySpec      key     = new SecretKeySpec(keyBytes, "AES");
            Cipher             c       = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV must be the 16 bytes encrypt put in front. A wrong IV garbles only the first
            // block, while a wrong key normally fails the padding check in doFinal.
            c.init(Cipher.DECRYPT_MODE, key, iv);

            // Skip the first 16 bytes (IV) before decrypting
            byte[] contentBytes       = c.doFinal(allData, ivBytes.length, allData.length - ivBytes.length);

            // Without a charset, new String uses the platform default, which is UTF-8 on Android
            // and matches the UTF-8 encoding in encrypt.
            decrypt = new String(contentBytes);
            crypto  = new CryptoUtil(CryptoUtil.toHex(iv.getIV()), decrypt, null);
        } catch (Throwable e) {
            e.printStackTrace();
            // Any Throwable ends up here, including malformed Base64, input that is too short and
            // padding failures. The result then carries only the error message and no value.
            crypto = new CryptoUtil(null, null, e.getMessage());
        }

        return crypto.value;
    }

    /**
     * AES/CBC encrypts {@code value} and returns the result as a Base64 string.
     *
     * <p>Eight random bytes are hex-encoded into a 16-character IV, which is
     * prepended to the ciphertext, and the combined byte array is Base64-encoded.
     *
     * @param value Plaintext to encrypt.
     * @return Base64-encoded value of the crypto result.
     */
    public static String encrypt(String value) {
        String secretKey  = AppConfig.encryptionKey;
        String encrypt    = null;
        CryptoUtil crypto = null;
        String salt       = null;

        try {
            if (!CryptoUtil.isValidKeyLength(secretKey)) {
                throw new Exception("Secret key's length must be 128, 192 or 256 bits");
            }

            SecureRandom random = new SecureRandom();
            byte[]       randomBytes = new byte[8];
            random.nextBytes(randomBytes);
            // Eight random bytes become sixteen hex characters, and their ASCII bytes form the IV.
            // AES/CBC requires an IV of exactly 16 bytes, so changing the byte count here makes
            // init throw.
            salt = CryptoUtil.toHex(randomBytes);

            // The IV is the UTF-8 bytes of the hex text, not the random bytes themselves. decrypt
            // reads these same 16 bytes back from the front of the payload.
            byte[] saltBytes = salt.getBytes("UTF-8");
            IvParameterSpec iv = new IvParameterSpec(saltBytes);

            byte[]        keyBytes = secretKey.getBytes("UTF-8");
            SecretKeySpec  key     = new SecretKeySpec(keyBytes, "AES");
            Cipher         c       = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key, iv);

            byte[] encryptBytes = c.doFinal(value.getBytes("UTF-8"));
            // The layout is IV then ciphertext. For example, a 5-byte plaintext pads to one
            // 16-byte block, giving 16 + 16 = 32 bytes and 44 Base64 characters. decrypt depends
            // on this exact order.
            ByteBuffer byteBuffer = ByteBuffer.allocate(saltBytes.length + encryptBytes.length);
            byteBuffer.put(saltBytes);
            byteBuffer.put(encryptBytes);

            byte[] encryptIvSalt = byteBuffer.array();
            // Base64.DEFAULT breaks lines every 76 characters and appends a newline. decrypt
            // decodes with the same flag, which accepts them, but any other consumer has to
            // tolerate the line breaks.
            encrypt = Base64.encodeToString(encryptIvSalt, Base64.DEFAULT);
            crypto  = new CryptoUtil(salt, encrypt, null);
        } catch (Throwable e) {
            e.printStackTrace();
            // Every failure, including a null value, is caught here and the result is built
            // without a value. Callers must handle that case rather than expect an exception.
            crypto = new CryptoUtil(salt, null, e.getMessage());
        }

        return crypto.value;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // File & Bitmap helpers
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Reads all bytes from a content {@link Uri}.
     *
     * @param context Application context used to resolve the content URI.
     * @param uri     URI pointing to the file content.
     * @return Byte array of the file contents, or {@code null} on error.
     */
    public static byte[] readUriBytes(Context context, Uri uri) {
        byte[] byteData = null;
        try (InputStream iStream = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream byteBuff = new ByteArrayOutputStream();
            // openInputStream may return null. This turns that into an exception, so the method
            // returns null instead of failing later.
            Objects.requireNonNull(iStream, "null reference");
            int bufferSize = 1024 * 4;
            byte[] buffer  = new byte[bufferSize];
            int len;
            // The loop reads to end of stream in 4 KiB chunks. The whole content is held in
            // memory, so a large file costs as much heap.
            while ((len = iStream.read(buffer)) != -1) {
                byteBuff.write(buffer, 0, len);
            }
            byteData = byteBuff.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteData;
    }

    /**
     * Attaches a {@link TextWatcher} to {@code editText} that enforces a maximum
     * of 30 words. When the limit is exceeded the input is silently truncated.
     *
     * @param editText The {@link EditText} to restrict.
     */
    public static void limitWordCount(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String str = FormUtils.textOf(editText);
                // An empty string splits into one empty element, so it is special-cased to count
                // as zero words.
                int wordCount = str.isEmpty() ? 0 : str.split("\\s+").length;
                // i1 is the number of characters being replaced, and zero means a pure insertion.
                // At 30 words or more, an insertion is blocked by fixing the maximum length at the
                // current length, while deletions and replacements still pass.
                if (i1 == 0 && wordCount >= 30) {
                    int length = editText.getText().length();
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(length);
                    editText.setFilters(filterArray);
                } else {
                    // setFilters replaces the whole array. Any other input filter on this field,
                    // such as a maximum length set in the layout, is removed here on every edit.
                    editText.setFilters(new InputFilter[]{});
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Trimming first stops leading whitespace from producing an empty first element
                // that would be counted as a word.
                String input = editText.getText().toString().trim();
                String[] words = input.split("\\s+");
                // Pasted text can get past the length lock, so this second check cuts the text
                // down to its first 30 words. For example, 32 words become the first 30.
                if (words.length > 30) {
                    String limitedText = "";
                    for (int j = 0; j < 30; j++) {
                        if (!limitedText.equals("")) {
                            limitedText = FormUtils.concat(limitedText, " ");
                        }
                        limitedText = FormUtils.builderOf(limitedText).append(words[j]).toString();
                    }
                    // setText fires this watcher again, but the new text has exactly 30 words, so
                    // the check above is false and there is no loop. The original spacing and line
                    // breaks are replaced by single spaces.
                    editText.setText(limitedText);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }

    /**
     * Compresses a {@link Bitmap} to PNG format and returns the raw bytes.
     *
     * @param bitmap The image to convert.
     * @return PNG-compressed byte array, or {@code null} if the bitmap is {@code null}.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        byte[] b = null;
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            b = stream.toByteArray();
        }
        return b;
    }

    /**
     * Converts a byte array back into a {@link Bitmap}.
     *
     * @param b Byte array to decode.
     * @return Decoded {@link Bitmap}, or {@code null} if {@code b} is {@code null}.
     */
    /** The bitmaps as bytes, one per bitmap in order (null for none): the icons a picker screen receives. */
    public static ArrayList<byte[]> bitmapsToBytes(List<Bitmap> bitmaps) {
        ArrayList<byte[]> bytes = new ArrayList<>();
        for (Bitmap bitmap : bitmaps) {
            bytes.add(bitmapToBytes(bitmap));
        }
        return bytes;
    }

    public static Bitmap bytesToBitmap(byte[] b) {
        return b != null ? BitmapFactory.decodeByteArray(b, 0, b.length) : null;
    }

    /**
     * Retrieves the file extension of a URI, handling both content and file schemes.
     *
     * @param context Application context.
     * @param uri     URI whose extension to resolve.
     * @return File extension string (without leading dot), or {@code null} on error.
     */
    public static String getFileExtension(Context context, Uri uri) {
        String extension;
        try {
            // A URI with no scheme throws here, and the method returns null.
            if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                // For content URIs the extension comes from the provider's MIME type, so
                // "image/png" gives "png". The file name is not consulted.
                extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
            } else {
                // Only the path is used, rebuilt as a file URL, so a query or fragment in the
                // original URI does not reach the extension parser.
                extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return extension;
    }

    /**
     * Determines the MIME type of a URI, handling both content and file schemes.
     *
     * @param context Application context.
     * @param uri     URI whose MIME type to resolve.
     * @return MIME type string (e.g. "image/png"), or {@code null} on error.
     */
    public static String getMimeType(Context context, Uri uri) {
        String extension = null;
        try {
            // Comparing from the constant side lets a URI with no scheme fall through to the
            // extension lookup instead of throwing.
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                extension = context.getContentResolver().getType(uri);
            } else {
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                // MimeTypeMap looks up lowercase extensions, so "IMG.JPG" becomes "jpg" and
                // resolves to "image/jpeg".
                extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return extension;
    }

    /**
     * Searches a list of {@link ImageItem} objects for one matching the given label.
     *
     * @param imageList List to search.
     * @param name      Label to match.
     * @return The {@link Bitmap} of the matching item, or {@code null} if not found.
     */
    public static Bitmap findImageByName(ArrayList<ImageItem> imageList, String name) {
        Bitmap bitmap = null;
        for (int i = 0; i < imageList.size(); i++) {
            ImageItem imageItem = imageList.get(i);
            // Labels are compared exactly, and the first match wins. Every item's label must be
            // non-null, or this throws.
            if (imageItem.label.equals(name)) {
                bitmap = imageItem.image;
                break;
            }
        }
        return bitmap;
    }

    /**
     * Returns the index of the item whose label matches {@code name}, or {@code -1}.
     *
     * @param imageList List to search.
     * @param name      Label to match.
     * @return Index of the matching item, or {@code -1} if not found.
     */
    public static int indexOfItem(ArrayList<ImageItem> imageList, String name) {
        for (int i = 0; i < imageList.size(); i++) {
            ImageItem imageItem = imageList.get(i);
            // This uses the same matching rule as findImageByName, so both methods pick the same
            // item for a given name.
            if (imageItem.label.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Image loading
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Loads an image from the configured image base URL.
     *
     * @param context          Application context.
     * @param customerImageView {@link ImageView} to populate.
     * @param imageName        Relative path/name of the image on the server.
     */
    public static void loadRemoteImage(Context context, ImageView customerImageView, String imageName) {
        try {
            // A null imageName throws here and is swallowed by the catch below, leaving the view
            // unchanged. An empty name shows the placeholder without any request.
            if (!imageName.equals("")) {
                // The name is appended with no separator, so the base URL and the name must
                // together form the path.
                String imageUrl = AppConfig.imageBaseUrl + imageName;
                RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context).load(imageUrl).placeholder(R.drawable.ic_image_placeholder).apply(requestOptions).into(customerImageView);
            } else {
                customerImageView.setImageResource(R.drawable.ic_image_placeholder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads an image from the media base URL.
     *
     * @param context    Application context.
     * @param imageView  {@link ImageView} to populate.
     * @param imageName  Relative path/name of the image on the media server.
     */
    public static void loadMediaImage(Context context, ImageView imageView, String imageName) {
        try {
            if (!imageName.equals("")) {
                // This matches loadRemoteImage except that the base URL is ApiUrls.mediaBaseUrl
                // instead of AppConfig.imageBaseUrl.
                String imageUrl = ApiUrls.mediaBaseUrl + imageName;
                RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context).load(imageUrl).placeholder(R.drawable.ic_image_placeholder).apply(requestOptions).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.ic_image_placeholder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Locale / language
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Retrieves the saved language code from SharedPreferences.
     *
     * @param context Application context.
     * @return Saved language code (e.g. "en"), defaulting to "en".
     */
    public static String getLanguageCode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("language_pref", Context.MODE_PRIVATE);
        String languageCode = "en";
        // "en" is returned whenever nothing is stored, including after clearSession wipes this
        // preferences file.
        if (preferences.contains("language_code")) {
            languageCode = preferences.getString("language_code", "en");
        }
        return languageCode;
    }

    /**
     * Applies the given locale to the app's resources so that all string
     * lookups use the specified language.
     *
     * @param context      Application context (resources will be updated in place).
     * @param languageCode Language code (e.g. "hi").
     */
    public static void setAppLocale(Context context, String languageCode) {
        try {
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration conf = resources.getConfiguration();

            // setLocale exists from API 17, and the locale field below covers older releases. Both
            // are applied so either one carries the change. A code such as "HI" is lowercased to
            // "hi".
            conf.setLocale(new Locale(languageCode.toLowerCase()));
            resources.updateConfiguration(conf, dm);
            // Only this context's Resources change. Views that were already inflated keep their
            // old strings until they are recreated.
            conf.locale = new Locale(languageCode.toLowerCase());
            resources.updateConfiguration(conf, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Session management
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Logs out the current user by clearing the app's SharedPreferences, Razorpay user
     * data, and in-memory session state, then restarts the application.
     *
     * @param context Application context.
     */
    public static void clearSession(Context context) {
        // Razorpay Checkout keeps its own stored user data, which the preference clearing below
        // does not touch.
        Checkout.clearUserData(context);
        AppUtils.userToken  = "";
        AppUtils.userEmail  = "";
        AppUtils.userProfile = new CustomerDetails();
        // A new list replaces the old one instead of clearing it. Code still holding the previous
        // list keeps its contents.
        AppUtils.serviceList = new ArrayList<NameHolder>();

        // Reset all SharedPreferences buckets
        SharedPreferences.Editor loginEditor = context.getSharedPreferences("login_pref", Context.MODE_PRIVATE).edit();
        loginEditor.clear();
        // commit() writes synchronously. This matters because restartApp ends with System.exit,
        // and a write still pending from apply() could be lost at that point.
        loginEditor.commit();

        SharedPreferences.Editor notifEditor = context.getSharedPreferences("notif_pref", Context.MODE_PRIVATE).edit();
        notifEditor.clear();
        notifEditor.commit();

        SharedPreferences.Editor languageEditor = context.getSharedPreferences("language_pref", Context.MODE_PRIVATE).edit();
        languageEditor.clear();
        // Clearing language_pref also drops the saved language, so getLanguageCode returns "en"
        // after logout.
        languageEditor.commit();

        SharedPreferences.Editor imageEditor = context.getSharedPreferences("image_pref", Context.MODE_PRIVATE).edit();
        imageEditor.clear();
        imageEditor.commit();

        SharedPreferences.Editor pinEditor = context.getSharedPreferences("pin_pref", Context.MODE_PRIVATE).edit();
        pinEditor.clear();
        pinEditor.commit();

        SharedPreferences.Editor fingerPrintEditor = context.getSharedPreferences("fingerprint_pref", Context.MODE_PRIVATE).edit();
        fingerPrintEditor.clear();
        fingerPrintEditor.commit();

        // The restart must stay last, because it ends the process and nothing after it would run.
        AppUtils.restartApp(context);
    }

    /**
     * Restarts the application by re-launching the launcher activity as a new
     * task and then terminating the current process.
     *
     * @param context Application context.
     */
    public static void restartApp(Context context) {
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // getComponent below would then throw.
        Intent mStartActivity = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        // makeRestartActivityTask clears the existing task and starts the launcher activity as its
        // root, so no earlier screens survive the restart.
        Intent mainIntent = Intent.makeRestartActivityTask(mStartActivity.getComponent());
        context.startActivity(mainIntent);
        // Ending the process resets every static field, including the session state at the top of
        // this class. startActivity is called first so the launch is already requested when the
        // process exits.
        System.exit(0);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Logo / icon resolvers
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Returns the drawable resource ID for a service provider's logo, resolved by
     * provider name.
     *
     * @param providerName Human-readable provider name.
     * @return Drawable resource ID, or 0 when no mapping exists.
     */
    public static int getProviderLogoRes(String providerName) {
        // 0 is never a valid resource ID, so it marks an unknown provider. Callers should test for
        // it before using the value.
        int providerLogoRes = 0;
        // Matching is exact and case-sensitive, which is why both "Aircel PostPaid" and "Aircel
        // POSTPAID" are listed. A name must equal a listed string character for character. A null
        // name makes the switch throw NullPointerException.
        switch (providerName) {
            case "Vodafone":
            case "Vodafone bill":
            case "Vodafone DataCard_cp":
                providerLogoRes = R.drawable.voda;
                break;

            case "MTS Mbrowse":
            case "MTS Mblaze":
                providerLogoRes = R.drawable.mtsdata;
                break;

            case "Tata Photon Whiz":
                providerLogoRes = R.drawable.tataphotodata;
                break;
            case "Tata Photon+":
                providerLogoRes = R.drawable.tataphotoplas;
                break;
            case "Siti Energy":
                providerLogoRes = R.drawable.sitienergyltd;
                break;
            case "BSNL TopUp":
            case "BSNL Datacard_cp":
            case "BSNL Mobile":
            case "BSNL Landline":
            case "BSNL Special (STV)":
            case "BSNL 3G":
            case "BSNL Recharge":
                providerLogoRes = R.drawable.bsnl;
                break;
            case "Unique Central Piped Gas":
                providerLogoRes = R.drawable.unique;
                break;
            case "Mahanagar GAS":
                providerLogoRes = R.drawable.mahanagargas;
                break;
            case "Indraprastha Gas":
                providerLogoRes = R.drawable.indraprashtha;
                break;
            case "Vadodara Gas":
                providerLogoRes = R.drawable.vadodara;
                break;
            case "JUSCO-Jamshedpur Utilitie":
                providerLogoRes = R.drawable.jusco;
                break;
            case "CESC - WEST BENGAL":
            case "WEST BENGAL ELECTRICITY D":
                providerLogoRes = R.drawable.wesban;
                break;
            case "SNDL Power - NAGPUR":
                providerLogoRes = R.drawable.sndl;
                break;
            case "Bharti AXA Life Insurance":
                providerLogoRes = R.drawable.bhartiaxa;
                break;
            case "Reliance General Insurance":
                providerLogoRes = R.drawable.reliancegeneral;

                break;
            case "Reliance Nippon Life Insurance":
                providerLogoRes = R.drawable.reliancenippon;
                break;
            case "BESCOM - BENGALURU":
            case "BANGALORE ELECTRICITY SUP":
                providerLogoRes = R.drawable.banglore;
                break;
            case "Reliance GSM":
            case "Reliance PP":
            case "Reliance CDMA":
                providerLogoRes = R.drawable.reliancepp;
                break;
            case "Reliance NetConnect+":
            case "Reliance NetConnect 1X":
            case "Reliance NetConnect 3G":
                providerLogoRes = R.drawable.relidata;
                break;
            case "Tata Sky":
                providerLogoRes = R.drawable.tatasky;
                break;
            case "Jio Reliance":
            case "Jio (BackUp)":
                providerLogoRes = R.drawable.jio;
                break;

            case "Videocon DTH":
                providerLogoRes = R.drawable.videocon;
                break;
            case "Calcutta Electricity Supp":
                providerLogoRes = R.drawable.calcutta;
                break;
            case "TORRENT POWER":
                providerLogoRes = R.drawable.toeernt;
                break;
            case "MAX Life Insurance":
                providerLogoRes = R.drawable.maxlife;
                break;
            case "DAKSHIN GUJARAT VIJ COMPA":
                providerLogoRes = R.drawable.dgvcl;
                break;
            case "BESL - BHARATPUR":
            case "Kota Electricity Distribu":
            case "BKESL - BIKANER":
                providerLogoRes = R.drawable.kotaelectricity;
                break;
            case "JODHPUR VIDYUT VITRAN NI":
                providerLogoRes = R.drawable.jodpurviddut;
                break;
            case "LIC Insurance":
                providerLogoRes = R.drawable.lic;
                break;
            case "Ajmer vidyut vitran nigam":
                providerLogoRes = R.drawable.ajmer;
                break;
            case "MADHYA GUJARAT VIJ COMPAN":
                providerLogoRes = R.drawable.mgvcl;
                break;
            case "DHBVN - Dakshin Haryana":
            case "UTTAR HARYANA BIJLI VITR":
                providerLogoRes = R.drawable.dhbvn;
                break;
            case "Money Transfer":
                providerLogoRes = R.drawable.money;
                break;
            case "DNHPDCL-DADRA &NAGAR Have":
                providerLogoRes = R.drawable.dnhpcl;
                break;
            case "Tata Docomo GSM":
            case "Tata Docomo":
            case "Tata Docomo Special":
                providerLogoRes = R.drawable.docomo;
                break;

            case "Southern Power Telangana":
                providerLogoRes = R.drawable.southern_power_ap;
                break;
            case "TAMIL NADU ELECTICITY BO":
                providerLogoRes = R.drawable.tamilnadu;
                break;
            case "PASCHIM GUJARAT VIJ COMPA":
                providerLogoRes = R.drawable.pgvcl;
                break;
            case "Tripura Natural Gas":
                providerLogoRes = R.drawable.tripuragas;
                break;
            case "India Power - WEST BENGAL":
            case "India Power - BIHAR":
                providerLogoRes = R.drawable.india_power;
                break;
            case "Sabarmati Gas":
                providerLogoRes = R.drawable.sabarmati;
                break;
            case "UPCL - UTTARAKHAND":
                providerLogoRes = R.drawable.uttarakhnad;
                break;
            case "Aircel Datacard_cp":
            case "Aircel PostPaid":
            case "Aircel POSTPAID":
                providerLogoRes = R.drawable.aircel;
                break;
            case "GESCOM - KARNATAKA":
                providerLogoRes = R.drawable.gescom;
                break;
            case "Daman and Diu Electricity":
                providerLogoRes = R.drawable.damand;
                break;
            case "BSES Rajdhani Power Limited - Delhi":
                providerLogoRes = R.drawable.bses;
                break;
            case "Future Generali India General Insurance":
                providerLogoRes = R.drawable.futureg;
                break;
            case "Tata Power - Mumbai":
                providerLogoRes = R.drawable.tata_power;
                break;
            case "Tata Power Delhi Limited - Delhi":
                providerLogoRes = R.drawable.tp;
                break;
            case "MSEDCL MAHARASHTRA":
                providerLogoRes = R.drawable.msedcl;
                break;
            case "APEPDCL- ANDHRA PRADESH":
                providerLogoRes = R.drawable.apedpcl;
                break;
            case "Southern power AP":
                providerLogoRes = R.drawable.southap;
                break;
            case "ICICI Prudential Life Insurance":
                providerLogoRes = R.drawable.icicip;
                break;
            case "Noida Power Company Li.":
                providerLogoRes = R.drawable.npcl;
                break;
            case "GUJRAT GAS COMPANY":
                providerLogoRes = R.drawable.gujratgas;
                break;
            case "Sun":
                providerLogoRes = R.drawable.sun;
                break;
            case "Reliance Energy Limited":
                providerLogoRes = R.drawable.reliance;
                break;
            case "Airtel DTH":
                providerLogoRes = R.drawable.airtel_dth;
                break;
            case "AAPDCL (RAPDR) - ASSAM":
                providerLogoRes = R.drawable.apdcl;
                break;
            case "JAIPUR VIDYUT VITRAN NIGA":
                providerLogoRes = R.drawable.jvvnl;
                break;
            case "Madhya Kshetra Vitaran-MP":
                providerLogoRes = R.drawable.mkvmp;
                break;
            case "Aegon Life Insurance":
                providerLogoRes = R.drawable.aegon;
                break;
            case "BSES Yamuna Power Limited - Delhi":
                providerLogoRes = R.drawable.bsesy;
                break;
            case "CHHATTISGARH ELECTRICITY":
                providerLogoRes = R.drawable.chhattisgrah;
                break;
            case "NORTH DELHI POWER LIMITED":
                providerLogoRes = R.drawable.ndpl;
                break;
            case "Adani Gas - GUJARAT":
            case "Adani Gas - HARYANA":
                providerLogoRes = R.drawable.adanigas;
                break;
            case "PUNJAB STATE POWER CORPOR":
                providerLogoRes = R.drawable.pspcl;
                break;
            case "IndiaFirst Life Insurance":
                providerLogoRes = R.drawable.indiafirst;
                break;
            case "SBI Life Insurance":
                providerLogoRes = R.drawable.sbilife;
                break;
            case "Aditya Birla Sun Life Insurance":
                providerLogoRes = R.drawable.adityabirla;
                break;
            case "NESCO - ODISHA":
                providerLogoRes = R.drawable.nesco;
                break;
            case "South Bihar Electricity":
                providerLogoRes = R.drawable.south_bihar;
                break;
            case "Shri Ram Life Insurance":
                providerLogoRes = R.drawable.shriramlife;
                break;
            case "Idea":
            case "Idea Postpaid":
                providerLogoRes = R.drawable.idea;
                break;
            case "Tata Indicom":
                providerLogoRes = R.drawable.tataindicom;
                break;
            case "Exide Life Insurance":
                providerLogoRes = R.drawable.exidelife;
                break;
            case "UTTAR GUJARAT VIJ COMPANY":
                providerLogoRes = R.drawable.ugvcl;
                break;
            case "Adani Electricity":
                providerLogoRes = R.drawable.adani_electricity;
                break;
            case "North Bihar Electricity":
                providerLogoRes = R.drawable.north_bihar;
                break;
            case "MTNL Landline":
                providerLogoRes = R.drawable.mtnl;
                break;
            case "MEPDCL - MEGHALAYA":
                providerLogoRes = R.drawable.mepdcl;
                break;
            case "HDFC Ergo General Insurance":
                providerLogoRes = R.drawable.hdfcergo;
                break;
            case "Best Electricity - Mumbai":
                providerLogoRes = R.drawable.bestele;
                break;
            case "IDBI Federal Life Insurance":
                providerLogoRes = R.drawable.idbifedral;
                break;
            case "Tata AIG General Insurance":
                providerLogoRes = R.drawable.tataaig;
                break;
            case "Edelweiss Tokio Life Insurance":
                providerLogoRes = R.drawable.edelweiss;
                break;
            case "Tata AIA Life Insurance":
                providerLogoRes = R.drawable.tataaia;
                break;
            case "Airtel Postpaid":
            case "Airtel Landline":
            case "Airtel Broadband":
            case "Airtel":
                providerLogoRes = R.drawable.airtel;
                break;
            case "SBI General Insurance Limited":
                providerLogoRes = R.drawable.sbigeneral;
                break;
            case "Big TV":
                providerLogoRes = R.drawable.bigtv;
                break;
            case "Dish TV":
                providerLogoRes = R.drawable.dishtv;
                break;
            case "Haryana City Gas":
                providerLogoRes = R.drawable.haryanacitygas;
                break;
            case "Maharashtra Natural Gas":
                providerLogoRes = R.drawable.maharashtranuralgas;

                break;
            case "Royal Sundaram General Insurance":
                providerLogoRes = R.drawable.royalsundarman;
                break;
            default:
                break;
        }
        return providerLogoRes;
    }

    /**
     * Returns the drawable resource ID for an MNO/service operator logo using
     * a numeric operator code.
     *
     * @param operatorCode Numeric operator code as a string.
     * @return Drawable resource ID, or 0 when no mapping exists.
     */
    public static int getOperatorCodeLogoRes(String operatorCode) {
        int operatorLogoRes = 0;
        // Codes are matched as strings, so "01" or " 1" do not match "1". Several codes share a
        // drawable. Codes absent from the list, such as 123 or 130, return 0, and a null code
        // throws.
        switch (operatorCode) {
            case "1":
            case "40":
            case "13":
                operatorLogoRes = R.drawable.airtel;
                break;

            case "2":
            case "31":
            case "15":
                operatorLogoRes = R.drawable.voda;
                break;

            case "3":
            case "38":
            case "4":
            case "5":
            case "6":
            case "18":
            case "30":
                operatorLogoRes = R.drawable.bsnl;
                break;

            case "7":
            case "14":
                operatorLogoRes = R.drawable.idea;
                break;

            case "8":
            case "19":
            case "9":
                operatorLogoRes = R.drawable.docomo;
                break;

            case "10":
                operatorLogoRes = R.drawable.jio;
                break;

            case "11":
            case "29":
            case "12":
                operatorLogoRes = R.drawable.aircel;
                break;

            case "16":
            case "17":
            case "41":
                operatorLogoRes = R.drawable.reliancepp;
                break;

            case "20":
                operatorLogoRes = R.drawable.tataindicom;
                break;

            case "21":
                operatorLogoRes = R.drawable.loop;
                break;

            case "22":
            case "23":
            case "24":
                operatorLogoRes = R.drawable.relidata;
                break;

            case "25":
                operatorLogoRes = R.drawable.tataphotodata;
                break;

            case "26":
                operatorLogoRes = R.drawable.tataphotoplas;
                break;

            // There is no break here, so 27 falls through to 28 and gets the same logo.
            case "27":

            case "28":
                operatorLogoRes = R.drawable.mtsdata;
                break;

            case "32":
                operatorLogoRes = R.drawable.dishtv;
                break;

            case "33":
                operatorLogoRes = R.drawable.tatasky;
                break;

            case "34":
                operatorLogoRes = R.drawable.bigtv;
                break;

            case "35":
                operatorLogoRes = R.drawable.videocon;
                break;

            case "36":
                operatorLogoRes = R.drawable.sun;
                break;

            case "37":
                operatorLogoRes = R.drawable.airtel_dth;
                break;

            case "39":
                operatorLogoRes = R.drawable.mtnl;
                break;

            case "42":
                operatorLogoRes = R.drawable.north_bihar;
                break;

            case "43":
                operatorLogoRes = R.drawable.south_bihar;
                break;

            case "44":
                operatorLogoRes = R.drawable.bestele;
                break;

            case "45":
                operatorLogoRes = R.drawable.msedcl;
                break;

            case "46":
                operatorLogoRes = R.drawable.ndpl;
                break;

            case "47":
                operatorLogoRes = R.drawable.pspcl;
                break;

            case "48":
                operatorLogoRes = R.drawable.toeernt;
                break;

            case "49": // dhbvl
            case "75":
                operatorLogoRes = R.drawable.dhbvn;
                break;

            case "50": // west Bengal
            case "73":
                operatorLogoRes = R.drawable.wesban;
                break;

            case "51": // Bangalor
            case "61":
                operatorLogoRes = R.drawable.banglore;
                break;

            case "52":
                operatorLogoRes = R.drawable.calcutta;
                break;

            case "53":
                operatorLogoRes = R.drawable.chhattisgrah;
                break;

            case "54":
                operatorLogoRes = R.drawable.dgvcl;
                break;

            case "55":
                operatorLogoRes = R.drawable.mgvcl;
                break;

            case "56": // pgvcl
                operatorLogoRes = R.drawable.pgvcl;
                break;

            case "57":
                operatorLogoRes = R.drawable.tamilnadu;
                break;

            case "58": // ugvcl
                operatorLogoRes = R.drawable.ugvcl;
                break;

            case "59": // ajmer
                operatorLogoRes = R.drawable.ajmer;
                break;

            case "60": // JVVNL
                operatorLogoRes = R.drawable.jvvnl;
                break;

            case "62": // jodhpur vvnl
                operatorLogoRes = R.drawable.jodpurviddut;
                break;

            case "63":
                operatorLogoRes = R.drawable.southap;
                break;

            case "64": // southern powerAP
                operatorLogoRes = R.drawable.southern_power_ap;
                break;

            case "65": // BSES Rajdhani
                operatorLogoRes = R.drawable.bses;
                break;

            case "66": // BSES Yamuna
                operatorLogoRes = R.drawable.bsesy;
                break;

            case "67": // Tata Delhi
                operatorLogoRes = R.drawable.tp;
                break;

            case "68": // Reliance
                operatorLogoRes = R.drawable.reliance;
                break;

            case "69": // APSDPCL(RAPDAR)
                operatorLogoRes = R.drawable.apdcl;
                break;

            case "70": // APEPDCL
                operatorLogoRes = R.drawable.apedpcl;
                break;

            case "71":
            case "72":
            case "81":
                operatorLogoRes = R.drawable.kotaelectricity;
                break;

            case "74": // DD
                operatorLogoRes = R.drawable.damand;
                break;

            case "76": // DNHPDCL
                operatorLogoRes = R.drawable.dnhpcl;
                break;

            case "77": // GESCOM
                operatorLogoRes = R.drawable.gescom;
                break;

            case "78":
            case "79":
                operatorLogoRes = R.drawable.india_power;
                break;

            case "80": // JUSCO Jharkhant
                operatorLogoRes = R.drawable.jusco;
                break;

            case "82": // MKVMP
                operatorLogoRes = R.drawable.mkvmp;
                break;

            case "83":
                operatorLogoRes = R.drawable.mepdcl;
                break;

            case "84":
                operatorLogoRes = R.drawable.nesco;
                break;

            case "85":
                operatorLogoRes = R.drawable.npcl;
                break;

            case "86": // upcl
                operatorLogoRes = R.drawable.uttarakhnad;
                break;

            case "87":  // SNDL Nagpur
                operatorLogoRes = R.drawable.sndl;
                break;

            case "88":
            case "89":  // Adani Gas  GU , HR
                operatorLogoRes = R.drawable.adanigas;
                break;

            case "90": // sabarmati gas
                operatorLogoRes = R.drawable.sabarmati;
                break;

            case "91": // maharastra natural gas
                operatorLogoRes = R.drawable.maharashtranuralgas;
                break;

            case "92": // Siti energy ltd
                operatorLogoRes = R.drawable.sitienergyltd;
                break;

            case "93": // Tripura Natural Gas
                operatorLogoRes = R.drawable.tripuragas;
                break;

            case "94": // Unique Central Piped Gas
                operatorLogoRes = R.drawable.unique;
                break;

            case "95": // Vadodara Gas
                operatorLogoRes = R.drawable.vadodara;
                break;

            case "96": // Haryana City Gas
                operatorLogoRes = R.drawable.haryanacitygas;
                break;

            case "97": // mahanagar Gas
                operatorLogoRes = R.drawable.mahanagargas;
                break;

            case "98": // GUJRAT GAS
                operatorLogoRes = R.drawable.gujratgas;
                break;

            case "99": // Iindraprastha Gas
                operatorLogoRes = R.drawable.indraprashtha;
                break;

            // 111, 121 and 122 share their logos with 100, 101 and 102.
            case "100":
            case "111":
                operatorLogoRes = R.drawable.icicip;
                break;

            case "101":
            case "121":
                operatorLogoRes = R.drawable.tataaia;
                break;

            case "102":
            case "122":
                operatorLogoRes = R.drawable.tataaig;
                break;

            case "103":
                operatorLogoRes = R.drawable.lic;
                break;

            case "104":
                operatorLogoRes = R.drawable.bhartiaxa;
                break;

            case "105":
                operatorLogoRes = R.drawable.adityabirla;
                break;

            case "106":
                operatorLogoRes = R.drawable.aegon;
                break;

            case "107":
                operatorLogoRes = R.drawable.edelweiss;
                break;

            case "108":
                operatorLogoRes = R.drawable.exidelife;
                break;

            case "109":
                operatorLogoRes = R.drawable.futureg;
                break;

            case "110":
                operatorLogoRes = R.drawable.hdfcergo;
                break;

            case "112":
                operatorLogoRes = R.drawable.idbifedral;
                break;

            case "113":
                operatorLogoRes = R.drawable.indiafirst;
                break;

            case "114":
                operatorLogoRes = R.drawable.maxlife;
                break;

            case "115":
                operatorLogoRes = R.drawable.reliancegeneral;
                break;

            case "116":
                operatorLogoRes = R.drawable.reliancenippon;
                break;

            case "117":
                operatorLogoRes = R.drawable.royalsundarman;
                break;

            case "118":
                operatorLogoRes = R.drawable.sbigeneral;
                break;

            case "119":
                operatorLogoRes = R.drawable.sbilife;
                break;

            case "120":
                operatorLogoRes = R.drawable.shriramlife;
                break;

            case "128":// Bharat gas
                operatorLogoRes = R.drawable.bharat_gas;
                break;

            case "131":
                operatorLogoRes = R.drawable.vi;
                break;

            default:
                break;
        }

        return operatorLogoRes;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // App lifecycle
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Returns {@code true} if this application is currently in the foreground by
     * inspecting the top running task's package name.
     *
     * @param context Application context.
     * @return {@code true} if the app is the top-most activity.
     */
    public static boolean isAppInForeground(Context context) {
        boolean isInForeground = false;
        // The package name is fixed here rather than read from the context, so it has to match the
        // app's package exactly.
        String pkgName = "com.fennotro.instant_pe_india";

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks is deprecated, and since Android 5.0 it returns only the caller's own
        // tasks.
        List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(1);

        // No task at all (a push that starts the process): not in the foreground.
        if (appProcesses.isEmpty()) {
            return false;
        }
        String foregroundPkgName = appProcesses.get(0).topActivity.getPackageName();
        if (foregroundPkgName.equals(pkgName)) {
            isInForeground = true;
        }
        return isInForeground;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Validation helpers
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Validates the PAN (Permanent Account Number) format: AAAAA9999A.
     *
     * @param pan String to validate.
     * @return {@code true} if the PAN matches the expected pattern.
     */
    public static Boolean isValidPan(String pan) {
        Boolean isValid = false;

        String pattern = "[A-Z]{5}[0-9]{4}[A-Z]{1}";
        // String.matches needs the whole string to match. "ABCDE1234F" passes, while lowercase
        // letters or any extra character fail. A null pan throws.
        if (pan.matches(pattern)) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Validates the GSTIN (Goods and Services Tax Identification Number) format.
     *
     * @param SGST The GSTIN string to validate.
     * @return {@code true} if the string contains a match for the expected GSTIN pattern.
     */
    public static Boolean isValidGstin(String SGST) {
        // The shape is a state code from 01 to 37, then a PAN-shaped block, then one character
        // from 1-9 or A-Z, then a Z in either case, then one digit or capital letter. For example,
        // "27ABCDE1234F1Z5" passes.
        Pattern gstPattern = Pattern.compile("([0][1-9]|[1-2][0-9]|[3][0-7])([A-Z]{5}[0-9]{4}[A-Z]{1}[1-9A-Z]{1}[zZ]{1}[0-9A-Z]{1})");
        Matcher m = gstPattern.matcher(SGST);

        // find() accepts a match anywhere in the text, so extra characters before or after a valid
        // GSTIN still return true.
        return m.find();
    }
}
