/*
 * Home screen that starts the data downloads and wires three buttons. When the status extra is "0"
 * a single StarterTask does the first load; any other status refreshes each list with its own task
 * and also fetches the update table through MyAPIServices. In both cases the three buttons then
 * open the regional search, the service-area search and the phone book.
 */
package com.welnevo.nairan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.welnevo.nairan.model.GetCityTask;
import com.welnevo.nairan.model.GetCountryTask;
import com.welnevo.nairan.model.GetKomitehTask;
import com.welnevo.nairan.model.GetMantaghehTask;
import com.welnevo.nairan.model.GetNahehTask;
import com.welnevo.nairan.model.GetOsatnTask;
import com.welnevo.nairan.model.GetVillageTask;
import com.welnevo.nairan.model.MyAPIServices;
import com.welnevo.nairan.model.StarterTask;

/**
 * Home screen. SplashActivity passes status "0" when nothing has been downloaded yet, so every
 * list is fetched; otherwise the lists are refreshed and the server is asked for a newer app.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A missing extra gives null, which does not equal "0", so starting without a status takes
        // the refresh branch.
        if ("0".equals(getIntent().getStringExtra("status"))) {
            new StarterTask(this).execute();
        } else {
            new MyAPIServices(this).getUpdateTable(false);
            new GetCountryTask(this).execute();
            new GetOsatnTask(this).execute();
            new GetCityTask(this).execute();
            new GetVillageTask(this).execute();
            new GetMantaghehTask(this).execute();
            new GetNahehTask(this).execute();
            new GetKomitehTask(this).execute();
        }

        openOnClick(R.id.btn_keshvari, SearchTaghsimatKeshvari.class);
        openOnClick(R.id.btn_khadamati, SearchMahdodeKhadamati.class);
        openOnClick(R.id.btn_phone_book, PhonBook.class);
    }

    /**
     * The target class is final so the anonymous listener can capture it; each click starts a new
     * instance of that screen.
     */
    private void openOnClick(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
