/*
 * Sends HTTP GET requests one at a time. call starts a request at once when none is running and
 * queues it otherwise. Each request runs on its own thread under a timeout timer, and the first
 * outcome reports to its NetInfo and calls callFinished. callFinished starts the next queued
 * request or clears the busy flag. The queue, currentInfo, timer and the busy flag are static and
 * shared; the callbacks and callFinished change them while holding the NetCaller class lock.
 */
package com.norroto.apps.word.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;

public class NetCaller {
    /**
     * A first-in, first-out queue: call appends and callFinished takes from index 0.
     */
    private static ArrayList<NetInfo> netInfos = new ArrayList<NetInfo>();
    private static Timer.Task timer;
    private static NetInfo currentInfo;
    private static boolean isInProgress = false;

    private static void addInfo(NetInfo info) {
        netInfos.add(info);
    }

    /**
     * The request is sent asynchronously and a timer guards it. Whichever of response, failure or
     * timeout comes first cancels the timer and moves on to the next request; the later ones find
     * another request current, or none, and do nothing.
     */
    private static void callInfo() {
        // A fixed copy of the request, so each callback can compare it with currentInfo after
        // currentInfo has moved on.
        final NetInfo info = currentInfo;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
                    httpRequest.setUrl(currentInfo.url);
                    // The parameters are encoded as the request's content even though the method
                    // is GET.
                    httpRequest.setContent(HttpParametersUtils.convertHttpParameters(currentInfo.parameters));
                    Net.HttpResponseListener httpResponseListener = new Net.HttpResponseListener() {
                        @Override
                        public void handleHttpResponse(Net.HttpResponse httpResponse) {
                            synchronized (NetCaller.class) {
                                if (currentInfo != info) return;
                                timer.cancel();
                                currentInfo.onSuccess(httpResponse);
                                callFinished();
                            }
                        }

                        @Override
                        public void failed(Throwable t) {
                            synchronized (NetCaller.class) {
                                if (currentInfo != info) return;
                                timer.cancel();
                                currentInfo.onFail();
                                callFinished();
                            }
                        }

                        @Override
                        public void cancelled() {
                        }
                    };
                    // The delay is currentInfo.timeOut seconds. The timer is set before the request
                    // goes, so an early answer always finds it.
                    timer = Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            synchronized (NetCaller.class) {
                                if (currentInfo != info) return;
                                Gdx.net.cancelHttpRequest(httpRequest);
                                timer.cancel();
                                currentInfo.onTimeout();
                                callFinished();
                            }
                        }
                    }, currentInfo.timeOut);
                    Gdx.net.sendHttpRequest(httpRequest, httpResponseListener);
                } catch (Exception e) {
                    synchronized (NetCaller.class) {
                        if (currentInfo != info) return;
                        // The timer can be null if the exception came before the first one was
                        // scheduled.
                        if (timer != null) timer.cancel();
                        currentInfo.onFail();
                        callFinished();
                    }
                }
            }
        }).start();
    }

    /**
     * Called from callbacks that already hold the class lock; Java locks are reentrant, so this
     * does not block.
     */
    private static synchronized void callFinished() {
        if (netInfos.size() > 0) {
            currentInfo = netInfos.get(0);
            netInfos.remove(0);
            callInfo();
        } else {
            currentInfo = null;
            isInProgress = false;
        }
    }

    public static synchronized void call(NetInfo info) {
        // isInProgress stays true from the first call until the queue is empty.
        if (isInProgress) {
            addInfo(info);
        } else {
            isInProgress = true;
            currentInfo = info;
            callInfo();
        }
    }
}
