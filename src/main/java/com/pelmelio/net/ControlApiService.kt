/*
 * Fetches a remote YAML config as a raw string.
 */
package com.pelmelio.net

import retrofit2.http.GET
import retrofit2.http.Headers

interface ControlApiService {

    @GET("/mt/android_config_1.2.2.yaml")
    @Headers("User-Agent: ")
    suspend fun controlData(): String
}
