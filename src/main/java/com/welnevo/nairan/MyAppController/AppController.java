/*
 * Keeps one app-wide instance, set in onCreate, and three separate Volley request queues named by
 * the strings "auth", "send" and "get". Each queue is created the first time it is needed, from
 * the application context. addToRequestQueue tags a request and sends it to the queue its type
 * string names. cancelPendingRequests cancels requests by tag on that queue. Callers such as
 * MyAPIServices reach this class through getInstance, so the Application must exist before any
 * request is added.
 */
package com.welnevo.nairan.MyAppController;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {
    public static final String TAG = "AppController";
    private static AppController mInstance;
    private RequestQueue authDataRequestQueue;
    private RequestQueue sendDataRequestQueue;
    private RequestQueue getDataRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance returns null.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getAuthDataRequestQueue() {

        if (authDataRequestQueue == null) {
            // Built from the application context, so the queue is not tied to any Activity's
            // lifetime; the other two getters use the same create-on-first-use pattern.
            authDataRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return authDataRequestQueue;
    }


    public RequestQueue getSendDataRequestQueue() {

        if (sendDataRequestQueue == null) {
            sendDataRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return sendDataRequestQueue;
    }

    public RequestQueue getGetDataRequestQueue() {

        if (getDataRequestQueue == null) {
            getDataRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return getDataRequestQueue;
    }


    /**
     * A null or empty tag falls back to TAG. Only "auth", "send" and "get" match; any other type
     * adds nothing, and a null type throws from equals.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag, String RequestType) {
        if (RequestType.equals("auth")) {
            req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
            getAuthDataRequestQueue().add(req);
        } else if (RequestType.equals("send")) {
            req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
            getSendDataRequestQueue().add(req);
        } else if (RequestType.equals("get")) {
            req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
            getGetDataRequestQueue().add(req);

        }

    }

    public <T> void addToRequestQueue(Request<T> req, String RequestType) {
        // Every request added here carries TAG, which is the tag cancelPendingRequests(String)
        // cancels.
        req.setTag(TAG);
        if (RequestType.equals("auth")) {
            getAuthDataRequestQueue().add(req);
        } else if (RequestType.equals("send")) {
            getSendDataRequestQueue().add(req);
        } else if (RequestType.equals("get")) {
            getGetDataRequestQueue().add(req);
        }

    }

    public void cancelPendingRequests(Object tag, String RequestType) {
        if (RequestType.equals("auth")) {
            // A queue that was never created has nothing to cancel, so this check keeps cancelling
            // from creating one.
            if (authDataRequestQueue != null) {
                authDataRequestQueue.cancelAll(tag);
            }
        } else if (RequestType.equals("send")) {
            if (sendDataRequestQueue != null) {
                sendDataRequestQueue.cancelAll(tag);
            }
        } else if (RequestType.equals("get")) {
            if (getDataRequestQueue != null) {
                getDataRequestQueue.cancelAll(tag);
            }
        }


    }

    public void cancelPendingRequests(String RequestType) {
        if (RequestType.equals("auth")) {
            if (authDataRequestQueue != null) {
                authDataRequestQueue.cancelAll(TAG);
            }
        } else if (RequestType.equals("send")) {
            if (sendDataRequestQueue != null) {
                sendDataRequestQueue.cancelAll(TAG);
            }
        } else if (RequestType.equals("get")) {
            if (getDataRequestQueue != null) {
                getDataRequestQueue.cancelAll(TAG);
            }
        }


    }
}
