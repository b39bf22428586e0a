package com.fenleren.aplusTeacher.feature.paymentWebView

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.webkit.WebViewClient
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.feature.paymentSummary.MyJavaScriptInterface
import kotlinx.android.synthetic.main.activity_payment_web_view.*
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Shows the payment page from the "paymentUrl" extra. The page reports its outcome by calling
 * Android.whenResponseBack('{"success": <bool>, "id": <subscription id>}'), which ends this screen
 * with RESULT_OK and the extras PaymentSummaryActivity reads: isSuccess and advertId.
 */
class PaymentWebViewActivity : BaseActivity(), MyJavaScriptInterface.OnPaymentResponse {
    override fun layoutResource(): Int = R.layout.activity_payment_web_view

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.subscription))
        wvPayment.settings.javaScriptEnabled = true
        // Pages and redirects stay inside this WebView instead of opening a browser.
        wvPayment.webViewClient = WebViewClient()
        wvPayment.addJavascriptInterface(MyJavaScriptInterface(this), "Android")
        wvPayment.loadUrl(intent.getStringExtra("paymentUrl")!!)
    }

    override fun onPostPayment(value: String?) {
        // Called on a WebView background thread; a value that is not a JSON object throws
        // JSONException back into the page.
        val response = JSONObject(value ?: "{}")
        val data = Intent()
        data.putExtra("isSuccess", response.optBoolean("success", false))
        data.putExtra("advertId", response.optInt("id", -1))
        scopeMain.launch {
            setResult(RESULT_OK, data)
            finish()
        }
    }
}
