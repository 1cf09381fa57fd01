/*
 * Holds the server's addresses as public static String fields, each built when the class is
 * initialized by appending a path to BASE_URL, and lets setBaseUrl move them all to a new root at
 * run time. Java initializes static fields in textual order, so BASE_URL is read first, and every
 * later field, including the aliases that copy an earlier field, sees a value that is already set.
 * setBaseUrl uses reflection over the public fields of this class and AppConfig, rewriting each
 * String that begins with the current BASE_URL. A field therefore moves with the root only while
 * it is public, static, writable and still carries that prefix. A String copied out of a field
 * before setBaseUrl runs keeps the old root, because the rewrite replaces the field's value, not
 * the String itself.
 */
package app.api;

import java.lang.reflect.Field;

import app.listeners.AppConfig;

/**
 * The server's addresses. BASE_URL is this build's setting: the system property app.baseUrl, by
 * default this machine. Every endpoint is BASE_URL plus its constant's name in lower case
 * (accessCodesUrl gives access_codes_url); names that stand for one endpoint share its path.
 */
public class ApiUrls {

    /**
     * Read once, when the class is first initialized, so setting the app.baseUrl property later
     * changes nothing; only setBaseUrl moves it afterwards. Every path below is appended with no
     * separator, so the value must end with a slash. With the default, LOGIN is the root followed
     * directly by login; a root without the trailing slash would fuse its last segment with each
     * path.
     */
    public static String BASE_URL = System.getProperty("app.baseUrl", "http://127.0.0.1:8080/");

    // Files fetched by name
    public static String baseUrl = BASE_URL;
    /**
     * Folder prefixes end with a slash so that a file name can be appended as is; for example,
     * IMAGE_BASE_URL plus a.png names a.png in the images folder under the root.
     */
    public static String IMAGE_BASE_URL = BASE_URL + "images/";
    /**
     * Holds the same String as IMAGE_BASE_URL. setBaseUrl rewrites the two fields separately, but
     * they share both the prefix and the suffix, so they stay equal afterwards.
     */
    public static String imageBaseUrl = IMAGE_BASE_URL;
    /**
     * Like the images folder, this is a prefix for icon file names rather than an endpoint of its
     * own.
     */
    public static String ICON_BASE_URL = BASE_URL + "icons/";
    /**
     * Unlike IMAGE_BASE_URL, this has no upper-case twin. setBaseUrl still rewrites it, because it
     * is public and starts with BASE_URL.
     */
    public static String mediaBaseUrl = BASE_URL + "media/";

    // Only compared in ProgressRequest.getParams; no request is sent to them.
    public static String PUBLIC_URL = BASE_URL + "public";
    /**
     * Built from BASE_URL like the endpoints, so setBaseUrl rewrites it too; unlike the folder
     * prefixes above, it has no trailing slash.
     */
    public static String OTHER_URL = BASE_URL + "other";

