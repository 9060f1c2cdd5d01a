/*
 * Creates a Retrofit implementation of a given API interface, with Gson for request and response
 * bodies and RxJava 2 types as call results.
 */
package com.mivitra.taxi.library.network;

import android.content.Context;

import com.mivitra.taxi.client.core.database.DeviceDB;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the REST client on the server address that the device settings hold.
 */
public final class QUpRestAdapter {

    private QUpRestAdapter() {
    }

    public static <T> T createApi(Context context, Class<T> api) {
        // A new Retrofit is built on each call, so the server URL is read from DeviceDB at that
        // moment, and a changed setting reaches only clients created afterwards.
        return new Retrofit.Builder()
                .baseUrl(DeviceDB.getInstance(context).getServerUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(api);
    }
}
