package com.prisavan.fragment

import android.view.View
import b.b.c.h_2

class CashWithdrawalShowStatusListener2(private val alert: h_2) :
    View.OnClickListener{
    /**
     * Dismisses the alert given at construction; the clicked view is ignored.
     */
    override fun onClick(v: View?) {
        alert.dismiss()
    }

}
