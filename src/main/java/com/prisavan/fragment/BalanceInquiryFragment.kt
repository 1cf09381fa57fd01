/*
 * Drives one AePS request from the form to the reply dialog. onCreateView calls init, which finds
 * the views, adds a radio button per RD service package, starts location updates and reads the IP
 * address and device id. The bank comes back from SearchBankActivity as request 111, and an
 * optional QR scan fills in the Aadhaar number. The capture button runs validation, which launches
 * the chosen RD app as request 2; after confirmation in showDetails, the callAepsTxn task sends
 * the PID data and showStatus shows the reply. The steps share state through fields, and
 * serviceCode, fromL, title, notAllowed and resultText are the members a subclass overrides.
 */
package com.prisavan.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.prisavan.CallWebService
import com.prisavan.R
import com.prisavan.Util
import com.prisavan.aadharScan.ScanResult
import com.prisavan.aes.CryptoHandler
import com.prisavan.maskedittext.MaskedEditText
import com.prisavan.model.Opts
import com.prisavan.model.PidData
import com.prisavan.model.PidOptions
import com.google.android.material.textfield.TextInputEditText
import com.google.zxing.integration.android.IntentIntegrator

import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONObject
import org.simpleframework.xml.Serializer
import org.simpleframework.xml.core.Persister

/**
 * Balance enquiry tab: RD device, bank, Aadhaar and mobile number, then a fingerprint capture and
 * DoAepsTxn with service code SERVICE_CODE (cash withdrawal uses "160"); the reply's
 * ExtraDetails[0] carries RequestId, Mobile, OprefID and Balance. MiniStatementFragment reuses the
 * screen with its own service code and result.
 */
