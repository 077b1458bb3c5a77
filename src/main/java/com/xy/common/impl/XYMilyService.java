/*
 * Declares the two HTTP GET endpoints that the channel adapter calls; each returns an RxJava
 * Observable of the common response wrapper holding a VerifyResult.
 */
package com.xy.common.impl;

import com.xy.common.data.VerifyResult;
import com.xy.common.data.XYCommonResp;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface XYMilyService {

    /**
     * Verifies a channel login, with every value sent as a query parameter; logintime goes as a
     * number and the channel id as plat_id.
     */
    @GET("/mgsdk/fusionsdk/user")
    Observable<XYCommonResp<VerifyResult>> XYMilyService(@Query("pf") String pf,
                                                         @Query("game") String game,
                                                         @Query("logintime") Long logintime,
                                                         @Query("username") String username,
                                                         @Query("sid") String sid,
                                                         @Query("sign") String sign,
                                                         @Query("gid") String gid,
                                                         @Query("plat_id") String plat_id
    );

    /**
     * Pushes the encrypted order in callbackInfo together with its timestamp in seconds.
     */
    @GET("/mgsdk/fusionsdk/pushPay")
    Observable<XYCommonResp<VerifyResult>> XYMilypayService(@Query("pf") String pf,
                                                            @Query("callbackInfo") String callbackInfo,
                                                            @Query("time") int time
    );


}
