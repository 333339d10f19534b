/*
 * Holds one Retrofit-backed APIFunction for the whole app, built with Gson conversion and RxJava2
 * call adapters.
 */
package com.taltafen.qredpacket.http;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {
    private static RetrofitFactory instance;
    private APIFunction apiFunction;
    private String baseUrl;

    private RetrofitFactory() {
    }

    /**
     * Lazy singleton; synchronized so that two threads calling at once cannot create two
     * factories.
     */
    public static synchronized RetrofitFactory getInstence() {
        if (instance == null) {
            instance = new RetrofitFactory();
        }
        return instance;
    }

    public synchronized APIFunction API() {
        // rebuilt when Url.host changes
        if (apiFunction == null || !Url.host.equals(baseUrl)) {
            baseUrl = Url.host;
            // Url.host is copied into baseUrl first, so the next call can tell whether the host
            // has changed since this build.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            apiFunction = retrofit.create(APIFunction.class);
        }
        // A reference kept from an earlier call still points at the old host after a switch.
        return apiFunction;
    }
}
