/*
 * Holds four required string fields: date, id, accNO and name, with no defaults.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.Rewards

data class RewardModel(
    val date: String,
    val id: String,
    val accNO: String,
    val name: String,
)
