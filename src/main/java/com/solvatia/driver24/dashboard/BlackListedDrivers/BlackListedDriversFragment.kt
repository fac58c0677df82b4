/*
 * Shows the list of blacklisted drivers, each with a reason. When the view is created, it sends a
 * request using the session key and user id from shared preferences, then attaches the adapter to
 * the recycler view. The adapter holds this fragment's list object itself. So onSuccess refreshes
 * the screen by clearing and refilling that same list on a "getBlocklistedDrivers" reply and then
 * calling notifyDataSetChanged. Failures and exceptions appear as a short toast, but only while
 * the fragment is visible.
 */
package com.solvatia.driver24.dashboard.BlackListedDrivers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.UtilSharedPreference

class BlackListedDriversFragment : Fragment(), ApiResponseListner {

    /**
     * The adapter receives this exact list object. It must therefore be changed in place, and
     * never replaced by a new list, or the adapter would keep showing the old rows.
     */
    private val list: MutableList<BlackListedDriversModel.BlocklistDriversBean> = arrayListOf()
    private lateinit var blackListedDriversRecyclerViewAdapter: BlackListedDriversRecyclerViewAdapter


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        (activity as DashboardActivity_Drivers).setToolbar(false, resources.getString(R.string.BlackListed_Drivers))

        return inflater.inflate(R.layout.fragment_black_listed_drivers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The request goes out before the adapter is assigned below. onSuccess uses the lateinit
        // adapter, so a reply must not arrive before that assignment.
        fetchBlackListedDrivers()

        requireView().findViewById<RecyclerView>(R.id.recyclerView_BlackListedDrivers).layoutManager = LinearLayoutManager(context)


        blackListedDriversRecyclerViewAdapter = BlackListedDriversRecyclerViewAdapter(
            list,
            context!!
        )

        requireView().findViewById<RecyclerView>(R.id.recyclerView_BlackListedDrivers).adapter = blackListedDriversRecyclerViewAdapter

    }



    private fun fetchBlackListedDrivers(){

        val mUtilSharedPreference = UtilSharedPreference(context!!)

        val sessionKey = mUtilSharedPreference.getValueString("session_key")
        val UserID = mUtilSharedPreference.getValueString("userid")

        BlackListedDriversApiService(context).Connect(sessionKey, UserID, this)

    }




    override fun onSuccess(tag: String?, superCastClass: Any?) {

        // A reply that arrives while the fragment is hidden or detached is dropped. The list then
        // keeps whatever it showed before.
        if (isVisible) {

            if (tag.equals("getBlocklistedDrivers")) {

                // Clearing first makes a repeated reply replace the rows instead of adding a
                // second copy of them.
                list.clear()
                val blackListedDriversModel: BlackListedDriversModel = superCastClass as BlackListedDriversModel
                list.addAll(blackListedDriversModel.blocklist_drivers)
                blackListedDriversRecyclerViewAdapter.notifyDataSetChanged()


            }



        }

    }




    override fun onFailure(message: String?) {

        if (isVisible) {


            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()


        }


    }


    override fun onException(message: String?) {


        if (isVisible) {

            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()


        }


    }

}
