/*
 * Declares the Retrofit HTTP contract for sign-in, customer catalog and orders, subscriptions,
 * recurring orders, profile and notifications, and driver route and stop work. Each suspend method
 * maps to one endpoint. Retrofit generates the implementation, resolves these relative paths
 * against its base URL, and converts bodies with its configured converter. Methods returning
 * Response<Unit> hand the status back to the caller to check, while the others throw on a non-2xx
 * reply. Nothing here holds state.
 */
package com.ralverix.driver.data

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface DriverApi {
    @POST("api/auth/mobile-login") suspend fun login(@Body request: LoginRequest): LoginResponse
    @POST("api/auth/logout") suspend fun logout()
    /**
     * Returning Response<Unit> means a refused change, for example a 400, comes back as a status
     * code to inspect rather than as an exception.
     */
    @POST("api/auth/change-password") suspend fun changePassword(@Body request: ChangePasswordRequest): Response<Unit>
    @GET("customer/api/catalog") suspend fun catalog(): List<CatalogProduct>
    @GET("customer/api/orders") suspend fun customerOrders(): List<CustomerOrder>
    @POST("customer/api/orders") suspend fun createCustomerOrder(@Body request: CreateCustomerOrderRequest): CreateCustomerOrderResponse
    @GET("customer/api/addresses") suspend fun customerAddresses(): List<CustomerAddress>
    @GET("customer/api/experience") suspend fun customerExperience(): CustomerExperience
    @POST("customer/api/subscriptions") suspend fun subscribe(@Body request: SubscribeRequest): Response<Unit>
    /**
     * The id argument is URL-encoded into {id}, and the requested status travels in the PATCH
     * body.
     */
    @PATCH("customer/api/subscriptions/{id}") suspend fun subscriptionStatus(@Path("id") id: String, @Body request: SubscriptionStatusRequest): Response<Unit>
    @PATCH("customer/api/recurring-preorders/{id}") suspend fun preorderAction(@Path("id") id: String, @Body request: PreorderActionRequest): Response<Unit>
    @GET("customer/api/recurring-orders") suspend fun recurringOrders(): RecurringData
    @POST("customer/api/recurring-orders") suspend fun createRecurring(@Body request: CreateRecurringRequest): RecurringRule
    @PATCH("customer/api/recurring-orders/{id}") suspend fun toggleRecurring(@Path("id") id: String, @Body request: RecurringToggleRequest): RecurringRule
    @GET("customer/api/profile") suspend fun customerProfiles(): List<CustomerProfile>
    @PATCH("customer/api/profile") suspend fun updateCustomerProfile(@Body request: CustomerProfileUpdate): CustomerProfile
    @PATCH("customer/api/notifications/{id}/read") suspend fun readCustomerNotification(@Path("id") id: String): CustomerNotification
    @GET("api/driver/routes/upcoming") suspend fun upcoming(): List<UpcomingRoute>
    @GET("api/driver/route") suspend fun route(): List<RouteStop>
    @PATCH("api/driver/stops/{id}") suspend fun status(@Path("id") id: String, @Body request: StatusRequest): RouteStop
    /**
     * The caller supplies the Idempotency-Key header value, and it is sent unchanged, so a retried
     * completion should reuse the key from the first attempt.
     */
    @POST("api/driver/stops/{id}/complete")
    suspend fun complete(
        @Path("id") id: String,
        @Header("Idempotency-Key") key: String,
        @Body request: CompleteRequest
    ): CompleteResponse

    @POST("api/driver/stops/{id}/incidents") suspend fun incident(@Path("id") id: String, @Body request: IncidentRequest): Map<String, String>
    @POST("api/driver/routes/{id}/finish") suspend fun finish(@Path("id") id: String, @Body request: FinishRequest): Map<String, String>
    /**
     * With no declared return type, the response body is discarded, but an error status still
     * throws.
     */
    @POST("api/driver/location") suspend fun location(@Body request: LocationRequest)
}
