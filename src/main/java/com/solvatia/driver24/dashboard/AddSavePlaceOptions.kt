/*
 * Fills an autocomplete field with the user's saved places followed by an "Add Save Places" entry.
 * The database read runs in the caller's coroutine, and the adapter work is handed to the main
 * thread. The function returns without waiting for that UI step.
 */
package com.solvatia.driver24.dashboard

import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.model.PickupLocationModel
import com.solvatia.driver24.dashboard.model.PickupLocationModelDb
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun addSavePlaceOptions(coroutineScope: CoroutineScope,
                                fragmentDrivers: HomeFragment_Drivers,
                                defaultList: ArrayList<PickupLocationModel>,
                                autoTextPlaces: AppCompatAutoCompleteTextView) {
    // Saved rows are appended after whatever the caller already put in defaultList, so the
    // caller's list is changed in place.
    val savedPlaces = fragmentDrivers.getSavedPlaces(fragmentDrivers.db)
    for (savedPlace: PickupLocationModelDb in savedPlaces) {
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
    // Adapter and view calls must run on Main. The extra entry is added last. For example, one
    // caller entry plus two saved places gives four rows, with "Add Save Places" at the bottom.
    coroutineScope.launch(Dispatchers.Main) {
        defaultList.add(
            PickupLocationModel("#", "Add Save Places", "0", "0", null)
        )
        val adapter = ArrayAdapter(
            fragmentDrivers.context!!,
            R.layout.support_simple_spinner_dropdown_item,
            defaultList
        )
        autoTextPlaces.setAdapter(adapter)
        // The dropdown opens only while the fragment is resumed.
        if (fragmentDrivers.isResumed) {
            autoTextPlaces.showDropDown()
        }
    }
}
