package com.ralverix.driver.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A notice for the customer; read_at stays null until it is marked read.
 */
@Serializable
data class CustomerNotification(
    val id: String,
    val title: String,
    val body: String,
    @SerialName("read_at") val readAt: String? = null,
)
