package com.prisavan.fragment

import android.view.View
import b.b.c.h_2

class CashWithdrawalShowErrorsListener(private val alert: h_2) :
    View.OnClickListener{
    /**
     * Each click dismisses the alert passed in; v goes unused.
     */
    override fun onClick(v: View?) {
        alert.dismiss()
    }

}