open class BalanceInquiryFragment(
    MerchantID: String,
    retailerIDD: String,
    token: String,
    colorBtn: String,
    toolClr: String,
    stsClr: String,
    scIcon: Int
) : Fragment(), View.OnClickListener {
    /**
     * These fields hold the constructor arguments, copied in by the init block below. token goes
     * to SearchBankActivity and is sent as SessionID; MerchantID and retailerIDD go into every
     * DoAepsTxn request.
     */
    var MerchantID = ""
    var retailerIDD = ""
    var token = ""
    var colorBtn = ""
    var toolClr: String = ""
    var stsClr: String = ""
    var scIcon = 0

    /**
     * Runs after the property initialisers above, so it replaces their "" and 0 defaults with the
     * constructor values.
     */
    init {
        this.MerchantID = MerchantID
        this.retailerIDD = retailerIDD
        this.token = token
        this.colorBtn = colorBtn
        this.toolClr = toolClr
        this.stsClr = stsClr
        this.scIcon = scIcon
    }

    /** The service code sent with DoAepsTxn. */
    open val serviceCode = "161"
    /** The "from_l" SearchBankActivity checks the bank's permission for. */
    open val fromL = "balance"
    /**
     * title heads the confirmation dialog in showDetails. notAllowed is shown when
     * SearchBankActivity returns a status other than "ok".
     */
    open val title = "Balance Inquiry !!"
    open val notAllowed = "Balance Inquiry Not Allowed!!"

    /**
     * The first state set matches a disabled button and gives white; the second matches an enabled
     * button and gives gray. This list tints each device radio button.
     */
    internal var colorStateList = ColorStateList(
        arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled)),
        intArrayOf(Color.WHITE, Color.GRAY)
    )

    /**
     * Maps each device label to the package of its RD service app. linkedMapOf keeps insertion
     * order, which addDeviceButtons relies on because each button's id is its index in keys.
     */
    private val devicePackages = linkedMapOf(
        "Mantra" to "com.mantra.rdservice",
        "Morpho" to "com.scl.rdservice",
        "Startek" to "com.acpl.registersdk",
        "Tatvik" to "com.tatvik.bio.tmf20",
        "Evolute" to "com.evolute.rdservice"
    )

    /**
     * Capture settings read by getPIDOptions; they stay null until init finds the views.
     */
    var spinnerTotalFingerCount: Spinner? = null
    var spinnerTotalFingerType: Spinner? = null
    var spinnerTotalFingerFormat: Spinner? = null
    var edtxTimeOut: EditText? = null
    var edtxPidVer: EditText? = null

    lateinit var radioGroupDevice: RadioGroup
    lateinit var serializer: Serializer

    /**
     * Form state shared between callbacks. DeviceType comes from the radio group, BankName and
     * BankCode from request 111, LATSTR and LONGSTR from the location listener, IPAddress and
     * IMEINo from init, and the Aadhaar and mobile numbers from validation. RequestID and PIDDATA
     * are set by the confirm button, and callAepsTxn reads them all.
     */
    private var DeviceType: String = ""
    var AadharNoW = ""
    var MobileNumberW = ""
    private var IPAddress = ""
    private var IMEINo = ""
    private var LATSTR = ""
    private var LONGSTR = ""
    private var RequestID = ""
    private var BankName = ""
    private var BankCode = ""
    private var PIDDATA = ""

    var btnCapture: Button? = null
    var edtxAdharNo: MaskedEditText? = null
    var edtxMobileNo: MaskedEditText? = null

    /**
     * validation writes a message into each of these error views on failure and "" on success.
     */
    lateinit var error_aadhar_error: TextView
    lateinit var error_cus_no_error: TextView
    lateinit var error_devicetype_error: TextView
    lateinit var error_search_bank_error: TextView
    lateinit var error_latlong_error: TextView
    lateinit var error_imei_error: TextView
    lateinit var error_ip_error: TextView

    lateinit var scanAadharNo: ImageView
    lateinit var searchbank: TextInputEditText
    lateinit var prefs: SharedPreferences
    lateinit var progressDialog: ProgressDialog

    /**
     * Builds the PidOptions XML for the capture intent. fCount is the spinner position plus one,
     * so the first entry asks for one finger; fType and format are the raw positions, and iris and
     * face counts are fixed at 0. Any exception is logged and gives null, and validation then
     * stops without launching capture.
     */
    private fun getPIDOptions(): String? {
        try {
            val opts = Opts()
            opts.fCount = (spinnerTotalFingerCount!!.selectedItemPosition + 1).toString()
            opts.fType = spinnerTotalFingerType!!.selectedItemPosition.toString()
            opts.iCount = "0"
            opts.iType = "0"
            opts.pCount = "0"
            opts.pType = "0"
            opts.format = spinnerTotalFingerFormat!!.selectedItemPosition.toString()
            opts.pidVer = edtxPidVer!!.text.toString()
            opts.timeout = edtxTimeOut!!.text.toString()
            opts.posh = "UNKNOWN"
            opts.env = "P"
            val pidOptions = PidOptions()
            pidOptions.ver = "1.0"
            pidOptions.Opts = opts
            val writer = StringWriter()
            // Persister writes PidOptions as XML using the Simple XML annotations on the model
            // classes.
            serializer.write(pidOptions, writer)
            return writer.toString()
        } catch (ex: Exception) {
            Log.e("Error", ex.toString())
        }
        return null
    }

    /**
     * Adds one radio button per devicePackages entry, using the entry's index as the view id. This
     * lets checkedId index cards directly: the third button has id 2 and selects cards[2].
     */
    private fun addDeviceButtons(radioGroup: RadioGroup) {
        val cards = devicePackages.keys.toTypedArray()
        for (i in cards.indices) {
            val rbnDevice = RadioButton(context)
            rbnDevice.id = i
            rbnDevice.text = cards[i]
            rbnDevice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            rbnDevice.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_selector))
            rbnDevice.buttonTintList = colorStateList
            // With no button drawable, no radio circle is drawn; the button shows its text and
            // background resource.
            rbnDevice.buttonDrawable = null
            rbnDevice.setBackgroundResource(R.drawable.buttonbackground)
            rbnDevice.setPadding(20, 10, 20, 10)
            val params = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(10, 0, 0, 0)
            rbnDevice.layoutParams = params
            radioGroup.addView(rbnDevice)
        }
        // Choosing a device clears its error. If that device's RD app is not installed, its store
        // page opens right away.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            error_devicetype_error.text = ""
            DeviceType = cards[checkedId]
            if (!appInstalledOrNot(devicePackages[DeviceType]!!)) {
                openPlayStore(devicePackages[DeviceType]!!)
            }
        }
    }

    private fun openPlayStore(pkg: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg")))
    }

    /**
     * Returns true when the package manager knows the package. getPackageInfo throws
     * NameNotFoundException otherwise, which gives false.
     */
    private fun appInstalledOrNot(uri: String): Boolean {
        return try {
            requireContext().packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun init(view: View) {
        serializer = Persister()
        radioGroupDevice = view.findViewById(R.id.radiogroup_device)
        // The amount row is hidden, and callAepsTxn always sends Amount "0".
        view.findViewById<LinearLayout>(R.id.linearAmount).visibility = View.GONE
        edtxAdharNo = view.findViewById(R.id.edtxAdharNo)
        edtxMobileNo = view.findViewById(R.id.edtxCusNo)
        btnCapture = view.findViewById(R.id.btnCapture)
        spinnerTotalFingerCount = view.findViewById(R.id.spinnerTotalFingerCount)
        spinnerTotalFingerType = view.findViewById(R.id.spinnerTotalFingerType)
        spinnerTotalFingerFormat = view.findViewById(R.id.spinnerTotalFingerFormat)
        edtxTimeOut = view.findViewById(R.id.edtxTimeOut)
        edtxPidVer = view.findViewById(R.id.edtxPidVer)
        searchbank = view.findViewById(R.id.search_bank)
        scanAadharNo = view.findViewById(R.id.scanAadhar)

        error_aadhar_error = view.findViewById(R.id.aadhar_error)
        error_cus_no_error = view.findViewById(R.id.cus_no_error)
        error_devicetype_error = view.findViewById(R.id.devicetype_error)
        error_search_bank_error = view.findViewById(R.id.search_bank_error)
        error_latlong_error = view.findViewById(R.id.latlong_error)
        error_imei_error = view.findViewById(R.id.imei_error)
        error_ip_error = view.findViewById(R.id.ip_error)

        btnCapture!!.setOnClickListener(this)
        searchbank.setOnClickListener(this)
        scanAadharNo.setOnClickListener(this)
        // Runs after the error views are found, because the listener set here writes to
        // error_devicetype_error.
        addDeviceButtons(radioGroupDevice)

        // Location updates start now so LATSTR and LONGSTR can be filled before the user taps
        // capture. validation refuses while they are empty.
        getLocation()
        // NetwordDetect returns the connectivity boolean, so this line logs true or false.
        Log.i("IP ADDRESS", "device IP Address " + Util.NetwordDetect(requireContext()))
        // Read once when the view is created; a later change of network does not update it.
        IPAddress = Util.getLocalIpAddress().toString()
        IMEINo = getDeviceId()

        // An empty colorBtn keeps the layout's background. Any other value must be a colour string
        // Color.parseColor accepts, such as "#3F51B5", or parseColor throws.
        if (colorBtn != "") {
            btnCapture!!.setBackgroundColor(Color.parseColor(colorBtn))
        }
    }

    /**
     * Below Android 10, returns the telephony device id when it is not null. Otherwise it falls
     * back to Settings.Secure.ANDROID_ID, and to "" when that is null too; validation then reports
     * the IMEI as empty.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getDeviceId(): String {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val tm = requireContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (tm.deviceId != null) return tm.deviceId
        }
        return Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    @SuppressLint("MissingPermission")
    fun getLocation() {
        // Requests network-provider updates with 0 ms and 0 m minimums, so every fix overwrites
        // LATSTR and LONGSTR. A missing location permission throws SecurityException, which only
        // shows a toast and leaves the coordinates empty.
        val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        val locationListener: LocationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                LATSTR = location.latitude.toString()
                LONGSTR = location.longitude.toString()
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
        }
        try {
            locationManager!!.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, locationListener)
        } catch (e: SecurityException) {
            Toast.makeText(context, "Location not available!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs every check before stopping, so one tap updates all error texts. focusView ends on the
     * last check that fails: with both the Aadhaar number and the device missing, focus goes to
     * the device group.
     */
    private fun validation() {
        // Spaces are removed, so a masked "1234 5678 9012" becomes 12 characters.
        AadharNoW = edtxAdharNo!!.text.toString().trim().replace(" ", "")
        MobileNumberW = edtxMobileNo!!.text.toString().replace(" ", "")

        var isValid = true
        var focusView: View? = null

        // "0.0" counts as no location, the same as an empty value.
        if (LATSTR == "" || LATSTR == "0.0") {
            error_latlong_error.text = "Please Check Location Permission!!"
            focusView = edtxAdharNo
            isValid = false
        } else {
            error_latlong_error.text = ""
        }
        if (IMEINo == "") {
            error_imei_error.text = "Empty IMEI NO!!"
            focusView = edtxAdharNo
            isValid = false
        } else {
            error_imei_error.text = ""
        }
        if (IPAddress == "") {
            error_ip_error.text = "Empty IP Address!!"
            focusView = edtxAdharNo
            isValid = false
        } else {
            error_ip_error.text = ""
        }
        if (BankName == "") {
            error_search_bank_error.text = "Please select your bank"
            focusView = edtxAdharNo
            isValid = false
        } else {
            error_search_bank_error.text = ""
        }
        // Only length is checked: 12 or more characters pass, and 11 fail.
        if (AadharNoW.length <= 11) {
            error_aadhar_error.text = "Please Enter Aadhaar Number"
            focusView = edtxAdharNo
            isValid = false
        } else {
            error_aadhar_error.text = ""
        }
        // Passes with 10 or more characters once spaces are removed.
        if (MobileNumberW.length <= 9) {
            error_cus_no_error.text = "Please Enter Valid Mobile Number"
            focusView = edtxMobileNo
            isValid = false
        } else {
            error_cus_no_error.text = ""
        }
        if (TextUtils.isEmpty(DeviceType)) {
            error_devicetype_error.text = "You need to select device type!!"
            focusView = radioGroupDevice
            isValid = false
        } else {
            error_devicetype_error.text = ""
        }

        // focusView is non-null here, because every failing branch above sets it.
        if (!isValid) {
            focusView!!.requestFocus()
            return
        }
        val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(edtxMobileNo!!.windowToken, 0)
        // Connectivity is checked only after all fields pass, and before any RD app is launched.
        if (!Util.isConnected(requireContext())) {
            Toast.makeText(requireContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
            return
        }
        // The package is checked again because device selection only opened the store and did not
        // block. If the app is still missing, the store opens and capture is skipped.
        val pkg = devicePackages[DeviceType]!!
        if (!appInstalledOrNot(pkg)) {
            openPlayStore(pkg)
            return
        }
        // A null result from getPIDOptions ends the tap silently; the exception is already logged
        // there.
        val pidOptions = getPIDOptions() ?: return
        val intent = Intent()
        // The RD capture action is sent only to the chosen device's package. The reply arrives in
        // onActivityResult as request 2 with a PID_DATA extra.
        intent.action = "in.gov.uidai.rdservice.fp.CAPTURE"
        intent.setPackage(pkg)
        intent.putExtra("PID_OPTIONS", pidOptions)
        startActivityForResult(intent, 2)
    }

    /**
     * Handles three request codes: 111 for the bank choice, 2 for the fingerprint capture and
     * IntentIntegrator.REQUEST_CODE for the Aadhaar QR. Other codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == 111) {
            // Accepts only result code 111 from SearchBankActivity. Both bankname and status must
            // be non-empty, or nothing changes.
            if (resultCode == 111 && intent != null) {
                val message = intent.getStringExtra("bankname")
                val status = intent.getStringExtra("status")
                if (!message.isNullOrEmpty() && !status.isNullOrEmpty()) {
                    // The field shows the bank in title case even when it is not allowed. BankName
                    // is set only when status is "ok", so validation still reports the bank error
                    // otherwise.
                    searchbank.setText(Util.toTitleCase(message))
                    if (status == "ok") {
                        BankName = message
                        BankCode = intent.getStringExtra("bankcode")!!
                        error_search_bank_error.text = ""
                        btnCapture!!.setBackgroundResource(R.drawable.rect_blue_w_p)
                    } else {
                        BankName = ""
                        error_search_bank_error.text = notAllowed
                        btnCapture!!.setBackgroundResource(R.drawable.rect_disable_w_p)
                    }
                    // The capture button is clickable only while the chosen bank's status is "ok".
                    btnCapture!!.isClickable = status == "ok"
                }
            }
        } else if (requestCode == 2) {
            // Any result other than RESULT_OK, such as a cancelled capture, is ignored with no
            // message.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    val r = intent?.getStringExtra("PID_DATA")
                    if (r == null) {
                        Toast.makeText(context, "Capture Again!!", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // Parses the PID XML with strict set to false. errCode "0" means the device
                    // captured successfully; any other code shows errInfo.
                    val pidData = serializer.read(PidData::class.java, r, false)
                    if (pidData._Resp.errCode == "0") {
                        // The raw PID XML, not the parsed object, is Base64-encoded and later sent
                        // as PidData.
                        showDetails(CryptoHandler.myBase64encode(r))
                    } else {
                        showErrors(pidData._Resp.errInfo)
                    }
                } catch (ex: Exception) {
                    showErrors(ex.toString())
                    Log.e("Error", "Error while deserialze pid data", ex)
                }
            }
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent)
            // contents is null when the scan was cancelled, which also shows "No Data Found!".
            if (scanResult?.contents != null) {
                // ScanResult returns "" when the QR text has no uid attribute or is not XML.
                val uid = ScanResult(scanResult.contents).uid
                if (uid == "") {
                    Toast.makeText(context, "No Data Found!", Toast.LENGTH_SHORT).show()
                } else {
                    edtxAdharNo!!.setText(uid)
                }
            } else if (scanResult != null) {
                Toast.makeText(context, "No Data Found!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shows a confirmation dialog that the back key cannot dismiss. Only its OK button stores the
     * encoded PID, stamps a new RequestID and starts callAepsTxn, so declining sends nothing.
     */
    private fun showDetails(res: String) {
        val viewGroup: ViewGroup = requireView().findViewById(android.R.id.content)
        val dialogView = layoutInflater.inflate(R.layout.confirm_dialog, viewGroup, false)
        val builder = AlertDialog.Builder(requireContext())
        builder.setView(dialogView)
        val bdr: AlertDialog = builder.create()
        bdr.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        bdr.window!!.setGravity(80)
        bdr.window!!.attributes.windowAnimations = R.style.LeftToRight
        bdr.setCancelable(false)
        bdr.show()

        dialogView.findViewById<TextView>(R.id.headertitle).text = title
        dialogView.findViewById<TextView>(R.id.msg_txt).text =
            "" + BankName + "\nAadhaar Number : " + AadharNoW + "\nMobile Numeber : " + MobileNumberW
        dialogView.findViewById<Button>(R.id.buttonOk).setOnClickListener {
            PIDDATA = res
            // Produces 17 digits: year, month, day, hour, minute, second and millisecond.
            RequestID = SimpleDateFormat("yyyyMMddHHmmssSSS").format(Date())
            bdr.dismiss()
            progressDialog.setMessage(getString(R.string.plasewait))
            progressDialog.setCancelable(false)
            progressDialog.show()
            // A new task instance is created for each send, because an AsyncTask can execute only
            // once.
            callAepsTxn().execute()
        }
        dialogView.findViewById<Button>(R.id.buttonNO).setOnClickListener(BalanceInquiryShowDetailsListener(bdr))
    }

    /**
     * Shows a cancelable error dialog. String concatenation turns a null message into the text
     * "null".
     */
    private fun showErrors(ex: String?) {
        val viewGroup: ViewGroup = requireView().findViewById(android.R.id.content)
        val dialogView = layoutInflater.inflate(R.layout.error_dialog, viewGroup, false)
        val builder = AlertDialog.Builder(requireContext())
        builder.setView(dialogView)
        val bdr: AlertDialog = builder.create()
        bdr.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        bdr.window!!.setGravity(80)
        bdr.window!!.attributes.windowAnimations = R.style.LeftToRight
        bdr.show()
        dialogView.findViewById<TextView>(R.id.msg_txt).text = "" + ex
        dialogView.findViewById<Button>(R.id.buttonOk).setOnClickListener(BalanceInquiryShowErrorsListener(bdr))
    }

    /**
     * Shows my_dialog: status 1 is success, 100 pending, 199 processing, anything else failure.
     * details, when given, is the reply's ExtraDetails[0]; result is the text under the status.
     */
    fun showStatus(status: Int, msg: String, details: JSONObject?, result: String) {
        // Fills my_dialog from the reply. With details null, the three id lines and the result
        // line are hidden.
        val viewGroup: ViewGroup = requireView().findViewById(android.R.id.content)
        val dialogView = layoutInflater.inflate(R.layout.my_dialog, viewGroup, false)
        val builder = AlertDialog.Builder(requireContext())
        builder.setView(dialogView)
        val statusText = dialogView.findViewById(R.id.status_txt) as TextView
        val requestid = dialogView.findViewById(R.id.request_id) as TextView
        val opref = dialogView.findViewById(R.id.opref_id) as TextView
        val outletId = dialogView.findViewById(R.id.number_txt) as TextView
        val amountText = dialogView.findViewById(R.id.amount_txt) as TextView
        val topBg = dialogView.findViewById(R.id.top_bg) as RelativeLayout
        val topImg = dialogView.findViewById(R.id.top_img) as ImageView
        val bdr: AlertDialog = builder.create()
        bdr.setCancelable(false)
        bdr.show()
        if (details != null) {
            // Each label shows one ExtraDetails key as it stands: RequestId, then Mobile, then
            // OprefID. optString gives "" for an absent key.
            requestid.text = "Order ID : " + details.optString("RequestId")
            opref.text = "Operator Ref. ID : " + details.optString("Mobile")
            outletId.text = "Transaction ID : " + details.optString("OprefID")
            amountText.text = result
        } else {
            requestid.visibility = View.GONE
            opref.visibility = View.GONE
            outletId.visibility = View.GONE
            amountText.visibility = View.GONE
        }
        dialogView.findViewById<TextView>(R.id.msg_txt).text = msg
        if (status == 1) {
            statusText.text = "Success"
            topBg.setBackgroundResource(R.drawable.curve_layout_success)
            topImg.setBackgroundResource(R.drawable.ic_check_circle_black_24dp)
        } else if (status == 100) {
            statusText.text = "Pending"
            topBg.setBackgroundResource(R.drawable.curve_layout_pending)
            topImg.setBackgroundResource(R.drawable.ic_access_time_black_24dp)
        } else if (status == 199) {
            statusText.text = "Processing"
            topBg.setBackgroundResource(R.drawable.curve_layout_processing)
            topImg.setBackgroundResource(R.drawable.ic_access_time_black_24dp)
        } else {
            statusText.text = "Fail"
            topBg.setBackgroundResource(R.drawable.curve_layout_fail)
            topImg.setBackgroundResource(R.drawable.cancle)
        }
        dialogView.findViewById<Button>(R.id.buttonOk).setOnClickListener(BalanceInquiryShowStatusListener1(bdr))
    }

    /** The text shown under a successful or failed reply's ids. */
    open fun resultText(details: JSONObject): String {
        // getAfter2decimal turns a Balance of "1500" into "₹1500.00". A missing Balance gives ""
        // from optString, which is not a number, so it shows as "Available Balance : ₹".
        return "Available Balance : ₹" + Util.getAfter2decimal(details.optString("Balance"))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.search_bank -> {
                // Forwards token and the colour settings. fromL selects the permission
                // SearchBankActivity checks, and the reply returns here as request 111.
                val intent = Intent(context, SearchBankActivity::class.java)
                intent.putExtra("tokenID", token)
                intent.putExtra("from_l", fromL)
                intent.putExtra("toolColor", toolClr)
                intent.putExtra("statusColor", stsClr)
                intent.putExtra("searchIcon", scIcon)
                startActivityForResult(intent, 111)
            }
            R.id.btnCapture -> validation()
            R.id.scanAadhar -> {
                // Starting the scan from the fragment with IntentIntegrator.REQUEST_CODE routes
                // the result to this fragment's onActivityResult.
                val scanner = IntentIntegrator(this.activity)
                scanner.setDesiredBarcodeFormats("QR_CODE")
                scanner.setBeepEnabled(false)
                startActivityForResult(scanner.createScanIntent(), IntentIntegrator.REQUEST_CODE)
            }
        }
    }

    /**
     * progressDialog and prefs are created before init, since later callbacks use these lateinit
     * fields and would throw if either were unset.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.aeps_payment_activity, container, false)
        progressDialog = ProgressDialog(context)
        prefs = requireContext().getSharedPreferences("MY_RESPONSE_PREF", Context.MODE_PRIVATE)
        init(view)
        return view
    }

    /**
     * Reads the fragment's fields when doInBackground runs, so showDetails sets PIDDATA and
     * RequestID before calling execute.
     */
    internal inner class callAepsTxn : AsyncTask<String?, String?, String?>() {
        override fun doInBackground(vararg params: String?): String? {
            // The argument order follows the DoAepsTxn parameters: Amount is "0", and longitude
            // comes before latitude.
            return CallWebService().DoAepsTxn(
                Util.METHOD_AEPS, token, retailerIDD, serviceCode, MerchantID, RequestID,
                MobileNumberW, AadharNoW, "0", PIDDATA, BankName, BankCode, LONGSTR, LATSTR,
                IMEINo, IPAddress
            )
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            progressDialog.dismiss()
            try {
                // A null or empty result means post failed or returned no body. It is shown as
                // Processing (199) with a hint to check the report, because no reply says how the
                // transaction ended.
                if (result.isNullOrEmpty()) {
                    showStatus(199, "Under Processing,Please check transaction report!!", null, "")
                    return
                }
                val jsonObject = JSONObject(result)
                // commit writes the errormessage synchronously to MY_RESPONSE_PREF under
                // return_response. getString throws if errormessage is absent, which skips the
                // dialog and ends in the catch.
                prefs.edit().putString("return_response", jsonObject.getString("errormessage")).commit()
                val extra = jsonObject.optJSONArray("ExtraDetails")
                // Only the first ExtraDetails entry is used. resultText is called on it so a
                // subclass can supply its own result line.
                if (extra != null && extra.length() > 0) {
                    showStatus(jsonObject.getInt("Status"), jsonObject.getString("errormessage"),
                        extra.getJSONObject(0), resultText(extra.getJSONObject(0)))
                } else {
                    showStatus(jsonObject.getInt("Status"), jsonObject.getString("errormessage"), null, "")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
