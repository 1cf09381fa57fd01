/*
 * Runs the cash-withdrawal screen: it collects an Aadhaar number, mobile number, amount, bank and
 * fingerprint-device choice, gets a fingerprint PID block from an external RD service app, and
 * sends the transaction to a web service. onCreateView calls init, which binds the views, builds
 * the amount and device radio buttons, attaches the live validators and fills the location, IP
 * address and device-id fields. The capture button runs validation, which starts the chosen RD app
 * with PID options XML from getPIDOptions. onActivityResult turns the returned PID XML into an
 * error dialog or the showDetails confirmation, whose OK button calls generateCheckSum, and that
 * starts the callBalanceInquiry task, whose result is shown through showStatus. All steps share
 * the mutable string fields below, so each must be set by its stage (bank search, validation,
 * capture result) before the network task reads it.
 */
package com.prisavan.fragment

import android.Manifest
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
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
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
import com.prisavan.GFG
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
import java.util.ArrayList
import java.util.Date
import java.util.regex.Pattern

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.simpleframework.xml.Serializer
import org.simpleframework.xml.core.Persister

/**
 * The constructor values are copied into the same-named mutable properties by the init block.
 * MerchantID, retailerIDD and token are sent with the transaction, colorBtn styles the capture
 * button, and toolClr, stsClr and scIcon are passed on to the bank search screen.
 */
