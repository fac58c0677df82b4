/*
 * Shows the user's rewards. When the view is created, it requests the reward list using the
 * session key and user id stored in shared preferences. The reply comes back through the
 * ApiResponseListner callbacks on this fragment. A "rewardList" success refills the list the
 * adapter reads from and writes the rounded total into a text view. Failures and exceptions appear
 * as toasts, and every callback does nothing while the fragment is not visible.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.Rewards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers
import com.solvatia.driver24.dashboard.MyAccountRelated.Rewards.apiService.RewardsApiService
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.UtilSharedPreference
import java.math.BigDecimal
import java.math.RoundingMode

class RewardsFragment : Fragment(), ApiResponseListner {

    /**
     * The adapter receives this same list instance, so the list is cleared and refilled in place
     * rather than replaced; a new list would leave the adapter drawing the old one.
     */
    private val rewards: MutableList<Reward> = ArrayList()
    private lateinit var rewardsAdapter: RewardsRecyclerViewAdapter

    /*
    ___________________________________
    				Networking
     */

    override fun onSuccess(tag: String?, superCastClass: Any?) {
        // The reply can arrive after the fragment has left the screen, and requireView below
        // throws when there is no view, so every branch is skipped then.
        if (isVisible) {
            when (tag) {
                "rewardList" -> {

                    // Clearing before adding keeps a repeated reply from duplicating rows.
                    rewards.clear()
                    val rewardsApiModel = superCastClass as RewardsApiModel
                    rewards.addAll(rewardsApiModel.reward_list!!)
                    rewardsAdapter.notifyDataSetChanged()
                    // The total is parsed from its string form, rounded up to two decimals, then
                    // turned back into a Double, so 12.341 shows as "12.35" and 12.5 shows as
                    // "12.5", not "12.50".
                    requireView().findViewById<TextView>(R.id.textView_rewards_value)!!.text =
                            BigDecimal(rewardsApiModel.total_reward_won.toString()).setScale(2, RoundingMode.UP)
                                    .toDouble().toString()
                }
            }
        }
    }

    override fun onFailure(message: String?) {

        if (isVisible) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onException(message: String?) {

        if (isVisible) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
    }

    /*
    ___________________________________
    				Views
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        (activity as DashboardActivity_Drivers?)!!.setToolbar(false, resources.getString(R.string.REWARDS))
        return inflater.inflate(R.layout.fragment_rewards, container, false)
    }

    /**
     * The fetch starts before rewardsAdapter is assigned below, and onSuccess uses that adapter,
     * so the reply must not be delivered before this method returns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fetchRewards()

        // rewards
        val rewardsLayoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView_rewards).layoutManager = rewardsLayoutManager
        rewardsAdapter = RewardsRecyclerViewAdapter(rewards)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_rewards).adapter = rewardsAdapter
    }


    /**
     * Passes this fragment as the listener, so the result returns through onSuccess, onFailure or
     * onException.
     */
    private fun fetchRewards() {
        val utilSharedPreference = UtilSharedPreference(requireContext())
        RewardsApiService(context).Connect(
            utilSharedPreference.getValueString("session_key"),
            utilSharedPreference.getValueString("userid"),
                this)
    }
}
