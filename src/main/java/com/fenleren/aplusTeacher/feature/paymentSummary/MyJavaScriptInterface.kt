/*
 * Passes a string sent from page script straight to an OnPaymentResponse callback, then logs it
 * after the callback returns.
 */
package com.fenleren.aplusTeacher.feature.paymentSummary

import android.util.Log
import android.webkit.JavascriptInterface

import org.json.JSONException

class MyJavaScriptInterface(private val callBack: OnPaymentResponse) {

    /**
     * Android calls this from page script on a background thread, not the main thread.
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun whenResponseBack(value: String?) {
        callBack.onPostPayment(value)
        Log.e("PAYMENT"," $value")
    }

    interface OnPaymentResponse {
        @Throws(JSONException::class)
        fun onPostPayment(value: String?)
    }
}
