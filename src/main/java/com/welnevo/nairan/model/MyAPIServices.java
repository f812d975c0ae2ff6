/*
 * Fetches lists from one JSON endpoint with Volley and passes each non-empty result to
 * MyDatabaseHelper for storage. Each list method follows the same path: build a JSON body with the
 * credentials and a func name, attach a success listener that writes the array through one helper
 * method, attach an error listener that only logs, and add the request to AppController's shared
 * "get" queue. Calls return as soon as the request is queued, and the listeners run later.
 * getUpdateTable can also compare a version record with the installed version and offer an APK
 * download.
 */
package com.welnevo.nairan.model;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnevo.nairan.MyAppController.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAPIServices extends Application {

    private static final String TAG = "MyApiServices";
    /**
     * All requests post to this one URL; only the func value in the body differs between them.
     */
    private String API_URL = "https://meeting.example/json/json_out.php";
    /**
     * Sent as username and pass in the body of every request built below.
     */
    private String API_USER = "YOUR_API_USER";
    private String API_PASS = "YOUR_API_PASS";

    /**
     * Every Context use goes through this field (database helpers, the update dialog and the
     * download service) and never through the Application this class extends.
     */
    private Context context;

    /**
     * Callers such as GetCityTask and StarterTask create this class with new, so this constructor
     * is the only place the context is set.
     */
    public MyAPIServices(Context context) {
        this.context = context;
    }


    /**
     * Requests the update table with func list_updates. The listener stores any non-empty response
     * with UpdateUpdateTable. When isStarter is false, it first looks for the record with id 100
     * and shows the download dialog if that record's version is newer than checkAppVersion
     * reports.
     */
    public void getUpdateTable(Boolean isStarter) {

        JSONObject request_params = new JSONObject();
        try {
            // If put threw, the stack trace is printed and the request is still sent with whatever
            // fields were already added.
            request_params.put("username", API_USER);
            request_params.put("pass", API_PASS);

            request_params.put("func", "list_updates");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Response.Listener<JSONArray> reqListener = new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(final JSONArray response) {

                // One helper per response serves both the version check and the final table write.
                MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(context);

                // An empty array skips everything, including the table write, so stored update
                // rows stay as they were.
                if (response.length() > 0) {
                    // With isStarter true the scan is skipped entirely and the response is only
                    // stored.
                    if (!isStarter) {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj_up = null;
                            try {
                                // A JSONException on one element is caught inside the loop, so the
                                // remaining elements are still checked.
                                obj_up = response.getJSONObject(i);

                                UpdateRecord updateRecord = new UpdateRecord();
                                // Both fields arrive as strings and are parsed to int; a
                                // non-numeric value throws NumberFormatException, which the
                                // JSONException catch does not handle.
                                updateRecord.setId(Integer.parseInt(obj_up.getString("id_update")));
                                updateRecord.setVersion(Integer.parseInt(obj_up.getString("version_update")));


                                // Only the record with id 100 is compared against the app version;
                                // records with other ids are just stored by the write below.
                                if (updateRecord.getId() == 100) {
                                    int currentVersion = myDatabaseHelper.checkAppVersion();
                                    // update_version is effectively final, which lets the download
                                    // click handler below use it in the file name.
                                    int update_version = updateRecord.getVersion();
                                    // Example: version_update "7" against a current version of 5
                                    // shows the dialog, while 5 against 5 shows nothing, because
                                    // the test is strictly greater.
                                    if (update_version > currentVersion) {
                                        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                                        // The dialog cannot be cancelled, so the user must choose
                                        // download or cancel; building it needs a context that can
                                        // show a window.
                                        dialog.setCancelable(false);
                                        dialog.setTitle("نسخه جدید")
                                                .setMessage("نسخه جدید اپلیکیشن منتشر شد.\nلطفا آن را دانلود و بروزرسانی نمایید.")
                                                .setPositiveButton("دانلود",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {

                                                                DownloadManager.Request request = new DownloadManager.Request(
                                                                        Uri.parse("https://meeting.example/apps/android/app.apk"));
                                                                // With update_version 7, the file is saved as
                                                                // app-v7.apk in the public Downloads directory.
                                                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/app-v" + String.valueOf(update_version) + ".apk");
                                                                request.allowScanningByMediaScanner();
                                                                // The notification shows while the download runs and
                                                                // stays after it completes.
                                                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                                                                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                                                // This hands the download to the system
                                                                // DownloadManager; nothing here keeps the returned
                                                                // id or installs the file.
                                                                manager.enqueue(request);
                                                            }
                                                        }

                                                )
                                                .setNegativeButton("لغو",
                                                        new DialogInterface.OnClickListener() {
                                                            // Cancel only dismisses the dialog; the response is
                                                            // still stored by the write below.
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                            }
                                                        }
                                                );
                                        AlertDialog alert = dialog.create();
                                        alert.show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs whether or not a dialog was shown, and always after the version check
                    // above.
                    myDatabaseHelper.UpdateUpdateTable(response);
                }
            }
        };


        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures, including a timeout after the retries, are only logged; nothing is
                // stored and the caller is not told.
                Log.e(TAG, "onErrorResponse: " + error.toString());
            }
        };

        // CustomJsonArrayRequest takes request_params and delivers a JSONArray to reqListener,
        // which is why every listener here is typed on JSONArray.
        CustomJsonArrayRequest jsonObjReq = new CustomJsonArrayRequest(Request.Method.POST,
                API_URL, request_params, reqListener, errorListener);
        // 15000 ms initial timeout with Volley's default retry count and backoff multiplier; every
        // method below uses the same policy.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Lets Volley keep this response in its cache.
        jsonObjReq.setShouldCache(true);

        // The two-argument overload tags the request with AppController.TAG, so
        // cancelPendingRequests("get") cancels it together with every other request from this
        // class.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "get");

    }


    /**
     * Fetches the list requested with func list_contery and stores it with AddCountry. StarterTask
     * passes isDeleteOld false and GetCountryTask passes true.
     */
    public void getCountryList(boolean isDeleteOld) {
        JSONObject request_params = new JSONObject();
        try {
            request_params.put("username", API_USER);
            request_params.put("pass", API_PASS);

            request_params.put("func", "list_contery");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Response.Listener<JSONArray> reqListener = new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(final JSONArray response) {

                // An empty array writes nothing, so existing rows stay even when isDeleteOld is
                // true; every list method below behaves the same way.
                if (response.length() > 0) {
                    MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(context);
                    // The listener captures isDeleteOld, so the value given at call time decides
                    // how rows are written when the response arrives.
                    myDatabaseHelper.AddCountry(response, isDeleteOld);

                }
            }
        };


        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error.toString());
            }
        };

        CustomJsonArrayRequest jsonObjReq = new CustomJsonArrayRequest(Request.Method.POST,
                API_URL, request_params, reqListener, errorListener);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjReq.setShouldCache(true);

        AppController.getInstance().addToRequestQueue(jsonObjReq, "get");

    }

    /**
     * Same flow for func list_ostan, stored with AddOstan; GetOsatnTask calls it with true and
     * StarterTask with false.
     */
    public void getOstanList(boolean isDeleteOld) {
        JSONObject request_params = new JSONObject();
        try {
            request_params.put("username", API_USER);
            request_params.put("pass", API_PASS);

            request_params.put("func", "list_ostan");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Response.Listener<JSONArray> reqListener = new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(final JSONArray response) {

                if (response.length() > 0) {
                    MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(context);
                    myDatabaseHelper.AddOstan(response, isDeleteOld);

                }
            }
        };


        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error.toString());
            }
        };

        CustomJsonArrayRequest jsonObjReq = new CustomJsonArrayRequest(Request.Method.POST,
                API_URL, request_params, reqListener, errorListener);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjReq.setShouldCache(true);

        AppController.getInstance().addToRequestQueue(jsonObjReq, "get");

    }

    /**
     * Same flow for func list_komiteh_city, stored with AddKomitehCity.
     */
    public void getCityKomitehList(boolean isDeleteOld) {
        JSONObject request_params = new JSONObject();
        try {
            request_params.put("username", API_USER);
            request_params.put("pass", API_PASS);

            request_params.put("func", "list_komiteh_city");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Response.Listener<JSONArray> reqListener = new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(final JSONArray response) {

                if (response.length() > 0) {

                    MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(context);
                    myDatabaseHelper.AddKomitehCity(response, isDeleteOld);

                }
            }
        };


        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error.toString());
            }
        };

        CustomJsonArrayRequest jsonObjReq = new CustomJsonArrayRequest(Request.Method.POST,
                API_URL, request_params, reqListener, errorListener);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjReq.setShouldCache(true);

        AppController.getInstance().addToRequestQueue(jsonObjReq, "get");

    }

    /**
     * Same flow for func list_nahieh_ostan, stored with AddNahiehOstan.
     */
    public void getNahiehOstanList(boolean isDeleteOld) {
        JSONObject request_params = new JSONObject();
        try {
            request_params.put("username", API_USER);
            request_params.put("pass", API_PASS);

            request_params.put("func", "list_nahieh_ostan");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Response.Listener<JSONArray> reqListener = new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(final JSONArray response) {

                if (response.length() > 0) {
                    MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(context);
                    myDatabaseHelper.AddNahiehOstan(response, isDeleteOld);

                }
            }
        };


        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error.toString());
            }
        };

        CustomJsonArrayRequest jsonObjReq = new CustomJsonArrayRequest(Request.Method.POST,
                API_URL, request_params, reqListener, errorListener);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjReq.setShouldCache(true);

        AppController.getInstance().addToRequestQueue(jsonObjReq, "get");

    }

    /**
     * Same flow for func list_city, stored with AddCity; GetCityTask passes isDeleteOld true and
     * StarterTask passes false.
     */
    public void getCityList(boolean isDeleteOld) {
        JSONObject request_params = new JSONObject();
        try {
            request_params.put("username", API_USER);
            request_params.put("pass", API_PASS);

            request_params.put("func", "list_city");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        Response.Listener<JSONArray> reqListener = new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(final JSONArray response) {

                if (response.length() > 0) {
                    MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(context);
                    myDatabaseHelper.AddCity(response, isDeleteOld);

                }
            }
        };


        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error.toString());
            }
        };

        CustomJsonArrayRequest jsonObjReq = new CustomJsonArrayRequest(Request.Method.POST,
                API_URL, request_params, reqListener, errorListener);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjReq.setShouldCache(true);

        AppController.getInstance().addToRequestQueue(jsonObjReq, "get");

    }

    /**
     * Same flow for func list_village, stored with AddVillage; GetVillageTask passes true and
     * StarterTask passes false.
     */
    public void getVillageList(boolean isDeleteOld) {
        JSONObject request_params = new JSONObject();
        try {
            request_params.put("username", API_USER);
            request_params.put("pass", API_PASS);

            request_params.put("func", "list_village");


        } catch (JSONException e) {
            e.printStackTrace();
        }


        Response.Listener<JSONArray> reqListener = new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(final JSONArray response) {

                if (response.length() > 0) {
                    MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(context);
                    myDatabaseHelper.AddVillage(response, isDeleteOld);

                }
            }
        };


        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error.toString());
            }
        };

        CustomJsonArrayRequest jsonObjReq = new CustomJsonArrayRequest(Request.Method.POST,
                API_URL, request_params, reqListener, errorListener);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjReq.setShouldCache(true);

        AppController.getInstance().addToRequestQueue(jsonObjReq, "get");

    }

    /**
     * Same flow for func list_m_area, stored with AddMantagheh; GetMantaghehTask passes true and
     * StarterTask passes false.
     */
    public void getMantaghehList(boolean isDeleteOld) {
        JSONObject request_params = new JSONObject();
        try {
            request_params.put("username", API_USER);
            request_params.put("pass", API_PASS);

            request_params.put("func", "list_m_area");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Response.Listener<JSONArray> reqListener = new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(final JSONArray response) {

                if (response.length() > 0) {
                    MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(context);
                    myDatabaseHelper.AddMantagheh(response, isDeleteOld);

                }
            }
        };


        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error.toString());
            }
        };

        CustomJsonArrayRequest jsonObjReq = new CustomJsonArrayRequest(Request.Method.POST,
                API_URL, request_params, reqListener, errorListener);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjReq.setShouldCache(true);

        AppController.getInstance().addToRequestQueue(jsonObjReq, "get");

    }

    /**
     * Same flow for func list_area, stored with AddNaheh; GetNahehTask passes true and StarterTask
     * passes false.
     */
    public void getNahiehList(boolean isDeleteOld) {
        JSONObject request_params = new JSONObject();
        try {
            request_params.put("username", API_USER);
            request_params.put("pass", API_PASS);

            request_params.put("func", "list_area");


        } catch (JSONException e) {
            e.printStackTrace();
        }


        Response.Listener<JSONArray> reqListener = new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(final JSONArray response) {

                if (response.length() > 0) {
                    MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(context);
                    myDatabaseHelper.AddNaheh(response, isDeleteOld);
                }
            }
        };


        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error.toString());
            }
        };

        CustomJsonArrayRequest jsonObjReq = new CustomJsonArrayRequest(Request.Method.POST,
                API_URL, request_params, reqListener, errorListener);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjReq.setShouldCache(true);

        AppController.getInstance().addToRequestQueue(jsonObjReq, "get");

    }

    /**
     * Same flow for func list_k_city, stored with AddKomiteh; GetKomitehTask passes true and
     * StarterTask passes false.
     */
    public void getKomitehList(boolean isDeleteOld) {
        JSONObject request_params = new JSONObject();
        try {
            request_params.put("username", API_USER);
            request_params.put("pass", API_PASS);

            request_params.put("func", "list_k_city");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Response.Listener<JSONArray> reqListener = new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(final JSONArray response) {
                if (response.length() > 0) {
                    MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(context);
                    myDatabaseHelper.AddKomiteh(response, isDeleteOld);
                }
            }
        };


        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error.toString());
            }
        };

        CustomJsonArrayRequest jsonObjReq = new CustomJsonArrayRequest(Request.Method.POST,
                API_URL, request_params, reqListener, errorListener);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjReq.setShouldCache(true);

        AppController.getInstance().addToRequestQueue(jsonObjReq, "get");

    }

}
