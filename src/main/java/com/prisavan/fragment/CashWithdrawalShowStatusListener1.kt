package com.prisavan.fragment

import android.view.View
import b.b.c.h_2

class CashWithdrawalShowStatusListener1(private val alert: h_2) :
    View.OnClickListener{
    /**
     * A click only dismisses the held alert; v is never read.
     */
    override fun onClick(v: View?) {
        alert.dismiss()
    }

}
