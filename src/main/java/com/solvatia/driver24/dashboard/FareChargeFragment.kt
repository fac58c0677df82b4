/*
 * Shows the driver's fare packages. When the view is created it requests packages through
 * GetPackagesApiService, with itself as listener, and onSuccess stores the returned
 * OurPackagesBean and shows its local section. A radio group then switches between the local,
 * outstation and outstation one-way sections. Each switch refills the two shared lists of fare
 * rows and note labels and rebuilds both recycler adapters over them. The package field stays
 * unset until the first successful response, so the radio listener ignores changes before then.
 * Failures and exceptions appear as toasts, and one exact session-expired message logs the user
 * out.
 */
package com.solvatia.driver24.dashboard

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvatia.driver24.R
import com.solvatia.driver24.autheroisation.login.LoginActivity
import com.solvatia.driver24.dashboard.MyAccountRelated.AppSettings.apiService.GetPackagesApiService
import com.solvatia.driver24.dashboard.MyAccountRelated.Trips.FareChargeNotesRecyclerViewAdapter
import com.solvatia.driver24.dashboard.MyAccountRelated.Trips.FareChargeRecyclerViewAdapter
import com.solvatia.driver24.dashboard.model.FareChargesBaseChargeModel
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.UtilSharedPreference

/**
 * Acts as its own ApiResponseListner, so the three callbacks below receive the result of the
 * request made in fetchPackages.
 */
class FareChargeFragment : Fragment(), ApiResponseListner {
    /**
     * Note labels for the selected section. It is cleared and refilled on each switch and handed
     * to a fresh notes adapter each time.
     */
    private val notesList=ArrayList<String>()
    /**
     * Fare rows, each a label and a price, for the selected section, reused across switches the
     * same way as notesList.
     */
    private val BaseChargeModelList=ArrayList<FareChargesBaseChargeModel>()
    /**
     * Set only in onSuccess. Reading it earlier throws, which is why the radio listener checks
     * isInitialized first.
     */
    private lateinit var our_packages: FarePackageModel.OurPackagesBean
    private lateinit var fareChargeNotesRecyclerViewAdapter: FareChargeNotesRecyclerViewAdapter
    private lateinit var fareChargeRecyclerViewAdapter: FareChargeRecyclerViewAdapter


    /**
     * Casts the payload to FarePackageModel before looking at the tag, and does nothing while the
     * fragment is not visible, so a response that arrives after the user has left is dropped. Only
     * the "packages" tag is handled, and it always shows the local section whichever radio button
     * is checked.
     */
    override fun onSuccess(tag: String, superCastClass: Any) {
        if (isVisible) {
            val model = superCastClass as FarePackageModel
            when (tag) {
                "packages" -> {
                    our_packages = model.our_packages
                    localTripSelected()

                }

            }
        }

    }

