package com.xy.common.network;

import com.xy.common.data.XYConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the game server at XYConfig.serverUrl as it stands when a
 * service is created; one client serves until that address changes.
 */
public class NetworkCenter {
    private static NetworkCenter instance = null;
    private Retrofit retrofit;

    private NetworkCenter() {
    }

    public static NetworkCenter instance() {
        if (instance == null) {
            instance = new NetworkCenter();
        }
        return instance;
    }

    public <T> T createService(Class<T> service) {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(XYConfig.serverUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(XYConfig.serverUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
