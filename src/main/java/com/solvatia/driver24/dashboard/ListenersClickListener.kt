/*
 * A shared View.OnClickListener object; onClick has an empty body.
 */
package com.solvatia.driver24.dashboard

import android.view.View

internal object ListenersClickListener : View.OnClickListener {
    override fun onClick(v: View) {
    }
}
