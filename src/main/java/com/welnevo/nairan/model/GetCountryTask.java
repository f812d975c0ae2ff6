/*
 * Background task that, if CheckInternetStatus reports a connection, requests the country list
 * from MyAPIServices with isDeleteOld true.
 */
package com.welnevo.nairan.model;

import android.content.Context;
import android.os.AsyncTask;

public class GetCountryTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetCountryTask";

    Context context;

    public GetCountryTask(Context context) {
        this.context=context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        CheckInternetStatus checkInternetStatus = new CheckInternetStatus();
        Boolean isOnline = checkInternetStatus.checkIt(context);
        if (isOnline) {
            MyAPIServices myAPIServices = new MyAPIServices(context);
            // The call returns once the request is queued; AddCountry runs later, when the
            // response arrives, and never if the device was offline.
            myAPIServices.getCountryList(true);
        }
        return null;
    }


}
