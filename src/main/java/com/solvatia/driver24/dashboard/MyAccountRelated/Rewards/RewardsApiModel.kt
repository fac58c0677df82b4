/*
 * Groups a message, a status, a list of Reward entries and total_reward_won, each defaulting to
 * empty or zero.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.Rewards

data class RewardsApiModel(
    val message: String="",
    val reward_list: List<Reward> = emptyList(),
    val status: String="",
    val total_reward_won: Double=0.0
)
