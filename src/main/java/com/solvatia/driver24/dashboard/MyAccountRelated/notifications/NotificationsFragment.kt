/*
 * Shows the signed-in user's notifications as a paged list and lets the user delete selected ones.
 * Page 1 is requested once the view is created, and later pages are requested by the scroll
 * listener as the user reaches the end. Results come back through the ApiResponseListner
 * callbacks, which fill the list. The fragment and the adapter share one list. The adapter shows
 * the delete menu item when any row is long-pressed into the selected state. Choosing that item
 * removes the selected rows locally and sends their ids to the server.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.notifications

import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.DashboardHost
import com.solvatia.driver24.dashboard.MyAccountRelated.notifications.adapter.NotificationsRecyclerViewAdapter
import com.solvatia.driver24.dashboard.MyAccountRelated.notifications.apiService.DeleteNotificationsApiService
import com.solvatia.driver24.dashboard.MyAccountRelated.notifications.apiService.NotificationsApiService
import com.solvatia.driver24.dashboard.MyAccountRelated.notifications.model.Notification
import com.solvatia.driver24.dashboard.MyAccountRelated.notifications.model.NotificationApiModel
import com.solvatia.driver24.factory.customView.PaginationScrollListener
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.UtilSharedPreference

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class NotificationsFragment : Fragment() , ApiResponseListner {

    /**
     * The same list instance is given to the adapter in onViewCreated, so rows change only by
     * mutating this list and then calling notifyDataSetChanged.
     */
    private var notifications: MutableList<Notification> = arrayListOf()
    private lateinit var notificationsAdapter: NotificationsRecyclerViewAdapter
    // Pagination Part
    private val PAGE_START: Int = 1
    /**
     * Raised by loadMoreItems before a request and overwritten with the server's currentpage in
     * onSuccess.
     */
    private var currentPage: Int = PAGE_START
    private var isLastPageLoaded = false
    /**
     * Overwritten by totalpage from every list response, so 3 only matters until the first page
     * arrives.
     */
    private var TOTAL_PAGES: Int = 3
    /**
     * Stays true from loadMoreItems until a callback arrives; the scroll listener reads it through
     * isLoading so requests do not overlap.
     */
    var isLoadingPage = false

    private lateinit var deleteMenu : MenuItem

    override fun onSuccess(tag: String?, superCastClass: Any?) {
        // Responses that arrive while the fragment is not visible are dropped, so the list and the
        // adapter are not touched then.
        if(isVisible){
            if(tag.equals("notificationList", ignoreCase = false)){
                val apiModel : NotificationApiModel = superCastClass as NotificationApiModel
                currentPage =  apiModel.currentpage
                isLoadingPage = false
                // A page-1 response replaces the list instead of appending, so fetching page 1
                // again does not duplicate rows.
                if(currentPage == 1){
                    notifications.clear()
                }
                TOTAL_PAGES = apiModel.totalpage
                notifications.addAll(apiModel.notificationList)
                notificationsAdapter.notifyDataSetChanged()
            }else if(tag.equals("removeNotifications", ignoreCase = false)){
            }
        }
    }

    override fun onFailure(message: String?) {
        // A failed page is asked for again at the next scroll.
        if (isLoadingPage) currentPage -= 1
        isLoadingPage = false
        if(isVisible){
            Toast.makeText(context!!, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onException(message: String?) {
        // Uses the same page rollback as onFailure, so an exception during a page load also lets
        // the next scroll retry that page.
        if (isLoadingPage) currentPage -= 1
        isLoadingPage = false
        if(isVisible){
            Toast.makeText(context!!, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as DashboardHost).setToolbar(false, resources.getString(R.string.NOTIFICATIONS))
        // Without this call, the menu callbacks below are never invoked for this fragment.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_notifications, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // set up recycler view here
        val linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_notifications).layoutManager = linearLayoutManager
        // The adapter is created before the first fetch, so the lateinit is set by the time
        // onSuccess notifies it.
        notificationsAdapter = NotificationsRecyclerViewAdapter(notifications)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_notifications).adapter = notificationsAdapter
        //fetch all notifications
        fetchNotifications("1")

        requireView().findViewById<RecyclerView>(R.id.recyclerView_notifications).addOnScrollListener(object: PaginationScrollListener(linearLayoutManager){
            override fun isLastPage(): Boolean {
                return isLastPageLoaded
            }

            override fun loadMoreItems() {
                isLoadingPage = true
                 // For example, with currentPage 2 and TOTAL_PAGES 3, currentPage becomes 3 and
                 // "3" is requested; at 3 of 3, no request is made.
                 if (currentPage < TOTAL_PAGES) {
                     currentPage += 1
                     fetchNotifications( currentPage.toString())
                 }
            }

            override fun getTotalPageCount(): Int {
                return  TOTAL_PAGES
            }

            override fun isLoading(): Boolean {
                return isLoadingPage
            }

        })
    }

    /**
     * The session key and user id stored in shared preferences identify the caller. The response
     * is delivered to this fragment's callbacks.
     */
    private fun fetchNotifications(pageId : String){
        val sharedPreferences = UtilSharedPreference(context!!)

        val apiService = NotificationsApiService(context)
        val sessionKey = sharedPreferences.getValueString("session_key")
        val userId = sharedPreferences.getValueString("userid")
        apiService.Connect(sessionKey, userId, pageId, this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.notification_fragment_menu, menu)

        return super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The item is hidden on every prepare and handed to the adapter, which shows it on long
        // press. The adapter's deleteMenu is lateinit, so this must run before any row is
        // long-pressed.
        deleteMenu =  menu.findItem(R.id.action_delete_notifications)
        deleteMenu.isVisible = false
        notificationsAdapter.deleteMenu = deleteMenu
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete_notifications -> {
                var notis : String = ""
                // Iterator.remove drops the selected items while walking the list, which a
                // for-loop removal would not allow.
                val iterator = notifications.iterator()
                while (iterator.hasNext()){
                    val n = iterator.next()
                    if (n.isSelected){
                        notis = notis+ n.id+","
                        iterator.remove()
                    }
                }
                // For example, selected ids 4 and 9 build "4,9," and become "4,9".
                notis = notis.removeSuffix(",")
                // With nothing selected, no request is sent, but the list is still refreshed.
                if(notis.isNotEmpty()){
                    removeNotificationsApiEnd(notis)
                }
               notificationsAdapter.notifyDataSetChanged()
                Log.d("notificationDelete", notis)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The rows were already removed locally before this call, so the outcome does not restore
     * them.
     */
    private fun removeNotificationsApiEnd(notis: String) {
        val sharedPreferences = UtilSharedPreference(context!!)

        val apiService = DeleteNotificationsApiService(context)
        val sessionKey = sharedPreferences.getValueString("session_key")
        val userId = sharedPreferences.getValueString("userid")
        apiService.Connect(sessionKey, userId, notis, this)
    }
}
