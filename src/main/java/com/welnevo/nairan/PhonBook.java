/*
 * Shows a phone directory filtered by a province and city picked from two cascading spinners
 * backed by the local database. onCreate sets up the toolbar and search button, then fills the
 * province spinner. The province spinner's selection handler stores ostan_id and rebuilds the city
 * spinner, whose own handler stores city_id. Pressing search checks those two shared fields and,
 * when a province is set, loadPhoneBook reads the matching contacts, sorts them and shows them in
 * the RecyclerView. Tapping a contact opens a dialog to dial or share its number, and on a
 * connected device the komiteh and nahieh relation tables are requested from the service when they
 * are empty locally.
 */
package com.welnevo.nairan;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevo.nairan.adapter.AdapterListPhoneBook;
import com.welnevo.nairan.data.DataGenerator;
import com.welnevo.nairan.model.CheckInternetStatus;
import com.welnevo.nairan.model.MyAPIServices;
import com.welnevo.nairan.model.MyDatabaseHelper;
import com.welnevo.nairan.model.PhoneBookContact;
import com.welnevo.nairan.widget.LineItemDecoration;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhonBook extends AppCompatActivity  {
    //Spinner
    Spinner sp_city;
    Spinner sp_ostan;
    /**
     * country_id stays 1 and is the only country passed to GetOstanList; ostan_id and city_id
     * start at 0, which the search button treats as nothing selected.
     */
    int country_id = 1;
    int ostan_id = 0;
    int city_id = 0;

    private RecyclerView recyclerView;
    private AdapterListPhoneBook mAdapter;
    private ActionMode actionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_phon_book);

        initToolbar();
        initialComponents();
        // fetchData wires the ostan spinner. Android reports the initial selection after layout,
        // so ostan_id and the city spinner get filled without any user action.
        fetchData();

        //get komiteh and nahiehs
        initKomitehAndNahiehRelations();
    }

    /**
     * Runs only when the connectivity check passes, and each relation table is requested from the
     * service only when its local count is 0, so once a table has rows this method does not
     * request it again.
     */
    private void initKomitehAndNahiehRelations() {
        if(new CheckInternetStatus().checkIt(this)) {
            MyDatabaseHelper myDb = new MyDatabaseHelper(this);
            int countKomitehVsCities = myDb.getCountKomitehCity();
            int countNahiehVsOstan = myDb.getCountNahiehOstan();
            MyAPIServices service = new MyAPIServices(this);
            if(countKomitehVsCities == 0)
                service.getCityKomitehList(false);
            if(countNahiehVsOstan == 0)
                service.getNahiehOstanList(false);
        }
    }

    /**
     * Rebuilds the list for the current ostan_id and city_id each time the search button accepts a
     * selection; a new adapter replaces the previous one, so the click listener is attached to it
     * again below.
     */
    private void loadPhoneBook() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The same RecyclerView is reused across searches, so the count check keeps a second
        // divider decoration from stacking on the first.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new LineItemDecoration(this, LinearLayout.VERTICAL));
        recyclerView.setHasFixedSize(true);

        //load and sort
        List<PhoneBookContact> items = DataGenerator.getPhoneBookData(this, ostan_id, city_id);
        // Sorts by desc in ascending String.compareTo order; the nested ternary only clamps that
        // result to -1, 0 or 1. For example, desc values B, A, C end up as A, B, C.
        Collections.sort(items, new Comparator<PhoneBookContact>() {
            public int compare(PhoneBookContact o1, PhoneBookContact o2) {
                return o1.desc.compareTo(o2.desc) < 0 ? -1 : o1.desc.compareTo((o2.desc)) > 0 ? 1 : 0;
            }
        });

        //set data and list adapter
        mAdapter = new AdapterListPhoneBook(this, items);
        recyclerView.setAdapter(mAdapter);

        // on item list clicked
        mAdapter.setOnClickListener(new AdapterListPhoneBook.OnClickListener() {
            @Override
            public void onItemClick(View view, PhoneBookContact obj, int position) {
                // The item is read back from the adapter by position, so the dialog shows whatever
                // the adapter holds at that index.
                PhoneBookContact item = mAdapter.getItem(position);

                //show item
                final Dialog dialog = new Dialog(PhonBook.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_share_call);
                dialog.setCancelable(true);
                TextView txt_title = dialog.findViewById(R.id.txt_title);
                TextView txt_tel = dialog.findViewById(R.id.inbox_tel);
                txt_title.setText(item.desc);
                txt_tel.setText(item.tel);

                // phone and share_text are final so the anonymous click listeners below can
                // capture them after onItemClick has returned.
                final String phone = item.tel;
                // The shared text is the description, a newline, a label and the number; desc X
                // and tel 123 give X on the first line and the label followed by 123 on the
                // second.
                final String share_text = item.desc + "\n" + "تلفن: " + item.tel;
                ImageButton closeDialog = dialog.findViewById(R.id.bt_close);
                closeDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                ImageView callPhone = dialog.findViewById(R.id.call_phone);
                callPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }
                });

                ImageView sharePhone = dialog.findViewById(R.id.share_phone);
                sharePhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // ACTION_SEND with text/plain goes through a chooser, so the user picks
                        // any app that accepts plain text.
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, share_text);
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "اشتراک گذاری"));
                    }
                });

                dialog.show();
            }


            // Long presses are accepted but do nothing.
            @Override
            public void onItemLongClick(View view, PhoneBookContact obj, final int pos) {
            }
        });
    }

    private void initialComponents(){

        Button search_PhoneBook = findViewById(R.id.search_PhoneBook);
        search_PhoneBook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // code records whether the current selection is searchable; only then is the list
                // loaded, otherwise a toast asks for a range.
                Boolean code = false;
                Intent myIntent = new Intent(PhonBook.this, GroupList.class);
                // A province without a city selects the province scope; a province with a city
                // selects the city scope. Example: ostan_id 3 and city_id 0 give type ostan and
                // id_type 3, while ostan_id 3 and city_id 8 give type shahr and id_type 8. With
                // ostan_id 0 or below, neither branch matches.
                if(ostan_id > 0 && city_id == 0){
                    myIntent.putExtra("type","ostan");
                    myIntent.putExtra("id_type", String.valueOf(ostan_id));
                    code = true;
                }else if(ostan_id > 0 && city_id > 0){
                    myIntent.putExtra("type","shahr");
                    myIntent.putExtra("id_type", String.valueOf(city_id));
                    code = true;
                }
                if(code)
                    loadPhoneBook();
                else
                    Toast.makeText(PhonBook.this, "محدوده ای برای جستجو انتخاب نمایید.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the province spinner once from the database; the city spinner is built later, from the
     * province spinner's selection handler.
     */
    private void fetchData() {
        final MyDatabaseHelper db = new MyDatabaseHelper(this);
        List<String> ostanArray = db.GetOstanList(country_id);
        // A fixed entry is inserted at index 0, so the database names start at position 1.
        ostanArray.add(0, "انتخاب استان");

        sp_ostan = findViewById(R.id.spn_ostan);

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.welnevo_spinner_white, ostanArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_ostan.setAdapter(spinnerArrayAdapter);
        sp_ostan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                // The cast relies on welnevo_spinner_white having a TextView as its root. The
                // id is looked up by the displayed name.
                TextView textView = (TextView) view;
                // ostan_id comes from the shown name rather than the position, so the list order
                // does not have to match the ids.
                ostan_id = db.GetOstanId(textView.getText().toString());
                // The city spinner gets a fresh list, adapter and listener on every province
                // selection; city_id keeps its earlier value until the city spinner reports a
                // selection.
                List<String> cityArr = db.GetCityList(ostan_id);
                cityArr.add(0, "انتخاب شهر");

                sp_city = findViewById(R.id.spn_shahr);

                ArrayAdapter<String> citySpinnerArrayAdapter = new ArrayAdapter<String>(PhonBook.this, R.layout.welnevo_spinner_white, cityArr);
                citySpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_city.setAdapter(citySpinnerArrayAdapter);
                sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        TextView textView2 = (TextView) view;
                        // The city lookup takes ostan_id as well as the name, so the id found can
                        // depend on the province currently selected.
                        city_id = db.GetCityId(textView2.getText().toString(),ostan_id);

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

    private void initToolbar() {
        android.support.v7.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        // The navigation icon acts as the home button; its press is handled in
        // onOptionsItemSelected by finishing the activity.
        toolbar.setNavigationIcon(R.drawable.ic_menu);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("تلفن های ماندگار");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            // Any other item shows its own title as a toast; in both cases the call still falls
            // through to the superclass.
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are inflated here, although returning true still reports the menu as
        // handled.
        return true;
    }
}
