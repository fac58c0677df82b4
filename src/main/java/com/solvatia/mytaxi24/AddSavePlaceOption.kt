/*
 * Appends the fragment's saved places to the caller's list, then on the main thread adds a final
 * "Add Save Places" entry with "0" coordinates and installs the list as the field's dropdown
 * adapter. The caller's list is changed in place, so any entries already in it stay ahead of the
 * saved ones.
 */
package com.solvatia.mytaxi24

import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.paytm.pgsdk.R
import com.solvatia.driver24.dashboard.model.PickupLocationModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun CoroutineScope.addSavePlaceOption(
    homeFragment: HomeFragment_Taxi,
    defaultList: java.util.ArrayList<PickupLocationModel>,
    autoTextPlaces: AppCompatAutoCompleteTextView
) {
    val listSavedPlaces = homeFragment.getSavedPlaces(homeFragment.db)
   listSavedPlaces.forEach {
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
    launch(Dispatchers.Main) {
        defaultList.add(PickupLocationModel("#", "Add Save Places", "0", "0", null))
        val adapter: ArrayAdapter<PickupLocationModel> =
            ArrayAdapter(homeFragment.context!!, R.layout.support_simple_spinner_dropdown_item, defaultList)
        autoTextPlaces.setAdapter(adapter)
        // If the fragment is not resumed, the adapter is still set but the dropdown stays closed.
        if (homeFragment.isResumed)
            autoTextPlaces.showDropDown()
    }
}
