/*
 * Builds a POST body from the launching intent's extras, sends it through the app-wide Volley
 * queue and fills a two-line list with the groups that come back. For type "gps" the fine-location
 * permission must be held before getGroups runs, so onCreate either asks for it or calls getGroups
 * at once, and onRequestPermissionsResult resumes the same path. showGroups runs on the response
 * and keeps the row maps that the item click later reads to hand the tapped group's id to
 * GetGroupInfo.
 */
package com.welnevo.nairan;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnevo.nairan.MyAppController.AppController;
import com.welnevo.nairan.model.CustomJsonArrayRequest;
import com.welnevo.nairan.model.GetGroupInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the groups of the region that the search screens chose (or near the device for type
 * "gps"), narrowed by AdvancedSearch's choices when IsAdvanced is "1". A tap shows the group's
 * details through GetGroupInfo.
 */
public class GroupList extends AppCompatActivity {

    private static final String TAG = "GroupList";
    private String API_URL = "https://meeting.example/json/json_out.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);

        // Only the gps type needs a location; region searches skip the permission check and go
        // straight to the request. The request code 1 is not checked again in
        // onRequestPermissionsResult.
        if ("gps".equals(getIntent().getStringExtra("type"))
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            getGroups();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted first result starts the request. A denial, or an empty result when the
        // permission dialog is cancelled, only shows the toast, and the list stays without an
        // adapter.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            getGroups();
        else
            Toast.makeText(this, "موقعیت مکانی شما در دسترس نیست", Toast.LENGTH_SHORT).show();
    }

    private void getGroups() {
        // The screen must be started with extras: with none, extras is null and the first
        // getString call below throws.
        Bundle extras = getIntent().getExtras();
        JSONObject request_params = new JSONObject();
        try {
            request_params.put("username", "YOUR_USERNAME");
            request_params.put("pass", "YOUR_PASSWORD");
            request_params.put("func", "list_group");
            request_params.put("type", extras.getString("type"));
            // The region searches put id_type as a String, the GPS search as an int.
            request_params.put("id_type", String.valueOf(extras.get("id_type")));
            request_params.put("groupType", extras.getString("groupType"));
            request_params.put("IsAdvanced", extras.getString("IsAdvanced"));
            // Plain region searches never set se_group or day, so these defaults send empty
            // strings, the same value AdvancedSearch uses for any gender or any day.
            request_params.put("se_group", extras.getString("se_group", ""));
            request_params.put("day", extras.getString("day", ""));
            if ("gps".equals(extras.getString("type"))) {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Only the last known GPS fix is read and no fresh fix is requested, so a device
                // that has had no fix yet gets the toast.
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    Toast.makeText(this, "موقعیت مکانی شما در دسترس نیست", Toast.LENGTH_SHORT).show();
                    // Returning here means no request is queued, so nothing is listed.
                    return;
                }
                request_params.put("lat", String.valueOf(location.getLatitude()));
                request_params.put("lang", String.valueOf(location.getLongitude()));
            }
        } catch (JSONException e) {
            // A JSONException is only printed; the request below still goes out with whatever keys
            // were put before it.
            e.printStackTrace();
        }

        Response.Listener<JSONArray> reqListener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                showGroups(response);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error.toString());
                Toast.makeText(GroupList.this, "خطا در دریافت لیست گروه ها", Toast.LENGTH_SHORT).show();
            }
        };
        // Volley delivers both listeners on the main thread, which is why showGroups and the
        // toasts can touch views directly.
        AppController.getInstance().addToRequestQueue(new CustomJsonArrayRequest(Request.Method.POST,
                API_URL, request_params, reqListener, errorListener), "get");
    }

    private void showGroups(JSONArray response) {
        // An empty array shows the no-groups toast and sets no adapter, so the list keeps no rows.
        if (response.length() == 0) {
            Toast.makeText(this, "گروهی یافت نشد", Toast.LENGTH_SHORT).show();
            return;
        }
        final List<Map<String, String>> groups = new ArrayList<>();
        try {
            for (int i = 0; i < response.length(); i++) {
                JSONObject group = response.getJSONObject(i);
                Map<String, String> row = new HashMap<>();
                row.put("id_group", group.getString("id_group"));
                // A group named X with id_group 1 gets the title "X(1)".
                row.put("title", group.getString("group_name") + "(" + group.getString("id_group") + ")");
                row.put("address_group", group.getString("address_group"));
                groups.add(row);
            }
        } catch (JSONException e) {
            // One group missing any of the three keys aborts the whole list: no rows are shown,
            // only this toast.
            Toast.makeText(this, "خطا در پردازش لیست گروه ها", Toast.LENGTH_SHORT).show();
            return;
        }
        ListView list = findViewById(R.id.list_groups);
        // title goes to the first line of each row and address_group to the second.
        list.setAdapter(new SimpleAdapter(this, groups, android.R.layout.simple_list_item_2,
                new String[]{"title", "address_group"}, new int[]{android.R.id.text1, android.R.id.text2}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes groups directly because the adapter shows that same list in the
                // same order.
                new GetGroupInfo(GroupList.this, groups.get(position).get("id_group")).execute();
            }
        });
    }
}
