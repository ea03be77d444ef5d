package com.evnonex.challenge.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClient {
    private static final String ROOT_URL = "https://promo-server.example/";

    /**
     * A new Retrofit and OkHttp client is built on every call. Nothing is cached. The system
     * property promo.root.url, when set, takes the place of ROOT_URL.
     */
    public static ApiService getApiService() {
        return getRetrofitInstance().create(ApiService.class);
    }

    private static Retrofit getRetrofitInstance() {
        return new Retrofit.Builder().baseUrl(System.getProperty("promo.root.url", ROOT_URL)).client(okClient()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    private static OkHttpClient okClient() {
        // Connect and read each wait up to one minute before failing.
        return new OkHttpClient.Builder().connectTimeout(1, TimeUnit.MINUTES).readTimeout(1, TimeUnit.MINUTES).build();
    }
}
