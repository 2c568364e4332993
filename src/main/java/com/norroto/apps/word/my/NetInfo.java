/*
 * Describes one request for NetCaller: the URL, the parameters sent as its content and a timeout
 * in seconds, which Timer.schedule takes as its delay. The three callbacks are how NetCaller
 * reports success, failure or timeout.
 */
package com.norroto.apps.word.my;

import com.badlogic.gdx.Net;

import java.util.Map;

public abstract class NetInfo {
    public String url;
    public Map parameters;
    public float timeOut;

    public NetInfo(String url, Map parameters, float timeOut) {
        this.url = url;
        this.parameters = parameters;
        this.timeOut = timeOut;
    }

    public abstract void onSuccess(Net.HttpResponse response);

    public abstract void onFail();

    public abstract void onTimeout();

}
