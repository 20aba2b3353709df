// Stand-ins for the EveryPay card/payment screen and the PayPal screen: billing services that are
// not rebuilt here. They answer unpaid (RESULT_CANCELED) unless a test sets `pay`.
package payments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.braintreepayments.api.PaymentMethodNonce
import com.quavebex.dominos.ui.main.payment.EveryPayResponse
import java.util.UUID

class EveryPayActivity : Activity() {
    companion object { var pay = false }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (pay) setResult(RESULT_OK, Intent().putExtra("everypay_response", EveryPayResponse(true, "ep-" + UUID.randomUUID())))
        else setResult(RESULT_CANCELED)
        finish()
    }
}

class PayPalActivity : Activity() {
    companion object { var pay = false }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (pay) setResult(RESULT_OK, Intent().putExtra("paypal_nonce", PaymentMethodNonce("pp-" + UUID.randomUUID(), false)))
        else setResult(RESULT_CANCELED)
        finish()
    }
}
