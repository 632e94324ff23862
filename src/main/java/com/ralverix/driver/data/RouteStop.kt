/*
 * Holds one stop on a delivery route as a serializable record that carries route, stop, order and
 * customer identifiers with optional location, item, returnable and depot details.
 */
package com.ralverix.driver.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Snake_case JSON keys map to properties through SerialName; properties without defaults must be
 * present when decoding, while the defaulted ones fall back to null, zero or an empty item list
 * when their keys are absent.
 */
@Serializable
data class RouteStop(
    @SerialName("route_id") val routeId: String,
    @SerialName("route_status") val routeStatus: String,
    @SerialName("stop_id") val stopId: String,
    val sequence: Int,
    val status: String,
    @SerialName("order_id") val orderId: String,
    @SerialName("customer_id") val customerId: String,
    val customer: String,
    val address: String? = null,
    val city: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val total: Double = 0.0,
    val items: List<DeliveryItem> = emptyList(),
    val returnables: Int = 0,
    @SerialName("delivery_notes") val deliveryNotes: String? = null,
    @SerialName("estimated_arrival") val estimatedArrival: String? = null,
    @SerialName("depot_address") val depotAddress: String? = null,
    @SerialName("depot_city") val depotCity: String? = null,
    @SerialName("depot_latitude") val depotLatitude: Double? = null,
    @SerialName("depot_longitude") val depotLongitude: Double? = null,
)