    override fun onFailure(message: String?) {
        if (isVisible) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
        // The !! on context and activity throw if the fragment is detached; the catch logs that
        // instead of letting it crash.
        try {
            // An expired session clears the stored login and sends the user back to the login screen
            if ("Session expired. Please login Again to Continue." == message) {
                val sp =
                    UtilSharedPreference(context!!)
                sp.clearSharedPreference()
                val intent = Intent(context, LoginActivity::class.java)
                startActivity(intent)
                activity!!.finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onException(message: String?) {
        if (isVisible) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Casts the host to DashboardActivity_Drivers to set the toolbar, so any other host activity
     * makes this throw a ClassCastException.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as DashboardActivity_Drivers).setToolbar(false,resources.getString(R.string.PACKAGES))

        return inflater.inflate(R.layout.fragment_fare_charge, container, false)
    }

    private fun initView() {
        val chipsLayoutManager_notes = LinearLayoutManager(context)
        val chipsLayoutManager_fareCharges = LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.recyclerView_notes).apply {
            layoutManager = chipsLayoutManager_notes
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView_fare_charges).apply {
            layoutManager = chipsLayoutManager_fareCharges
        }
        setAdapter(notesList,BaseChargeModelList)
    }

    /**
     * Starts the package request, then gives both recycler views layout managers and adapters over
     * the still-empty lists, then hooks up the radio group.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fetchPackages()
        initView()
        initListener()
    }



    private fun fetchPackages() {
        GetPackagesApiService(context).Connect(this)
    }
    private fun initListener() {


        requireView().findViewById<RadioGroup>(R.id.rg_triptype).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Until the packages have come there is nothing to show.
                if (!::our_packages.isInitialized) return
                // Resolves the checked id against the whole activity, then compares the result
                // with the three buttons in this fragment's view. An id that matches none of them
                // changes nothing.
                val radioButton = activity!!.findViewById(checkedId) as RadioButton
                if (radioButton.equals(requireView().findViewById<RadioButton>(R.id.rb_local))) {
                localTripSelected()
                } else if (radioButton.equals(requireView().findViewById<RadioButton>(R.id.rb_outstation))) {
                    OutStationSelected()
                } else if (radioButton.equals(requireView().findViewById<RadioButton>(R.id.rb_outstation_oneway))) {
                    OutStationOneWaySelected()
                }
            }

        })
    }

    /**
     * Builds one FareChargesBaseChargeModel per priceData entry, in order, so two price entries
     * give two fare rows. It then copies each note's label, sets the special note text and
     * rebuilds the adapters; an empty priceNote leaves the text empty.
     */
    private fun OutStationOneWaySelected() {
        BaseChargeModelList.clear()
        for (i in our_packages.outstation_one_way.priceData.indices) {
            val baseChargeModel = FareChargesBaseChargeModel()
            baseChargeModel.label = our_packages.outstation_one_way.priceData.get(i).label
            baseChargeModel.value = our_packages.outstation_one_way.priceData.get(i).price
            BaseChargeModelList.add(baseChargeModel)
        }

        notesList.clear()
        for(i in our_packages.outstation_one_way.note.indices){
            notesList.add(our_packages.outstation_one_way.note.get(i).label)
        }
        // Only ever turns the special note visible. Once a section with a note has been shown it
        // stays visible, holding whatever text the next section sets, even an empty one.
        if(TextUtils.isEmpty(our_packages.outstation_one_way.priceNote) == false){
            requireView().findViewById<TextView>(R.id.txt_special_note).visibility=View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.txt_special_note).text=our_packages.outstation_one_way.priceNote
        setAdapter(notesList,BaseChargeModelList)

    }

    /**
     * Same steps as OutStationOneWaySelected, reading the outstation section instead.
     */
    private fun OutStationSelected() {
        BaseChargeModelList.clear()
        for (i in our_packages.outstation.priceData.indices) {
            val baseChargeModel = FareChargesBaseChargeModel()
            baseChargeModel.label = our_packages.outstation.priceData.get(i).label
            baseChargeModel.value = our_packages.outstation.priceData.get(i).price
            BaseChargeModelList.add(baseChargeModel)
        }

        notesList.clear()
        for(i in our_packages.outstation.note.indices){
            notesList.add(our_packages.outstation.note.get(i).label)
        }
        if(TextUtils.isEmpty(our_packages.outstation.priceNote) == false){
            requireView().findViewById<TextView>(R.id.txt_special_note).visibility=View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.txt_special_note).text=our_packages.outstation.priceNote
        setAdapter(notesList,BaseChargeModelList)
    }

    /**
     * Same steps over the local section. It is also called straight from onSuccess, which makes it
     * the first section shown.
     */
    private fun localTripSelected() {
        BaseChargeModelList.clear()
        for (i in our_packages.local.priceData.indices) {
            val baseChargeModel = FareChargesBaseChargeModel()
            baseChargeModel.label = our_packages.local.priceData.get(i).label
            baseChargeModel.value = our_packages.local.priceData.get(i).price
            BaseChargeModelList.add(baseChargeModel)
        }

        notesList.clear()
        for(i in our_packages.local.note.indices){
            notesList.add(our_packages.local.note.get(i).label)
        }
        if(TextUtils.isEmpty(our_packages.local.priceNote) == false){
            requireView().findViewById<TextView>(R.id.txt_special_note).visibility=View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.txt_special_note).text=our_packages.local.priceNote
        setAdapter(notesList,BaseChargeModelList)
    }

    /**
     * Creates new adapters over the given lists on every call instead of notifying the old ones.
     * The callers pass the fields themselves, so each new adapter sees the lists just as they were
     * refilled.
     */
    private fun setAdapter(notesList: ArrayList<String>, baseChargeModelList: ArrayList<FareChargesBaseChargeModel>) {
        fareChargeNotesRecyclerViewAdapter= FareChargeNotesRecyclerViewAdapter(notesList)
        fareChargeRecyclerViewAdapter=FareChargeRecyclerViewAdapter(baseChargeModelList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_notes).adapter=fareChargeNotesRecyclerViewAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView_fare_charges).adapter=fareChargeRecyclerViewAdapter
    }
}
