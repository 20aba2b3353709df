/*
 * Wraps screen starts and toasts for one activity or context; the two form screens start from a
 * fragment so their results return to that fragment.
 */
package com.quavebex.dominos.ui.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.quavebex.dominos.io.models.basket.Invoice
import com.quavebex.dominos.ui.main.comments.CommentsActivity
import com.quavebex.dominos.ui.main.invoice.InvoiceFormActivity
import signin.SignInActivity

/** Opens the screens the checkout leads to. */
class Navigator(private val activity: Activity) {

    /**
     * A null invoice puts a null extra; the fragment must match request code 21 when the form
     * returns.
     */
    fun openInvoiceForm(fragment: Fragment, invoice: Invoice? = null) =
        fragment.startActivityForResult(Intent(activity, InvoiceFormActivity::class.java).putExtra("invoice", invoice), 21)

    fun openComments(fragment: Fragment) =
        fragment.startActivityForResult(Intent(activity, CommentsActivity::class.java), 35)

    /**
     * Started without a result, so nothing is reported back when sign-in ends.
     */
    fun openLogin() = activity.startActivity(Intent(activity, SignInActivity::class.java))
}

/** Messages shown to the user. */
class Alerts(private val context: Context) {

    fun showError(message: String) = Toast.makeText(context, message, Toast.LENGTH_LONG).show()

    fun showWarning(message: String) = Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}