    // Endpoints
    public static String accessCodesUrl = BASE_URL + "access_codes_url";
    /**
     * Each endpoint is BASE_URL plus a fixed path, and each field is non-final. setBaseUrl writes
     * these fields by reflection, and on a static final field Field.set throws
     * IllegalAccessException, which would leave that endpoint on the old root.
     */
    public static String ACTIVATION_CHARGES = BASE_URL + "activation_charges";
    public static String ADD_BENEFICIARY_URL = BASE_URL + "add_beneficiary_url";
    public static String ADD_MONEY_RECORD = BASE_URL + "add_money_record";
    public static String addAddressUrl = BASE_URL + "add_address_url";
    public static String AEPS_FUND_TRANSFER = BASE_URL + "aeps_fund_transfer";
    public static String AEPS_SETTLEMENT = BASE_URL + "aeps_settlement";
    public static String AEPS_SETTLEMENT_REGISTER = BASE_URL + "aeps_settlement_register";
    public static String AEPS_SETTLEMENT_REGISTRATION = BASE_URL + "aeps_settlement_registration";
    public static String AEPS_SUBMIT_URL = BASE_URL + "aeps_submit_url";
    public static String AEPS_TRANSACTION_HISTORY = BASE_URL + "aeps_transaction_history";
    public static String AEPS_TRANSACTION_STATUS = BASE_URL + "aeps_transaction_status";
    public static String AEPS_VERIFY_URL = BASE_URL + "aeps_verify_url";
    public static String AEPS_WALLET_SUMMARY = BASE_URL + "aeps_wallet_summary";
    public static String angelBrokingUrl = BASE_URL + "angel_broking_url";
    public static String appBackgroundUrl = BASE_URL + "app_background_url";
    public static String appForegroundUrl = BASE_URL + "app_foreground_url";
    public static String APPLY_PROMOCODE = BASE_URL + "apply_promocode";
    public static String appSettingsUrl = BASE_URL + "app_settings_url";
    public static String ASSESSMENT_YEARS = BASE_URL + "assessment_years";
    public static String balanceUrl = BASE_URL + "balance_url";
    public static String BANK_DETAILS = BASE_URL + "bank_details";
    public static String BANK_LIST = BASE_URL + "bank_list";
    /**
     * BANK_LIST and BANK_LIST_URL have different paths (bank_list and bank_list_url), so they are
     * separate endpoints, not aliases.
     */
    public static String BANK_LIST_URL = BASE_URL + "bank_list_url";
    public static String BILL_PAYMENT = BASE_URL + "bill_payment";
    public static String brandProductsUrl = BASE_URL + "brand_products_url";
    public static String BROADBAND_OPERATORS = BASE_URL + "broadband_operators";
    public static String BROADBAND_RECHARGE = BASE_URL + "broadband_recharge";
    public static String calculateTotalUrl = BASE_URL + "calculate_total_url";
    public static String CART_COUNT_URL = BASE_URL + "cart_count_url";
    public static String cartUrl = BASE_URL + "cart_url";
    public static String categoriesUrl = BASE_URL + "categories_url";
    public static String categoryUrl = BASE_URL + "category_url";
    public static String CHANGE_PASSWORD = BASE_URL + "change_password";
    public static String CHANGE_PIN = BASE_URL + "change_pin";
    public static String CHARGES = BASE_URL + "charges";
    public static String CHECK_DISPUTE_TRANSACTION = BASE_URL + "check_dispute_transaction";
    public static String CHECK_EMAIL = BASE_URL + "check_email";
    public static String CHECK_MOBILE = BASE_URL + "check_mobile";
    public static String CHECK_SENDER = BASE_URL + "check_sender";
    public static String CITY_LIST = BASE_URL + "city_list";
    public static String collectPayUrl = BASE_URL + "collect_pay_url";
    public static String COMMISSION_REPORT = BASE_URL + "commission_report";
    public static String CONFIRM_GAS_PAYMENT = BASE_URL + "confirm_gas_payment";
    public static String CONTACT_US = BASE_URL + "contact_us";
    public static String CREATE_ORDER = BASE_URL + "create_order";
    public static String CREATE_PAYMENT_ORDER = BASE_URL + "create_payment_order";
    public static String CREATE_RECHARGE_ORDER = BASE_URL + "create_recharge_order";
    public static String CREDIT_CARD_OPERATORS = BASE_URL + "credit_card_operators";
    public static String CREDIT_CARD_PAYMENT = BASE_URL + "credit_card_payment";
    public static String CUSTOMER_BANKS = BASE_URL + "customer_banks";
    public static String CUSTOMER_REVIEW = BASE_URL + "customer_review";
    public static String CUSTOMER_URL = BASE_URL + "customer_url";
    public static String customerDetailsUrl = BASE_URL + "customer_details_url";
    public static String DATA_CARD_OPERATORS = BASE_URL + "data_card_operators";
    public static String DATACARD_RECHARGE = BASE_URL + "datacard_recharge";
    public static String deliveryChargesUrl = BASE_URL + "delivery_charges_url";
    public static String DIGITAL_SIGNATURE_REPORT = BASE_URL + "digital_signature_report";
    public static String DISPUTE_LIST = BASE_URL + "dispute_list";
    public static String districtsUrl = BASE_URL + "districts_url";
    public static String DMT_ADD_BENEFICIARY = BASE_URL + "dmt_add_beneficiary";
    public static String DMT_BALANCE = BASE_URL + "dmt_balance";
    public static String DMT_BANKS = BASE_URL + "dmt_banks";
    public static String DMT_BENEFICIARIES = BASE_URL + "dmt_beneficiaries";
    public static String DMT_CHARGES = BASE_URL + "dmt_charges";
    public static String DMT_DASHBOARD = BASE_URL + "dmt_dashboard";
    public static String DMT_DELETE_BENEFICIARY = BASE_URL + "dmt_delete_beneficiary";
    public static String DMT_FUND_TRANSFER_REQUEST = BASE_URL + "dmt_fund_transfer_request";
    public static String DMT_RESEND_OTP = BASE_URL + "dmt_resend_otp";
    public static String DMT_VERIFY_ACCOUNT = BASE_URL + "dmt_verify_account";
    public static String DMT_VERIFY_OTP = BASE_URL + "dmt_verify_otp";
    public static String DMT_WALLET_MEMBERS = BASE_URL + "dmt_wallet_members";
    public static String DMT_WALLET_SUMMARY = BASE_URL + "dmt_wallet_summary";
    public static String DTH_CUSTOMER_CARE_LIST = BASE_URL + "dth_customer_care_list";
    public static String DTH_PAYMENT_CONFIRM = BASE_URL + "dth_payment_confirm";
    public static String DTH_RECHARGE = BASE_URL + "dth_recharge";
    public static String ELECTRICITY_PAYMENT = BASE_URL + "electricity_payment";
    public static String EMI_OPERATORS = BASE_URL + "emi_operators";
    public static String EMI_PAYMENT = BASE_URL + "emi_payment";
    public static String FETCH_PACKAGES = BASE_URL + "fetch_packages";
    public static String FETCH_REMARK = BASE_URL + "fetch_remark";
    public static String FOOD_LICENSE_REPORT = BASE_URL + "food_license_report";
    public static String FROM_BANKS = BASE_URL + "from_banks";
    public static String FUND_LOCK = BASE_URL + "fund_lock";
    public static String FUND_REQUEST_SUMMARY = BASE_URL + "fund_request_summary";
    public static String FUND_TRANSFER_REQUEST = BASE_URL + "fund_transfer_request";
    public static String GENERATE_MOBILE_OTP_URL = BASE_URL + "generate_mobile_otp_url";
    public static String GET_DTH_CUSTOMER_INFO = BASE_URL + "get_dth_customer_info";
    public static String GET_DTH_OPERATORS = BASE_URL + "get_dth_operators";
    public static String GET_OPERATORS = BASE_URL + "get_operators";
    public static String GP_BENEFICIARIES = BASE_URL + "gp_beneficiaries";
    public static String GP_BENEFICIARY_STATUS = BASE_URL + "gp_beneficiary_status";
    public static String GP_BENEFICIARY_VERIFY_OTP = BASE_URL + "gp_beneficiary_verify_otp";
    public static String GP_RESEND_OTP = BASE_URL + "gp_resend_otp";
    public static String GP_TRANSFER_VERIFY_OTP = BASE_URL + "gp_transfer_verify_otp";
    public static String GP_VERIFY_BENEFICIARY = BASE_URL + "gp_verify_beneficiary";
    public static String GP_VERIFY_OTP = BASE_URL + "gp_verify_otp";
    public static String GST_FILING = BASE_URL + "gst_filing";
    public static String GST_FILING_REPORT = BASE_URL + "gst_filing_report";
    public static String GST_REGISTRATION_REPORT = BASE_URL + "gst_registration_report";
    public static String gstRegistrationUrl = BASE_URL + "gst_registration_url";
    public static String INCOME_TAX_RETURN = BASE_URL + "income_tax_return";
    public static String INCOME_TAX_RETURN_REPORT = BASE_URL + "income_tax_return_report";
    public static String INSURANCE_PAYMENT_VERIFY = BASE_URL + "insurance_payment_verify";
    public static String INSURANCE_RECHARGE = BASE_URL + "insurance_recharge";
    public static String LANDLINE_RECHARGE = BASE_URL + "landline_recharge";
    public static String LOAD_MODES = BASE_URL + "load_modes";
    public static String LOAD_STATES = BASE_URL + "load_states";
    public static String LOGIN = BASE_URL + "login";
    public static String logoutUrl = BASE_URL + "logout_url";
    public static String MARKET_PRICE = BASE_URL + "market_price";
    public static String MEMBER_COMMISSION_REPORT = BASE_URL + "member_commission_report";
    public static String MEMBER_LIST = BASE_URL + "member_list";
    public static String MEMBER_PROFIT_REPORT = BASE_URL + "member_profit_report";
    public static String MEMBER_TRANSACTION_HISTORY = BASE_URL + "member_transaction_history";
    public static String MEMBER_TRANSACTION_HISTORY_URL = BASE_URL + "member_transaction_history_url";
    public static String MEMBERS = BASE_URL + "members";
    public static String MERCHANT_LOGIN_URL = BASE_URL + "merchant_login_url";
    public static String MESSAGE_URL = BASE_URL + "message_url";
    public static String MOBILE_RECHARGE = BASE_URL + "mobile_recharge";
    public static String MOBILE_VERIFY_URL = BASE_URL + "mobile_verify_url";
    public static String MONEY_TRANSFER_BALANCE = BASE_URL + "money_transfer_balance";
    public static String MONEY_TRANSFER_DETAILS = BASE_URL + "money_transfer_details";
    public static String MSME_CERTIFICATE_REPORT = BASE_URL + "msme_certificate_report";
    public static String MY_COMMISSION = BASE_URL + "my_commission";
    public static String MY_EARNING = BASE_URL + "my_earning";
    public static String NOTE = BASE_URL + "note";
    public static String NSDL_PAN_CARD_REPORT = BASE_URL + "nsdl_pan_card_report";
    public static String OPERATOR_CHECK_URL = BASE_URL + "operator_check_url";
    public static String OPERATOR_LIST_URL = BASE_URL + "operator_list_url";
    public static String OPERATORS_BY_BANK = BASE_URL + "operators_by_bank";
    public static String ORDER_CANCEL_URL = BASE_URL + "order_cancel_url";
    public static String PAN_WARDS = BASE_URL + "pan_wards";
    public static String panApplicationList = BASE_URL + "pan_application_list";
    public static String panApplicationUrl = BASE_URL + "pan_application_url";
    public static String panOperatorsUrl = BASE_URL + "pan_operators_url";
    public static String panUrl = BASE_URL + "pan_url";
    public static String PAY_WATER = BASE_URL + "pay_water";
    public static String PAYMENT_GATEWAY_STATUS = BASE_URL + "payment_gateway_status";
    public static String paymentOrderUrl = BASE_URL + "payment_order_url";
    public static String PINCODE_DETAILS = BASE_URL + "pincode_details";
    public static String PLACE_ORDER = BASE_URL + "place_order";
    public static String PLANS_URL = BASE_URL + "plans_url";
    public static String POSTPAID_OPERATORS_URL = BASE_URL + "postpaid_operators_url";
    public static String PREPAID_OPERATORS_URL = BASE_URL + "prepaid_operators_url";
    public static String PRODUCT_REVIEWS = BASE_URL + "product_reviews";
    public static String PRODUCTS = BASE_URL + "products";
    public static String PROMOCODE_LIST = BASE_URL + "promocode_list";
    public static String qrCodeUrl = BASE_URL + "qr_code_url";
    public static String RAISE_DISPUTE = BASE_URL + "raise_dispute";
    public static String RAZORPAY_CONFIRM = BASE_URL + "razorpay_confirm";
    public static String RAZORPAY_KEY = BASE_URL + "razorpay_key";
    public static String RECENT_RECHARGES = BASE_URL + "recent_recharges";
    public static String RECHARGE_REPORT_URL = BASE_URL + "recharge_report_url";
    public static String rechargeHistoryUrl = BASE_URL + "recharge_history_url";
    public static String referAndEarnUrl = BASE_URL + "refer_and_earn_url";
    public static String REGENERATE_TOKEN = BASE_URL + "regenerate_token";
    public static String REGISTER_MEMBER = BASE_URL + "register_member";
    public static String REGISTER_SENDER = BASE_URL + "register_sender";
    public static String REGISTER_URL = BASE_URL + "register_url";
    public static String REGISTRATION = BASE_URL + "registration";
    public static String REMOVE_FROM_CART_URL = BASE_URL + "remove_from_cart_url";
    public static String RESEND_EMAIL_OTP = BASE_URL + "resend_email_otp";
    public static String RESEND_OTP = BASE_URL + "resend_otp";
    public static String RETURN_PRODUCT_URL = BASE_URL + "return_product_url";
    public static String SAVE_BANK = BASE_URL + "save_bank";
    public static String SEARCH_URL = BASE_URL + "search_url";
    public static String SEND_EMAIL_OTP = BASE_URL + "send_email_otp";
    public static String SEND_FUND_REQUEST = BASE_URL + "send_fund_request";
    public static String SEND_OTP = BASE_URL + "send_otp";
    public static String SET_NEW_PASSWORD = BASE_URL + "set_new_password";
    public static String SHOP_ACT_LICENSE_REPORT = BASE_URL + "shop_act_license_report";
    public static String shopActLicenseSubmit = BASE_URL + "shop_act_license_submit";
    public static String sliderUrl = BASE_URL + "slider_url";
    public static String STATES_URL = BASE_URL + "states_url";
    public static String SUB_CATEGORY_URL = BASE_URL + "sub_category_url";
    public static String SUBMIT_GAS_BILL = BASE_URL + "submit_gas_bill";
    public static String SUBMIT_MSME_CERTIFICATE = BASE_URL + "submit_msme_certificate";
    public static String SUBMIT_PAN = BASE_URL + "submit_pan";
    public static String SUBMIT_REVIEW_URL = BASE_URL + "submit_review_url";
    public static String SUBMIT_URL = BASE_URL + "submit_url";
    public static String SUPPORT_DETAILS = BASE_URL + "support_details";
    public static String TAX_PERIODS = BASE_URL + "tax_periods";
    public static String TRANSACTION_REPORT = BASE_URL + "transaction_report";
    public static String TRANSACTION_URL = BASE_URL + "transaction_url";
    /**
     * Lower-camel names follow the same rule as upper-case ones: transactionHistory gives
     * transaction_history, which differs from both TRANSACTION_URL and TRANSACTION_REPORT.
     */
    public static String transactionHistory = BASE_URL + "transaction_history";
    public static String TRANSFER = BASE_URL + "transfer";
    public static String UPDATE_CART = BASE_URL + "update_cart";
    public static String UPDATE_PROFILE = BASE_URL + "update_profile";
    public static String UPDATE_WISHLIST = BASE_URL + "update_wishlist";
    public static String updateAddressUrl = BASE_URL + "update_address_url";
    public static String updatePanApplicationUrl = BASE_URL + "update_pan_application_url";
    public static String UPI_APPS = BASE_URL + "upi_apps";
    public static String UPI_PAYEE = BASE_URL + "upi_payee";
    public static String userTypeUrl = BASE_URL + "user_type_url";
    public static String VENDOR_CALL = BASE_URL + "vendor_call";
    public static String VENDOR_PRODUCTS = BASE_URL + "vendor_products";
    public static String VERIFY_OTP = BASE_URL + "verify_otp";
    public static String VERIFY_OTP_URL = BASE_URL + "verify_otp_url";
    public static String VERIFY_PAYMENT = BASE_URL + "verify_payment";
    public static String VERIFY_PIN = BASE_URL + "verify_pin";
    public static String VERIFY_SENDER = BASE_URL + "verify_sender";
    public static String WALLET_SUMMARY = BASE_URL + "wallet_summary";
    public static String WATER_OPERATORS_URL = BASE_URL + "water_operators_url";
    public static String WISHLIST_URL = BASE_URL + "wishlist_url";

