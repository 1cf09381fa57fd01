/*
 * Shows the mini statement on the balance enquiry screen it inherits. Only the service code,
 * labels and the result text differ from BalanceInquiryFragment.
 */
package com.prisavan.fragment

import com.prisavan.Util
import com.google.gson.Gson

import org.json.JSONObject

/**
 * Mini statement tab: the balance enquiry screen with service code "162"; the reply's
 * ExtraDetails[0] is a MiniModel (Balance and the last transactions in DataList).
 */
class MiniStatementFragment(
    MerchantID: String,
    retailerIDD: String,
    token: String,
    colorBtn: String,
    toolClr: String,
    stsClr: String,
    scIcon: Int
) : BalanceInquiryFragment(MerchantID, retailerIDD, token, colorBtn, toolClr, stsClr, scIcon) {
    override val serviceCode = "162"
    override val fromL = "mini"
    override val title = "Mini Statement !!"
    override val notAllowed = "Mini Statement Not Allowed!!"

    override fun resultText(details: JSONObject): String {
        // The org.json object goes through its string form so that Gson can bind it to MiniModel.
        val mini = Gson().fromJson(details.toString(), MiniModel::class.java)
        // The balance line always comes first, at two decimals.
        val sb = StringBuilder("Available Balance : ₹" + Util.getAfter2decimal(mini.balance))
        // A reply without DataList shows only the balance line.
        if (mini.dataList != null) {
            for (row in mini.dataList) {
                // Each transaction adds one line: date, type, debit/credit marker and amount,
                // separated by two spaces.
                sb.append("\n").append(row.date).append("  ").append(row.type).append("  ")
                    .append(row.debitCredit).append("  ₹").append(Util.getAfter2decimal(row.amount))
            }
        }
        return sb.toString()
    }
}
