/*
 * Hosts a tabbed screen of four payment pages (Balance Inquiry, Cash Withdrawals, Mini Statement,
 * Transaction Report) for credentials handed in by the launching Intent. onCreate applies optional
 * colour, icon and company-name extras, then reads four credential extras; if any is empty it
 * finishes at once, otherwise requestPermission asks for five permissions through Dexter. Once all
 * are granted and the device is online, getToken fetches a session id on a background thread, and
 * its onPostExecute stores it in TOKEN before setupViewPager builds the tabs, so the tabs never
 * exist without a token. Every setResult call here uses result code 111 and puts a message under
 * the "ezypay_response_inner" key, whether the screen ends by error, by failed token request or by
 * the back action.
 */
package com.prisavan

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import androidx.fragment.app.FragmentPagerAdapter

import com.prisavan.fragment.BalanceInquiryFragment
import com.prisavan.fragment.BankDetail
import com.prisavan.fragment.CashWithdrawalFragment
import com.prisavan.fragment.MiniStatementFragment
import com.prisavan.fragment.TransactionReport
import com.prisavan.global.SettingShared
import com.google.android.material.tabs.TabLayout
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import java.util.ArrayList

import org.json.JSONObject

/**
 * Keeps the launch credentials and the session token in mutable fields that getToken and
 * setupViewPager read, so those fields must be filled before either runs.
 */
