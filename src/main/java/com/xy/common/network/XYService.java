/*
 * Declares GET endpoints for the Retrofit instance that NetworkCenter builds. Each returns an
 * RxJava Observable of XYCommonResp wrapping an EData, so every answer's payload is AES text in o,
 * keyed by the time in t. The paths start with a slash, so Retrofit resolves them against the host
 * of XYConfig.serverUrl and drops any path in that base URL. Nothing is sent until the Observable
 * is subscribed. RxLoader.asyncNetworkSubscribe runs such a request on the io scheduler and
 * answers on the main thread.
 */
package com.xy.common.network;

import com.xy.common.data.EData;
import com.xy.common.data.XYCommonResp;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit endpoints of the XY server that XYUtils calls. Each t is AES text that the caller has
 * already URL-encoded, so it goes out as it is.
 */
public interface XYService {

    /**
     * time goes unencrypted next to the encrypted t. Retrofit URL-encodes time, version and etype
     * itself.
     */
    @GET("/sdk/config")
    Observable<XYCommonResp<EData>> getConfig(@Query("time") String time,
                                              @Query(value = "t", encoded = true) String t,
                                              @Query("version") String version,
                                              @Query("etype") String etype);

    /**
     * Same four parameters as getConfig, on the login-reissue path.
     */
    @GET("/sdk/reissueLogin")
    Observable<XYCommonResp<EData>> reissueLogin(@Query("time") String time,
                                                 @Query(value = "t", encoded = true) String t,
                                                 @Query("version") String version,
                                                 @Query("etype") String etype);

    /**
     * Nothing here is encrypted: every value goes unencrypted and Retrofit URL-encodes each one. A
     * null argument leaves that parameter out of the query.
     */
    @GET("/sdk/loginGame")
    Observable<XYCommonResp<EData>> loginGame(@Query("uid") String uid,
                                              @Query("gid") String gid,
                                              @Query("token") String token,
                                              @Query("aid") String aid,
                                              @Query("equip") String equip,
                                              @Query("appid") String appid,
                                              @Query("gameid") String gameid,
                                              @Query("version") String version,
                                              @Query("etype") String etype);

    /**
     * Only time, t and etype: unlike getConfig, no version goes with it.
     */
    @GET("/sdk/createRole")
    Observable<XYCommonResp<EData>> createRole(@Query("time") String time,
                                               @Query(value = "t", encoded = true) String t,
                                               @Query("etype") String etype);

    /**
     * Same shape as createRole, on the play-log path.
     */
    @GET("/sdk/playLog")
    Observable<XYCommonResp<EData>> playLog(@Query("time") String time,
                                            @Query(value = "t", encoded = true) String t,
                                            @Query("etype") String etype);

    /**
     * The /dana reports send plain fields plus a sign that the caller has already computed; this
     * interface adds nothing to it.
     */
    @GET("/dana/register")
    Observable<XYCommonResp<EData>> sendRegister(@Query("time") String time,
                                                 @Query("uid") String uid,
                                                 @Query("pwd") String pwd,
                                                 @Query("gid") String gid,
                                                 @Query("nickname") String nickName,
                                                 @Query("sign") String sign,
                                                 @Query("mac") String mac,
                                                 @Query("equip") String equip,
                                                 @Query("oaid") String oaid,
                                                 @Query("gameid") String gameid,
                                                 @Query("version") String version,
                                                 @Query("etype") String etype);

    /**
     * The Java names differ from the query keys: serviceId goes as sid, vipid as vip and gradeid
     * as grade. The annotation strings are what the server receives.
     */
    @GET("/dana/createRole")
    Observable<XYCommonResp<EData>> sendCreatRole(@Query("time") String time,
                                                  @Query("uid") String uid,
                                                  @Query("sid") String serviceId,
                                                  @Query("vip") String vipid,
                                                  @Query("role_name") String roleName,
                                                  @Query("role_id") String roleId,
                                                  @Query("gid") String gid,
                                                  @Query("grade") String gradeid,
                                                  @Query("sign") String sign,
                                                  @Query("mac") String mac,
                                                  @Query("equip") String equip,
                                                  @Query("oaid") String oaid,
                                                  @Query("gameid") String gameid,
                                                  @Query("version") String version,
                                                  @Query("etype") String etype);

    /**
     * Uses the keys of sendCreatRole without uid, in another order. Every parameter is a String,
     * so the compiler cannot catch an argument in the wrong position.
     */
    @GET("/dana/gameLogin")
    Observable<XYCommonResp<EData>> sendGameLogin(@Query("time") String time,
                                                  @Query("sid") String serviceId,
                                                  @Query("role_name") String roleName,
                                                  @Query("role_id") String roleId,
                                                  @Query("grade") String gradeid,
                                                  @Query("gid") String gid,
                                                  @Query("vip") String vipid,
                                                  @Query("sign") String sign,
                                                  @Query("mac") String mac,
                                                  @Query("equip") String equip,
                                                  @Query("oaid") String oaid,
                                                  @Query("gameid") String gameid,
                                                  @Query("version") String version,
                                                  @Query("etype") String etype);
}
