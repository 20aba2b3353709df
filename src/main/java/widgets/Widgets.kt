/*
 * Sets a lambda as the button's checked-change listener, replacing any earlier one.
 */
package widgets

import android.widget.CompoundButton

fun CompoundButton.bind(listener: (CompoundButton, Boolean) -> Unit) = setOnCheckedChangeListener { b, c -> listener(b, c) }
