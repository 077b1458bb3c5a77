package com.xy.common.network;

import com.xy.common.data.XYConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the game server at XYConfig.serverUrl as it stands when a
 * service is created.
 */
public class NetworkCenter {
    private static NetworkCenter instance = null;

    private NetworkCenter() {
    }

    public static NetworkCenter instance() {
        if (instance == null) {
            instance = new NetworkCenter();
        }
        return instance;
    }

    public <T> T createService(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(XYConfig.serverUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }
}
