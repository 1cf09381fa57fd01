/*
 * Click listener that dismisses the AlertDialog it was built with, whichever view was clicked.
 */
package com.prisavan.fragment

import android.view.View
import androidx.appcompat.app.AlertDialog

class BalanceInquiryShowDetailsListener(private val alert: AlertDialog) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        alert.dismiss()
    }

}
