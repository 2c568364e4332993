package com.norroto.apps.word.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;

/**
 * Sends one request at a time. Calls made while a request is running wait in netInfos and run in
 * arrival order.
 */
public class NetCaller {
    private static ArrayList<NetInfo> netInfos = new ArrayList<NetInfo>();
    private static Timer.Task timer;
    private static NetInfo currentInfo;
    private static boolean isInProgress = false;

    private static void addInfo(NetInfo info) {
        netInfos.add(info);
    }

    /**
     * The request is sent asynchronously and a timer guards it. Whichever of response, failure or
     * timeout comes first cancels the timer and moves on to the next request.
     */
    private static void callInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Net.HttpRequest httpPost = new Net.HttpRequest(Net.HttpMethods.GET);
                    httpPost.setUrl(currentInfo.url);
                    httpPost.setContent(HttpParametersUtils.convertHttpParameters(currentInfo.parameters));
                    Net.HttpResponseListener httpResponseListener = new Net.HttpResponseListener() {
                        @Override
                        public void handleHttpResponse(Net.HttpResponse httpResponse) {
                            timer.cancel();
                            currentInfo.onSuccess(httpResponse);
                            callFinished();
                        }

                        @Override
                        public void failed(Throwable t) {
                            timer.cancel();
                            currentInfo.onFail();
                            callFinished();
                        }

                        // Left empty because the timeout path already reports and advances the
                        // queue. Doing it here too would advance twice.
                        @Override
                        public void cancelled() {
                        }
                    };
                    Gdx.net.sendHttpRequest(httpPost, httpResponseListener);
                    // The delay is currentInfo.timeOut seconds.
                    timer = Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            Gdx.net.cancelHttpRequest(httpPost);
                            timer.cancel();
                            currentInfo.onTimeout();
                            callFinished();
                        }
                    }, currentInfo.timeOut);
                } catch (Exception e) {
                    timer.cancel();
                    currentInfo.onFail();
                    callFinished();
                }
            }
        }).start();
    }

    /**
     * Takes the head of the queue next. When the queue is empty it clears the busy flag, so the
     * next call starts at once.
     */
    private static void callFinished() {
        if (netInfos.size() > 0) {
            currentInfo = netInfos.get(0);
            netInfos.remove(0);
            callInfo();
        } else {
            isInProgress = false;
        }
    }

    /**
     * Starts at once when idle; otherwise the request is queued.
     */
    public static void call(NetInfo info) {
        if (isInProgress) {
            addInfo(info);
        } else {
            isInProgress = true;
            currentInfo = info;
            callInfo();
        }
    }
}
