/*
 * Builds Retrofit service proxies for four API interfaces from an instance the caller supplies.
 * Each function asks Retrofit to generate an implementation of one interface, so base URL, client
 * and converters all come from that instance.
 */
package api.service

import activityapi.ActivityApiService
import retrofit2.Retrofit
import api.BrokerageApiService as ServiceTwo
import app.investment.api.InstrumentDetailsApiService as ServiceFour
import investment.explore.api.ExploreApiService as ServiceThree

/**
 * Creates the API service implementations from a [Retrofit] instance.
 */
internal object ApiServiceFactory {
    /**
     * Retrofit makes a new proxy on every call, and nothing here caches it.
     */
    fun createServiceOne(retrofit: Retrofit): ActivityApiService {
        return retrofit.create(ActivityApiService::class.java)
    }

    fun createServiceTwo(retrofit: Retrofit): ServiceTwo {
        return retrofit.create(ServiceTwo::class.java)
    }

    fun createServiceThree(retrofit: Retrofit): ServiceThree {
        return retrofit.create(ServiceThree::class.java)
    }

    fun createServiceFour(retrofit: Retrofit): ServiceFour {
        return retrofit.create(ServiceFour::class.java)
    }
}
