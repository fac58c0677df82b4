/*
 * Shows the driver's upcoming rides as a paged list. Page 1 loads when the view is made, and later
 * pages load when PaginationScrollListener calls loadMoreItems. Requests go through
 * YourTripsApiService with the session and user ids from shared preferences. Results return
 * through the ApiResponseListner callbacks. The scroll listener and these callbacks share
 * currentPage, TOTAL_PAGES, isLoadingPage and isLastPageLoaded: loadMoreItems marks a load and
 * advances the page, onSuccess takes the page numbers from the server, and the failure paths step
 * the page back. initView must run before initListeners, because the listener needs manager.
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
import kotlinx.android.synthetic.main.fragment_new_trips.view.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class NewBookingsFragment : Fragment(), ApiResponseListner {
    private lateinit var yourTripsAdapter: BookingHistoryRecyclerViewAdapter
    private var tripsBean: YourTripsBean? = null
    private val trips: MutableList<YourTripsModel> = ArrayList()

    private val PAGE_START = 1
    /**
     * Starts at 3, and each successful response replaces it with the server's page count.
     */
    private var TOTAL_PAGES = 3
    private var currentPage = PAGE_START
    var isLoadingPage = false
    private var isLastPageLoaded = false
    private lateinit var manager: LinearLayoutManager

    /**
     * The host must be a DashboardActivity_Drivers, because the cast throws otherwise.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as DashboardActivity_Drivers).setToolbar(false, "MY BOOKINGS")

        return inflater.inflate(R.layout.fragment_new_trips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListeners()
    }

    /**
     * Uses manager, so it needs initView to have run first.
     */
    private fun initListeners() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView_trips).addOnScrollListener(object :
            PaginationScrollListener(manager) {
            // For example, with currentPage 1 and TOTAL_PAGES 3, the page becomes 2 and "2" is
            // requested.
            override fun loadMoreItems() {
                isLoadingPage = true
                currentPage += 1

                if (currentPage <= TOTAL_PAGES) {
                    fetchTrips("upcoming_ride", currentPage.toString())
                }
            }

            override fun getTotalPageCount(): Int {
                return TOTAL_PAGES
            }

            // Once this is true, the scroll listener asks for no more pages until initView resets
            // it.
            override fun isLastPage(): Boolean {
                return isLastPageLoaded
            }

            override fun isLoading(): Boolean {
                return isLoadingPage
            }

        })

    }

    private fun initView() {
        manager = LinearLayoutManager(context)

        // initView runs for every new view, so the list is emptied and page 1 refetched each time
        // the screen is shown again.
        trips.clear()
        // Clears flags left by an earlier view. currentPage is not reset here, because the page-1
        // response sets it.
        isLastPageLoaded = false
        isLoadingPage = false
        view!!.recyclerView_trips.layoutManager = manager
        // The adapter shares the trips list, so changes to trips show after notifyDataSetChanged.
        yourTripsAdapter = BookingHistoryRecyclerViewAdapter(trips, "New Booking")
        view!!.recyclerView_trips.adapter = yourTripsAdapter
        fetchTrips("upcoming_ride", "1")
    }

    /**
     * curpage is the page number as a string. The answer arrives in onSuccess, onFailure or
     * onException, since this fragment is the listener.
     */
    private fun fetchTrips(type: String?, curpage: String?) {
        val myTripsApi = YourTripsApiService(context)
        // context!! throws if the fragment is no longer attached.
        val preference = UtilSharedPreference(context!!)
        val sessionId = preference.getValueString("session_key")
        val userId = preference.getValueString("userid")
        myTripsApi.Connect(sessionId, userId, curpage, type, this)
    }

    override fun onSuccess(tag: String?, superCastClass: Any?) {
        // A response that arrives while the fragment is not visible is dropped, but the paging
        // flags below are still updated.
        if (isVisible) {
            // Only the "mytripList" tag fills the list.
            if (tag == "mytripList") {
                tripsBean = superCastClass as YourTripsBean
                // The first page replaces the list; each later page is appended to it.
                if (tripsBean!!.upcoming_trip_current_page == PAGE_START) trips.clear()
                // Copies each entry of upcoming_trip_list into a YourTripsModel, in the server's
                // order.
                for (i in tripsBean!!.upcoming_trip_list.indices) {
                    trips.add(
                        YourTripsModel(
                            tripsBean!!.upcoming_trip_list[i].id,
                            tripsBean!!.upcoming_trip_list[i].trip_type,
                            tripsBean!!.upcoming_trip_list[i].payment_status,
                            tripsBean!!.upcoming_trip_list[i].vehicle_type,
                            tripsBean!!.upcoming_trip_list[i].payment_method,
                            tripsBean!!.upcoming_trip_list[i].pickup_date_time,
                            tripsBean!!.upcoming_trip_list[i].driver_accept_status,
                            tripsBean!!.upcoming_trip_list[i].trip_way
                        )
                    )
                }
                // The page numbers come from the server rather than from the local count.
                currentPage = tripsBean!!.upcoming_trip_current_page
                TOTAL_PAGES = tripsBean!!.upcoming_trip_total_page
            }
        }
        // For example, a response for page 2 of 2 sets currentPage and TOTAL_PAGES to 2, so no
        // further pages are requested.
        if (currentPage == TOTAL_PAGES) {
            isLastPageLoaded = true
        }
        isLoadingPage = false
        // Notifies on every success, even when the tag was not handled.
        yourTripsAdapter.notifyDataSetChanged()
    }

    override fun onFailure(message: String?) {
        // A failed page is asked for again at the next scroll.
        if (isLoadingPage) currentPage -= 1
        isLoadingPage = false
        if (isVisible) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
        try {
            // Only this exact message starts the logout. The logout clears stored preferences,
            // opens LoginActivity and finishes the host activity.
            if (message == "Session expired. Please login Again to Continue.") {
                UtilSharedPreference(context!!).clearSharedPreference()
                val intent = Intent(context, LoginActivity::class.java)
                startActivity(intent)
                activity!!.finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the message and frees the paging; no logout and no list change.
     */
    override fun onException(message: String?) {
        // For example, if a request for page 3 fails, currentPage goes back to 2, so the next
        // scroll asks for 3 again.
        if (isLoadingPage) currentPage -= 1
        isLoadingPage = false
        if (isVisible) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * No reload happens here: the list is refetched only when a new view is created.
     */
    override fun onResume() {
        super.onResume()
    }
}
