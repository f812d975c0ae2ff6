/*
 * Reads phone-book rows for the given id_ostan and id_city through MyDatabaseHelper and returns
 * them as PhoneBookContact objects in random order.
 */
package com.welnevo.nairan.data;

import android.content.Context;
import android.database.Cursor;

import com.welnevo.nairan.model.MyDatabaseHelper;
import com.welnevo.nairan.model.PhoneBookContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataGenerator {

    private static final String TAG = "DataGenerator";


    public static List<PhoneBookContact> getPhoneBookData(Context context, int id_ostan, int id_city) {
        List<PhoneBookContact> data = new ArrayList<>();

        MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(context);
        Cursor data_ = myDatabaseHelper.getPhoneBookContacts(id_ostan, id_city);

        try {
            if (data_.getCount() > 0) {
                data_.moveToFirst();
                // Starting from the first row, the loop runs getCount times; column 0 fills desc
                // and column 1 fills tel.
                for (int i = 0; i < data_.getCount(); i++) {
                    PhoneBookContact d = new PhoneBookContact();
                    d.desc = data_.getString(0);
                    d.tel = data_.getString(1);
                    data.add(d);
                    data_.moveToNext();
                }
                // The list is reshuffled on every call, so two calls with the same ids can return
                // different orders.
                Collections.shuffle(data);
            }
            data_.close();
        } catch (Exception e) {

        }
        // An empty cursor yields an empty list; if anything throws, the contacts read so far are
        // returned unshuffled.
        return data;
    }
}
