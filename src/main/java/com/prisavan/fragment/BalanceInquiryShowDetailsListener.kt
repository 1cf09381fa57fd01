package com.prisavan.fragment

import android.view.View
import b.b.c.h_2

class BalanceInquiryShowDetailsListener(private val alert: h_2) :
    View.OnClickListener {
    /**
     * Any click only dismisses the given alert; v is ignored.
     */
    override fun onClick(v: View?) {
        alert.dismiss()
    }

}
