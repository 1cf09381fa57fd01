package com.prisavan

import android.content.Context
import android.net.ConnectivityManager

import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Locale

/**
 * Helpers of the AePS module. The METHOD_ names are the service's call names; CallWebService
 * posts each call to BASE_URL + name. BASE_URL is a setting (System property "aeps.baseUrl")
 * that points at this machine unless set.
 */
class Util {
    companion object {
        val BASE_URL: String
            get() = System.getProperty("aeps.baseUrl", "http://127.0.0.1:8080/aeps/")!!

        val METHOD_Token = "GenerateSdkSessionID"
        val METHOD_AEPS = "DoAepsTxn"
        val METHOD_AEPS_BankMaster = "AepsBankMaster"
        val METHOD_GetTxnreport = "GetTransactionReport"

        fun isConnected(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val info = cm?.activeNetworkInfo
            return info != null && info.isConnected
        }

        /** Tells whether a network is up; the caller only logs it. */
        fun NetwordDetect(context: Context): Any {
            return isConnected(context)
        }

        /** The first IPv4 address of this device that is not a loopback, or null. */
        fun getLocalIpAddress(): String? {
            try {
                for (networkInterface in NetworkInterface.getNetworkInterfaces()) {
                    for (address in networkInterface.inetAddresses) {
                        if (!address.isLoopbackAddress && address is Inet4Address) {
                            return address.hostAddress
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /** "STATE BANK OF INDIA" becomes "State Bank Of India". */
        fun toTitleCase(text: String?): String {
            if (text == null) return ""
            val sb = StringBuilder()
            var nextUpper = true
            for (c in text.lowercase(Locale.getDefault())) {
                if (Character.isWhitespace(c)) {
                    nextUpper = true
                    sb.append(c)
                } else if (nextUpper) {
                    sb.append(c.uppercaseChar())
                    nextUpper = false
                } else {
                    sb.append(c)
                }
            }
            return sb.toString()
        }

        /** The amount with two decimals ("100" becomes "100.00"); text that is no number stays as it is. */
        fun getAfter2decimal(amount: String?): String {
            if (amount == null) return "0.00"
            return try {
                String.format(Locale.US, "%.2f", amount.trim().toDouble())
            } catch (e: NumberFormatException) {
                amount
            }
        }
    }
}
