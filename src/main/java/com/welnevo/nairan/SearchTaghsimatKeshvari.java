/*
 * Lets the user narrow a search region through three chained spinners (province, city, village)
 * loaded from MyDatabaseHelper, then opens GroupList or AdvancedSearch for the deepest level
 * chosen. Choosing a province rebuilds the city spinner, and choosing a city rebuilds the village
 * spinner. Each choice stores its looked-up id in ostan_id, city_id or village_id. The click
 * handlers read those shared fields only when tapped, turn them into "type" and "id_type" extras,
 * and show a toast instead of navigating when no level qualifies. Separate buttons go to
 * SearchMahdodeKhadamati or to a GPS-based GroupList without using the spinners.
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

import com.welnevo.nairan.model.MyDatabaseHelper;

import java.util.List;

public class SearchTaghsimatKeshvari extends AppCompatActivity {

    /**
     * Fixed at 1 and used only to choose which provinces GetOstanList returns.
     */
    int country_id=1;
    /**
     * The click handlers treat zero as "level not chosen"; positive values come from the GetXxxId
     * lookups in fetchData.
     */
    int ostan_id=0;
    int city_id=0;
    int village_id=0;

    Spinner sp_ostan;
    Spinner sp_city;
    Spinner sp_village;



    @Override
    protected void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);

        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_search_taghsimat_keshvari);
        // fetchData runs first so the spinners are filled before the buttons are wired; the
        // handlers in initialComponents read the id fields only at tap time.
        fetchData();
        initialComponents();

    }

    private void initialComponents(){
        TextView txt_advancedSearch=findViewById(R.id.txt_advancedSearch);
        txt_advancedSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean check=false;
                Intent intent = new Intent(SearchTaghsimatKeshvari.this,AdvancedSearch.class);
                // Only this AdvancedSearch path carries searchtype1; the GroupList path sends
                // IsAdvanced instead.
                intent.putExtra("searchtype1","keshvari");
                // Only three shapes are accepted, and each needs every deeper level to be zero.
                // For example, ostan_id=5, city_id=0, village_id=0 gives type "ostan" with id_type
                // "5", and ostan_id=5, city_id=12, village_id=0 gives "shahr" with "12". Any other
                // mix, such as ostan_id 0, leaves check false.
                if (ostan_id>0 && city_id==0 && village_id==0){
                    intent.putExtra("type","ostan");
                    intent.putExtra("id_type",String.valueOf(ostan_id));
                    check =true;
                }else if (ostan_id>0 && city_id>0 && village_id==0){
                    intent.putExtra("type","shahr");
                    intent.putExtra("id_type",String.valueOf(city_id));
                    check =true;
                }else if (ostan_id>0 && city_id>0 && village_id>0){
                    intent.putExtra("type","rousta");
                    intent.putExtra("id_type",String.valueOf(village_id));
                    check =true;
                }

                // With no qualifying selection a toast asks the user to pick a region and no
                // activity starts.
                if (check) {
                    intent.putExtra("groupType","0");
                    startActivity(intent);
                }else {
                    Toast.makeText(SearchTaghsimatKeshvari.this,"محدوده ای برای جستجو انتخاب نمایید.",Toast.LENGTH_SHORT).show();
                }

            }
        });
        Button btn_submitForm=findViewById(R.id.search_taghsimatKeshvari);
        btn_submitForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean check=false;
                Intent intent=new Intent(SearchTaghsimatKeshvari.this, GroupList.class);
                // Same three-level rule as the advanced-search handler; a change to one set of
                // branches has to be mirrored in the other to keep both entries consistent.
                if (ostan_id>0 && city_id==0 && village_id==0){
                    intent.putExtra("type","ostan");
                    intent.putExtra("id_type",String.valueOf(ostan_id));
                    check =true;
                }else if (ostan_id>0 && city_id>0 && village_id==0){
                    intent.putExtra("type","shahr");
                    intent.putExtra("id_type",String.valueOf(city_id));
                    check =true;
                }else if (ostan_id>0 && city_id>0 && village_id>0){
                    intent.putExtra("type","rousta");
                    intent.putExtra("id_type",String.valueOf(village_id));
                    check =true;
                }
                if (check) {
                    intent.putExtra("groupType","0");
                    // groupType and IsAdvanced are both sent as String extras, not ints.
                    intent.putExtra("IsAdvanced","0");
                    startActivity(intent);
                }else {
                    Toast.makeText(SearchTaghsimatKeshvari.this,"محدوده ای برای جستجو انتخاب نمایید.",Toast.LENGTH_SHORT).show();
                }



            }
        });

        ImageButton btn_khadamati=findViewById(R.id.btn_search_khadamati);
        TextView txt_khadamati=findViewById(R.id.txt_search_khadamati);
        ImageButton btn_gps=findViewById(R.id.btn_search_gps);
        TextView txt_gps=findViewById(R.id.txt_search_gps);
        btn_khadamati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SearchTaghsimatKeshvari.this, SearchMahdodeKhadamati.class);
                // NO_HISTORY drops the started screen from the back stack once the user leaves it.
                intent.setFlags(intent.getFlags()|Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }
        });
        txt_khadamati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SearchTaghsimatKeshvari.this, SearchMahdodeKhadamati.class);
                intent.setFlags(intent.getFlags()|Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }
        });
        btn_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callByGPS();
            }
        });
        txt_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callByGPS();
            }
        });
    }

    /**
     * Opens GroupList in "gps" mode and ignores the spinner selections entirely.
     */
    private void callByGPS(){

            Intent intent=new Intent(SearchTaghsimatKeshvari.this, GroupList.class);
            intent.putExtra("type","gps");
            // id_type is an int extra here, while the region handlers send it as a String, so the
            // receiver gets a different extra type in this mode.
            intent.putExtra("id_type",0);
            intent.putExtra("groupType","0");
            intent.putExtra("IsAdvanced","0");
        intent.setFlags(intent.getFlags()|Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }


    private void fetchData(){
        // One helper instance is captured by all three nested listeners and serves every lookup.
        final MyDatabaseHelper db= new MyDatabaseHelper(SearchTaghsimatKeshvari.this);

        final List<String> ostanList=db.GetOstanList(country_id);
        // A prompt entry is prepended at index 0, so spinner positions are one off from the
        // database list; ids are therefore resolved by label text rather than by position.
        ostanList.add(0, "انتخاب استان");
        sp_ostan = findViewById(R.id.spn_ostan);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.welnevo_spinner,ostanList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_ostan.setAdapter(dataAdapter);
        sp_ostan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // An ArrayAdapter built from a layout resource renders each item as a TextView,
                // which is why this cast holds.
                TextView selected = (TextView) view;

                // The province id comes from the label shown, not from the item position.
                ostan_id = db.GetOstanId(selected.getText().toString());

                final List<String> cityList= db.GetCityList(ostan_id);
                cityList.add(0, "انتخاب شهر");

                // Each province change replaces the city adapter and its listener, discarding the
                // previous city list.
                sp_city = findViewById(R.id.spn_shahr);
                ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(SearchTaghsimatKeshvari.this,R.layout.welnevo_spinner,cityList);
                cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_city.setAdapter(cityAdapter);
                sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        TextView selected = (TextView) view;

                        // The city lookup is scoped to ostan_id, so cities with the same name in
                        // different provinces resolve to their own ids.
                        city_id = db.GetCityId(selected.getText().toString(),ostan_id);
                        final List<String> villageList= db.GetVillageList(city_id);
                        villageList.add(0, "انتخاب روستا");
                        sp_village = findViewById(R.id.spn_roosta);
                        ArrayAdapter<String> villageAdapter = new ArrayAdapter<String>(SearchTaghsimatKeshvari.this,R.layout.welnevo_spinner,villageList);
                        villageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_village.setAdapter(villageAdapter);
                        sp_village.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                TextView selected = (TextView) view;

                                // Scoped by both the province and city ids, so a village name only
                                // has to be unique within its city.
                                village_id=db.GetVillageId(selected.getText().toString(),ostan_id,city_id);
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
