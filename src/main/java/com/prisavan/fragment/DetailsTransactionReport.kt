/*
 * Shows the details of one transaction, taken entirely from string extras on the launching intent.
 * onCreate inflates the layout and tints the status bar and toolbar by the "status" extra. It then
 * calls inti, which binds every view field and hands off to setData to fill them. The status match
 * is an exact, case-sensitive comparison against Success, Pending and Refund. Any other value,
 * including a missing extra, falls to the last branch, so "success" in lower case gets the
 * last-branch image and colors everywhere.
 */
package com.prisavan.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.prisavan.R
import com.prisavan.Util

/**
 * The lateinit view fields stay unset until inti runs, and reading one earlier throws
 * UninitializedPropertyAccessException.
 */
class DetailsTransactionReport : AppCompatActivity() {
    lateinit var operatorIMG: ImageView
    lateinit var operatorName: TextView
    lateinit var rechargeNumber: TextView
    lateinit var rechargeAmount: TextView
    lateinit var rechargeType: TextView
    lateinit var rechargeStatus: TextView
    lateinit var rechargeDate: TextView
    lateinit var operator_id: TextView
    lateinit var request_id: TextView
    lateinit var trans_id: TextView
    lateinit var repeatAgain: TextView
    lateinit var aftBalance: TextView
    lateinit var netdiscTxt: TextView
    lateinit var netamtTxt: TextView
    lateinit var tdsTxt: TextView

    /**
     * Binds the views from the layout that onCreate sets, so it must run after setContentView,
     * then fills them through setData.
     */
    private fun inti() {
        operatorIMG = findViewById<View>(R.id.iv_img) as ImageView
        operatorName = findViewById(R.id.textOperator)
        rechargeNumber = findViewById(R.id.textNumber)
        rechargeAmount = findViewById(R.id.textPrice)
        rechargeType = findViewById(R.id.transType)
        rechargeStatus = findViewById(R.id.recharge_status)
        rechargeDate = findViewById(R.id.recharge_date)
        trans_id = findViewById(R.id.transactionID)
        request_id = findViewById(R.id.requestID)
        operator_id = findViewById(R.id.operatorID)
        repeatAgain = findViewById(R.id.repeat_again)
        aftBalance = findViewById(R.id.afterbalance)
        netdiscTxt = findViewById(R.id.netdisc_txt)
        netamtTxt = findViewById(R.id.netamt_txt)
        tdsTxt = findViewById(R.id.tds_txt)

        repeatAgain!!.setOnClickListener {
        }
        setData()
    }

    /**
     * Picks the status image with the same match that onCreate uses and copies each extra into its
     * view, putting a rupee sign before the amounts.
     */
    private fun setData() {
        var statsimg = R.drawable.ic_success
        // A null status extra compares unequal to every literal here, so it reaches the else
        // branch instead of throwing.
        if (intent.getStringExtra("status").equals("Success")) {
            statsimg = R.drawable.ic_success
        } else if (intent.getStringExtra("status").equals("Pending")) {
            statsimg = R.drawable.pending
        } else if (intent.getStringExtra("status").equals("Refund")) {
            statsimg = R.drawable.refund

        } else {
            statsimg = R.drawable.faild
        }
        operatorIMG!!.setImageResource(statsimg)
        operatorName!!.setText(intent.getStringExtra("operator"))
        rechargeNumber!!.setText(intent.getStringExtra("cusmobile"))
        rechargeAmount!!.setText("₹" + intent.getStringExtra("amount"))
        rechargeType!!.setText(intent.getStringExtra("trantype"))
        rechargeStatus!!.setText(intent.getStringExtra("status"))
        rechargeDate!!.setText(intent.getStringExtra("datetime"))
        trans_id!!.setText(intent.getStringExtra("transID"))
        request_id!!.setText(intent.getStringExtra("reqID"))
        operator_id!!.setText(intent.getStringExtra("oprID"))
        aftBalance!!.setText("₹" + intent.getStringExtra("balance"))
        // The net discount, net amount and TDS strings pass through Util.getAfter2decimal before
        // the rupee sign is added, while amount and balance are shown as received.
        netdiscTxt!!.setText("₹" + Util.getAfter2decimal(intent.getStringExtra("netdis")))
        netamtTxt!!.setText("₹" + Util.getAfter2decimal(intent.getStringExtra("netamt")))
        tdsTxt!!.setText("₹" + Util.getAfter2decimal(intent.getStringExtra("tds")))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.details_transaction_report)
        // The status bar is first set to the default color and then assigned again below by
        // status, so the later assignment is the one that shows.
        val window = this.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorCorrectLineD)
        // Each branch enables system bar backgrounds and clears translucent status, which
        // statusBarColor needs to take effect, before choosing the per-status color.
        if (intent.getStringExtra("status").equals("Success")) {
            val window = this.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = resources.getColor(R.color.colorCorrectLineD)
        } else {
            if (intent.getStringExtra("status").equals("Pending")) {
                val window = this.window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = resources.getColor(R.color.yallowD)
            } else if (intent.getStringExtra("status").equals("Refund")) {
                val window = this.window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = resources.getColor(R.color.refd)
            } else {
                val window = this.window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = resources.getColor(R.color.redd)
            }
        }

        // Installing the toolbar as the support action bar is what the non-null reads of
        // supportActionBar below depend on.
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        val colorDrawable: ColorDrawable
        // The toolbar background follows the same four-way status split as the status bar, with
        // colors parsed from hex strings instead of resources.
        if (intent.getStringExtra("status").equals("Success")) {
            colorDrawable = ColorDrawable(Color.parseColor("#008000"))
        } else if (intent.getStringExtra("status").equals("Pending")) {
            colorDrawable = ColorDrawable(Color.parseColor("#FFC107"))
        } else if (intent.getStringExtra("status").equals("Refund")) {
            colorDrawable = ColorDrawable(Color.parseColor("#3F4757"))
        } else {
            colorDrawable = ColorDrawable(Color.parseColor("#d32f2f"))
        }

        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        // The up arrow only finishes this activity, returning to whichever screen launched it.
        toolbar.setNavigationOnClickListener { finish() }
        // View binding and data filling run last, after the layout and toolbar are ready.
        inti()
    }


}