class CashWithdrawalFragment(
    MerchantID: String,
    retailerIDD: String,
    token: String,
    colorBtn: String,
    toolClr: String,
    stsClr: String,
    scIcon: Int
) : Fragment(), View.OnClickListener {
    /**
     * Goes both into the pipe-joined string in generateCheckSum and into the web call in
     * callBalanceInquiry.
     */
    var MerchantID = ""
    var retailerIDD = ""
    var token = ""
    /**
     * Parsed with Color.parseColor in init only when it is not empty.
     */
    var colorBtn = ""
    var toolClr: String = ""
    var stsClr: String = ""
    var scIcon = 0

    /**
     * The constructor parameters share these property names, so this.x is needed to write the
     * property and not the parameter.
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

    /**
     * Maps the disabled state to white and the enabled state to gray. Every amount and device
     * radio button built below shares this one list as its button tint.
     */
    internal var colorStateList = ColorStateList(
        arrayOf(
            intArrayOf(-android.R.attr.state_enabled),  // Disabled
            intArrayOf(android.R.attr.state_enabled) // Enabled
        ), intArrayOf(
            Color.WHITE,  // disabled
            Color.GRAY // enabled
        )
    )

    /**
     * getPIDOptions reads these controls when a capture starts. The count spinner's position plus
     * one gives fCount, and the type and format spinners give their raw positions.
     */
    var spinnerTotalFingerCount: Spinner? = null
    var spinnerTotalFingerType: Spinner? = null
    var spinnerTotalFingerFormat: Spinner? = null
    var edtxTimeOut: EditText? = null
    var edtxPidVer: EditText? = null
    var  spinnerEnv: Spinner? = null
    /**
     * Created empty in init. getPIDOptions joins its entries into the posh attribute, and while it
     * is empty posh stays UNKNOWN.
     */
    private var positions: ArrayList<String>? = null

    lateinit var radioGroupDevice: RadioGroup
    lateinit var amountLay: LinearLayout
    private var fingerCount = 0
    lateinit var rGAmount: RadioGroup

    /**
     * Set to a Persister in init and used to parse the PID XML that the RD apps return.
     */
    lateinit var serializer: Serializer

    /**
     * Holds the PidData parsed from the most recent capture result that reached the XML-parsing
     * branch.
     */
    private var pidData: PidData? = null

    /**
     * The manager and listener are kept here so that onDestroyView can stop the updates that
     * getLocation started.
     */
    private var activeLocationManager: LocationManager? = null
    private var activeLocationListener: LocationListener? = null

    /**
     * Empty until a device button is picked, then holds that button's label. validation rejects an
     * empty value and uses the label to pick the RD app and the request code.
     */
    private var DeviceType: String = ""
    /**
     * AmountW, AadharNoW and MobileNumberW are filled by validation from the input fields with
     * spaces removed. showDetails, generateCheckSum and the web task read them afterwards.
     */
    private var AmountW = ""
    private var AadharNoW = ""
    private var MobileNumberW = ""
    /**
     * IPAddress is set by NetwordDetect and IMEINo by getDeviceId, both during init. validation
     * refuses to continue while either one is empty.
     */
    private var IPAddress = ""
    private var IMEINo = ""
    /**
     * Stay empty until the location listener receives its first fix. validation treats empty or
     * 0.0 latitude as no location.
     */
    private var LATSTR = ""
    private var LONGSTR = ""
    /**
     * Set in generateCheckSum to a 17-digit timestamp, from year down to milliseconds, just before
     * the task reads it.
     */
    private var RequestID = ""
    private var CHECKSUM = ""
    /**
     * Fixed first and second fields of the pipe-joined string built in generateCheckSum.
     */
    private var MessageCode = "A02005"
    private var Authcode = "YOUR_AUTH_CODE"
    /**
     * Written only when the bank search returns status ok. A rejected bank leaves any earlier
     * values in place.
     */
    private var BankName = ""
    private var BankCode = ""
    /**
     * Holds the Base64-encoded PID XML handed to generateCheckSum, and it is sent as the PID data
     * in the web call.
     */
    private var PIDDATA = ""
    /**
     * Set to Y by the amount watcher only for amounts from 100 to 10000, and set to N otherwise.
     * validation blocks the capture while it is N.
     */
    private var CBStatus = "N"

    //buttons
    var btnDeviceInfo: Button? = null
    /**
     * A click on it runs validation. The bank search result turns its clickable and focusable
     * state on or off.
     */
    var btnCapture: Button? = null

    //EditText's
    var edtxAdharNo: MaskedEditText? = null
    var edtxMobileNo: MaskedEditText? = null
    /**
     * Its watcher checks the amount range and sets CBStatus. The preset amount buttons also write
     * into it.
     */
    var edtxAmount: EditText? = null


    //Error Msgs Text view
    lateinit var error_aadhar_error: TextView
    lateinit var error_cus_no_error: TextView
    lateinit var error_devicetype_error: TextView
    lateinit var error_search_bank_error: TextView
    lateinit var error_latlong_error: TextView
    lateinit var error_imei_error: TextView
    lateinit var error_ip_error: TextView
    lateinit var error_amt_error: TextView

    /**
     * Receives the RD service and device information text through setText.
     */
    var txtOutput: TextView? = null

    /**
     * A click starts a QR scan whose result can fill the Aadhaar field.
     */
    lateinit var scanAadharNo: ImageView


    //edittext bank name

    lateinit var searchbank: TextInputEditText

    lateinit var spinnerBank: Spinner
    /**
     * MY_RESPONSE_PREF is cleared each time the view is created, and the task stores the server's
     * errormessage in it under return_response.
     */
    lateinit var prefs: SharedPreferences
    lateinit var prefs2: SharedPreferences

    /**
     * Shown by generateCheckSum before the task starts and dismissed on each path of
     * onPostExecute.
     */
    lateinit var progressDialog: ProgressDialog

    lateinit var psh: MyShared


    /**
     * Both are reassigned on each loop pass while the buttons are built, so after the loop each
     * holds only the last button created.
     */
    lateinit var rbnAmount: RadioButton
    lateinit var rbnDevice: RadioButton


    /**
     * Method to get final PID Options from user selection
     *
     * @return PidOptions XML as String value
     */
    private fun getPIDOptions(): String? {
        try {
            // The count is position plus one, so the first spinner entry asks for 1 finger. Type
            // and format use the raw positions, so position 0 becomes "0".
            val fCount = spinnerTotalFingerCount!!.selectedItemPosition + 1
            val fType = spinnerTotalFingerType!!.selectedItemPosition
            val format = spinnerTotalFingerFormat!!.selectedItemPosition
            val pidVer = edtxPidVer!!.text.toString()
            val timeout = edtxTimeOut!!.text.toString()
            // Used as the posh value only while positions is empty.
            var posh = "UNKNOWN"

            // A list's toString gives "[A, B]". Stripping the brackets gives "A, B", and the regex
            // then removes whitespace and plus signs, so the result is "A,B".
            if (positions!!.size > 0) {
                posh = positions.toString().replace("[", "").replace("]", "")
                val pt = Pattern.compile("[\\s+]")
                val m = pt.matcher(posh)
                posh = m.replaceAll("")
            }
            val opts = Opts()
            opts.fCount = fCount.toString()
            opts.fType = fType.toString()
            // Only the finger fields come from the UI. iCount, iType, pCount and pType are fixed
            // at 0 in every request.
            opts.iCount = "0"
            opts.iType = "0"
            opts.pCount = "0"
            opts.pType = "0"
            opts.format = format.toString()
            opts.pidVer = pidVer
            opts.timeout = timeout
            opts.posh = posh
            // env is always sent as P, whatever spinnerEnv shows. The PidOptions version is fixed
            // at 1.0.
            opts.env = "P"
            val pidOptions = PidOptions()
            pidOptions.ver = "1.0"
            pidOptions.Opts = opts
            // A fresh Persister writes the PidOptions object as XML into the StringWriter. The
            // serializer field is not used here.
            val serializer: Serializer = Persister()
            val writer = StringWriter()
            serializer.write(pidOptions, writer)
            return writer.toString()
        } catch (ex: Exception) {
            Log.e("Error", ex.toString())
        }
        return null
    }


    /**
     * The result of Util.NetwordDetect is only logged. The field that validation checks comes from
     * Util.getLocalIpAddress.
     */
    private fun NetwordDetect() {
        val isNetwork = Util.NetwordDetect(requireContext())
        Log.i("IP ADDRESS", "device IP Address $isNetwork")
        // If the call returns null, Kotlin's toString yields the text "null", not an empty string.
        IPAddress = Util.getLocalIpAddress().toString()
    }


    //Add Buttons Method
    private fun addAmtButtons(rGAmount: RadioGroup) {
        // Clearing first means a rebuild, which the amount watcher triggers on an empty amount,
        // neither duplicates the buttons nor keeps an old selection.
        rGAmount.removeAllViews()

        // The array index doubles as each button's view id, so the change listener can look up the
        // amount with checkedId.
        val cards =
            arrayOf(
                "500",
                "1000", "2000", "3000", "5000", "10000"
            )

        for (i in cards.indices) {
            rbnAmount = RadioButton(context)
            // The ids 0 to 5 match the array indices. Both this group and the device group use
            // small ids from 0 upward.
            rbnAmount.id = i
            rbnAmount.text = cards[i]
            rbnAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            rbnAmount.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.text_selector
                )
            )
            // The tint is set and then the button drawable is removed, so each button shows only
            // its background resource and text.
            rbnAmount.buttonTintList = colorStateList
            rbnAmount.buttonDrawable = null
            rbnAmount.setBackgroundResource(R.drawable.buttonbackground)
            rbnAmount.setPadding(20, 10, 20, 10)
            val params = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(10, 0, 0, 0)
            rbnAmount.layoutParams = params
            rGAmount.addView(rbnAmount)
        }
        // Choosing a preset writes its amount into edtxAmount, which fires the amount watcher.
        // Picking id 3, for example, writes 3000, which passes the range check and sets CBStatus
        // to Y.
        rGAmount.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                val selectedId = rGAmount.checkedRadioButtonId.toString()

                edtxAmount!!.setText(cards[checkedId])

            }

        })
    }

    //Add Buttons Method
    private fun addBankButtons(radioGroup: RadioGroup) {
        // There are five device labels, and each matches one RD service package name checked
        // below. The label is also what validation later compares DeviceType against.
        val cards = arrayOf("Mantra", "Morpho", "Startek", "Tatvik", "Evolute")


        for (i in cards.indices) {
            rbnDevice = RadioButton(context)
            rbnDevice.id = i
            rbnDevice.text = cards[i]
            rbnDevice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            rbnDevice.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.text_selector
                )
            )
            rbnDevice.buttonTintList = colorStateList
            rbnDevice.buttonDrawable = null
            rbnDevice.setBackgroundResource(R.drawable.buttonbackground)
            rbnDevice.setPadding(20, 10, 20, 10)
            val params = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(10, 0, 0, 0)
            rbnDevice.layoutParams = params
            // The buttons are added to radioGroupDevice while the listener is attached to the
            // radioGroup argument. init passes that same group for both.
            radioGroupDevice.addView(rbnDevice)
        }
        // On each selection the listener clears the device error, stores the label in DeviceType
        // and checks whether the matching RD app is installed. If it is missing, it opens that
        // app's Play Store page. DeviceType is kept in either case, and validation repeats the
        // install check before capturing.
        radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                val selectedId = radioGroup.checkedRadioButtonId.toString()
                error_devicetype_error.text = ""

                // Every branch follows the same pattern: set DeviceType, look up the package and
                // return quietly when it is present.
                if (cards[checkedId] == "Mantra") {
                    DeviceType = cards[checkedId]
                    val IS_MANTRA_INSTALLED = appInstalledOrNot("com.mantra.rdservice")
                    if (IS_MANTRA_INSTALLED) return else {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice")
                        )
                        startActivity(intent)
                        return
                    }
                } else if (cards[checkedId] == "Morpho") {
                    DeviceType = cards[checkedId]
                    val IS_MORPHO_INSTALLED = appInstalledOrNot("com.scl.rdservice")
                    if (IS_MORPHO_INSTALLED) return else {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.scl.rdservice")
                        )
                        startActivity(intent)
                        return
                    }
                } else if (cards[checkedId] == "Tatvik") {
                    DeviceType = cards[checkedId]
                    val IS_TATVIK_INSTALLED = appInstalledOrNot("com.tatvik.bio.tmf20")
                    if (IS_TATVIK_INSTALLED) return else {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.tatvik.bio.tmf20")
                        )
                        startActivity(intent)
                        return
                    }
                } else if (cards[checkedId] == "Evolute") {
                    DeviceType = cards[checkedId]
                    val IS_EVOLUTE_INSTALLED = appInstalledOrNot("com.evolute.rdservice")

                    if (IS_EVOLUTE_INSTALLED) return else {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice")
                        )
                        startActivity(intent)
                        return
                    }
                } else if (cards[checkedId] == "Startek") {
                    DeviceType = cards[checkedId]
                    val IS_MANTRA_INSTALLED = appInstalledOrNot("com.acpl.registersdk")
                    if (IS_MANTRA_INSTALLED) return else {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk")
                        )
                        startActivity(intent)
                        return
                    }
                }
            }
        })
    }

    /**
     * Returns true when the package manager knows the given package name and false when
     * getPackageInfo throws NameNotFoundException. Any other exception is passed on to the caller.
     */
    private fun appInstalledOrNot(uri: String): Boolean {
        val pm = requireContext().packageManager
        val appInstalled: Boolean
        appInstalled = try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        return appInstalled
    }

    /**
     * Runs when the OK button of the confirmation dialog is pressed. It records the PID data,
     * derives a checksum and a request id, builds and encrypts the pipe-joined record, and then
     * starts the web task if the device is online.
     */
    private fun generateCheckSum(input: String, pid: String) {
        PIDDATA = pid
        // The checksum is GFG.getSHA of the input string passed in, turned into text by
        // GFG.toHexString. It is not taken over the pipe-joined record below.
        CHECKSUM = GFG.toHexString(GFG.getSHA(input))
        // A new RequestID is made for each confirmation, so a repeated OK press produces a
        // different id. The pattern yields 17 digits.
        RequestID = SimpleDateFormat("yyyyMMddHHmmssSSS").format(Date())
        // The record holds 17 fields in fixed order, joined by 16 pipes: message code, auth code,
        // request id, merchant, amount, mobile, Aadhaar, bank name, PID, bank code, IP, latitude,
        // longitude, device id, two Na fields and the checksum. An empty field still keeps its
        // place between pipes.
        val fdata = StringBuilder()
        fdata.append(MessageCode)
        fdata.append("|")
        fdata.append(Authcode)
        fdata.append("|")
        fdata.append(RequestID)
        fdata.append("|")
        fdata.append(MerchantID)
        fdata.append("|")
        fdata.append(AmountW)
        fdata.append("|")
        fdata.append(MobileNumberW)
        fdata.append("|")
        fdata.append(AadharNoW)
        fdata.append("|")
        fdata.append(BankName)
        fdata.append("|")
        fdata.append(PIDDATA)
        fdata.append("|")
        fdata.append(BankCode)
        fdata.append("|")
        fdata.append(IPAddress)
        fdata.append("|")
        fdata.append(LATSTR)
        fdata.append("|")
        fdata.append(LONGSTR)
        fdata.append("|")
        fdata.append(IMEINo)
        fdata.append("|")
        fdata.append("Na")
        fdata.append("|")
        fdata.append("Na")
        fdata.append("|")
        fdata.append(CHECKSUM)
        // The CryptoHandler result is written to the debug log. The web task is given the separate
        // fields and not this string.
        val encryptData = CryptoHandler.encrypt(fdata.toString())
        Log.d("Encryption", encryptData)
        // When there is no connection, the user sees only a toast and no task starts, so no
        // request is sent for this confirmation.
        if (!Util.isConnected(requireContext())) {
            Toast.makeText(requireContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT)
                .show()
        } else {
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog.setMessage(getString(R.string.plasewait))
            progressDialog.setCancelable(false)
            progressDialog.show()
            callBalanceInquiry().execute()
        }
    }

    /**
     * Writes TelephonyManager.deviceId into IMEINo. init fills IMEINo through getDeviceId instead.
     */
    private fun getIMEI() {
        var IMEINO: String=""
        val telephonyManager =
            requireContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.READ_PHONE_STATE
        )

        // On API 23 and above the method also logs the SIM slot count and the ids for slots 0 and
        // 1 before taking the default device id.
        IMEINO = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i("imei", "Single or Dual Sim " + telephonyManager.phoneCount)
            Log.i("imei", "Default device ID " + telephonyManager.deviceId)
            Log.i("imei", "Single 1 " + telephonyManager.getDeviceId(0))
            Log.i("imei", "Single 2 " + telephonyManager.getDeviceId(1))
            telephonyManager.deviceId.toString()
        } else {
            val imei = telephonyManager.deviceId
            Log.i("imei", "IMEI NUMBER: $imei ")
            imei
        }
        IMEINo = IMEINO
    }




    /**
     * Binds the views, wires the listeners and gathers the device context that validation needs.
     * The views must be bound before addBankButtons and addAmtButtons, because their listeners
     * write to the error labels and the amount field.
     */
    private fun init(view: View) {
        positions = ArrayList()
        serializer = Persister()
        radioGroupDevice = view.findViewById(R.id.radiogroup_device)
        amountLay = view.findViewById(R.id.linearAmount)
        // The amount section is forced visible whatever the layout declares.
        amountLay.visibility = View.VISIBLE
        edtxAdharNo = view.findViewById(R.id.edtxAdharNo)
        // The input fields are emptied on each view creation. Their watchers then leave the error
        // labels blank, because empty text clears them.
        edtxAdharNo!!.setText("")
        edtxMobileNo = view.findViewById(R.id.edtxCusNo)
        edtxMobileNo!!.setText("")
        edtxAmount = view.findViewById(R.id.edtxAmount)
        edtxAmount!!.setText("")
        btnCapture = view.findViewById(R.id.btnCapture)

        //Spinners
        spinnerTotalFingerCount = view.findViewById(R.id.spinnerTotalFingerCount)
        spinnerTotalFingerType = view.findViewById(R.id.spinnerTotalFingerType)
        spinnerTotalFingerFormat = view.findViewById(R.id.spinnerTotalFingerFormat)

        edtxTimeOut = view.findViewById(R.id.edtxTimeOut)
        edtxPidVer = view.findViewById(R.id.edtxPidVer)
        spinnerEnv = view.findViewById(R.id.spinnerEnv)
        btnDeviceInfo = view.findViewById(R.id.btnDeviceInfo)
        txtOutput = view.findViewById(R.id.txtOutput)
        searchbank = view.findViewById(R.id.search_bank)
        scanAadharNo = view.findViewById(R.id.scanAadhar)
        rGAmount = view.findViewById(R.id.radiogroup_amount)

        //Error Msgs
        error_aadhar_error = view.findViewById(R.id.aadhar_error)
        error_cus_no_error = view.findViewById(R.id.cus_no_error)
        error_devicetype_error = view.findViewById(R.id.devicetype_error)
        error_search_bank_error = view.findViewById(R.id.search_bank_error)
        error_latlong_error = view.findViewById(R.id.latlong_error)
        error_imei_error = view.findViewById(R.id.imei_error)
        error_ip_error = view.findViewById(R.id.ip_error)
        error_amt_error = view.findViewById(R.id.amt_error)

        // The capture button, device-info button, bank field and scan icon all go through this
        // fragment's onClick.
        btnCapture!!.setOnClickListener(this)
        btnDeviceInfo!!.setOnClickListener(this)

        searchbank.setOnClickListener(this)

        scanAadharNo.setOnClickListener(this)

        // Both groups are built once per view creation. The amount group is rebuilt later when the
        // amount field is cleared.
        addBankButtons(radioGroupDevice)
        addAmtButtons(rGAmount)

        // Location updates, the local IP and the device id are requested up front, so that by the
        // time capture is pressed LATSTR, IPAddress and IMEINo can pass validation.
        getLocation()
        NetwordDetect()
        IMEINo = getDeviceId()

        // A non-empty colorBtn must be a string Color.parseColor accepts, such as #1565C0.
        // Anything else throws IllegalArgumentException out of init.
        if (colorBtn != "") {
            val capturecolor: Int = Color.parseColor(colorBtn)
            btnCapture!!.setBackgroundColor(capturecolor)
        }




        //Adhaar Validate on changing the text
        edtxAdharNo!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Spaces are stripped before the length test, so the mask spacing is not counted.
            // "1234 5678 901" has 11 digits and shows the message, while 12 digits clear it. An
            // empty field also clears it, leaving the empty case to validation.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    if ((edtxAdharNo!!.text.toString()).replace(" ", "").length <= 11) {
                        error_aadhar_error.text = "Please enter your 12-Digit Aadhaar Number"
                    } else {
                        error_aadhar_error.text = ""
                    }
                } else {
                    error_aadhar_error.text = ""
                }
            }
        })

        //Mobile Number Validate on changing the text
        edtxMobileNo!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // A mobile number with 9 or fewer digits after removing spaces shows the message, and
            // 10 or more clear it.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    if ((edtxMobileNo!!.text.toString()).replace(" ", "").length <= 9) {
                        error_cus_no_error.text = "Please enter valid Mobile Number"
                    } else {
                        error_cus_no_error.text = ""
                    }
                } else {
                    error_cus_no_error.text = ""
                }
            }
        })





        //Amount Number Validate on changing the text
        edtxAmount!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    val amt = edtxAmount!!.text.toString().toDouble()
                    // Boundaries: 99 fails and 100 passes at the low end, and 10000 passes while
                    // 10001 fails at the high end. Only a passing amount sets CBStatus to Y.
                    if (amt <= 99) {
                        error_amt_error.text = "Amount should be greater then 99"
                        CBStatus = "N"
                    } else if (amt > 10000) {
                        error_amt_error.text = "Amount should not be greater then 10000"
                        CBStatus = "N"
                    } else {
                        error_amt_error.text = ""
                        CBStatus = "Y"
                    }
                } else {
                    // An empty amount is flagged, blocks validation through CBStatus, and rebuilds
                    // the preset buttons so that no preset stays checked.
                    error_amt_error.text = "Please Enter Amount"
                    CBStatus = "N"
                    addAmtButtons(rGAmount)
                }
            }
        })

    }

    /**
     * Builds a ScanResult from the scanned QR text. An empty uid shows a toast, and otherwise the
     * uid is written into the Aadhaar field, which fires its watcher.
     */
    private fun returnOdkResult(result: String) {
        val ODKResult = ScanResult(result)
        if (ODKResult.uid == "") {
            Toast.makeText(context, "No Data Found!", Toast.LENGTH_SHORT).show()
        } else {
            edtxAdharNo!!.setText(ODKResult.uid)
        }
    }

    /**
     * Posts the write to the UI thread so that it works whichever thread calls it.
     */
    private fun setText(message: String) {
        requireActivity().runOnUiThread(object : Runnable {
            override fun run() {
                txtOutput!!.text = message
            }
        })
    }


    /**
     * Results are told apart by request code. 111 is bank search, 1 is device info, 2 to 6 are
     * fingerprint captures from the RD apps, one code per device label as assigned in validation,
     * and IntentIntegrator.REQUEST_CODE is the QR scan.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == 111) {
            // The bank search screen reports through its own result code 111 rather than
            // RESULT_OK.
            if (resultCode == 111) {
                // A null intent here throws out of onActivityResult, because this branch has no
                // try.
                if (intent == null) {
                    throw NullPointerException()
                }
                val message = intent.getStringExtra("bankname")
                val status = intent.getStringExtra("status")
                // A missing extra is null, and null is not equal to "", so it also passes this
                // check.
                if (message != "" && status != "") {
                    var isEnabled = false
                    // Only status ok stores BankName and BankCode and enables the capture button.
                    // Any other status shows the name with an error and disables the button.
                    if (status == "ok") {
                        BankName = intent.getStringExtra("bankname")!!
                        BankCode = intent.getStringExtra("bankcode")!!
                        searchbank.setText(
                            Util.toTitleCase(
                                intent.getStringExtra("bankname")
                            )
                        )
                        isEnabled = true
                        error_search_bank_error.text = ""
                        btnCapture!!.setBackgroundResource(R.drawable.rect_blue_w_p)
                        btnCapture!!.setFocusable(true)
                    } else {
                        searchbank.setText(
                            Util.toTitleCase(
                                intent.getStringExtra("bankname")
                            )
                        )
                        error_search_bank_error.text = "Balance Inquiry Not Allowed!!"
                        btnCapture!!.setBackgroundResource(R.drawable.rect_disable_w_p)
                        btnCapture!!.setFocusable(false)
                    }
                    // Clickability follows the same outcome as the background, focus and error
                    // text set above.
                    btnCapture!!.setClickable(isEnabled)
                }
            }
        } else if (requestCode == 1) {
            // For device info, the RD service text is shown only together with DEVICE_INFO.
            // Without DEVICE_INFO nothing is displayed.
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    try {
                        val deviceInfo = intent.getStringExtra("DEVICE_INFO")
                        val rdService = intent.getStringExtra("RD_SERVICE_INFO")
                        var message = ""
                        if (rdService != null) {
                            message = "RD Service Info :\n$rdService\n\n"
                        }
                        if (deviceInfo != null) {
                            message += "Device Info :\n$deviceInfo"
                            setText(message)
                        }
                    } catch (ex: Exception) {
                        Log.e("Error", "Error while deserialze device info", ex)
                    }
                }
            }
        } else if (requestCode == 2) {
            // This capture result checks the raw PID XML for known error codes by substring before
            // parsing. The order of the checks matters only for distinct codes, because each
            // pattern includes the opening quote.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    if (intent != null) {
                        val result = intent.getStringExtra("PID_DATA")
                        // An intent with no extras ends the method with no message.
                        val eInfo = intent.extras
                                ?: return
                        val r = eInfo.getString("PID_DATA")
                        if (r != null) {
                            // Each of the listed errCode values maps to the fixed message shown
                            // beside it.
                            if (r.contains("errCode=\"720\"")) {
                                showErrors("Device not ready!!")
                            } else if (r.contains("errCode=\"DNR\"")) {
                                showErrors("Device Not Registered!!")
                            } else if (r.contains("errCode=\"DNC\"")) {
                                showErrors("Device Not Connected!!")
                            } else if (r.contains("errCode=\"700\"")) {
                                showErrors("Fingerprint Capture Timeout!!")
                            } else if (r.contains("errCode=\"730\"")) {
                                showErrors("Please Re-Connect Your Device!!")
                            } else if (r.contains("errCode=\"740\"")) {
                                showErrors("Fingerprint Scanner Removed!!")
                            } else if (r.contains("errCode=\"999\"")) {
                                showErrors("SafetyNet Integrity not passed so please refresh RD Service manually.")
                            } else if (r.contains("errCode=\"0\"")) {
                                val encodedResult: String = CryptoHandler.myBase64encode(r)
                                showDetails(encodedResult)
                            } else {
                                pidData = serializer.read(PidData::class.java, r)
                                showErrors(pidData!!._Resp.errInfo)
                            }
                        } else {
                            // A missing PID_DATA is raised as an exception so that the catch below
                            // reports it in the error dialog.
                            throw NullPointerException()
                        }
                    } else {
                        Toast.makeText(context, "Capture Again!!", Toast.LENGTH_SHORT).show()
                    }
                } catch (ex: Exception) {
                    // For this capture code, a parse failure or missing data is shown to the user
                    // as well as logged.
                    showErrors(ex.toString())
                    Log.e("Error", "Error while deserialze pid data", ex)
                }
            }
        } else if (requestCode == 3) {
            // The capture results with codes 3 to 6 check the plain phrase "Device not ready"
            // first, then errCodes 740 and 999, and only after that parse the XML and branch on
            // _Resp.errCode.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    if (intent != null) {
                        val result = intent.getStringExtra("PID_DATA")
                        val eInfo = intent.extras
                                ?: return
                        val r = eInfo.getString("PID_DATA")
                        val dc = eInfo.getString("DNC", "")
                        val dnr = eInfo.getString("DNR", "")
                        if (r != null) {
                            // Matched as plain text anywhere in the XML, not as an errCode
                            // attribute.
                            if (r.contains("Device not ready")) {
                                showErrors("Device not ready yet!!")
                            } else if (r.contains("errCode=\"740\"")) {
                                showErrors("Fingerprint Scanner Removed!!")
                            } else if (r.contains("errCode=\"999\"")) {
                                showErrors("SafetyNet Integrity not passed so please refresh RD Service manually.")
                            } else {
                                pidData = serializer.read(PidData::class.java, r)
                                if (pidData == null) {
                                    throw NullPointerException()
                                }
                                // On the parsed response, code 0 leads to Base64 encoding and
                                // confirmation. 700, 730 and DNR map to the messages given, and
                                // any other code shows errInfo.
                                if (pidData!!._Resp.errCode == "DNR") {
                                    showErrors(pidData!!._Resp.errInfo)
                                } else if (pidData!!._Resp.errCode == "700") {
                                    showErrors("Fingerprint captured times out!!")
                                } else if (pidData!!._Resp.errCode == "730") {
                                    showErrors("Fingerprint captured failed!!")
                                } else if (pidData!!._Resp.errCode == "0") {
                                    val encodedResult: String = CryptoHandler.myBase64encode(r)
                                    showDetails(encodedResult)
                                } else {
                                    showErrors(pidData!!._Resp.errInfo)
                                }
                            }
                        } else {
                            throw NullPointerException()
                        }
                    } else {
                        Toast.makeText(context, "Capture Again!!", Toast.LENGTH_SHORT).show()
                    }
                } catch (ex: Exception) {
                    // Like code 2, code 3 shows the exception text in the error dialog. Codes 4, 5
                    // and 6 only log it.
                    showErrors(ex.toString())
                    Log.e("Error", "Error while deserialze pid data", ex)
                }
            }
        } else if (requestCode == 4) {
            // Handled the same way as code 3, except that failures are logged without a dialog.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    if (intent != null) {
                        val result = intent.getStringExtra("PID_DATA")
                        val eInfo = intent.extras
                                ?: return
                        val r = eInfo.getString("PID_DATA")
                        val dc = eInfo.getString("DNC", "")
                        val dnr = eInfo.getString("DNR", "")
                        if (r != null) {
                            if (r.contains("Device not ready")) {
                                showErrors("Device not ready yet!!")
                            } else if (r.contains("errCode=\"740\"")) {
                                showErrors("Fingerprint Scanner Removed!!")
                            } else if (r.contains("errCode=\"999\"")) {
                                showErrors("SafetyNet Integrity not passed so please refresh RD Service manually.")
                            } else {
                                pidData = serializer.read(PidData::class.java, r)
                                if (pidData == null) {
                                    throw NullPointerException()
                                }
                                if (pidData!!._Resp.errCode == "DNR") {
                                    showErrors(pidData!!._Resp.errInfo)
                                } else if (pidData!!._Resp.errCode == "700") {
                                    showErrors("Fingerprint captured times out!!")
                                } else if (pidData!!._Resp.errCode == "730") {
                                    showErrors("Fingerprint captured failed!!")
                                } else if (pidData!!._Resp.errCode == "0") {
                                    val encodedResult: String = CryptoHandler.myBase64encode(r)
                                    showDetails(encodedResult)
                                } else {
                                    showErrors(pidData!!._Resp.errInfo)
                                }
                            }
                        } else {
                            throw NullPointerException()
                        }
                    } else {
                        Toast.makeText(context, "Capture Again!!", Toast.LENGTH_SHORT).show()
                    }
                } catch (ex: Exception) {
                    // Parse failures for this device end here with only a log entry. The user sees
                    // no dialog and can press capture again.
                    Log.e("Error", "Error while deserialze pid data", ex)
                }
            }
        } else if (requestCode == 5) {
            // Handled the same way as code 4.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    if (intent != null) {
                        val result = intent.getStringExtra("PID_DATA")
                        val eInfo = intent.extras
                                ?: return
                        val r = eInfo.getString("PID_DATA")
                        val dc = eInfo.getString("DNC", "")
                        val dnr = eInfo.getString("DNR", "")
                        if (r != null) {
                            if (r.contains("Device not ready")) {
                                showErrors("Device not ready!!")
                            } else if (r.contains("errCode=\"740\"")) {
                                showErrors("Fingerprint Scanner Removed!!")
                            } else if (r.contains("errCode=\"999\"")) {
                                showErrors("SafetyNet Integrity not passed so please refresh RD Service manually.")
                            } else {
                                pidData = serializer.read(PidData::class.java, r)
                                if (pidData == null) {
                                    throw NullPointerException()
                                }
                                if (pidData!!._Resp.errCode == "DNR") {
                                    showErrors(pidData!!._Resp.errInfo)
                                } else if (pidData!!._Resp.errCode == "700") {
                                    showErrors("Fingerprint captured times out!!")
                                } else if (pidData!!._Resp.errCode == "730") {
                                    showErrors("Fingerprint captured failed!!")
                                } else if (pidData!!._Resp.errCode == "0") {
                                    val encodedResult: String = CryptoHandler.myBase64encode(r)
                                    showDetails(encodedResult)
                                } else {
                                    showErrors(pidData!!._Resp.errInfo)
                                }
                            }
                        } else {
                            throw NullPointerException()
                        }
                    } else {
                        Toast.makeText(context, "Capture Again!!", Toast.LENGTH_SHORT).show()
                    }
                } catch (ex: Exception) {
                    Log.e("Error", "Error while deserialze pid data", ex)
                }
            }
        } else if (requestCode == 6) {
            // Handled the same way as code 4, plus one extra substring check on errCode 720 before
            // parsing.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    if (intent != null) {
                        val result = intent.getStringExtra("PID_DATA")
                        val eInfo = intent.extras
                                ?: return
                        val r = eInfo.getString("PID_DATA")
                        val dc = eInfo.getString("DNC", "")
                        val dnr = eInfo.getString("DNR", "")
                        if (r != null) {
                            if (r.contains("Device not ready")) {
                                showErrors("Device not ready!!")
                            } else if (r.contains("errCode=\"740\"")) {
                                showErrors("Fingerprint Scanner Removed!!")
                            } else if (r.contains("errCode=\"999\"")) {
                                showErrors("SafetyNet Integrity not passed so please refresh RD Service manually.")
                            } else if (r.contains("errCode=\"720\"")) {
                                showErrors("Please connect FM220!")
                            } else {
                                pidData = serializer.read(PidData::class.java, r)
                                if (pidData == null) {
                                    throw NullPointerException()
                                }
                                if (pidData!!._Resp.errCode == "DNR") {
                                    showErrors(pidData!!._Resp.errInfo)
                                } else if (pidData!!._Resp.errCode == "700") {
                                    showErrors("Fingerprint captured times out!!")
                                } else if (pidData!!._Resp.errCode == "730") {
                                    showErrors("Fingerprint captured failed!!")
                                } else if (pidData!!._Resp.errCode == "0") {
                                    val encodedResult: String = CryptoHandler.myBase64encode(r)
                                    showDetails(encodedResult)
                                } else {
                                    showErrors(pidData!!._Resp.errInfo)
                                }
                            }
                        } else {
                            throw NullPointerException()
                        }
                    } else {
                        Toast.makeText(context, "Capture Again!!", Toast.LENGTH_SHORT).show()
                    }
                } catch (ex: Exception) {
                    Log.e("Error", "Error while deserialze pid data", ex)
                }
            }
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // parseActivityResult returns null for request codes that are not its own. A null
            // contents value, such as from a cancelled scan, produces the No Data Found toast.
            val scanResult =
                IntentIntegrator.parseActivityResult(requestCode, resultCode, intent)
            if (scanResult != null) {
                if (scanResult.contents != null) {
                    val message = scanResult.contents
                    returnOdkResult(message)
                } else {
                    Toast.makeText(context, "No Data Found!", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Returns the text that validation checks as IMEINo.
     */
    @SuppressLint("MissingPermission")
    fun getDeviceId(): String {
        val phoneDeviceId: String
        // From API 29 the id is always Settings.Secure.ANDROID_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            phoneDeviceId = Settings.Secure.getString(
                requireContext().contentResolver,
                Settings.Secure.ANDROID_ID
            )
        } else {
            val tm: TelephonyManager =
                requireContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val hasPhoneState = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
            // Below API 29 the telephony device id is used only when READ_PHONE_STATE is granted
            // and the id is not null. Otherwise the method falls back to ANDROID_ID.
            phoneDeviceId = if (hasPhoneState && tm.deviceId != null) {
                tm.deviceId
            } else {
                Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID)
            }
        }

        return phoneDeviceId
    }

    /**
     * Registers for network-provider fixes with a zero time and distance threshold, so every
     * reported fix overwrites LATSTR and LONGSTR. It is called from init on the main thread, whose
     * looper delivers the callbacks.
     */
    fun getLocation()
    {
        val locationManager =
            requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        val locationListener: LocationListener = object : LocationListener {
            // Latitude and longitude are stored as Double.toString text, for example "12.9716",
            // which is the form validation checks against "0.0".
            override fun onLocationChanged(location: Location) {
                Log.i(
                    "test",
                    "Latitute: " + location.latitude
                        .toString() + " ; Longitute: " + location.longitude
                )
                LATSTR = location.latitude.toString()
                LONGSTR = location.longitude.toString()
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
        }
        try {
            if (locationManager != null) {
                // The manager and listener are remembered only after registration succeeds, so
                // onDestroyView removes only updates that were really registered.
                locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 0L, 0f,
                    locationListener
                )
                activeLocationManager = locationManager
                activeLocationListener = locationListener
            } else {
                // A missing LocationManager is thrown as an exception that the SecurityException
                // catch does not handle, so it leaves init.
                throw NullPointerException()
            }
        } catch (e: SecurityException) {
            // Without location permission, requestLocationUpdates throws SecurityException, and
            // the user sees only a toast. LATSTR stays empty, so validation then reports the
            // location error.
            Toast.makeText(
                context, "Fehler bei der Erfassung!",
                Toast.LENGTH_SHORT
            ).show()
        }
    }



    /**
     * Shows a bottom-anchored confirmation dialog that cannot be cancelled. It lists the bank,
     * amount, Aadhaar and mobile values taken by validation, and the request is sent only if the
     * user presses OK.
     */
    private fun showDetails(res: String) {
        val viewGroup: ViewGroup = requireActivity().findViewById(android.R.id.content)
        val dialogView = layoutInflater.inflate(R.layout.confirm_dialog, viewGroup, false)
        val builder = AlertDialog.Builder(requireContext())
        builder.setView(dialogView)


        val headerText = dialogView.findViewById(R.id.headertitle) as TextView
        val msgText = dialogView.findViewById(R.id.msg_txt) as TextView
        val buttonOk = dialogView.findViewById(R.id.buttonOk) as Button
        val buttonNo = dialogView.findViewById(R.id.buttonNO) as Button
        val bdr: AlertDialog = builder.create()
        bdr.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 80 is the value of Gravity.BOTTOM.
        bdr.window!!.setGravity(80)
        bdr.window!!.attributes.windowAnimations = R.style.LeftToRight
        bdr.setCancelable(false)
        bdr.show()

        headerText.text = "Cash Withdrawal !!"
        msgText.text =
            "" + BankName + "\nAmount : ₹" + AmountW + "\nAadhaar Number : " + AadharNoW + "\nMobile Numeber : " + MobileNumberW
        // OK builds the checksum input from a fixed prefix, the amount and the Aadhaar number,
        // joined by tildes. An amount of 500 gives "9000000000~500~" followed by the 12 digits.
        // The encoded PID is passed along, and the dialog is then dismissed.
        buttonOk.setOnClickListener {
            var input = "9000000000~$AmountW~$AadharNoW"
            generateCheckSum(input,res)
            bdr.dismiss()
        }
        // Cancelling discards this capture. A new fingerprint capture is needed before the user
        // can confirm again.
        buttonNo.setOnClickListener {

            bdr.cancel()
        }
    }

    /**
     * Shows the given text in a bottom-anchored error dialog. Unlike the confirmation and status
     * dialogs, it is left cancelable.
     */
    private fun showErrors(ex: String) {
        val viewGroup: ViewGroup = requireActivity().findViewById(android.R.id.content)
        val dialogView = layoutInflater.inflate(R.layout.error_dialog, viewGroup, false)
        val builder = AlertDialog.Builder(requireContext())
        builder.setView(dialogView)


        val msgText = dialogView.findViewById(R.id.msg_txt) as TextView
        val buttonOk = dialogView.findViewById(R.id.buttonOk) as Button
        val bdr: AlertDialog = builder.create()
        bdr.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        bdr.window!!.setGravity(80)
        bdr.window!!.attributes.windowAnimations = R.style.LeftToRight
        bdr.show()

        msgText.text = "" + ex
        buttonOk.setOnClickListener {
            bdr.dismiss()

        }
    }

    /**
     * Fills the status dialog from the first element of ExtraDetails. It is shown before its
     * fields are set, so a missing key throws JSONException with the dialog already on screen and
     * partly filled.
     */
    @Throws(JSONException::class)
    private fun showStatus(pos: Int, msg: String, ArrayRes: JSONArray) {
        val viewGroup: ViewGroup = requireActivity().findViewById(android.R.id.content)
        val dialogView = layoutInflater.inflate(R.layout.my_dialog, viewGroup, false)
        val builder = AlertDialog.Builder(requireContext())
        builder.setView(dialogView)


        val statusText = dialogView.findViewById(R.id.status_txt) as TextView
        val requestid = dialogView.findViewById(R.id.request_id) as TextView
        val opref = dialogView.findViewById(R.id.opref_id) as TextView
        val outletId = dialogView.findViewById(R.id.number_txt) as TextView
        val amountText = dialogView.findViewById(R.id.amount_txt) as TextView
        val msgText = dialogView.findViewById(R.id.msg_txt) as TextView
        val topBg = dialogView.findViewById(R.id.top_bg) as RelativeLayout
        val topImg = dialogView.findViewById(R.id.top_img) as ImageView
        val buttonOk = dialogView.findViewById(R.id.buttonOk) as Button
        val bdr: AlertDialog = builder.create()
        bdr.setCancelable(false)
        bdr.show()
        // The labels do not all match the keys: the Mobile value is shown as Operator Ref. ID and
        // OprefID as Transaction ID.
        requestid.setText("Order ID : " + ArrayRes.getJSONObject(0).getString("RequestId"))
        opref.setText("Operator Ref. ID : " + ArrayRes.getJSONObject(0).getString("Mobile"))
        outletId.setText("Transaction ID : " + ArrayRes.getJSONObject(0).getString("OprefID"))
        msgText.setText(msg)
        // A pos of 1 shows success with the amount and balance, 100 shows pending, and any other
        // value shows fail.
        if (pos == 1) {
            statusText.setText("Success")
            topBg.setBackgroundResource(R.drawable.curve_layout_success)
            topImg.setBackgroundResource(R.drawable.ic_check_circle_black_24dp)
            amountText.setText("Amount : ₹" + ArrayRes.getJSONObject(0).getString("Amount") + "\n" + "Available Balance : ₹" + ArrayRes.getJSONObject(0).getString("Balance"))
        } else if (pos == 100) {
            statusText.setText("Pending")
            topBg.setBackgroundResource(R.drawable.curve_layout_pending)
            topImg.setBackgroundResource(R.drawable.ic_access_time_black_24dp)
            amountText.setText("Amount : ₹" + ArrayRes.getJSONObject(0).getString("Amount"))
        } else {
            statusText.setText("Fail")
            topBg.setBackgroundResource(R.drawable.curve_layout_fail)
            topImg.setBackgroundResource(R.drawable.cancle)
            amountText.setText("Amount : ₹" + ArrayRes.getJSONObject(0).getString("Amount"))
        }
        buttonOk.setOnClickListener {
            bdr.dismiss()
        }
    }

    /**
     * Shows only the status header and message, with the detail rows hidden. It is used when the
     * response has no usable ExtraDetails.
     */
    private fun showStatus(msg: String, requestCode: Int) {
        val viewGroup: ViewGroup = requireActivity().findViewById(android.R.id.content)
        val dialogView = layoutInflater.inflate(R.layout.my_dialog, viewGroup, false)
        val builder = AlertDialog.Builder(requireContext())
        builder.setView(dialogView)
        val statusText = dialogView.findViewById(R.id.status_txt) as TextView
        val requestid = dialogView.findViewById(R.id.request_id) as TextView
        val opref = dialogView.findViewById(R.id.opref_id) as TextView
        val outletId = dialogView.findViewById(R.id.number_txt) as TextView
        val amountText = dialogView.findViewById(R.id.amount_txt) as TextView
        val msgText = dialogView.findViewById(R.id.msg_txt) as TextView
        val topBg = dialogView.findViewById(R.id.top_bg) as RelativeLayout
        val topImg = dialogView.findViewById(R.id.top_img) as ImageView
        val buttonOk = dialogView.findViewById(R.id.buttonOk) as Button
        val bdr: AlertDialog = builder.create()
        bdr.setCancelable(false)
        bdr.show()
        // The four detail rows are hidden because no transaction data is passed in.
        requestid.setVisibility(View.GONE)
        opref.setVisibility(View.GONE)
        outletId.setVisibility(View.GONE)
        amountText.setVisibility(View.GONE)
        msgText.setText(msg)
        if (requestCode == 1) {
            statusText.setText("Success")
            topBg.setBackgroundResource(R.drawable.curve_layout_success)
            topImg.setBackgroundResource(R.drawable.ic_check_circle_black_24dp)
        } else if (requestCode == 100) {
            statusText.setText("Pending")
            topBg.setBackgroundResource(R.drawable.curve_layout_pending)
            topImg.setBackgroundResource(R.drawable.ic_access_time_black_24dp)
        } else if (requestCode == 199) {
            statusText.setText("Processing")
            topBg.setBackgroundResource(R.drawable.curve_layout_processing)
            topImg.setBackgroundResource(R.drawable.ic_access_time_black_24dp)
        } else {
            statusText.setText("Fail")
            topBg.setBackgroundResource(R.drawable.curve_layout_fail)
            topImg.setBackgroundResource(R.drawable.cancle)
        }
        buttonOk.setOnClickListener {
            bdr.dismiss()
        }
    }

    private fun showToastLong(message: String) {
        Toast.makeText(context, message.toString(), Toast.LENGTH_LONG).show()
    }

    /**
     * Copies the inputs into the shared fields and runs every check, even after one fails, so all
     * error labels update in one pass. If everything passes, it starts the RD capture for the
     * chosen device.
     */
    private fun validation() {
        AadharNoW = edtxAdharNo!!.text.toString().trim().replace(" ", "")
        MobileNumberW = edtxMobileNo!!.text.toString().replace(" ", "")
        AmountW = edtxAmount!!.text.toString().trim().replace(" ", "")

        // focusView ends at the view of the last failing check. With a missing bank and a short
        // mobile number, focus goes to the mobile field.
        var isValid = true
        var focusView: View? = null

        // The location check passes only after the listener has produced a fix whose latitude text
        // is not 0.0.
        if (LATSTR.toString() == null || LATSTR.toString()
                .equals("") || LATSTR.toString() == "0.0"
        ) {
            error_latlong_error.setText("Please Check Location Permission!!")
            focusView = edtxAdharNo
            isValid = false
        } else {
            error_latlong_error.setText("")
        }

        if (IMEINo.equals("")) {
            error_imei_error.setVisibility(View.VISIBLE);
            error_imei_error.text = "Empty IMEI NO!!"
            focusView = edtxAdharNo;
            isValid = false;

        } else {
            error_imei_error.setVisibility(View.GONE);
            error_imei_error.text = "";
        }

        if (IPAddress == "") {
            error_ip_error.setVisibility(View.VISIBLE);
            error_ip_error.text = "Empty IP Address!!"
            focusView = edtxAdharNo;
            isValid = false;

        } else {
            error_ip_error.setVisibility(View.GONE);
            error_ip_error.text = "";
        }

        // The CBStatus check below overwrites this label, so an empty amount ends up showing
        // "Please Enter valid amount!!".
        if (AmountW.equals("")) {
            error_amt_error.setText("Please Enter Amount")
            focusView = edtxAmount;
            isValid = false;

        } else {
            error_amt_error.setText("")
        }

        if (CBStatus == "N") {
            error_amt_error.setText("Please Enter valid amount!!")
            focusView = edtxAmount;
            isValid = false;

        } else {
            error_amt_error.setText("")
        }

        if (BankName.equals("")) {
            error_search_bank_error.setText("Please select your bank")
            focusView = edtxAdharNo;
            isValid = false;

        } else {
            error_search_bank_error.setText("")
        }

        // At least 12 characters are required after removing spaces, and the mobile number below
        // needs at least 10. This method sets no upper length limit.
        if (AadharNoW == "" || AadharNoW.length <= 11) {
            error_aadhar_error.setText("Please Enter Aadhaar Number")
            focusView = edtxAdharNo;
            isValid = false;

        } else {
            error_aadhar_error.setText("")
        }

        if (MobileNumberW == "" || MobileNumberW.length <= 9) {
            error_cus_no_error.setText("Please Enter Valid Mobile Number")
            focusView = edtxMobileNo;
            isValid = false;

        } else {
            error_cus_no_error.setText("")
        }

        // Focus for a missing device goes to the radio group, and since this is the last check, it
        // takes focus whenever it fails.
        if (TextUtils.isEmpty(DeviceType)) {
            error_devicetype_error.setText("You need to select device type!!")
            focusView = radioGroupDevice;
            isValid = false;

        } else {
            error_devicetype_error.setText("")
        }

        // focusView is set by each failing check, so it is never null when isValid is false.
        if (!isValid) {
            focusView!!.requestFocus()
        } else {
            // The keyboard is hidden before the capture app takes over.
            val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(edtxMobileNo!!.windowToken, 0)

            // Offline, nothing is launched and the user sees only a toast.
            if (!Util.isConnected(requireContext())) {
                Toast.makeText(requireContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT)
                    .show()
            } else {

                var intent: Intent
                // Each device label runs the same steps: confirm that its RD package is installed,
                // build the PID options, and start the capture with its own request code. A
                // missing app opens its Play Store page.
                if (DeviceType == "Mantra") {
                    val IS_MANTRA_INSTALLED = appInstalledOrNot("com.mantra.rdservice")
                    if (IS_MANTRA_INSTALLED) {
                        try {
                            val pidOptions = getPIDOptions()
                            if (pidOptions != null) {
                                Log.e("PidOptions", pidOptions)
                                intent = Intent()
                                // This is the UIDAI RD service fingerprint capture action.
                                // setPackage sends it to the chosen app only, and the PidOptions
                                // XML goes in the PID_OPTIONS extra.
                                intent.action = "in.gov.uidai.rdservice.fp.CAPTURE"
                                intent.setPackage("com.mantra.rdservice")
                                intent.putExtra("PID_OPTIONS", pidOptions)
                                // Codes 2 to 6 follow the order of this if chain, not the order of
                                // the buttons, and onActivityResult uses the same numbers.
                                startActivityForResult(intent, 2)
                            } else {
                                // A null from getPIDOptions is thrown so that the catch logs it,
                                // and no capture starts.
                                throw NullPointerException()
                            }
                        } catch (ex: Exception) {
                            Log.e("Error", ex.toString())
                        }
                    } else {
                        // A missing RD app sends the user to its Play Store page instead of
                        // capturing.
                        intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice")
                        )
                        startActivity(intent)
                    }
                } else if (DeviceType == "Morpho") {
                    val IS_MORPHO_INSTALLED = appInstalledOrNot("com.scl.rdservice")
                    if (IS_MORPHO_INSTALLED) {
                        try {
                            val pidOptions = getPIDOptions()
                            if (pidOptions != null) {
                                Log.e("PidOptions", pidOptions)
                                intent = Intent()
                                intent.action = "in.gov.uidai.rdservice.fp.CAPTURE"
                                intent.setPackage("com.scl.rdservice")
                                intent.putExtra("PID_OPTIONS", pidOptions)
                                startActivityForResult(intent, 3)
                            } else {
                                throw NullPointerException()
                            }
                        } catch (ex: Exception) {
                            Log.e("Error", ex.toString())
                        }
                    } else {
                        intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.scl.rdservice")
                        )
                        startActivity(intent)
                    }
                } else if (DeviceType == "Tatvik") {
                    val IS_MORPHO_INSTALLED = appInstalledOrNot("com.tatvik.bio.tmf20")
                    if (IS_MORPHO_INSTALLED) {
                        try {
                            val pidOptions = getPIDOptions()
                            if (pidOptions != null) {
                                Log.e("PidOptions", pidOptions)
                                intent = Intent()
                                intent.action = "in.gov.uidai.rdservice.fp.CAPTURE"
                                intent.setPackage("com.tatvik.bio.tmf20")
                                intent.putExtra("PID_OPTIONS", pidOptions)
                                startActivityForResult(intent, 4)
                            } else {
                                throw NullPointerException()
                            }
                        } catch (ex: Exception) {
                            Log.e("Error", ex.toString())
                        }
                    } else {
                        intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.tatvik.bio.tmf20")
                        )
                        startActivity(intent)
                    }
                } else if (DeviceType == "Evolute") {
                    val IS_EVOLUTE_INSTALLED = appInstalledOrNot("com.evolute.rdservice")
                    if (IS_EVOLUTE_INSTALLED) {
                        try {
                            val pidOptions = getPIDOptions()
                            if (pidOptions != null) {
                                Log.e("PidOptions", pidOptions)
                                intent = Intent()
                                intent.action = "in.gov.uidai.rdservice.fp.CAPTURE"
                                intent.setPackage("com.evolute.rdservice")
                                intent.putExtra("PID_OPTIONS", pidOptions)
                                startActivityForResult(intent, 5)
                            } else {
                                throw NullPointerException()
                            }
                        } catch (ex: Exception) {
                            Log.e("Error", ex.toString())
                        }
                    } else {
                        intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice")
                        )
                        startActivity(intent)
                    }
                } else if (DeviceType == "Startek") {
                    val IS_MANTRA_INSTALLED = appInstalledOrNot("com.acpl.registersdk")
                    if (IS_MANTRA_INSTALLED) {
                        try {
                            val pidOptions = getPIDOptions()
                            if (pidOptions != null) {
                                Log.e("PidOptions", pidOptions)
                                intent = Intent()
                                intent.action = "in.gov.uidai.rdservice.fp.CAPTURE"
                                intent.setPackage("com.acpl.registersdk")
                                intent.putExtra("PID_OPTIONS", pidOptions)
                                startActivityForResult(intent, 6)
                            } else {
                                throw NullPointerException()
                            }
                        } catch (ex: Exception) {
                            Log.e("Error", ex.toString())
                        }
                    } else {
                        intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk")
                        )
                        startActivity(intent)
                    }
                }
            }
        }

    }

    /**
     * Sends each click to its action by view id. Bank search and QR scan return their results
     * through onActivityResult.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.search_bank -> {
                try {
                    // The search screen gets the token and the styling colours, and is tagged with
                    // from_l set to cash. Its result comes back with request code 111.
                    val intent = Intent(context, SearchBankActivity::class.java)
                    intent.putExtra("tokenID", token)
                    intent.putExtra("from_l", "cash")
                    intent.putExtra("toolColor", toolClr)
                    intent.putExtra("statusColor", stsClr)
                    intent.putExtra("searchIcon", scIcon)
                    startActivityForResult(intent, 111)
                } catch (e: java.lang.Exception) {
                    Log.e("Error", e.toString())
                }
            }
            R.id.btnCapture -> {
                validation()
            }
            // The device-info button has no action.
            R.id.btnDeviceInfo -> {}
            R.id.scanAadhar -> {
                // Scanning is limited to QR codes with the beep turned off.
                val scanner = IntentIntegrator(this.activity)
                scanner.setDesiredBarcodeFormats("QR_CODE")
                scanner.setBeepEnabled(false)
                val QRintent = scanner.createScanIntent()
                // Starting the scan from the fragment rather than the activity makes the result
                // arrive in this fragment's onActivityResult.
                startActivityForResult(QRintent, IntentIntegrator.REQUEST_CODE)
            }
        }
    }

    /**
     * The progress dialog and preferences are created before init, so they exist before any
     * listener or task can use them.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.aeps_payment_activity, container, false)
        progressDialog = ProgressDialog(context)
        prefs = requireContext().getSharedPreferences("MY_RESPONSE_PREF", Context.MODE_PRIVATE)
        prefs2 = requireContext().getSharedPreferences("MY_SHARED_PREFGB", Context.MODE_PRIVATE)
        psh = MyShared(context)

        // Clears the response store on each view creation, so return_response holds only results
        // from this screen's lifetime.
        val prefss = requireContext().getSharedPreferences("MY_RESPONSE_PREF", 0).edit()
        prefss.clear()
        prefss.apply()

        // init runs last because it needs the inflated view and starts location updates tied to
        // it.
        init(view)

        return view
    }

    /**
     * Location updates are removed before the view goes away, so the listener does not keep
     * writing to this fragment after its view is destroyed.
     */
    override fun onDestroyView() {
        activeLocationListener?.let { activeLocationManager?.removeUpdates(it) }
        activeLocationListener = null
        activeLocationManager = null
        super.onDestroyView()
    }

    /**
     * An inner AsyncTask, so it reads the fragment's fields. The network call runs on a background
     * thread and the dialogs on the main thread in onPostExecute.
     */
    internal inner class callBalanceInquiry :
        AsyncTask<String?, String?, String?>() {
        override fun doInBackground(vararg params: String?): String? {
            // The current field values are passed in this fixed order: method, token, retailer, a
            // fixed 160, merchant, request id, mobile, Aadhaar, amount, PID, bank name, bank code,
            // longitude, latitude, device id, IP. Longitude comes before latitude here.
            val responceString: String = CallWebService().DoAepsTxn(
                Util.METHOD_AEPS,
                token,
                retailerIDD,
                "160",
                MerchantID,
                RequestID,
                MobileNumberW,
                AadharNoW,
                AmountW,
                PIDDATA,
                BankName,
                BankCode,
                LONGSTR,
                LATSTR,
                IMEINo,
                IPAddress
            )

            Log.v("response", "response==$responceString")


            return responceString
        }

        /**
         * Results fall into four cases: empty text shows processing, null shows a Fail toast,
         * Status other than 1 shows its code's dialog, and Status 1 shows success or processing.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            try {
                if (result != "") {
                    // This test sits inside the non-empty branch because null != "" is true.
                    if (result == null) {
                        progressDialog.dismiss()
                        Log.i("onEmptyResponse", "Returned empty response")
                        Toast.makeText(context, "Fail...!", Toast.LENGTH_SHORT).show()
                    } else {
                        val jsonObject = JSONObject(result)
                        progressDialog.dismiss()
                        // For a Status other than 1, the Status value picks the dialog, so 100
                        // shows pending and any other value shows fail.
                        if (jsonObject.getInt("Status") != 1) {
                            val editor = prefs.edit()
                            editor.putString(
                                "return_response",
                                jsonObject.getString("errormessage")
                            )
                            // commit writes the response message synchronously before the dialog
                            // is shown.
                            editor.commit()
                            val details = jsonObject.optJSONArray("ExtraDetails")
                            // optJSONArray returns null when ExtraDetails is missing, so this
                            // branch falls back to the message-only dialog instead of throwing.
                            if (details != null && details.length() > 0) {
                                showStatus(
                                    jsonObject.getInt("Status"), jsonObject.getString("errormessage"),
                                    details
                                )
                            } else {
                                showStatus(jsonObject.getString("errormessage"), jsonObject.getInt("Status"))
                            }
                        } else {
                            // Status 1 reads ExtraDetails with getJSONArray, which throws
                            // JSONException when the key is missing, and the catch below handles
                            // that.
                            val editor = prefs.edit()
                            editor.putString(
                                "return_response",
                                jsonObject.getString("errormessage")
                            )
                            editor.commit()
                            // An empty array leaves no details to show, so the user is told the
                            // transaction is processing.
                            if (jsonObject.getJSONArray("ExtraDetails") != null && jsonObject.getJSONArray(
                                    "ExtraDetails"
                                ).length() > 0
                            ) {
                                showStatus(
                                    jsonObject.getInt("Status"), jsonObject.getString("errormessage"),
                                    jsonObject.getJSONArray("ExtraDetails")
                                )
                            } else {
                                showStatus(
                                    "Under Processing,Please check transaction report!!",
                                    199
                                )
                            }
                        }
                    }
                } else {
                    // An empty response is treated as processing, not as a failure.
                    progressDialog.dismiss()
                    showStatus("Under Processing,Please check transaction report!!", 199)
                }
            } catch (e: Exception) {
                // A malformed response or a missing key ends here: the stack trace is printed and
                // the progress dialog closed, and no status dialog appears.
                e.printStackTrace()
                progressDialog.dismiss()
            }
        }


    }


}
