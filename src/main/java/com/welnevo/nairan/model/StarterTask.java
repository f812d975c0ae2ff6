/*
 * Runs the first full sync. In the background it queues the update-table request with isStarter
 * true, so no version dialog can appear, then requests seven lists with isDeleteOld false.
 */
package com.welnevo.nairan.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class StarterTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "StarterTask";
    Context context;
    private ProgressDialog progressDialog;

    public StarterTask(Context context) {
        this.context=context;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Log.i(TAG, "onPostExecute: ");

    }

    @Override
    protected Void doInBackground(Void... voids) {
        // All eight calls only queue requests on the shared "get" queue and return at once, so
        // onPostExecute logs before any response arrives; unlike the single-list tasks, no
        // connectivity check is made.
        Log.i(TAG, "doInBackground: ");
        MyAPIServices myAPIServices = new MyAPIServices(context);
        myAPIServices.getUpdateTable(true);
        myAPIServices.getCountryList(false);
        myAPIServices.getOstanList(false);
        myAPIServices.getCityList(false);
        myAPIServices.getVillageList(false);
        myAPIServices.getMantaghehList(false);
        myAPIServices.getNahiehList(false);
        myAPIServices.getKomitehList(false);

        return null;
    }


}