    // Other names of the endpoints above
    public static String CHECK_EMAIL_URL = CHECK_EMAIL;
    /**
     * Each alias copies an earlier field's String, so it must stay below the field it copies,
     * since Java rejects a forward reference by simple name in a static initializer. setBaseUrl
     * rewrites each alias and its source one at a time to the same new value.
     */
    public static String CHECK_MOBILE_URL = CHECK_MOBILE;
    public static String EMAIL_OTP = SEND_EMAIL_OTP;
    public static String fundLockUrl = FUND_LOCK;
    /**
     * A third name for CHECK_MOBILE, alongside CHECK_MOBILE_URL; all three compare equal, as do
     * the several alias names for NOTE and for PINCODE_DETAILS below.
     */
    public static String MOBILE_CHECK = CHECK_MOBILE;
    public static String MOBILE_OTP = SEND_OTP;
    public static String NOTE_URL = NOTE;
    public static String noteUrl = NOTE;
    public static String PINCODE_LOOKUP = PINCODE_DETAILS;
    public static String PINCODE_URL = PINCODE_DETAILS;
    public static String pincodeUrl = PINCODE_DETAILS;
    public static String PRODUCT_LIST_URL = PRODUCTS;
    public static String productsUrl = PRODUCTS;
    public static String RESEND_OTP_URL = RESEND_OTP;
    public static String SEND_EMAIL_OTP_URL = SEND_EMAIL_OTP;
    public static String SERVICE_NOTE = NOTE;
    public static String subCategoryUrl = SUB_CATEGORY_URL;
    public static String UPDATE_CART_URL = UPDATE_CART;
    public static String UPDATE_WISHLIST_URL = UPDATE_WISHLIST;

