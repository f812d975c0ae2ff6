/*
 * Fetches one group's details and meeting schedule from a JSON web service and shows them in a
 * full-screen dialog. As an AsyncTask it shows a progress dialog in onPreExecute, builds a POST
 * body and queues a Volley request in doInBackground, and leaves the rest to the Volley listeners,
 * which close the progress dialog and then either build the info dialog or show an error toast.
 * showGroupInfoDialog fills fixed views from the response and builds two tables, one for closed
 * meetings and one for open meetings, row by row. Along the way it collects a plain-text summary
 * in share_text and share_jalesat, which the share button sends. The context given to the
 * constructor is used for every view, dialog and activity start, so it has to be one that can host
 * dialogs, such as an activity.
 */
package com.welnevo.nairan.model;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welnevo.nairan.MyAppController.AppController;
import com.welnevo.nairan.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The generic types are all Void because the task's real result comes through Volley callbacks,
 * not through the AsyncTask return value or progress updates.
 */
public class GetGroupInfo extends AsyncTask<Void, Void, Void> {

    /**
     * Endpoint for every call; the server picks the operation from the "func" field of the POST
     * body rather than from the URL path.
     */
    private String API_URL = "https://meeting.example/json/json_out.php";
    private static final String TAG ="GetGroupInfo";

    private Context context;
    /**
     * Sent as "id_group" and also used in the error toasts; it is compared to "-1" in the
     * parse-error path, so it must not be null.
     */
    private String GroupId;
    /**
     * Created in onPreExecute and dismissed in either Volley listener, so exactly one of those
     * listeners is expected to run per execution.
     */
    private ProgressDialog progressDialog;
    /**
     * Accumulates the group-level lines (name, city, address, area, phone, gender, property, two
     * descriptions) while the dialog is built; each line ends with a newline.
     */
    private String share_text="";
    /**
     * Accumulates the meeting schedule text, closed meetings first and then open ones; the share
     * button appends it after share_text.
     */
    private String share_jalesat="";

    /**
     * Only stores the arguments; nothing runs until execute() is called, which triggers
     * onPreExecute on the calling thread and then doInBackground.
     */
    public GetGroupInfo(Context context , String GroupId){

        this.context = context;
        this.GroupId = GroupId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Shown on the main thread before the request is queued. The Volley listeners dismiss it
        // when the answer or the error arrives.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("ارتباط با سرور");
        progressDialog.setMessage("درحال دریافت اطلاعات، لطفا منتظر بمانید...");
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);


