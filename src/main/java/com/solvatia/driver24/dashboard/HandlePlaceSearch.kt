/*
 * Runs a saved-place search for the typed text s on the caller's coroutine, then switches to Main
 * to show the result. Short text that matches nothing shows an empty list instead.
 */
package com.solvatia.driver24.dashboard

import android.util.Log
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.model.PickupLocationModel
import com.solvatia.driver24.dashboard.model.PickupLocationModelDb
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun handlePlaceSearch(coroutineScope: CoroutineScope,
                              fragmentDrivers: HomeFragment_Drivers,
                              s: String,
                              autoTextPickup: AutoCompleteTextView) {
    val filteredPlaces = fragmentDrivers.getFilteredSavedPlaces(fragmentDrivers.db, s)
    // The query text is logged under the tag "Home".
    Log.e("Home", s)
    val defaultList = ArrayList<PickupLocationModel>()
    coroutineScope.launch(Dispatchers.Main) {
        // A screen left meanwhile has no context and takes no results.
        if (fragmentDrivers.context == null) return@launch
        // With no saved match and more than five characters, the search goes to getSearchPalaces.
        // For example, "Berlin" (6 chars) with no matches goes there, while "Berl" with no matches
        // falls to the else branch.
        if (filteredPlaces.size == 0 && s.length > 5) {
            fragmentDrivers.getSearchPalaces(s, autoTextPickup)
        } else {
            // Each match becomes a row with "#" first, then its name and its coordinates as
            // strings.
            for (savedPlace: PickupLocationModelDb in filteredPlaces) {
                defaultList.add(
                    PickupLocationModel(
                        "#",
                        savedPlace.name,
                        savedPlace.lat.toString(),
                        savedPlace.lng.toString(),
                        null
                    )
                )
            }
            // The adapter replaces the field's previous one, even when the list is empty.
            val adapter = ArrayAdapter(
                fragmentDrivers.context!!,
                R.layout.support_simple_spinner_dropdown_item,
                defaultList
            )
            autoTextPickup.setAdapter(adapter)
        }
    }
}
