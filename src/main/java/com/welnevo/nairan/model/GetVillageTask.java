/*
 * Background task that checks connectivity with CheckInternetStatus and, if online, requests the
 * village list from MyAPIServices with isDeleteOld true.
 */
package com.welnevo.nairan.model;

import android.content.Context;
import android.os.AsyncTask;

public class GetVillageTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetVillageTask";

    Context context;

    public GetVillageTask(Context context) {
        this.context = context;

    }


    @Override
    protected Void doInBackground(Void... voids) {

        CheckInternetStatus checkInternetStatus = new CheckInternetStatus();
        Boolean isOnline = checkInternetStatus.checkIt(context);
        if (isOnline) {
            MyAPIServices myAPIServices = new MyAPIServices(context);
            // This only queues a Volley request; AddVillage runs later in the response listener,
            // and an offline device sends nothing.
            myAPIServices.getVillageList(true);
        }


        return null;
    }

}
