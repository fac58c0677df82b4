/*
 * Shows offers in a scrolling list and loads them page by page from the server. When the view is
 * created, it attaches an adapter that shares the mutable offerList and requests the first page.
 * Scrolling down to the bottom requests the next page while the last response reports a current
 * page below the total. Responses come back through the ApiResponseListner callbacks, where
 * onSuccess keeps the response as model, then refills or extends offerList and refreshes the
 * adapter. PAGE_START holds the last page number requested and is raised before each request.
 */
package com.solvatia.driver24.dashboard.Offers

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
import com.solvatia.driver24.factory.utils.UtilSharedPreference

class OfferListFragment : Fragment(), ApiResponseListner {

    /**
     * Last page number requested; it is 0 before any request, so the first fetch asks for page 1.
     */
    private var PAGE_START = 0
    /**
     * Latest parsed response, set in onSuccess and read by the scroll listener for the page
     * counts, so it stays unset until the first success.
     */
    lateinit var model : OfferModal
    private lateinit var offerListRecyclerViewAdapter: OfferListRecyclerViewAdapter
    /**
     * Backing list handed to the adapter by reference; changes made here show up only after
     * notifyDataSetChanged.
     */
    private val offerList = mutableListOf<OfferModal.OfferListBean>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as DashboardHost).setToolbar(false, "Offers")
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_offerlist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_offers).layoutManager = mLayoutManager
        offerListRecyclerViewAdapter = OfferListRecyclerViewAdapter(offerList,requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView_offers).adapter = offerListRecyclerViewAdapter
        // Page 1 is requested only after the adapter is attached, so the results have a list to
        // appear in.
        fetchOfferList()
        requireView().findViewById<RecyclerView>(R.id.recyclerView_offers).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //check for scroll down
                if (dy > 0) {
                    // canScrollVertically(1) returning false means the list has reached its bottom
                    // edge.
                    if (!recyclerView.canScrollVertically(1)) {
                        //api call for pagination
                        if (model != null)
                            // Page counts arrive as strings and are parsed here, and the !! throws
                            // if either is null; for example, current "2" with total "5" requests
                            // page 3, while "5" of "5" stops loading.
                            if (Integer.parseInt(model.offer_list_current_page!!) < Integer.parseInt(model.offer_list_total_page!!))
                                fetchOfferList()
                    }

                }
            }
        })
    }

    private fun fetchOfferList() {
        // The page number is raised first so the value sent is the page being requested; on the
        // first call 0 becomes 1.
        PAGE_START += 1
        val utilSharedPreference = UtilSharedPreference(requireContext())
        // The session key and user id come from shared preferences and are sent with every page
        // request.
        val session_key = utilSharedPreference.getValueString("session_key")
        val userid = utilSharedPreference.getValueString("userid")
        // This fragment is passed as the listener, so the result returns through onSuccess,
        // onFailure or onException.
        OfferApiService(context).Connect(session_key,userid,"${PAGE_START}",this)
    }


    override fun onSuccess(tag: String?, superCastClass: Any?) {
        // Only responses tagged offerList are handled; any other tag is ignored.
        if (tag.equals("offerList")){
            model = superCastClass as OfferModal
            // The first page replaces the shown items; each later page is appended to them.
            if (PAGE_START == 1) offerList.clear()
            // The !! throws if the response carries no offer_list.
            offerList.addAll(model.offer_list!!)
            offerListRecyclerViewAdapter.notifyDataSetChanged()
        }
    }

    override fun onFailure(message: String?) {
        // The toast shows only while the fragment is visible, so responses that arrive after it is
        // hidden stay silent; context!! throws if the fragment is detached.
        if(isVisible){
            Toast.makeText(context!!,message,Toast.LENGTH_SHORT).show();
        }
    }

    override fun onException(message: String?) {
        if(isVisible){
            Toast.makeText(context!!,message,Toast.LENGTH_SHORT).show();
        }
    }
}
