package app.listeners;

import app.api.ApiUrls;

/**
 * This build's settings (development values; the server stand-in uses the same ones). The AES
 * key must be 16, 24 or 32 bytes. The addresses are on ApiUrls.BASE_URL.
 */
public class AppConfig {

    public static String encryptionKey = "DevKey0123456789";

    public static String SECURITY_TOKEN = "dev-security-token";
    public static String securityToken = SECURITY_TOKEN;

    public static String baseUrl = ApiUrls.BASE_URL;
    public static String imageBaseUrl = ApiUrls.BASE_URL + "images/";
    public static String IMAGE_BASE_URL = imageBaseUrl;
    public static String documentUrl = ApiUrls.BASE_URL + "documents/";
    public static String sliderBaseUrl = ApiUrls.BASE_URL + "slider/";
    public static String SLIDER_IMAGE_URL = sliderBaseUrl;
    public static String SLIDER_IMAGE_PATH = sliderBaseUrl;
    public static String TERMS_URL = ApiUrls.BASE_URL + "terms";
    public static String TERMS_AND_CONDITIONS_URL = TERMS_URL;
    public static String dynamicLinkDomain = ApiUrls.BASE_URL + "link";
}
