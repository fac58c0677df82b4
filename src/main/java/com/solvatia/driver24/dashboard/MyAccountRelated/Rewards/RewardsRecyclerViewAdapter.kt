/*
 * Binds a list of rewards to a RecyclerView. Each row is inflated from item_rewards_recycler_view,
 * and its view holder looks up its five text views once and refills them on every bind. The
 * adapter keeps the list it was given rather than a copy. Its owner changes that list in place and
 * calls notifyDataSetChanged to redraw.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.Rewards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvatia.driver24.R
import java.math.BigDecimal
import java.math.RoundingMode

class RewardsRecyclerViewAdapter(rewards: List<Reward>) : RecyclerView.Adapter<RewardsRecyclerViewAdapter.MyViewHolder>() {

    /**
     * Holds the caller's list by reference, so getItemCount and onBindViewHolder always see its
     * current contents.
     */
    val rewards: List<Reward>

    init {
        this.rewards = rewards
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_rewards_recycler_view, parent, false)

        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val rewardListModel = rewards[position]
        // The position is passed along because the row number shown is the position, not a field
        // of the reward.
        holder.bind(rewardListModel , position)
    }

    override fun getItemCount(): Int {
        return rewards.size
    }

    inner class MyViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dateTextView: TextView
        private val idTextView: TextView
        private val nameTextView: TextView
        private val amountCrTextView: TextView
        private val amountDbTextView: TextView

        /**
         * The lookups run once per holder, and recycled holders reuse them across binds.
         */
        init {
            dateTextView = itemView.findViewById(R.id.textView_date_rewards)
            idTextView = itemView.findViewById(R.id.textView_rewards_id)
            nameTextView = itemView.findViewById(R.id.textView_name_rewards)
            amountCrTextView = itemView.findViewById(R.id.textView_rewards_amount_credited)
            amountDbTextView = itemView.findViewById(R.id.textView_amount_debited)
        }

        fun bind(model: Reward, position : Int) {

            dateTextView.text = model.created
            // Rows are numbered from 1 by list position, so position 0 shows "1" whatever the
            // reward's data.
            idTextView.text = "" + (position + 1)
            nameTextView.text = model.user_name
            amountCrTextView.text = "+ \u20b9 " + BigDecimal(model.credited_amount.toString()).setScale(2, RoundingMode.UP).toDouble()
            amountDbTextView.text = "- \u20b9 " + BigDecimal(model.debited_amount.toString()).setScale(2, RoundingMode.UP).toDouble()

        }
    }
}
