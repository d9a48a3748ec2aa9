/*
 * Declares the Retrofit endpoints of the account service: login by several kinds of identifier,
 * account creation and update, login existence checks, credit consumption and token login. Each
 * method returns an RxJava Observable, so the request is made only once it is subscribed. userInfo
 * parses its reply into DveAccountInfo; every other call parses into DveApiObject.
 */
package com.quadania.playvod.network;

import com.quadania.playvod.network.model.login.DveAccountInfo;
import com.quadania.playvod.network.model.login.DveApiObject;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface UserDveApi {
    String API_ROOT = "https://user.accounthub.example/";

    /**
     * The fixed one_result parameter is part of the path, so user_id is appended after it.
     */
    @GET("/accountinfo/all?one_result=1")
    Observable<DveAccountInfo> userInfo(
            @Query("user_id") String user_id
    );

    @GET("/login/facebook")
    Observable<DveApiObject> loginFb(
            @Query("facebook_id") String fb_id
    );

    @GET("/login/google")
    Observable<DveApiObject> loginGoogle(
            @Query("google_id") String google_id
    );

    @GET("/login/dve")
    Observable<DveApiObject> login(
            @Query("login") String login,
            @Query("password_dve") String password
    );

    @GET("/login/msisdn")
    Observable<DveApiObject> loginByPhone(
            @Query("msisdn") String msisdn
    );

    /**
     * The Java parameter named extra is sent on the wire as support_id, so the two names differ.
     */
    @GET("/account/create")
    Observable<DveApiObject> createAccount(@Query("email") String email,
                                              @Query("login") String login,
                                              @Query("password_dve") String password,
                                              @Query("firstname") String first_name,
                                              @Query("lastname") String last_name,
                                              @Query("support_id") String extra,
                                              @Query("useragent") String useragent
    );

    /**
     * Shares the create path with createAccount but sends only google_id.
     */
    @GET("/account/create")
    Observable<DveApiObject> createGoogleAccount(
            @Query("google_id") String google_id
    );

    @GET("/account/update")
    Observable<DveApiObject> updateProfile(@Query("user_id") String user_id,
                                              @Query("firstname") String first_name,
                                              @Query("lastname") String last_name,
                                              @Query("email") String email);

    /**
     * Shares the update path with updateProfile, and the server can tell the two apart only by
     * which query parameters arrive.
     */
    @GET("/account/update")
    Observable<DveApiObject> updatePasswordAndEmail(@Query("user_id") String user_id,
                                              @Query("email") String email,
                                              @Query("old_password_dve") String old_password,
                                              @Query("new_password_dve") String password
    );

    @GET("/account/updatelogin")
    Observable<DveApiObject> updateLogin(@Query("user_id") String user_id,
                                              @Query("login") String login
    );

    /**
     * loginExists and loginExistsPhone use the same path and differ only in sending login or
     * msisdn.
     */
    @GET("/accountinfo/isloginexists")
    Observable<DveApiObject> loginExists(@Query("login") String login);

    @GET("/accountinfo/isloginexists")
    Observable<DveApiObject> loginExistsPhone(@Query("msisdn") String msisdn);

    /**
     * credit is a boxed Integer, so passing null drops the parameter from the URL instead of
     * sending a number.
     */
    @GET("/credit/consume")
    Observable<DveApiObject> consumeCredit(
            @Query("user_id") String user_id,
            @Query("credit") Integer credit,
            @Query("product_ref") String product_ref
    );

    @GET("/login/token?one_result=1")
    Observable<DveApiObject> loginToken(
            @Query("token") String token
    );
}
