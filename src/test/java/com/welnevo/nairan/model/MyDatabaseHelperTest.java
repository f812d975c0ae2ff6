package com.welnevo.nairan.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyDatabaseHelperTest {

    private final MyDatabaseHelper db = new MyDatabaseHelper(RuntimeEnvironment.getApplication());

    @Test
    public void importLongerThanOneBatchLandsWhole() throws Exception {
        JSONArray cities = new JSONArray();
        for (int i = 1; i <= 320; i++)
            cities.put(new JSONObject().put("id_city", i).put("id_contery", 1).put("ostan_id", 7)
                    .put("type_city", 1).put("city_name", "city" + i));
        assertTrue(db.AddCity(cities, false));
        assertEquals(320, db.GetCityList(7).size());
    }

    @Test
    public void emptyOrFailedImportEndsItsTransaction() throws Exception {
        assertFalse(db.AddCity(new JSONArray(), false));
        assertFalse(db.AddOstan(new JSONArray("[{id_ostan:1, id_contery:1, name_ostan:'a'},"
                + "{id_ostan:1, id_contery:1, name_ostan:'b'}]"), false));
        assertFalse(db.AddCountry(new JSONArray("[{id_contery:1}]"), false));
        // another helper, as each screen and task makes its own, can still write
        assertTrue(new MyDatabaseHelper(RuntimeEnvironment.getApplication())
                .AddCountry(new JSONArray("[{id_contery:1, name_contery:'a'}]"), false));
    }

    @Test
    public void localVersionLeavesTheServerVersionAlone() {
        db.UpdateLocalUpdateTable(100, 5, "2026-12-01 09:00:00");
        assertEquals(-1, db.checkAppVersion());
        assertEquals(5, DatabaseUtils.longForQuery(db.getReadableDatabase(),
                "SELECT u_version FROM tbl_local_up WHERE u_id = ?", new String[]{"100"}));
    }

    @Test
    public void namesAreLookedUpWithinTheirParent() throws Exception {
        db.AddCity(new JSONArray("[{id_city:11, id_contery:1, ostan_id:1, type_city:1, city_name:'x'},"
                + "{id_city:21, id_contery:1, ostan_id:2, type_city:1, city_name:'x'}]"), false);
        db.AddVillage(new JSONArray("[{id_village:5, ostan_id:1, city_id:11, village_name:'v'},"
                + "{id_village:6, ostan_id:2, city_id:21, village_name:'v'}]"), false);
        assertEquals(21, db.GetCityId("x", 2));
        assertEquals(0, db.GetCityId("x", 3));
        assertEquals(5, db.GetVillageId("v", 1, 11));
        assertEquals(0, db.GetVillageId("v", 1, 21));
    }

    private List<String> names(Cursor cursor) {
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) names.add(cursor.getString(0) + " " + cursor.getString(1));
        cursor.close();
        return names;
    }

    @Test
    public void phoneBookByCityOrByOstan() throws Exception {
        db.AddKomiteh(new JSONArray("[{id_k_city:1, area_id:10, m_area_id:1, k_city_tel:'111', k_city_name:'b'},"
                + "{id_k_city:2, area_id:10, m_area_id:1, k_city_tel:'222', k_city_name:'a'},"
                + "{id_k_city:3, area_id:20, m_area_id:1, k_city_tel:'333', k_city_name:'c'}]"), false);
        db.AddKomitehCity(new JSONArray("[{id_komiteh:1, id_city:5}, {id_komiteh:3, id_city:5}]"), false);
        db.AddNahiehOstan(new JSONArray("[{id_nah:10, id_os:4}]"), false);

        assertEquals(List.of("b 111", "c 333"), names(db.getPhoneBookContacts(4, 5)));
        assertEquals(List.of("a 222", "b 111"), names(db.getPhoneBookContacts(4, 0)));
        assertNull(db.getPhoneBookContacts(9, 0));
        assertNull(db.getPhoneBookContacts(4, 9));
    }
}
