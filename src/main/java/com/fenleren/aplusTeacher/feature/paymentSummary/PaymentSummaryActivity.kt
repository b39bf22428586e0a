/*
 * Shows a course's payment summary for the courseId in the launching Intent, lets the user check a
 * coupon, and starts a payment web page. onCreate loads the summary through launching, which hands
 * the data to updateUi; updateUi fills the price fields and wires both buttons. A successful
 * coupon check calls updateUi again with the returned model. Pay sends courseId and the current
 * coupon text, then opens PaymentWebViewActivity with the returned paymentUrl under request code
 * 855. onActivityResult reads the outcome extras for that code. currency and courseId are state
 * shared by all these steps.
 */
package com.fenleren.aplusTeacher.feature.paymentSummary

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log

import androidx.core.content.ContextCompat

import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.PaymentSummaryModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.extentions.toasting
import com.fenleren.aplusTeacher.core.extentions.value
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.core.utilities.ValidationLayer
import com.fenleren.aplusTeacher.feature.paymentWebView.PaymentWebViewActivity

import kotlinx.android.synthetic.main.activity_payment_summary.*
import kotlinx.coroutines.launch

class PaymentSummaryActivity : BaseActivity() {

    /**
     * Falls back to the R.string.sar text set in onCreate. updateUi replaces it when a model
     * carries a currency, and later models without one keep the last value.
     */
    private var currency = ""
    /**
     * Stays -1 when the Intent has no courseId extra, and is passed unchanged to the summary,
     * subscribe and coupon requests.
     */
    private var courseId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        courseId = intent.getIntExtra("courseId", -1)

        setToolbar(getString(R.string.subscription))
        attachContextToLoadingDialog(this)
        // Set before launching so the fallback in updateUi already holds the localized text.
        currency = getString(R.string.sar)
        launching()
    }

    private fun launching() {
        ParaNormalProcess.viewProcessActivity(
            this,
            { UseCaseImpl().getPaymentSummary(courseId) }
        ) {
            // A null result leaves the views empty and sets no button listeners, so neither coupon
            // checks nor payment are possible.
            it?.let { data -> updateUi(data) }
        }
    }

    /**
     * Safe to call repeatedly: setOnClickListener replaces earlier listeners instead of adding
     * more. For example, price 100, discount 20, total 80 with currency "USD" show "100 USD", "20
     * USD" and "80 USD".
     */
    fun updateUi(model: PaymentSummaryModel) {
        currency = model.currency ?: currency
        tvCourseName.text = model.title
        tvDoctorName.text = "${model.doctor.fname} ${model.doctor.lname}"
        tvCoursePrice.text = "${model.price} $currency"

        tvTotalCart.text = "${model.price} $currency"
        tvCouponDiscount.text = "${model.discount} $currency"
        tvTotal.text = "${model.total} $currency"

        btnCheckCoupon.setOnClickListener {
            // The coupon is only sent for checking when validateEmpty returns true for the layout
            // and input pair.
            if (ValidationLayer.validateEmpty(tilCoupon, tieCoupon)) {
                performCheckCoupon(tieCoupon.value())
            }
        }
        btnPay.setOnClickListener {
            performSubscribe()

        }
    }

    private fun performSubscribe() {

        ParaNormalProcess.loadingProcessActivity(this,
            { UseCaseImpl().subscribeToCourse(courseId, tieCoupon.value()) }) {
                val intent = Intent(this, PaymentWebViewActivity::class.java)
                intent.putExtra("paymentUrl", it?.paymentUrl!!)
                // onActivityResult matches this request code to recognise the payment result.
                startActivityForResult(intent, 855)
            }

    }

    private fun goToOrderDetails(subscriptionId: Int) {

    }

    private fun performCheckCoupon(coupon: String) {
        scopeIO.launch {
            // The dialog and all view changes are posted via scopeMain, while checkCoupon is
            // awaited inside scopeIO.
            scopeMain.launch { showLoadingDialog() }
            val result = UseCaseImpl().checkCoupon(courseId = courseId.toString(), coupon = coupon)
            scopeMain.launch {
                dismissLoadingDialog()
                when (result) {
                    is Results.Success -> {
                        tilCoupon.helperText = getString(R.string.coupon_ok)
                        tilCoupon.setHelperTextColor(
                            ColorStateList.valueOf(
                                ContextCompat.getColor(this@PaymentSummaryActivity, R.color.green)
                            )
                        )
                        // The coupon response model redraws every price field, so the discount and
                        // total shown come from the coupon check.
                        updateUi(result.value)
                    }
                    is Results.Error -> {
                        // The server message replaces any earlier success text, and the colour
                        // switches to red.
                        tilCoupon.helperText = result.message
                        tilCoupon.setHelperTextColor(
                            ColorStateList.valueOf(
                                ContextCompat.getColor(this@PaymentSummaryActivity, R.color.colorRed)
                            )
                        )
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a result that is not RESULT_OK, is ignored with no toast.
        if (resultCode == RESULT_OK && requestCode == 855) {
            if (data?.getBooleanExtra("isSuccess", false) == true) {
                toasting(R.string.success_payment)
                // Read from the advertId extra, with -1 when that extra is missing.
                val subscriptionId = data.getIntExtra("advertId", -1)
                goToOrderDetails(subscriptionId)
                Log.e("SUCCESS", "==> $subscriptionId")
            } else {
                toasting(R.string.error_payment)
            }
        }
    }

    override fun layoutResource() = R.layout.activity_payment_summary
}
