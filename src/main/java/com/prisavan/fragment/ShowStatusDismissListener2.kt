/*
 * Dismisses the constructor's AlertDialog on each click of the view it is set on.
 */
package com.prisavan.fragment

import android.view.View

import androidx.appcompat.app.AlertDialog

class ShowStatusDismissListener2(private val alert: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        alert.dismiss()

    }
}
