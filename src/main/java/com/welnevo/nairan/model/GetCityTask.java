/*
 * Background task that, if CheckInternetStatus reports a connection, asks MyAPIServices for the
 * city list with isDeleteOld set to true.
 */
package com.welnevo.nairan.model;

import android.content.Context;
import android.os.AsyncTask;

public class GetCityTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetCityTask";

    Context context;

    public GetCityTask(Context context) {
        this.context=context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        CheckInternetStatus checkInternetStatus = new CheckInternetStatus();
        Boolean isOnline = checkInternetStatus.checkIt(context);
        if (isOnline) {
            MyAPIServices myAPIServices = new MyAPIServices(context);
            // This only queues a Volley request and returns; the database write happens later in
            // the response listener, and offline nothing is sent.
            myAPIServices.getCityList(true);
        }
        return null;
    }


}
