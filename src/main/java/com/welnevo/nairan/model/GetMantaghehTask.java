/*
 * Background task that checks connectivity with CheckInternetStatus and, if online, requests the
 * mantagheh list from MyAPIServices with isDeleteOld true.
 */
package com.welnevo.nairan.model;

import android.content.Context;
import android.os.AsyncTask;

public class GetMantaghehTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetMantaghehTask";

    Context context;

    public GetMantaghehTask(Context context) {
        this.context=context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        CheckInternetStatus checkInternetStatus = new CheckInternetStatus();
        Boolean isOnline = checkInternetStatus.checkIt(context);
        if (isOnline) {
            MyAPIServices myAPIServices = new MyAPIServices(context);
            // The call only queues a Volley request; storing the rows happens later in the
            // listener, and an offline device sends nothing at all.
            myAPIServices.getMantaghehList(true);
        }
        return null;
    }


}
