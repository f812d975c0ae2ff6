/*
 * Lets the user choose a service area through three cascading spinners backed by the local
 * database: a single fixed region, then a nahieh of that region, then a komiteh of that nahieh.
 * Each level's selection handler stores its id in a shared field and rebuilds the next spinner
 * with a fresh list, adapter and listener. The search and advanced-search controls read those
 * fields at click time and open GroupList or AdvancedSearch with a type of nah or kom and the
 * matching id. Two other pairs of icon and label open the country-division search or a GPS-based
 * GroupList, neither of which reads the selection.
 */
package com.welnevo.nairan;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevo.nairan.model.KomiteShahri;
import com.welnevo.nairan.model.MyDatabaseHelper;
import com.welnevo.nairan.model.Nahieh;

import java.util.ArrayList;
import java.util.List;

public class SearchMahdodeKhadamati extends AppCompatActivity {
    //Spinner
    Spinner sp_Mantagheh, sp_Nahieh, sp_Komiteh;
    /**
     * The three ids start at 0, while the spinner lists use -1 for their leading entries; 0
     * therefore means a level has not reported a selection yet, and -1 means its first entry is
     * selected.
     */
    int mantagheh_id = 0;
    int nahieh_id = 0;
    int komiteh_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_search_mahdode_khadamati);

        // fetchData only installs adapters and listeners, and the ids are filled later by spinner
        // callbacks; the click handlers from initialComponents read those ids only when pressed.
        fetchData();
        initialComponents();
    }

    private void initialComponents(){

        //adv search
        TextView txt_advancedSearch = findViewById(R.id.txt_advancedSearch);
        txt_advancedSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Boolean code = false;
                Intent myIntent = new Intent(SearchMahdodeKhadamati.this, AdvancedSearch.class);
                // Checks run in order: a region with no nahieh reported and no komiteh asks for a
                // narrower choice and returns, a nahieh alone searches by nahieh, and a nahieh
                // plus a komiteh searches by komiteh. Example: nahieh_id 5 with komiteh_id -1
                // gives type nah and id_type 5, and nahieh_id 5 with komiteh_id 12 gives kom and
                // 12. With nahieh_id -1, its first entry, no branch matches and the generic toast
                // appears.
                if(mantagheh_id > 0 && nahieh_id == 0 && komiteh_id <= 0){
                    Toast.makeText(SearchMahdodeKhadamati.this, "ناحیه یا کمیته شهری را برای جستجو انتخاب نمایید.", Toast.LENGTH_SHORT).show();
                    return;
                }else if(mantagheh_id > 0 && nahieh_id > 0 && komiteh_id <= 0){
                    myIntent.putExtra("type","nah");
                    myIntent.putExtra("id_type",String.valueOf(nahieh_id));
                    code = true;
                }else if(mantagheh_id > 0 && nahieh_id > 0 && komiteh_id > 0){
                    myIntent.putExtra("type","kom");
                    myIntent.putExtra("id_type",String.valueOf(komiteh_id));
                    code = true;
                }
                if(code){
                    myIntent.putExtra("groupType","0");
                    startActivity(myIntent);
                }else{
                    Toast.makeText(SearchMahdodeKhadamati.this, "محدوده ای برای جستجو انتخاب نمایید.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button search_mahdodeKhadamati = findViewById(R.id.search_mahdodeKhadamati);
        search_mahdodeKhadamati.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Boolean code = false;
                Intent myIntent = new Intent(SearchMahdodeKhadamati.this, GroupList.class);
                // Applies the same selection rules as the advanced-search handler, but opens
                // GroupList and also sends IsAdvanced 0.
                if(mantagheh_id > 0 && nahieh_id == 0 && komiteh_id <= 0){
                    Toast.makeText(SearchMahdodeKhadamati.this, "ناحیه یا کمیته شهری را برای جستجو انتخاب نمایید.", Toast.LENGTH_SHORT).show();
                    return;
                }else if(mantagheh_id > 0 && nahieh_id > 0 && komiteh_id <= 0){
                    myIntent.putExtra("type","nah");
                    myIntent.putExtra("id_type",String.valueOf(nahieh_id));
                    code = true;
                }else if(mantagheh_id > 0 && nahieh_id > 0 && komiteh_id > 0){
                    myIntent.putExtra("type","kom");
                    myIntent.putExtra("id_type",String.valueOf(komiteh_id));
                    code = true;
                }
                if(code){
                    myIntent.putExtra("groupType","0");
                    myIntent.putExtra("IsAdvanced","0");
                    startActivity(myIntent);

                }else{
                    Toast.makeText(SearchMahdodeKhadamati.this, "محدوده ای برای جستجو انتخاب نمایید.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ImageButton btn_keshvari = findViewById(R.id.btn_search_keshvari);
        TextView txt_keshvari = findViewById(R.id.txt_search_keshvari);
        ImageButton btn_gps = findViewById(R.id.btn_search_gps);
        TextView txt_gps = findViewById(R.id.txt_search_gps);
        btn_keshvari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(SearchMahdodeKhadamati.this, SearchTaghsimatKeshvari.class);
                // FLAG_ACTIVITY_NO_HISTORY keeps the opened activity off the back stack once the
                // user leaves it; the icon and its label start the same screen.
                myIntent.setFlags(myIntent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(myIntent);
            }
        });
        txt_keshvari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(SearchMahdodeKhadamati.this, SearchTaghsimatKeshvari.class);
                myIntent.setFlags(myIntent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(myIntent);
            }
        });

        btn_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callByGPS();
            }
        });
        txt_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callByGPS();
            }
        });

    }

    /**
     * Searches by location instead of by the spinners, so the selected ids are ignored. Here
     * id_type is put as the int 0, whereas the search buttons put id_type as a String.
     */
    private void callByGPS(){
        Intent myIntent = new Intent(this, GroupList.class);
        myIntent.putExtra("type","gps");
        myIntent.putExtra("id_type", 0);
        myIntent.putExtra("groupType","0");
        myIntent.putExtra("IsAdvanced","0");
        myIntent.setFlags(myIntent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(myIntent);
    }

    private void fetchData() {
        final MyDatabaseHelper db = new MyDatabaseHelper(this);

        List<String> mantagehs = new ArrayList<>();
        // The region list has exactly one entry, so position 0 is the only choice this spinner can
        // report.
        mantagehs.add(0, "\u0634\u0648\u0631\u0627\u06cc \u0645\u0646\u0637\u0642\u0647 \u0627\u06cc\u0631\u0627\u0646");

        sp_Mantagheh = findViewById(R.id.spn_mantagheh);

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.welnevo_spinner, mantagehs);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sp_Mantagheh.setAdapter(spinnerArrayAdapter);

        sp_Mantagheh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                // only one region exists
                mantagheh_id  = 1;

                // mantagheh_id is set to 1 whatever position is reported, and that id selects the
                // nahieh list.
                ArrayList<Nahieh> naherArr = db.GetNahiehList(mantagheh_id);

                List<String> nahiehArray = new ArrayList<>();
                final List<Integer> nahiehArrayId = new ArrayList<>();
                // Starting at -1 puts a leading entry with id -1 at index 0 of both lists, keeping
                // names and ids index-aligned. Example: nahiehs A (id 4) and B (id 7) give names
                // [first entry, A, B] and ids [-1, 4, 7], so position 2 yields nahieh_id 7.
                for(int i= -1;i < naherArr.size() ;i++){
                    if(i == -1){
                        nahiehArray.add("انتخاب ناحیه");
                        nahiehArrayId.add(-1);
                    }else {
                        nahiehArray.add(naherArr.get(i).getName());
                        nahiehArrayId.add(naherArr.get(i).getId());
                    }

                }

                sp_Nahieh = findViewById(R.id.spn_nahieh);
                ArrayAdapter<String> nahiehSpinnerArrayAdapter = new ArrayAdapter<String>(SearchMahdodeKhadamati.this, R.layout.welnevo_spinner, nahiehArray);
                nahiehSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_Nahieh.setAdapter(nahiehSpinnerArrayAdapter);

                sp_Nahieh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The selected position indexes into nahiehArrayId, which relies on that
                        // list keeping the same length and order as the names shown.
                        int pos = sp_Nahieh.getSelectedItemPosition();
                        nahieh_id = nahiehArrayId.get(pos);

                        // The komiteh spinner is rebuilt for whichever nahieh is chosen, the -1
                        // first entry included, and komiteh_id keeps its previous value until the
                        // new spinner reports a selection.
                        ArrayList<KomiteShahri> komitehArr = db.GetKomitehList(nahieh_id);
                        List<String> komiteArray = new ArrayList<>();
                        final List<Integer> komiteArrayId = new ArrayList<>();
                        // This loop uses the same -1 start as the nahieh lists, so komiteh
                        // position 0 maps to id -1, which the search checks treat as no komiteh
                        // chosen.
                        for(int i= -1;i < komitehArr.size() ;i++){
                            if(i == -1){
                                komiteArray.add("انتخاب کمیته شهری");
                                komiteArrayId.add(-1);
                            }else {
                                komiteArray.add(komitehArr.get(i).getName());
                                komiteArrayId.add(komitehArr.get(i).getId());
                            }
                        }

                        sp_Komiteh = findViewById(R.id.spn_komiteh);
                        ArrayAdapter<String> komitehSpinnerArrayAdapter = new ArrayAdapter<String>(SearchMahdodeKhadamati.this, R.layout.welnevo_spinner, komiteArray);
                        komitehSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_Komiteh.setAdapter(komitehSpinnerArrayAdapter);

                        sp_Komiteh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                int posk = sp_Komiteh.getSelectedItemPosition();
                                // komiteh_id is the only field this innermost handler writes, and
                                // it is read only when a search control is pressed.
                                komiteh_id = komiteArrayId.get(posk);

                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });

                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
