package com.welnevo.nairan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Spinner;

/**
 * Narrows a region search by the group's gender and the meeting day, then opens GroupList with
 * the region extras this screen was given.
 */
public class AdvancedSearch extends AppCompatActivity {

    /**
     * se_group codes in the order of the genders array: any, men, women, mixed.
     */
    private static final String[] GENDER_CODES = {"", "0", "1", "3"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_search);

        final Spinner sp_gender = findViewById(R.id.spn_gender);
        final Spinner sp_day = findViewById(R.id.spn_day);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdvancedSearch.this, GroupList.class);
                intent.putExtras(getIntent());
                intent.putExtra("IsAdvanced", "1");
                intent.putExtra("se_group", GENDER_CODES[sp_gender.getSelectedItemPosition()]);
                // Position 0 is any day; Saturday is day code "0".
                int day = sp_day.getSelectedItemPosition();
                intent.putExtra("day", day == 0 ? "" : String.valueOf(day - 1));
                startActivity(intent);
            }
        });
    }
}
