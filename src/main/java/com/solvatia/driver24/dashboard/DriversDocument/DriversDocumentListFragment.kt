/*
 * Shows the documents uploaded for one driver as a vertical list. When the view is created, the
 * fragment starts a request through DriverDocumentListApiService using the driverId from its
 * arguments. It then attaches a RecyclerView whose adapter holds the same docsList object. A
 * callback tagged "driverdocumentLists" replaces the list contents in place and makes the adapter
 * redraw. Failures and exceptions show a short toast, and every callback is ignored while the
 * fragment is not visible.
 */
package com.solvatia.driver24.dashboard.DriversDocument

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.DashboardHost
import com.solvatia.driver24.factory.networking.ApiResponseListner

class DriversDocumentListFragment : Fragment() , ApiResponseListner{

    /**
     * The adapter is given this same list object, so the list is cleared and refilled rather than
     * reassigned, which lets the adapter see new data.
     */
    private val docsList: MutableList<DriversDocumentListModel.DocsUploadListBean> = ArrayList()
    /**
     * Assigned in onViewCreated; onSuccess calls it, so a result must not be delivered before that
     * assignment.
     */
    private lateinit var driversDocumentRecyclerViewAdapter: DriversDocumentRecyclerViewAdapter
    /**
     * Read from the "driverId" argument in onCreateView and passed unchanged to the request.
     */
    private var driverId:String?=null
    override fun onSuccess(tag: String?, superCastClass: Any?) {
        // Results that arrive after the fragment has left the screen are dropped without touching
        // the list.
        if(isVisible){
            if (tag=="driverdocumentLists"){
                // Clearing first means a repeated response replaces the rows instead of appending
                // duplicates.
                docsList.clear()
                val listModel = superCastClass as DriversDocumentListModel
                docsList.addAll(listModel.docs_upload_list)
                driversDocumentRecyclerViewAdapter.notifyDataSetChanged()

            }
        }
    }

    override fun onFailure(message: String?) {
        if(isVisible){
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onException(message: String?) {
        if(isVisible){
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View? {
        (activity as DashboardHost).setToolbar(false,resources.getString(R.string.Driver_Document_List))
        // The fragment requires an arguments bundle from its caller; without one the !! throws a
        // NullPointerException.
        driverId = arguments!!.getString("driverId")
        return inflater.inflate(R.layout.fragment_driver_document_list, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only starts the request; the rows appear later when onSuccess fills docsList.
        fetchDriverDocumentList()
        val recyclerView  = requireView().findViewById<View>(R.id.recyclerView_DriverDocumentList) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
       // Uses context!!, which holds here because onViewCreated runs while the fragment is
       // attached.
       driversDocumentRecyclerViewAdapter = DriversDocumentRecyclerViewAdapter(docsList, context!!)
        recyclerView.adapter = driversDocumentRecyclerViewAdapter
    }

    private fun fetchDriverDocumentList() {
        val driverDocumentListApiService = DriverDocumentListApiService(context)
        driverDocumentListApiService.Connect(driverId,this)
    }
}