    // The profile update's address, logged with its errors
    public static String ERROR_TAG = UPDATE_PROFILE;
    /**
     * Also a copy of UPDATE_PROFILE, so setBaseUrl keeps it equal to that endpoint rather than
     * giving it a path of its own.
     */
    public static String ERROR_CONTEXT = UPDATE_PROFILE;

    /** Points every address here and in AppConfig that starts with the current BASE_URL at url. */
    // Endpoints of the classes this build writes (the screens and loaders the code starts but lacks)
    public static String ORDER_COUNT_URL = BASE_URL + "order_count_url";
    /**
     * These follow the same pattern as the endpoints above: non-final and built from BASE_URL, so
     * setBaseUrl moves them too.
     */
    public static String ORDERS_URL = BASE_URL + "orders_url";
    public static String ORDER_DETAILS_URL = BASE_URL + "order_details_url";
    public static String ADDRESS_LIST_URL = BASE_URL + "address_list_url";
    public static String CIRCLE_LIST_URL = BASE_URL + "circle_list_url";
    public static String MONEY_TRANSFER_REQUEST = BASE_URL + "money_transfer_request";
    public static String DMT_REGISTER_SENDER = BASE_URL + "dmt_register_sender";
    public static String DMT_TRANSACTION_HISTORY = BASE_URL + "dmt_transaction_history";
    public static String DMT_MY_EARNING = BASE_URL + "dmt_my_earning";
    public static String AEPS_BENEFICIARIES = BASE_URL + "aeps_beneficiaries";
    public static String AEPS_ADD_BENEFICIARY = BASE_URL + "aeps_add_beneficiary";
    public static String ACTIVATION_REQUEST_STATUS = BASE_URL + "activation_request_status";
    public static String FORGOT_PIN = BASE_URL + "forgot_pin";

