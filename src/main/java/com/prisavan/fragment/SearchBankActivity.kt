/*
 * Lets the user pick a bank from a list and returns the chosen bank's name, code and a status
 * string to the calling screen with result code 111. The list comes from a JSON cache read through
 * MyShared, or, when that cache is an empty string, from a web call run in an AsyncTask that
 * parses, stores and then shows the banks. setdata sorts dataList, binds it to a BankAdapter and
 * turns a row click into the returned result. A second toolbar holds a SearchView that filters the
 * adapter as the user types; circleReveal animates that toolbar in and out, and search can only be
 * opened once dataList holds at least one bank.
 */
package com.prisavan.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.view.WindowManager
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prisavan.CallWebService
import com.prisavan.R
import com.prisavan.Util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import org.json.JSONArray

import java.util.Collections

class SearchBankActivity : AppCompatActivity() {
    lateinit var progressDialog: ProgressDialog
    /**
     * Not set until loadData or a successful web response assigns it, so callers check
     * isInitialized before reading it; once set, it is sorted in place.
     */
    lateinit var dataList: ArrayList<BankDetail>
    lateinit var recyclerViewCategory: RecyclerView
    lateinit var allAdapter: BankAdapter
    lateinit var psh: MyShared
    lateinit var prefs: SharedPreferences
    lateinit var toolbar: Toolbar
    lateinit var searchtollbar: Toolbar
    lateinit var search_menu: Menu
    lateinit var item_search: MenuItem
    lateinit var titleText: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_bank_activity)
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // The Up arrow returns empty name, code and status, so the caller can tell that no bank
        // was chosen.
        toolbar.setNavigationOnClickListener {
            val returnIntent = Intent()
            returnIntent.putExtra("bankname", "")
            returnIntent.putExtra("bankcode", "")
            returnIntent.putExtra("status", "")
            setResult(111, returnIntent)
            finish();
        }
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, so both
        // colour extras must hold valid colour strings whenever this branch runs.
        if (intent.getStringExtra("toolColor") != "") {
            var color = Color.parseColor(intent.getStringExtra("toolColor"))
            toolbar.setBackgroundColor(color)
            val statusColor = Color.parseColor(intent.getStringExtra("statusColor"))
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.statusBarColor = statusColor

            // getInt returns 0 when the searchIcon key is absent.
            val searchIcon = intent.extras
            if (searchIcon != null) {
                val icon = searchIcon.getInt("searchIcon")
                supportActionBar!!.setHomeAsUpIndicator(icon)
            }
        }
        progressDialog = ProgressDialog(this)
        psh = MyShared(this)
        prefs = getSharedPreferences("MY_SHARED_PREFGB", Context.MODE_PRIVATE)
        initi()
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_home, menu)

        return true
    }

    /**
     * Must run after setContentView, because it looks up the search toolbar; it ends by calling
     * initSearchView, which needs search_menu to be set first.
     */
    private fun setSearchtollbar() {
        searchtollbar = findViewById<View>(R.id.searchtoolbar) as Toolbar
        if (searchtollbar != null) {
            searchtollbar.inflateMenu(R.menu.menu_search)
            search_menu = searchtollbar.menu
            // Leaving search, whether by the back arrow or by collapsing the item, shrinks the
            // search toolbar away and brings the main toolbar back.
            searchtollbar.setNavigationOnClickListener {
                circleReveal(R.id.searchtoolbar, 1, true, false)
                toolbar.visibility = View.VISIBLE
            }
            item_search = search_menu.findItem(R.id.action_filter_search)

            MenuItemCompat.setOnActionExpandListener(item_search, object :
                MenuItemCompat.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
                    return true
                }

                override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
                    circleReveal(R.id.searchtoolbar, 1, true, false)
                    toolbar.visibility = View.VISIBLE
                    return true
                }
            })
            initSearchView()
        } else {
            Log.d("toolbar", "setSearchtollbar: NULL")
        }
    }

    /**
     * Loading starts before the search toolbar is built; with no network, the list stays empty and
     * dataList is never set.
     */
    private fun initi() {

        recyclerViewCategory = findViewById(R.id.category_rcy_view)


        intent.getStringExtra("tokenID").toString()


        if (!Util.isConnected(this)) {

            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
        } else {
            // A non-empty cache is used as is, so an empty string is the only thing that triggers
            // a fresh download.
            if (psh.getAepsBankList().equals("")) {
                progressDialog = ProgressDialog(this)
                progressDialog.setCancelable(false)
                progressDialog.show()
                getAePSBank().execute()
            } else {
                loadData()
            }

        }
        setSearchtollbar()

    }

    /**
     * Sorting comes before binding so that row positions match the indexes into dataList that the
     * click handler uses.
     */
    private fun setdata() {
        Collections.sort(dataList, ALPHABETICAL_ORDER)
        allAdapter = BankAdapter(this)
        recyclerViewCategory.layoutManager = LinearLayoutManager(this, 1, false)
        recyclerViewCategory.adapter = allAdapter
        allAdapter.setHistoryListItems(this, dataList as ArrayList<BankDetail>)
        recyclerViewCategory.addOnItemClickListener(object : OnItemClickListener {
            override fun onItemClicked(position: Int, view: View) {


                var fromL = intent.getStringExtra("from_l")
                // s is true only when from_l names a service and that bank's flag for it is
                // "False". For example, from_l "mini" with mini "False" gives "ok", and from_l
                // "cash" with cash "True" gives "notok"; any from_l other than balance, mini or
                // cash also gives "notok".
                var s = (fromL.equals("balance") && dataList[position].balance.equals("False")
                        ||
                        fromL.equals("mini") && dataList[position].mini.equals("False")
                        ||
                        fromL.equals("cash") && dataList[position].cash.equals("False")
                        )

                var intent = Intent()
                intent.putExtra("bankname", dataList[position].bankName.toString())
                intent.putExtra("bankcode", dataList[position].bankCode.toString())
                intent.putExtra("status", if (s) "ok" else "notok")
                setResult(111, intent);
                finish()

            }


        })


    }


    /**
     * Each row view gets a click listener when it is attached and loses it when it is detached, so
     * recycled views never keep a stale handler; the row's position is read at click time from its
     * ViewHolder.
     */
    fun RecyclerView.addOnItemClickListener(onClickListener: OnItemClickListener) {
        addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewDetachedFromWindow(view: View) {
                view.setOnClickListener(null)
            }

            override fun onChildViewAttachedToWindow(view: View) {

                view.setOnClickListener {
                    val holder = getChildViewHolder(view)
                    onClickListener.onItemClicked(holder.adapterPosition, view)
                }

            }
        })
    }

    /**
     * Works out the circle's centre from the right edge, then grows the circle from 0 to width to
     * show the view, or shrinks it from width to 0 and then hides the view.
     */
    fun circleReveal(viewID: Int, posFromRight: Int, containsOverflow: Boolean, isShow: Boolean) {
        val myView: View = findViewById(viewID)
        var width: Int = myView.getWidth()
        // This subtracts posFromRight button widths minus half a button, which puts the centre on
        // the middle of that button. With a 48 px button and a width of 1080, posFromRight 1 gives
        // 1080 - (48 - 24) = 1056, and the overflow step then takes off its own width.
        if (posFromRight > 0) width -= posFromRight * resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) - resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2
        if (containsOverflow) width -= resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material)
        val cx: Int = width
        val cy: Int = myView.getHeight() / 2
        var anim: Animator? = null
        if (isShow) anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0.0f, width.toFloat()) else anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, width.toFloat(), 0.0f)
        anim.setDuration(330.toLong())

        // make the view invisible when the animation is done
        anim.addListener(object : AnimatorListenerAdapter() {
            // Hiding happens only after the shrinking animation ends, because the view has to stay
            // visible while it animates.
            override fun onAnimationEnd(animation: Animator) {
                if (!isShow) {
                    super.onAnimationEnd(animation)
                    myView.setVisibility(View.INVISIBLE)
                }
            }
        })

        // make the view visible and start the animation
        if (isShow) myView.setVisibility(View.VISIBLE)

        anim.start()
    }

    /**
     * search_src_text is looked up twice, once as an EditText for hint and colours and once as an
     * AutoCompleteTextView for the cursor.
     */
    fun initSearchView() {
        val item = search_menu.findItem(R.id.action_filter_search)
        val searchView = item.actionView as SearchView
        searchView.setSubmitButtonEnabled(false)
        val icon = searchView.findViewById(R.id.search_close_btn) as ImageView
        icon.setImageResource(R.drawable.ic_baseline_close_24)

        var v = searchView.findViewById(R.id.search_src_text) as EditText
        v.setHint("Search Your Bank")
        v.setHintTextColor(Color.LTGRAY);
        v.setTextColor(Color.LTGRAY)

        var v_auto = searchView.findViewById(R.id.search_src_text) as AutoCompleteTextView

        try {
            // Swap the cursor drawable through the hidden mCursorDrawableRes field
            val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            // If the field cannot be found or set, the exception is caught and printed, and the
            // search box keeps its default cursor.
            f.setAccessible(true)
            f.set(v_auto, R.drawable.search_cursor)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            // allAdapter is already set here, because the search field only opens after dataList
            // is loaded and setdata has run.
            override fun onQueryTextChange(newText: String): Boolean {
                // newText is text entered by user to SearchView
                allAdapter.filter(newText)
                return true
            }


        })
    }

    /**
     * Stores the whole list as JSON under the key AepsBanks in the MY_SHARED_PREFGB preferences,
     * using a synchronous commit.
     */
    fun savedata() {

        val gson = Gson()
        val json = gson.toJson(dataList)

        prefs.edit().putString("AepsBanks", json).commit()
    }

    fun loadData() {
        val gson = Gson()

        val json = psh.getAepsBankList()
        // The anonymous TypeToken subclass keeps the generic type ArrayList<BankDetail> available
        // to Gson at runtime.
        val turnsType = object : TypeToken<ArrayList<BankDetail>>() {

        }.type
        dataList = gson.fromJson<ArrayList<BankDetail>>(json, turnsType)

        setdata()
    }

    interface OnItemClickListener {
        fun onItemClicked(position: Int, view: View)
    }


    /**
     * doInBackground makes the network call off the main thread, and onPostExecute then runs on
     * the main thread, where it can change dataList and the views.
     */
    inner class getAePSBank : AsyncTask<String?, String?, String?>() {
        override fun doInBackground(vararg params: String?): String? {

            val response = CallWebService().AepsBankMaster(Util.METHOD_AEPS_BankMaster, intent.getStringExtra("tokenID").toString())

            Log.v("response", "response==" + response)
            return response
        }

        /**
         * The response must be a JSON array whose first object holds Status, and either
         * BankDetails when Status is 1 or errormessage otherwise. A parse error, a missing key or
         * an empty array all end in the catch block with a "Fail!!" toast.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            Log.v("response", "OnPostresponse==$result")
            try {
                if (result.equals(null)) {
                    // Empty response
                    progressDialog.dismiss()
                    Log.i("onEmptyResponse", "Returned empty response")
                    val toast = Toast.makeText(applicationContext, "Fail!!", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                // The dialog is dismissed before parsing, so both the success path and the
                // error-message path leave it closed.
                progressDialog.dismiss()
                val jsonArray = JSONArray(result)
                if (jsonArray.getJSONObject(0).getInt("Status") == 1) {


                    val TXNArray = jsonArray.getJSONObject(0).getJSONArray("BankDetails")

                    if (TXNArray == null) return

                    dataList = ArrayList()

                    val gson = GsonBuilder().create()
                    val modelList: Array<BankDetail> = gson.fromJson(TXNArray.toString(), Array<BankDetail>::class.java)
                    dataList.addAll(modelList.asList())
                    // The list is saved before it is sorted and shown, so the cache holds the
                    // server's order.
                    savedata()

                    setdata()
                } else {
                    val toast = Toast.makeText(applicationContext, jsonArray.getJSONObject(0).getString("errormessage"), Toast.LENGTH_SHORT)
                    toast.show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                progressDialog.dismiss()
                Toast.makeText(applicationContext, "Fail!!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Names are compared ignoring case first, and ties are broken with a case-sensitive compare.
     * For example, "SBI" and "sbi" tie at first, and then "SBI" sorts first because 'S' (83) is
     * less than 's' (115).
     */
    private val ALPHABETICAL_ORDER = Comparator<BankDetail> { str1, str2 ->
        var res = String.CASE_INSENSITIVE_ORDER.compare(str1.bankName, str2.bankName)
        if (res == 0) {
            res = str1.bankName.compareTo(str2.bankName)
        }
        res
    }

    /**
     * Back returns empty name and code with result code 111, but sets no status extra.
     */
    override fun onBackPressed() {

        var returnIntent = Intent()
        returnIntent.putExtra("bankname", "")
        returnIntent.putExtra("bankcode", "")
        setResult(111, returnIntent)
        finish();

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            R.id.action_search -> {
                // the bank list is only set once it has been loaded
                if (::dataList.isInitialized && dataList.size > 0) {
                    circleReveal(R.id.searchtoolbar, 1, true, true)

                    // The search item is expanded to focus the SearchView, and the main toolbar is
                    // hidden so that only the search toolbar shows.
                    item_search.expandActionView()
                    toolbar.visibility = View.GONE

                }

                true
            }

            else -> super.onOptionsItemSelected(item)
        }

    }


}
