/*
 * Background task that checks connectivity with CheckInternetStatus and, if online, asks
 * MyAPIServices for the komiteh list with isDeleteOld true.
 */
package com.welnevo.nairan.model;

import android.content.Context;
import android.os.AsyncTask;

public class GetKomitehTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetKomitehTask";

    Context context;

    public GetKomitehTask(Context context) {
        this.context=context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        CheckInternetStatus checkInternetStatus = new CheckInternetStatus();
        Boolean isOnline = checkInternetStatus.checkIt(context);
        if (isOnline) {
            MyAPIServices myAPIServices = new MyAPIServices(context);
            // This only queues the request; the rows are written later by the response listener,
            // so this task finishes before any data is stored.
            myAPIServices.getKomitehList(true);
        }
        return null;
    }


}
