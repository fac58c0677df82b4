/*
 * Drives the pickup field's suggestions as the user types. Each single-character edit starts a
 * background lookup of matching saved places. It then switches to the main thread and either runs
 * the fragment's remote place search, when nothing saved matches, or shows the saved matches as
 * the dropdown. Apart from that search, every text change also swaps the trailing icon. An emptied
 * field gets the search icon and the saved-places option again, and any other text gets the cancel
 * icon.
 */
package com.solvatia.mytaxi24

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.model.PickupLocationModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.abs

class PickupTextWatcher(
    private val homeFragment: HomeFragment_Taxi,
    private val autoTextPickupFromBooking: AppCompatAutoCompleteTextView
) :
    TextWatcher {
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(inputText: CharSequence?, start: Int, before: Int, count: Int) {
        // Skip searching while a dropdown selection is being filled in
        if (!(autoTextPickupFromBooking.isPerformingCompletion && inputText!!.toString().isNotEmpty())) {

            // Reacts only when the length changes by exactly one. For example, typing "a" into an
            // empty field gives count 1 and before 0, but pasting "abc" gives 3 and starts no
            // search.
            if (abs(count - before) == 1) {
                homeFragment.isCameraInUse = true
                // Wrapping in percent signs adds two characters, so "" becomes "%%" and "a"
                // becomes "%a%", which has length 3.
                val text = "%$inputText%"
                homeFragment.isSelectedAndMaped = false
                // The lookup runs in GlobalScope, outside the fragment's lifecycle. The result
                // handling hops back to the main thread before it touches any views.
                GlobalScope.launch {
                    val listSavePlaces =
                        homeFragment.getFilteredSavedPlaces(homeFragment.db, text)
                    Log.e("Home", text)
                    val defaultList = ArrayList<PickupLocationModel>()
                    launch(Dispatchers.Main) {
                        // A screen left meanwhile has no context and takes no results.
                        if (homeFragment.context == null) return@launch
                        // Because of the two added signs, any non-empty input passes the length
                        // check. A single typed character with no saved match already triggers the
                        // remote search.
                        if (listSavePlaces.isEmpty() && text.length > 2) {
                            homeFragment.getSearchPalaces(text, autoTextPickupFromBooking)
                        } else {
                            listSavePlaces.forEach {
                                defaultList.add(
                                    PickupLocationModel(
                                        "#",
                                        it.name,
                                        it.lat.toString(),
                                        it.lng.toString(),
                                        null
                                    )
                                )
                            }
                            val adapter: ArrayAdapter<PickupLocationModel> =
                                ArrayAdapter(
                                    homeFragment.context!!,
                                    com.paytm.pgsdk.R.layout.support_simple_spinner_dropdown_item,
                                    defaultList
                                )
                            autoTextPickupFromBooking.setAdapter(adapter)
                        }
                    }
                }
            }
        }
        if (inputText.toString().isEmpty()) {
            autoTextPickupFromBooking.dismissDropDown()
            homeFragment.setupCompoundDrawable(
                autoTextPickupFromBooking,
                R.drawable.ic_action_search
            )
            // After the current dropdown is dismissed, an emptied field is handed back to the
            // fragment's saved-places option.
            homeFragment.openAddSavePlaceOption(autoTextPickupFromBooking)
        } else {
            homeFragment.setupCompoundDrawable(
                autoTextPickupFromBooking,
                R.drawable.ic_action_cancel_black
            )
        }
    }
}
