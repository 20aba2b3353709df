/*
 * Edits the address's deliveryComments in the shared BasketState and reports RESULT_OK on save;
 * the caller reads the new text from that state, since the result carries no data.
 */
package com.quavebex.dominos.ui.main.comments

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.quavebex.dominos.R
import org.koin.android.ext.android.inject
import holders.BasketState

/** Edits the delivery comments of the order's address. */
class CommentsActivity : AppCompatActivity() {

    private val basketState: BasketState by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts from the current comments, or empty when there is no address or no comments.
        val input = EditText(this).apply { id = R.id.comments_input; setText(basketState.address?.deliveryComments) }
        val save = Button(this).apply {
            id = R.id.comments_save
            setText(R.string.save)
            setOnClickListener {
                // With no address the text is not kept, though the result is still RESULT_OK.
                basketState.address?.deliveryComments = input.text.toString()
                setResult(RESULT_OK)
                finish()
            }
        }
        setContentView(LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; addView(input); addView(save) })
    }
}