        // doInBackground only queues the request and returns at once, so the progress dialog is
        // dismissed by the Volley listeners, when the server has answered.
    }

    @Override
    protected Void doInBackground(Void... voids) {

        String Username = "YOUR_USERNAME";
        String Password = "YOUR_PASSWORD";
        String Function = "list_jalasat_group";
        // Request body: four string fields that the server reads as credentials, operation name
        // and group id.
        JSONObject jsSend=new JSONObject();


        try{

            // JSONObject.put with a non-null String key and value does not fail in practice, so
            // the catch below only logs and the request is still sent.
            jsSend.put("username",Username);
            jsSend.put("pass",Password);
            jsSend.put("func",Function);
            jsSend.put("id_group",GroupId);
        }
        catch (JSONException e){e.printStackTrace();}


        // Runs on the main thread when the server returns a JSON object. It closes the progress
        // dialog before building the info dialog so the two are never on screen together.
        Response.Listener<JSONObject> listener=new Response.Listener<JSONObject>(){


            public void onResponse(JSONObject response)  {

                progressDialog.dismiss();
                try {

                    // Any missing key or wrong type in the response makes showGroupInfoDialog
                    // throw before dialog.show(), so a malformed reply produces only the toast
                    // below and no partly filled dialog.
                    showGroupInfoDialog(response);

                } catch (JSONException e) {
                    // The first toast is shown only for the id "-1"; the second toast is shown in
                    // every parse failure, including that one.
                    if(GroupId.equals("-1"))
                    Toast.makeText(context,"موقعیت مکانی شما",Toast.LENGTH_SHORT).show();
                    Toast.makeText(context,"خطا در پردازش اطلاعات گروه "+GroupId,Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }


        };
        // Covers timeouts, network failures, non-2xx statuses and bodies that are not a JSON
        // object; it logs the Volley error, closes the progress dialog and shows a toast with the
        // group id.
        Response.ErrorListener error=new Response.ErrorListener(){

            public void onErrorResponse(VolleyError error)
            {
                Log.e(TAG, "onErrorResponse: "+error.toString());
                progressDialog.dismiss();
                Toast.makeText(context,"خطا در دریافت اطلاعات گروه"+GroupId,Toast.LENGTH_SHORT).show();
            }

        };




        // JsonObjectRequest serialises jsSend as the POST body and parses the reply as a
        // JSONObject before calling the listener.
        JsonObjectRequest getRequest=new JsonObjectRequest(Request.Method.POST,API_URL,jsSend,
                listener,error);

        // Each attempt waits up to 15000 ms; with Volley's default retry count and backoff
        // multiplier the timeout grows on each retry.
        int socketTimeout = 15000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        getRequest.setRetryPolicy(policy);
        // Marks the response as cacheable, so Volley may serve a stored reply under its usual
        // cache rules instead of waiting on the network.
        getRequest.setShouldCache(true);
        // The request goes on the app's shared queue, and the call returns as soon as it is
        // queued. The response and error listeners later run on the main thread, which is why they
        // can create dialogs and toasts directly.
        AppController.getInstance().addToRequestQueue(getRequest, "get");

        // Returning null at once makes onPostExecute run straight away, usually before the server
        // has answered.
        return null;
    }

    /**
     * Builds and shows the info dialog from the server reply. Every value is read with getString,
     * getJSONArray or getJSONObject, which throw JSONException when a key is missing, so the reply
     * must contain all the keys used here. The exception propagates to the response listener. Runs
     * on the main thread because it creates views.
     */
    private void showGroupInfoDialog(JSONObject jsonObject)  throws JSONException {
        // Declared final so the close and decline click listeners can dismiss it.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_groupinfo);
        dialog.setCancelable(true);


        // The attributes are copied and sized here but applied only after dialog.show() at the
        // end, which resizes the shown window to fill the screen in both directions.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;




        TextView groupName = dialog.findViewById(R.id.txt_groupName);
        TextView cityGroup = dialog.findViewById(R.id.txt_shahr);
        TextView addressGroup = dialog.findViewById(R.id.txt_address);
        TextView mantaghe = dialog.findViewById(R.id.txt_mantaghehShahrdari);
        TextView    tel_komiteh  = dialog.findViewById(R.id.txt_telGroup);
        TextView    jensiat      = dialog.findViewById(R.id.txt_jensiat);
        TextView    TitleJBasteh = dialog.findViewById(R.id.txt_titleJBasteh);
        TextView    TitleJBaz    = dialog.findViewById(R.id.txt_TitleJBaz);
        TextView    TitleComm1   = dialog.findViewById(R.id.txt_titleComm1);
        TextView    txtcomm1     = dialog.findViewById(R.id.txt_comm1);
        TextView    TitleComm2   = dialog.findViewById(R.id.txt_titleComm2);
        TextView    txtcomm2     = dialog.findViewById(R.id.txt_comm2);
        // Coordinates are read first and captured by the navigation button listener below; they
        // are kept as strings and put into the URI unchanged.
        String lat   = jsonObject.getString("lat_g");
        String lang  = jsonObject.getString("lang_g");

        // Uses get rather than getString for the id, so a numeric id is printed with its default
        // string form; for example a name of "X" and an id of 12 display as "X(12)".
        groupName.setText(jsonObject.getString("group_name")+"("+jsonObject.get("id_group")+")");
        share_text += "گروه: "+jsonObject.getString("group_name")+"("+jsonObject.get("id_group")+")\n";
        cityGroup.setText(jsonObject.getString("name_shahr"));
        share_text += "شهر: "+jsonObject.getString("name_shahr")+"\n";
        addressGroup.setText(jsonObject.getString("address_group"));
        share_text += "آدرس: "+jsonObject.getString("address_group")+"\n";
        mantaghe.setText("منطقه شهرداری: " + jsonObject.getString("area_mun_group"));
        share_text += "منطقه شهرداری: " + jsonObject.getString("area_mun_group")+"\n";
        // Final so the click listener can capture it; the same string is shown in tel_komiteh and
        // added to the share text.
        final String phone_number = jsonObject.getString("tel_komiteh");
        ImageView img_callPhone = dialog.findViewById(R.id.call_phone);
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        img_callPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" +phone_number ));
                context.startActivity(intent);
            }
        });
        tel_komiteh.setText(phone_number);
        share_text += "تلفن: "+jsonObject.getString("tel_komiteh")+"\n";
        // The gender code and the property text both pick an icon and label below. Both are
        // compared as exact strings.
        String jensiatGroup =  jsonObject.getString("se_group");
        String prpertyGroup =  jsonObject.getString("property_group");
        ImageView ImgJensiat = dialog.findViewById(R.id.img_GroupType);
        ImageView   ImgProprty = dialog.findViewById(R.id.img_properties);
        // Only the codes "0", "1" and "3" are handled. Any other value leaves the gender text view
        // and icon as the layout defines them and adds no gender line to share_text.
        if(jensiatGroup.equals("0")){
            jensiat.setText("آقایان");
            jensiat.setTextColor(Color.parseColor("#13801a"));
            ImgJensiat.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_male));
            share_text += "جنسیت: آقایان\n";
        }
        else if(jensiatGroup.equals("1")){
            jensiat.setText("بانوان");
            jensiat.setTextColor(Color.parseColor("#d80027"));
            ImgJensiat.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_femaile));
            share_text += "جنسیت: بانوان\n";
        }

        else if(jensiatGroup.equals("3")){
            // The mixed case sets no text colour, so it keeps the layout's colour.
            jensiat.setText("مختلط");
            ImgJensiat.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_moshtarak));
            share_text += "جنسیت: مختلط\n";
        }

        // The property value must match one of the three literal strings exactly, including the
        // spaces around the comma in the combined case. Otherwise no icon is set, but the raw
        // value is still added to the share text below.
        if(prpertyGroup.equals("مسقف")){
            ImgProprty.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_home2));
        }
        else if(prpertyGroup.equals("ویلچر رو")){
            ImgProprty.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_weellchair));
        }
        else if(prpertyGroup.equals("مسقف , ویلچر رو")){
            ImgProprty.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_home_wheelchair));
        }
        share_text += "ویژگی: "+prpertyGroup+"\n";

        // Both descriptions are added to the share text even when empty, so the shared text always
        // has these two lines.
        String comment1 = jsonObject.getString("desc_one_group");
        String comment2 = jsonObject.getString("desc_two_group");
        share_text += "توضیحات 1: "+comment1+"\n";
        share_text += "توضیحات 2: "+comment2+"\n";

        // INVISIBLE rather than GONE, so an empty description still takes up its space in the
        // layout.
        if(comment1.isEmpty()) {
            TitleComm1.setVisibility(View.INVISIBLE);
            txtcomm1.setVisibility(View.INVISIBLE);
        }
        else {
            TitleComm1.setVisibility(View.VISIBLE);
            txtcomm1.setVisibility(View.VISIBLE);
            txtcomm1.setText(comment1);
        }
        if(comment2.isEmpty()) {
            TitleComm2.setVisibility(View.INVISIBLE);
            txtcomm2.setVisibility(View.INVISIBLE);
        }
        else {
            TitleComm2.setVisibility(View.VISIBLE);
            txtcomm2.setVisibility(View.VISIBLE);
            txtcomm2.setText(comment2);
        }


        // Both arrays must exist in the reply even when empty; getJSONArray throws on a missing
        // key, which aborts the whole dialog.
        JSONArray jsonArraybasteh = jsonObject.getJSONArray("jbasteh");
        JSONArray jsonArraybaz = jsonObject.getJSONArray("jbaz");
        // Holds the current row's object across iterations; it stays null during the header pass,
        // which never reads it.
        JSONObject objBasteh= null;


        // With no closed meetings the title is hidden, the table is neither cleared nor filled,
        // and no closed-meeting section is added to share_jalesat.
        if(jsonArraybasteh.length()>0) {

            TitleJBasteh.setVisibility(View.VISIBLE);
            TableLayout tl = dialog.findViewById(R.id.tbl_jBasteh);
            tl.setStretchAllColumns(true);
            // Clears anything the layout already placed in the table, so only generated rows
            // remain.
            tl.removeAllViews();
            share_jalesat += "جلسات بسته:\n";

            // i == -1 builds the header row
            for (int i = -1; i < jsonArraybasteh.length(); i++) {
                // The loop starts at -1 so one pass produces the header. For an array of 2 entries
                // it runs for -1, 0 and 1 and adds 1 header row, 2 data rows and 2 separators, 5
                // children in total.
                if (i > -1) {
                    objBasteh = jsonArraybasteh.getJSONObject(i);
                }

                TableRow tr;
                TextView textview_row1 = new TextView(context);

                String  dayName_jalaseh = "";

                if (i == -1) {
                    tr = new TableRow(context);
                    textview_row1.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.WRAP_CONTENT));
                } else {


                    tr = new TableRow(context);
                    // The weekday code is mapped to a Persian weekday name for 0 to 6. Any other
                    // value is shown and shared as the raw code, because the variable keeps the
                    // value read from JSON.
                    dayName_jalaseh = objBasteh.getString("day_name");
                    if (dayName_jalaseh.equals("0"))
                        dayName_jalaseh = "شنبه";
                    else if (dayName_jalaseh.equals("1"))
                        dayName_jalaseh = "یک شنبه ";
                    else if (dayName_jalaseh.equals("2"))
                        dayName_jalaseh = "دو شنبه ";
                    else if (dayName_jalaseh.equals("3"))
                        dayName_jalaseh = "سه شنبه ";
                    else if (dayName_jalaseh.equals("4"))
                        dayName_jalaseh = "چهار شنبه ";
                    else if (dayName_jalaseh.equals("5"))
                        dayName_jalaseh = "پنج شنبه ";
                    else if (dayName_jalaseh.equals("6"))
                        dayName_jalaseh = "جمعه ";


                    // Data cells wrap their width and fill the row height; the header cell above
                    // fills the width and wraps its height.
                    textview_row1.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.MATCH_PARENT));
                }
                //day meeting
                textview_row1.setGravity(Gravity.CENTER);
                textview_row1.setPadding(5, 15, 0, 15);
                if (i == -1) {
                    textview_row1.setText("روز هفته");
                    textview_row1.setBackgroundColor(Color.parseColor("#4c4c4c"));
                    textview_row1.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    textview_row1.setBackgroundColor(Color.parseColor("#ffffff"));
                    textview_row1.setTextColor(Color.parseColor("#000000"));
                    textview_row1.setText(dayName_jalaseh);
                    share_jalesat += dayName_jalaseh + ": ";
                }
                tr.addView(textview_row1);


                // The time column is a vertical LinearLayout, so one table cell can stack the
                // start time and, for data rows, the end time beneath it.
                LinearLayout llTime = new LinearLayout(context);
                llTime.setOrientation(LinearLayout.VERTICAL);
                llTime.setPadding(0, 10, 0, 10);
                llTime.setBackgroundColor(Color.parseColor("#4c4c4c"));

                //time jalaseh
                final TextView textview_row2 = new TextView(context);
                if (i == -1){
                    textview_row2.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.MATCH_PARENT));
                    textview_row2.setPadding(5, 5, 0, 5);
                }
                else{
                    textview_row2.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.MATCH_PARENT ));
                    textview_row2.setPadding(5, 0, 0, 5);
                }
                textview_row2.setGravity(Gravity.CENTER);


                if (i == -1) {
                    textview_row2.setText("ساعت");
                    textview_row2.setBackgroundColor(Color.parseColor("#4c4c4c"));
                    textview_row2.setTextColor(Color.parseColor("#ffffff"));
                } else
                {
                    // Overrides the dark header background set above for data rows.
                    llTime.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    textview_row2.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    textview_row2.setTextColor(Color.parseColor("#00a9ff"));
                    textview_row2.setText(objBasteh.getString("time_start"));
                    // Each closed-meeting share line is built in four appends: day name, start
                    // time and a separator word, end time, then the subject with a trailing
                    // newline.
                    share_jalesat += objBasteh.getString("time_start")+" الی ";

                }
                llTime.addView(textview_row2);

                //time - Agar time end dashte bashim
                if(i>-1) {
                    // Only data rows get this end-time line; the header's time column holds just
                    // its label.
                    TextView textview_row3 = new TextView(context);
                    textview_row3.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT));
                    textview_row3.setGravity(Gravity.CENTER);
                    textview_row3.setPadding(5, 1, 0, 5);
                    textview_row3.setTextColor(Color.parseColor("#ff0026"));
                    textview_row3.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    textview_row3.setText("الی " + objBasteh.getString("time_end"));
                    share_jalesat += objBasteh.getString("time_end");
                    llTime.addView(textview_row3);
                }
                // Each row holds three cells: day, the stacked time layout, and the subject.
                tr.addView(llTime);

                //Mozoe jalaseh
                TextView textview_row4 = new TextView(context);
                // Subject cell; the header pass writes a label and data rows write
                // "me_title_jalaseh".
                textview_row4.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT));
                textview_row4.setGravity(Gravity.CENTER);
                textview_row4.setPadding(5, 15, 0, 15);

                if (i == -1) {
                    textview_row4.setText("موضوع");
                    textview_row4.setBackgroundColor(Color.parseColor("#4c4c4c"));
                    textview_row4.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    textview_row4.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    textview_row4.setText(objBasteh.getString("me_title_jalaseh"));
                    share_jalesat += "،موضوع: " + objBasteh.getString("me_title_jalaseh") + "\n";
                }
                tr.addView(textview_row4);


                // Ids follow the loop index shifted by one: the header gets 0 and data rows 1 to
                // n. The open-meeting table below uses the same ids.
                tr.setId(i + 1);
                TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 5, 5, 5);
                tr.setPadding(0, 0, 0, 0);
                tr.setLayoutParams(params);
                // Added with explicit TableLayout params so the 5 px margins apply around each
                // row.
                tl.addView(tr, params);


                // separator line under each data row
                if (i > -1) {
                    // A separate one-pixel, dark TableRow is inserted after each data row, but not
                    // after the header.
                    TableRow tr5 = new TableRow(context);
                    TableLayout.LayoutParams paramslinearline = new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.MATCH_PARENT,
                            TableLayout.LayoutParams.WRAP_CONTENT);
                    tr5.setLayoutParams(paramslinearline);
                    final TextView linearlayout = new TextView(context);
                    TableRow.LayoutParams paramslinear = new TableRow.LayoutParams
                            (TableRow.LayoutParams.MATCH_PARENT,
                                    TableRow.LayoutParams.WRAP_CONTENT);
                    // The separator cell spans four columns so it stretches across the whole row.
                    paramslinear.span = 4;
                    linearlayout.setLayoutParams(paramslinear);

                    linearlayout.setBackgroundColor(Color.parseColor("#4c4c4c"));
                    linearlayout.setHeight(1);
                    tr5.addView(linearlayout);
                    tl.addView(tr5, paramslinearline);
                }

            }
        } else{
            TitleJBasteh.setVisibility(View.INVISIBLE);
        }
        // Open meetings follow the same pattern: a header pass at i == -1, one data row per entry,
        // and a separator after each data row.
        JSONObject objBaz= null;
        // With no open meetings the title is hidden and no open-meeting header is added to
        // share_jalesat.
        if(jsonArraybaz.length()>0) {
            share_jalesat += "جلسات باز: \n";
            TitleJBaz.setVisibility(View.VISIBLE);
            TableLayout tl = dialog.findViewById(R.id.tbl_jBaz);
            tl.setStretchAllColumns(true);
            tl.removeAllViews();
            // i == -1 builds the header row
            for (int i = -1; i < jsonArraybaz.length(); i++) {
                // The first column of data rows shows a running number, i + 1, so the first
                // meeting is numbered 1.
                if (i > -1) {
                    objBaz = jsonArraybaz.getJSONObject(i);
                }

                TableRow tr1;
                TextView textview_row1 = new TextView(context);
                // Unlike the closed table, this row is created before the branch and the first
                // cell always wraps both dimensions.
                tr1 = new TableRow(context);
                String dayName_jalaseh = "";

                textview_row1.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT));

                textview_row1.setGravity(Gravity.CENTER);
                textview_row1.setPadding(5, 15, 0, 15);
                if (i == -1) {
                    textview_row1.setText("ر");
                    textview_row1.setBackgroundColor(Color.parseColor("#4c4c4c"));
                    textview_row1.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    textview_row1.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    textview_row1.setText(String.valueOf(i + 1));
                }
                tr1.addView(textview_row1);

                // The middle column stacks the day, the date, the start time and the end time
                // vertically in data rows; the header row has only the two header labels.
                LinearLayout llrowtime = new LinearLayout(context);
                llrowtime.setOrientation(LinearLayout.VERTICAL);

                llrowtime.setPadding(0, 10, 0, 10);
                if (i == -1)
                    llrowtime.setBackgroundColor(Color.parseColor("#4c4c4c"));
                else
                    llrowtime.setBackgroundColor(Color.parseColor("#f8f8f8"));

                //====================day jalaseh baz
                final TextView textview_row2 = new TextView(context);
                if (i == -1) {
                    dayName_jalaseh = "";
                    textview_row2.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.WRAP_CONTENT));
                } else {

                    // Uses the same 0 to 6 weekday mapping as the closed table, but reads
                    // "name_day_baz"; unmatched codes are shown raw.
                    dayName_jalaseh = objBaz.getString("name_day_baz");
                    if (dayName_jalaseh.equals("0"))
                        dayName_jalaseh = "شنبه";
                    else if (dayName_jalaseh.equals("1"))
                        dayName_jalaseh = "یک شنبه ";
                    else if (dayName_jalaseh.equals("2"))
                        dayName_jalaseh = "دو شنبه ";
                    else if (dayName_jalaseh.equals("3"))
                        dayName_jalaseh = "سه شنبه ";
                    else if (dayName_jalaseh.equals("4"))
                        dayName_jalaseh = "چهار شنبه ";
                    else if (dayName_jalaseh.equals("5"))
                        dayName_jalaseh = "پنج شنبه ";
                    else if (dayName_jalaseh.equals("6"))
                        dayName_jalaseh = "جمعه ";

                    textview_row2.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.MATCH_PARENT));
                }
                textview_row2.setGravity(Gravity.CENTER);
                textview_row2.setPadding(5, 15, 0, 15);
                if (i == -1) {
                    textview_row2.setText("روز هفته");
                    textview_row2.setBackgroundColor(Color.parseColor("#4c4c4c"));
                    textview_row2.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    textview_row2.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    textview_row2.setTextColor(Color.parseColor("#000000"));
                    textview_row2.setText(dayName_jalaseh);
                    share_jalesat += dayName_jalaseh + ": ";
                }
                //time baz

                TextView textview_row3 = new TextView(context);

                // Start-time cell; it has the same layout params in both branches and differs only
                // in top padding.
                if (i == -1){
                    textview_row3.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.MATCH_PARENT));
                    textview_row3.setPadding(5, 5, 0, 5);
                }
                else{
                    textview_row3.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.MATCH_PARENT ));
                    textview_row3.setPadding(5, 0, 0, 5);
                }
                textview_row3.setGravity(Gravity.CENTER);


                if (i == -1) {
                    textview_row3.setText("زمان");
                    textview_row3.setBackgroundColor(Color.parseColor("#4c4c4c"));
                    textview_row3.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    textview_row3.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    textview_row3.setTextColor(Color.parseColor("#00a9ff"));
                    // Each open-meeting share line is built in five appends: day name, start time
                    // and separator word, end time, the date with its label, then the address with
                    // its label and a newline.
                    textview_row3.setText(objBaz.getString("time_start_baz"));
                    share_jalesat += objBaz.getString("time_start_baz")+" الی ";

                }

                //Time Baz End
                if(i>-1) {
                    // Data rows create the end-time and date views here, and only here are the
                    // four stacked views added in their display order.
                    final TextView textview_row3e = new TextView(context);
                    textview_row3e.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT));
                    textview_row3e.setGravity(Gravity.CENTER);
                    textview_row3e.setPadding(5, 1, 0, 5);
                    textview_row3e.setTextColor(Color.parseColor("#ff0026"));
                    textview_row3e.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    textview_row3e.setText("الی " + objBaz.getString("time_end_baz"));
                    share_jalesat += objBaz.getString("time_end_baz");
                    //===========date
                    TextView textview_row3d = new TextView(context);
                    textview_row3d.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT));
                    textview_row3d.setGravity(Gravity.CENTER);
                    textview_row3d.setPadding(5, 1, 0, 5);
                    textview_row3d.setTextColor(Color.parseColor("#11a806"));
                    textview_row3d.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    textview_row3d.setText(objBaz.getString("date_meeting_baz"));
                    share_jalesat += "تاریخ: "+objBaz.getString("date_meeting_baz");
                    // Display order is day, date, start time, end time. The share text puts the
                    // date after the end time instead.
                    llrowtime.addView(textview_row2);
                    llrowtime.addView(textview_row3d);
                    llrowtime.addView(textview_row3);
                    llrowtime.addView(textview_row3e);
                } else {
                    // The header pass stacks only its two labels, the day header and the time
                    // header.
                    llrowtime.addView(textview_row2);
                    llrowtime.addView(textview_row3);
                }
                tr1.addView(llrowtime);


                //=================address baz
                final TextView textview_row4 = new TextView(context);
                textview_row4.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT));
                textview_row4.setPadding(0, 15, 5, 15);
                if (i == -1) {
                    textview_row4.setText("آدرس");
                    textview_row4.setBackgroundColor(Color.parseColor("#4c4c4c"));
                    textview_row4.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    textview_row4.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    // The address is the last value on the share line and ends it with a newline.
                    textview_row4.setText(objBaz.getString("address_baz"));
                    share_jalesat += "آدرس: "+objBaz.getString("address_baz")+"\n";
                }

                tr1.addView(textview_row4);


                // Same id scheme as the closed table, so ids repeat across the two tables; they
                // are unique only within one table.
                tr1.setId(i + 1);
                TableLayout.LayoutParams tablerow1 = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                tablerow1.setMargins(5, 5, 5, 5);
                tr1.setPadding(0, 0, 0, 0);
                tr1.setLayoutParams(tablerow1);
                tl.addView(tr1, tablerow1);


                // separator line under each data row
                if (i > -1) {
                    TableRow tr1Line = new TableRow(context);
                    TableLayout.LayoutParams layoutline = new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.MATCH_PARENT,
                            TableLayout.LayoutParams.WRAP_CONTENT);
                    tr1Line.setLayoutParams(layoutline);
                    final TextView linesecond = new TextView(context);

                    TableRow.LayoutParams layoutlineSec = new TableRow.LayoutParams
                            (TableRow.LayoutParams.MATCH_PARENT,
                                    TableRow.LayoutParams.WRAP_CONTENT);
                    // Four-column span as in the closed table, so the line covers the full row
                    // width.
                    layoutlineSec.span = 4;
                    linesecond.setLayoutParams(layoutlineSec);
                    linesecond.setBackgroundColor(Color.parseColor("#4c4c4c"));
                    linesecond.setHeight(1);
                    tr1Line.addView(linesecond);
                    tl.addView(tr1Line, layoutline);
                }
            }
        } else{
            // Like the closed table, an empty array only hides the title and leaves this table as
            // the layout defines it.
            TitleJBaz.setVisibility(View.INVISIBLE);
        }

        // Dong dialog
        ImageButton imgClose = dialog.findViewById(R.id.bt_close);
        // The close button and the decline button below both just dismiss the dialog.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ImageButton ShareGroupInfo = dialog.findViewById(R.id.bt_share);
        // The share text is read when the button is clicked, not when the listener is created, so
        // it holds everything added while the dialog was built.
        ShareGroupInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The group block comes first and the schedule second, with no separator added
                // between them; share_text already ends with a newline.
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, share_text+share_jalesat);
                // createChooser lets the user pick the receiving app each time, under the given
                // chooser title.
                context.startActivity(Intent.createChooser(sharingIntent, "اشتراک گذاری گروه"));
            }
        });

        // Navigate to the group location in Google Maps
        Button btnAccept = dialog.findViewById(R.id.bt_accept);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A google.navigation URI with "q=lat,lng" asks for turn-by-turn navigation to
                // those coordinates. For example, lat "35.7" and lang "51.4" give
                // "google.navigation:q=35.7,51.4".
                Uri gmmIntentUri = Uri.parse("google.navigation:q="+lat+","+lang);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Setting the package sends the intent only to the Google Maps app, not to any
                // other app that handles the URI.
                mapIntent.setPackage("com.google.android.apps.maps");
                context.startActivity(mapIntent);
            }
        });

        Button btnDecline = dialog.findViewById(R.id.bt_decline);
        btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Shown only after every view, table and listener is in place, so a JSONException above
        // means the dialog never appears.
        dialog.show();
        // Applies the full-screen size copied earlier to the window of the now visible dialog.
        dialog.getWindow().setAttributes(lp);


    }


}
