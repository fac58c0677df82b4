/*
 * Watches a place field of HomeFragment_Drivers. Each typed or deleted single character marks the
 * fragment's selection as unconfirmed and starts a search coroutine with a %text% filter. An empty
 * field closes the dropdown and shows the saved places instead. Every change also switches the
 * right-hand icon between search and clear.
 */
package com.solvatia.driver24.dashboard

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.solvatia.driver24.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PickupTextWatcher(private var drivers: HomeFragment_Drivers,private var autoText: AppCompatAutoCompleteTextView) : TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        // ignore text set by picking a suggestion; only react to single-character edits
        if (!(autoText.isPerformingCompletion && s!!.toString().isNotEmpty())) {
            // count minus before is ±1 for a single typed or deleted character. Pasting "abc" into
            // an empty field gives 3, which skips the search.
            if (Math.abs(count - before) == 1) {

                drivers.isCameraInUse = true
                // For example, "mal" becomes "%mal%".
                val filter = "%${s}%"
                drivers.isSelectedAndMaped = false
                GlobalScope.launch {
                    handlePlaceSearch(this, drivers, filter, autoText)
                }

            }
        }

        // This check runs for every change, including completions, so emptying the field always
        // brings back the saved places.
        if (s.toString().isEmpty()) {
            autoText.dismissDropDown()
            drivers.setupCompoundDrawable(autoText, R.drawable.ic_action_search)
            drivers.openAddSavePlaceOption(autoText)
        } else {
            drivers.setupCompoundDrawable(autoText, R.drawable.ic_action_cancel_black)
        }

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }


    override fun afterTextChanged(editable: Editable?) {
    }

}
