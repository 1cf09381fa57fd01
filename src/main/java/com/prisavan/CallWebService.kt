/*
 * Turns each AePS call's arguments into one JSON object and sends it through the single private
 * post helper. post opens an HttpURLConnection to Util.BASE_URL plus the method name, writes the
 * JSON as UTF-8 and reads back the body. The public functions only map arguments to fixed JSON
 * keys, so those spellings must match what the service reads. The token argument of the last three
 * calls is sent as "SessionID". No state is kept between calls; each call opens and closes its own
 * connection.
 */
package com.prisavan

import android.util.Log

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONObject

/**
 * The AePS service's four calls. Each one posts a JSON object to Util.BASE_URL + method and
 * returns the reply body as it came, or "" when the service cannot be reached. The calls block,
 * so callers run them in an AsyncTask.
 */
class CallWebService {

    /**
     * Sends the credentials under the keys Authcode, Mpin, RetailerID and MerchantID. Like every
     * call here, it returns the reply unparsed.
     */
    fun callGenerateSdkSessionID(method: String, authCode: String, mpin: String, retailerId: String, merchantId: String): String {
        val request = JSONObject()
        request.put("Authcode", authCode)
        request.put("Mpin", mpin)
        request.put("RetailerID", retailerId)
        request.put("MerchantID", merchantId)
        return post(method, request)
    }

    /**
     * Sends one JSON field per argument after method, with token sent as SessionID. All values are
     * strings, so the amount and coordinates reach the service exactly as the caller formatted
     * them; the balance screen, for example, sends Amount "0".
     */
    fun DoAepsTxn(
        method: String, token: String, retailerId: String, serviceCode: String, merchantId: String,
        requestId: String, mobile: String, aadhaarNo: String, amount: String, pidData: String,
        bankName: String, bankCode: String, longitude: String, latitude: String, imei: String,
        ipAddress: String
    ): String {
        val request = JSONObject()
        request.put("SessionID", token)
        request.put("RetailerID", retailerId)
        request.put("ServiceCode", serviceCode)
        request.put("MerchantID", merchantId)
        request.put("RequestID", requestId)
        request.put("Mobile", mobile)
        request.put("AadhaarNo", aadhaarNo)
        request.put("Amount", amount)
        request.put("PidData", pidData)
        request.put("BankName", bankName)
        request.put("BankCode", bankCode)
        request.put("Longitude", longitude)
        request.put("Latitude", latitude)
        request.put("IMEI", imei)
        request.put("IPAddress", ipAddress)
        return post(method, request)
    }

    /**
     * Sends only the session id; the bank list comes back as the raw reply text.
     */
    fun AepsBankMaster(method: String, token: String): String {
        val request = JSONObject()
        request.put("SessionID", token)
        return post(method, request)
    }

    /** date is dd/MM/yyyy. */
    fun callGetTransactionReport(method: String, token: String, date: String): String {
        val request = JSONObject()
        request.put("SessionID", token)
        request.put("Date", date)
        return post(method, request)
    }

    /**
     * Returns the body for any HTTP status. Codes below 400 are read from inputStream and codes of
     * 400 or more from errorStream, so an error body reaches the caller like a normal reply. An
     * IOException is logged and yields "".
     */
    private fun post(method: String, request: JSONObject): String {
        var connection: HttpURLConnection? = null
        try {
            connection = URL(Util.BASE_URL + method).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            // Waits up to 30 s to connect and up to 60 s for each read, blocking the calling
            // thread for that long at most.
            connection.connectTimeout = 30000
            connection.readTimeout = 60000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            // use closes the output stream once the JSON is written. Reading responseCode on the
            // next line then completes the request and waits for the reply.
            connection.outputStream.use { it.write(request.toString().toByteArray(Charsets.UTF_8)) }
            val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
            // errorStream can be null when the server sends no body; that case also returns "".
            return stream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
        } catch (e: IOException) {
            Log.e("CallWebService", "$method failed", e)
            return ""
        } finally {
            // Runs after both success and failure, so every call releases its connection.
            connection?.disconnect()
        }
    }
}
