/*
 * Holds one reward record's time, credited, debited and current amounts, id, status and user name,
 * each defaulting to empty or zero.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.Rewards

data class Reward(
    val created: String="",
    val credited_amount: Double=0.0,
    val current_amount: Double=0.0,
    val debited_amount: Double=0.0,
    val id: Int=0,
    val status: String="",
    val user_name: String=""
)
