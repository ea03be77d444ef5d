/*
 * Declares Retrofit GET endpoints whose paths are resolved against the client's base URL. Each
 * method returns a Call that sends nothing until it is executed or enqueued, and the JSON body is
 * parsed into CrossPromotionList or VersionList.
 */
package com.evnonex.challenge.api;

import com.evnonex.challenge.crosspromotion.CrossPromotionList;
import com.evnonex.challenge.crosspromotion.VersionList;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiService {
    @GET("mobilestores/https/cross_promo_fitness/cross_promo_health_fitness_firstscreen.json")
    Call<CrossPromotionList> getMyJSON();

    @GET("mobilestores/https/cross_promo_photoapps/verison.json")
    Call<VersionList> getVersion();
}
