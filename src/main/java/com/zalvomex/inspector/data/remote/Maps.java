/*
 * Retrofit calls to a public geocoding endpoint that turn coordinates into an address and back,
 * returning the raw JSON reply.
 */
package com.zalvomex.inspector.data.remote;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Maps
{
    /**
     * Absolute, so it overrides any base URL.
     */
    String PATH_API = "https://maps.googleapis.com/maps/api/geocode/json";

    @GET(PATH_API)
    Call<ResponseBody> getAddressFromLocation (@Query("latlng") String value, @Query("key") String apiKey);

    @GET(PATH_API)
    Call<ResponseBody> getLocationFromAddress (@Query("address") String value, @Query("key") String apiKey);
}