class AEPSPayment : AppCompatActivity() {
    /**
     * This field and the next three are filled from the Merchantid, Retailerid, Authcode and Mpin
     * extras in onCreate; a missing extra becomes an empty string, and onCreate treats that as
     * absent.
     */
    var MarchentIDD = ""
    var RetailerIDD = ""
    var AuthCODE = ""
    var MPIN = ""
    /**
     * Holds the SessionID from the token response; it stays empty until getToken succeeds, and
     * setupViewPager copies it into each tab when it builds them, so building tabs earlier would
     * hand them an empty token.
     */
    var TOKEN = ""
    /**
     * Assigned in onCreate before any use; each token request replaces it with a fresh dialog, and
     * onPostExecute dismisses whichever instance is current at that moment.
     */
    lateinit var progressDialog: ProgressDialog
    lateinit var psh: SettingShared
    /**
     * Lets onRequestPermissionsResult pick out the replies to requestLocationPermission from other
     * permission results.
     */
    val REQUEST_CODE_PERMISSIONS = 101
    var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    var bankList: ArrayList<BankDetail>? = null
    private var LATSTR = ""
    private var LONGSTR = ""
    private var googleApiClient: com.google.android.gms.common.api.GoogleApiClient? = null
    val REQUEST_CHECK_SETTINGS=1
    var cmpLOGO:ImageView? =null
    var cmpNAME:TextView? =null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The tabs are built with the session token once getToken has one; tabs the system saved
        // cannot be rebuilt without it, so they are not restored.
        super.onCreate(null)
        setContentView(R.layout.activity_aeps)
        val tool=findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(tool)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        tool.setNavigationOnClickListener {
            onBackPressed()
        }
        // The colour extras are only parsed when "toolColor" is non-empty and the tab colour
        // extras are given. Color.parseColor expects "#RRGGBB" or "#AARRGGBB".
        if (!intent.getStringExtra("toolColor").isNullOrEmpty() && intent.getStringExtra("tabXtxtColorOne") != null && intent.getStringExtra("tabXtxtColorTwo") != null && intent.getStringExtra("tabSelector") != null){
            // Color.parseColor throws IllegalArgumentException on a malformed value, and nothing
            // here catches it, so a bad colour extra stops onCreate.
            val toolbarc = Color.parseColor(intent.getStringExtra("toolColor"))
            val ttxtOne = Color.parseColor(intent.getStringExtra("tabXtxtColorOne"))
            val ttxtTwo = Color.parseColor(intent.getStringExtra("tabXtxtColorTwo"))
            val ttslctor = Color.parseColor(intent.getStringExtra("tabSelector"))
            tool.setBackgroundColor(toolbarc)
            findViewById<TabLayout>(R.id.tabs).setBackgroundColor(toolbarc)
            findViewById<TabLayout>(R.id.tabs).setSelectedTabIndicatorColor(ttslctor)
            findViewById<TabLayout>(R.id.tabs).setTabTextColors(ttxtOne, ttxtTwo)
            val intent12=intent
            val b= intent12.extras
            if (b != null){
                // getInt returns 0 when "toolArrawIcon" is absent, and the ActionBar treats 0 as a
                // request for the theme's default up indicator.
                val q=b.getInt("toolArrawIcon")
                supportActionBar!!.setHomeAsUpIndicator(q)
            }
        }
        if (!intent.getStringExtra("cmp_name_txtColor").isNullOrEmpty()){
            val cmpNamec = Color.parseColor(intent.getStringExtra("cmp_name_txtColor"))
            findViewById<TextView>(R.id.cmpName).setTextColor(cmpNamec)
        }
        if (!intent.getStringExtra("statusColor").isNullOrEmpty()) {
            val scolor=Color.parseColor(intent.getStringExtra("statusColor"))
            val window : Window = this.window
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            // finally change the color
            window.statusBarColor = scolor
        }
        progressDialog= ProgressDialog(this)
        psh= SettingShared(this)
        // The elvis fallbacks turn null extras into empty strings, so the emptiness check below
        // covers both missing and blank values.
        MarchentIDD=intent.getStringExtra("Merchantid") ?: ""
        RetailerIDD=intent.getStringExtra("Retailerid") ?: ""
        AuthCODE=intent.getStringExtra("Authcode") ?: ""
        MPIN=intent.getStringExtra("Mpin") ?: ""
        viewPager=findViewById<ViewPager>(R.id.viewpager)
        tabLayout=findViewById<TabLayout>(R.id.tabs)
        cmpLOGO=findViewById<ImageView>(R.id.cmplogo)
        cmpNAME=findViewById<TextView>(R.id.cmpName)
        cmpNAME!!.setText(intent.getStringExtra("cmp_name") ?: "")
        val intent1=intent
        val bd= intent1.extras
        if (bd != null){
            // getInt returns 0 when "picture" is absent, so the logo is only meaningful when the
            // caller passes a drawable resource id.
            val planetImage=bd.getInt("picture")
            cmpLOGO!!.setImageResource(planetImage)
        }
        // A single empty credential ends the screen before any permission prompt or network call;
        // the caller gets result 111 with a fixed message.
        if (MPIN.equals("") || AuthCODE.equals("") || RetailerIDD.equals("") || MarchentIDD.equals("")) {
            val returnIntent = Intent()
            returnIntent.putExtra("ezypay_response_inner", "Please provide all required values!!")
            setResult(111, returnIntent)
            finish()
        }else{
            requestPermission()
        }
    }

    private fun inti(){

    }
    /**
     * Only shows a toast; it is reached when coarse location is granted without background
     * location.
     */
    private fun handleForegroundLocationUpdates(){
        Toast.makeText(applicationContext, "Start foreground location updates", Toast.LENGTH_SHORT).show()
    }
    /**
     * Repeats the token request path of requestPermission: offline shows a toast and stops, online
     * shows a non-cancelable dialog and starts getToken.
     */
    private fun handleLocationUpdates(){
        if (!Util.isConnected(this@AEPSPayment)){
            Toast.makeText(this, "Please Check internet", Toast.LENGTH_SHORT).show()
        }
        else{
            progressDialog= ProgressDialog(this)
            progressDialog.setMessage("Please wait....")
            progressDialog.setCancelable(false)
            progressDialog.show()
            getToken().execute()
        }
    }
    /**
     * Opens the system app-details page for this package, the only place a permanently denied
     * permission can still be granted.
     */
    private fun openSettings() {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", packageName, null)
        )
        startActivityForResult(intent, 101
        )
    }
    /**
     * Three outcomes: coarse and background both held starts the token request; coarse held alone
     * asks for background only; otherwise both are asked for together. All replies return through
     * onRequestPermissionsResult.
     */
    private fun requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                handleLocationUpdates()
            } else {
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                    REQUEST_CODE_PERMISSIONS
                )
            }
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                ),
                REQUEST_CODE_PERMISSIONS
            )
        }
    }
    /**
     * Asks for all five permissions in one request. The token fetch starts only when every one is
     * granted; if some are refused but none permanently, neither branch below runs and the screen
     * stays without tabs.
     */
    private fun requestPermission(){
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // check if all permissions are granted
                    if (report.areAllPermissionsGranted()) {
                        // Offline only shows a toast with no retry, so the activity remains open
                        // with an empty pager.
                        if (!Util.isConnected(this@AEPSPayment)){
                            Toast.makeText(this@AEPSPayment, "Please Check internet", Toast.LENGTH_SHORT).show()
                        }
                        else{
                            // A new non-cancelable dialog blocks input until onPostExecute
                            // dismisses it.
                            progressDialog= ProgressDialog(this@AEPSPayment)
                            progressDialog.setMessage("Please wait....")
                            progressDialog.setCancelable(false)
                            progressDialog.show()
                            getToken().execute()
                        }
                    }
                    // Permanently denied permissions cannot be requested again from here, so the
                    // user is sent toward the settings page.
                    if (report.isAnyPermissionPermanentlyDenied) {
                        // show alert dialog navigating to Settings
                        showSettingsDialog()
                    }
                }
                // Re-issues the request straight away instead of explaining why the permissions
                // are needed.
                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            }).withErrorListener {
                Toast.makeText(
                    applicationContext,
                    "Error occurred! $it",
                    Toast.LENGTH_SHORT
                ).show()
            }
            .onSameThread()
            .check()
    }

    /**
     * Cancel only closes the dialog, leaving the screen open without tabs; the positive button
     * leads to openSettings.
     */
    private fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog!!.dismiss()
                openSettings()
            }
        })
        builder.setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog!!.dismiss()
            }
        })
        builder.show()
    }
    /**
     * The extras bundle is non-null here because reaching the token request required the
     * credential extras. Fragments are added in tab order, each card gets the same colour extras
     * (any may be null), and a missing "toolArrawIcon" becomes 0.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        val bundle=intent.extras
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(
            BalanceInquiryFragment(
                MarchentIDD,
                RetailerIDD,
                TOKEN,
                intent.getStringExtra("btnColor"),
                intent.getStringExtra("toolColor"),
                intent.getStringExtra("statusColor"),
                bundle!!.getInt("toolArrawIcon")
            ), "Balance Inquiry")
        adapter.addFragment(
            CashWithdrawalFragment(
                MarchentIDD, RetailerIDD, TOKEN,
                intent.getStringExtra("btnColor"),
                intent.getStringExtra("toolColor"),
                intent.getStringExtra("statusColor"),
                bundle.getInt("toolArrawIcon")
            ), "Cash Withdrawals")
        adapter.addFragment(
            MiniStatementFragment(
                MarchentIDD,
                RetailerIDD,
                TOKEN,
                intent.getStringExtra("btnColor"),
                intent.getStringExtra("toolColor"),
                intent.getStringExtra("statusColor"),
                bundle.getInt("toolArrawIcon")
            ),
            "Mini Statement"
        )
        // The report tab receives only the session token, not the merchant or retailer ids.
        adapter.addFragment(TransactionReport(TOKEN), "Transaction Report")
        viewPager.adapter = adapter
    }

    /**
     * Keeps two parallel lists that addFragment grows together, so index i in each refers to the
     * same page; getItem and getPageTitle rely on that alignment.
     */
    inner class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(
        manager
    ) {
        private val mFragmentList: ArrayList<Fragment> = ArrayList()
        private val mFragmentTitleList: ArrayList<String> = ArrayList()
        fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }
    }

    /**
     * doInBackground sends the four credentials to the web service on a worker thread;
     * onPostExecute then runs on the main thread, where it can touch views and finish the
     * activity.
     */
    inner class getToken : AsyncTask<String?, String?, String?>() {
        override fun doInBackground(vararg params: String?): String {
            val cs = CallWebService()
            return cs.callGenerateSdkSessionID(
                Util.METHOD_Token,
                AuthCODE,
                MPIN,
                RetailerIDD,
                MarchentIDD
                )
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            try {
                // A null or unparsable response makes this constructor throw, which the catch
                // below turns into the "Server Down!!" result.
                val json = JSONObject(result)
                if (result.equals(null)) {
                    progressDialog.dismiss()
                    Toast.makeText(applicationContext, "Fail!!", Toast.LENGTH_SHORT).show()
                    val returnIntent = Intent()
                    returnIntent.putExtra("ezypay_response_inner", "Fail!!")
                    setResult(111, returnIntent)
                    finish()
                } else {
                    progressDialog.dismiss()
                    // Only Status 1 counts as success; any other value finishes the screen with
                    // the server's errormessage field as the result.
                    if (json.getInt("Status") == 1) {
                    val jArry = json.getJSONArray("ExtraInfo")
                        if (jArry != null) {
                            // Only the first ExtraInfo entry is read; an empty array makes
                            // getJSONObject(0) throw, ending in the catch.
                            val tokenInnerInfo = jArry.getJSONObject(0)
                            TOKEN = tokenInnerInfo.getString("SessionID")
                            if (viewPager != null) {
                                // setupWithViewPager creates one tab per adapter page, labelled
                                // with the titles given to addFragment.
                                setupViewPager(viewPager!!)
                                if (tabLayout != null) {
                                    tabLayout!!.setupWithViewPager(viewPager)
                                } else {
                                    // This exception and the one below are caught by the handler
                                    // at the end of this method, so a missing pager or tab strip
                                    // also ends with "Server Down!!".
                                    throw NullPointerException()
                                }
                            } else {
                                throw NullPointerException()
                            }
                        }
                    }
                    else{
                        val returnIntent = Intent()
                        returnIntent.putExtra("ezypay_response_inner", json.getString("errormessage"))
                        setResult(111, returnIntent)
                        finish()
                        // The toast uses the application context, so it still appears after finish
                        // has been called.
                        Toast.makeText(applicationContext, json.getString("errormessage"), Toast.LENGTH_SHORT).show()
                    }
                }

            } catch (e: java.lang.Exception) {
                // Any exception thrown in this method, including a missing JSON field, dismisses
                // the dialog and returns result 111 with "Server Down!!".
                e.printStackTrace()
                progressDialog.dismiss()
                val returnIntent = Intent()
                returnIntent.putExtra("ezypay_response_inner", "Server Down!!")
                setResult(111, returnIntent)
                finish()
            }
        }
    }

    private fun showToastLong(message: String) {
        val toast = Toast.makeText(
            applicationContext,
            message,
            Toast.LENGTH_SHORT
        )
        toast.show()
    }
    /**
     * Reached from the toolbar arrow and from a denied coarse location, as well as the system back
     * action. It clears every entry in the "MY_SHARED_PREFGB" preferences before returning the
     * stored response.
     */
    override fun onBackPressed() {
        val sharedData = getSharedPreferences("MY_SHARED_PREFGB", Context.MODE_PRIVATE)
        val editor = sharedData.edit()
        editor.clear()
        editor.apply()
        // Both branches set the same key; when the stored response is empty the caller receives an
        // empty string either way.
        if (psh.getResponse().equals("")){
            val returnIntent = Intent()
            returnIntent.putExtra("ezypay_response_inner", "")
            setResult(111, returnIntent)
        }else{
            val returnIntent = Intent()
            returnIntent.putExtra("ezypay_response_inner", psh.getResponse())
            setResult(111, returnIntent)
        }
        finish()
    }
    /**
     * Grant values below 0 are denials, since PERMISSION_DENIED is -1 and PERMISSION_GRANTED is 0.
     * For permissions [COARSE, BACKGROUND] with grants [0, -1], the first entry sets
     * isCoarseGranted, the second matches no branch, and only the foreground toast runs.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            var isCoarseGranted = false
            var isBackgroundGranted = false
            // permissions[i] corresponds to grantResults[i]
            for (i in permissions.indices) {
                // A denied coarse location ends the whole screen through onBackPressed; the break
                // stops the loop, and because isCoarseGranted is still false nothing further runs.
                if (permissions[i].equals(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        true
                    ) &&
                    grantResults[i] < 0) {
                    Toast.makeText(applicationContext, "Location Permission denied", Toast.LENGTH_SHORT).show()
                    onBackPressed()
                    break
                } else if (permissions[i].equals(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        true
                    )
                ) {
                    // Reached only when coarse location was granted, because the denied case was
                    // caught by the branch above.
                    isCoarseGranted = true
                } else if (permissions[i].equals(
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                        true
                    ) &&
                    grantResults[i] >= 0
                ) {
                    // A granted background permission also counts as coarse, so a reply that lists
                    // only background, as from the background-only request, still leads to
                    // handleLocationUpdates.
                    isCoarseGranted = true
                    isBackgroundGranted = true
                }
            }
            // if we get coarse location permission, that means either foreground only
            // or foreground&background permission were granted
            if (isCoarseGranted) {
                if (isBackgroundGranted) {
                    handleLocationUpdates()
                } else {
                    handleForegroundLocationUpdates()
                }
            }
        }
    }
}
