/*
 * Lists past trips a page at a time. initView empties the list and requests page 1. As the user
 * scrolls, PaginationScrollListener calls loadMoreItems, which advances currentPage and requests
 * that page with the "past_ride" type. onSuccess copies each returned trip into a YourTripsModel
 * and takes the current and total page numbers from the reply. isLoadingPage and isLastPageLoaded
 * are shared with the scroll listener so it stops asking while a request is open or after the last
 * page. A session-expired failure clears stored preferences and opens the login screen.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.Trips

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvatia.driver24.R
import com.solvatia.driver24.autheroisation.login.LoginActivity
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers
import com.solvatia.driver24.dashboard.MyAccountRelated.Trips.apiService.YourTripsApiService
import com.solvatia.driver24.factory.customView.PaginationScrollListener
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.UtilSharedPreference

/**
 * A simple [Fragment] subclass.
 */

class BookingHistoryFragment : Fragment(), ApiResponseListner {

    private val trips: MutableList<YourTripsModel> = ArrayList()
    private lateinit var bookingHistoryAdapter: BookingHistoryRecyclerViewAdapter

    private lateinit var manager: LinearLayoutManager
    /**
     * Set true by loadMoreItems and false by every callback; while true, the scroll listener
     * requests nothing.
     */
    var isLoadingPage: Boolean = false
    private var isLastPageLoaded: Boolean = false
    private val PAGE_START: Int = 1
    /**
     * A starting guess of 3 pages, replaced by the server's total after the first successful
     * reply.
     */
    private var TOTAL_PAGES: Int = 3
    private var currentPage: Int = PAGE_START
    private var tripsBean: YourTripsBean? = null


    override fun onSuccess(tag: String?, superCastClass: Any?) {

        if (isVisible) {
            when (tag) {

                "mytripList" -> {

                    // The reply is kept in a field, so later code reads the current and total page
                    // numbers from it.
                    tripsBean = superCastClass as YourTripsBean
                    // The first page replaces the list; each later page is appended to it.
                    if (tripsBean!!.past_trip_current_page == PAGE_START) trips.clear()
                    tripsBean!!.past_trip_list.forEach {
                        trips.add(
                            YourTripsModel(
                                it.id,
                                it.trip_type,
                                it.payment_status,
                                it.vehicle_type,
                                it.payment_method,
                                it.pickup_date_time,
                                it.driver_accept_status,
                                it.trip_way
                            )
                        )
                    }

                    // Both page values come from the reply rather than the request, so the
                    // counters follow what the server actually returned.
                    currentPage = tripsBean!!.past_trip_current_page
                    TOTAL_PAGES = tripsBean!!.past_trip_total_page
                }

            }

        }

        // These lines run even when the fragment is hidden, so the loading flag is always
        // released. A reply for page 3 of 3 marks the last page, and the scroll listener then
        // stops calling loadMoreItems.
        if (currentPage == TOTAL_PAGES) isLastPageLoaded = true
        isLoadingPage = false
        // initView assigns the adapter before sending any request, so it is set by the time a
        // reply reaches here.
        bookingHistoryAdapter.notifyDataSetChanged()

    }

    override fun onFailure(message: String?) {
        // A failed page is asked for again at the next scroll.
        if (isLoadingPage) currentPage -= 1
        // Clearing the flag lets the next scroll request a page again.
        isLoadingPage = false

        if (isVisible) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }

        try {
            // Only this exact message logs the user out; any other failure just shows the toast.
            if (message.equals("Session expired. Please login Again to Continue.")) {
                val utilSharedPreference = UtilSharedPreference(requireContext())
                // Preferences are cleared before LoginActivity starts, and finishing the host
                // activity keeps Back from returning to this screen.
                utilSharedPreference.clearSharedPreference()
                val intent = Intent(context, LoginActivity::class.java)
                startActivity(intent)
                requireActivity().finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onException(message: String?) {
        // Mirrors onFailure: the page that failed is stepped back so the next scroll asks for it
        // again.
        if (isLoadingPage) currentPage -= 1
        isLoadingPage = false

        if (isVisible) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
    }

    /*
    ___________________________________
    			 Views
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // UI
        (activity as DashboardActivity_Drivers?)!!.setToolbar(false, "BOOKING HISTORY")
        return inflater.inflate(R.layout.fragment_your_trips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Init views : RecyclerView
        initView()

        // Init listener
        initListeners();

    }

    private fun initListeners() {

        // The listener watches manager, so initView must run first to create it.
        requireView().findViewById<RecyclerView>(R.id.recyclerView_trips).addOnScrollListener(object : PaginationScrollListener(manager) {

            override fun loadMoreItems() {
                isLoadingPage = true
                // The page is incremented before the bound check. With currentPage 3 and
                // TOTAL_PAGES 3, it becomes 4 and no request is sent.
                currentPage += 1

                if (currentPage <= TOTAL_PAGES) fetchTrips(currentPage.toString())

            }


            override fun getTotalPageCount(): Int {
                return TOTAL_PAGES
            }

            override fun isLastPage(): Boolean {
                return isLastPageLoaded
            }

            override fun isLoading(): Boolean {
                return isLoadingPage
            }
        })

    }

    /**
     * Runs from onViewCreated, so every new view gets a new adapter and requests page 1 again.
     */
    private fun initView() {

        manager = LinearLayoutManager(requireContext())
        // Emptying the list and clearing the last-page flag makes a rebuilt view start fresh.
        // currentPage is not reset here; the page-1 reply sets it.
        trips.clear()
        isLastPageLoaded = false
        requireView().findViewById<RecyclerView>(R.id.recyclerView_trips).layoutManager = manager
        bookingHistoryAdapter = BookingHistoryRecyclerViewAdapter(trips, "Booking History")
        requireView().findViewById<RecyclerView>(R.id.recyclerView_trips).adapter = bookingHistoryAdapter

        // The first page is always requested when the view is built, and the page number goes out
        // as a string.
        fetchTrips("1")
    }


    // Networking
    private fun fetchTrips(page: String) {

        val yourTripsApiService = YourTripsApiService(context)
        val utilSharedPreference = UtilSharedPreference(requireContext())
        yourTripsApiService.Connect(
                utilSharedPreference.getValueString("session_key"),
                utilSharedPreference.getValueString("userid"),
                page, "past_ride", this)
    }

    /**
     * Coming back to this screen rebuilds its view, which reloads the history from page 1. A second
     * initView here would give the list a layout manager the scroll listener does not watch.
     */
    override fun onResume() {
        super.onResume()
    }


}
