package com.quadania.playvod.network;

import com.quadania.playvod.network.model.login.DveApiObject;

import retrofit.http.GET;

import rx.Observable;

public interface VpnApi {

    // An HTTP 403 answer means the request comes through a VPN.
    @GET("/vpn/check")
    Observable<DveApiObject> checkVpn();
}
