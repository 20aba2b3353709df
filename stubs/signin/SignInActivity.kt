// Stand-in for the sign-in service's screen (not rebuilt here): one button that signs the user in.
package signin

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import org.koin.android.ext.android.inject
import holders.BasketState

class SignInActivity : Activity() {
    private val basketState: BasketState by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Button(this).apply {
            text = "Sign in"
            setOnClickListener { basketState.authenticated = true; setResult(RESULT_OK); finish() }
        })
    }
}