    /**
     * Any value that starts with the old root is treated as built from it, whatever the field
     * means, and only its first old.length() characters are replaced. For example, with root R and
     * argument S, LOGIN goes from R+login to S+login, and BASE_URL, which is exactly R, becomes S.
     * A second call chains from the root set by the first. A null url is concatenated as the text
     * null.
     */
    public static void setBaseUrl(String url) {
        // Captured before the loop because BASE_URL is itself one of the fields being rewritten.
        // If BASE_URL were read inside the loop after it changed, no field visited later would
        // match.
        String old = BASE_URL;
        // AppConfig is scanned by the same rule, so its public String fields that begin with the
        // old root move as well; no other class is touched.
        for (Class<?> c : new Class<?>[]{ApiUrls.class, AppConfig.class}) {
            // getFields returns only public fields, including inherited ones, so a private or
            // package-private address is never rewritten. Its order is unspecified, which is why
            // the old root is held in a local rather than read from BASE_URL as the loop goes.
            for (Field f : c.getFields()) {
                try {
                    Object value = f.get(null);
                    // The instanceof test skips nulls and non-String values. startsWith is a plain
                    // prefix test, so any value beginning with the old root matches, while one
                    // built from a different root does not.
                    if (value instanceof String && ((String) value).startsWith(old)) {
                        // Keeps everything after the old root: with root R and value R+images/,
                        // the result is url+images/. This is correct because old.length() is
                        // exactly the length of the prefix just matched.
                        f.set(null, url + ((String) value).substring(old.length()));
                    }
                } catch (IllegalAccessException e) {
                    // A field that cannot be written, such as a static final one, throws
                    // IllegalAccessException. The exception is printed and the field keeps its old
                    // address, while the loop carries on with the next field.
                    e.printStackTrace();
                }
            }
        }
    }
}
