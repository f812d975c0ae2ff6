/*
 * Robolectric tests for MainActivity's two startup paths, the new-version offer and the home
 * buttons, run after Stub.start. Results are read through a MyDatabaseHelper on the same
 * application context, so they see what the download tasks write; waitFor polls because those
 * tasks finish asynchronously. The refresh test seeds stale rows first, and the version tests
 * overwrite the stored update row before each start.
 */
package com.welnevo.nairan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;

import com.welnevo.nairan.model.MyAPIServices;
import com.welnevo.nairan.model.MyDatabaseHelper;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened on the same application as the activity, so queries here read the tables the tasks
     * fill.
     */
    private final MyDatabaseHelper db = new MyDatabaseHelper(app);

    @Before
    public void startStub() throws Exception {
        Stub.start();
    }

    private MainActivity start(String status) {
        // The status extra picks the path: "0" for the first full download, anything else for a
        // refresh.
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("status", status)).setup().get();
    }

    @Test
    public void firstRunDownloadsEveryList() throws Exception {
        start("0");
        // Waits until Stub.downloaded reports the data present before checking individual lists.
        Stub.waitFor(() -> Stub.downloaded(app));
        assertTrue(db.GetOstanList(1).contains("تهران"));
        assertTrue(db.GetCityList(db.GetOstanId("تهران")).contains("شمیرانات"));
        assertEquals(2, db.GetVillageList(db.GetCityId("شمیرانات", db.GetOstanId("تهران"))).size());
        assertTrue(db.GetNahiehList(1).size() > 0);
        assertTrue(db.GetKomitehList(db.GetNahiehId("ناحیه تهران", 1)).size() > 0);
    }

    @Test
    public void refreshReplacesStaleRows() throws Exception {
        // Every table gets one row with id 9, named old where the table has a name, so the refresh
        // can be seen removing it.
        db.AddCountry(new JSONArray("[{id_contery:9, name_contery:'old'}]"), false);
        db.AddOstan(new JSONArray("[{id_ostan:9, id_contery:1, name_ostan:'old'}]"), false);
        db.AddCity(new JSONArray("[{id_city:9, id_contery:1, ostan_id:1, type_city:1, city_name:'old'}]"), false);
        db.AddVillage(new JSONArray("[{id_village:9, ostan_id:1, city_id:12, village_name:'old'}]"), false);
        db.AddMantagheh(new JSONArray("[{id_m_area:9, title_m_area:'old'}]"), false);
        db.AddNaheh(new JSONArray("[{id_area:9, m_area_id:1, area_tel:'0', area_name:'old'}]"), false);
        db.AddKomiteh(new JSONArray("[{id_k_city:9, area_id:1, m_area_id:1, k_city_tel:'0', k_city_name:'old'}]"), false);

        long threads = Stub.volleyThreads();
        start("1");
        // Passes only when every seeded row is gone: by name lookups returning 0, and for the
        // country and mantagheh tables by counting rows with id 9.
        Stub.waitFor(() -> db.GetOstanId("old") == 0 && db.GetCityId("old", 1) == 0
                && db.GetVillageId("old", 1, 12) == 0 && db.GetNahiehId("old", 1) == 0
                && db.GetKomitehId("old", 1, 1) == 0 && !has(MyDatabaseHelper.TBL_COUNTRY, "c_id")
                && !has(MyDatabaseHelper.TBL_MANTAGHEH, "mant_id"));
        assertTrue(Stub.downloaded(app));
        assertTrue(db.GetOstanList(1).contains("تهران"));
        // At most four new Volley threads are allowed across all the refresh requests, so the
        // tasks must share the single application queue rather than each start one.
        assertTrue("the app's one queue carries the requests", Stub.volleyThreads() - threads <= 4);
    }

    private boolean has(String table, String idColumn) {
        // Counts rows whose id column equals 9.
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table, idColumn + " = ?", new String[]{"9"}) > 0;
    }

    private String versionDate() {
        // Reads the stored date of update row 100.
        return DatabaseUtils.stringForQuery(db.getReadableDatabase(),
                "SELECT u_date_time FROM tbl_updates WHERE u_id = ?", new String[]{"100"});
    }

    private void storeServerVersion(int version) throws Exception {
        // Writes row 100 with the given version and the date stale, so a later refresh can be
        // detected by that date changing.
        db.UpdateUpdateTable(new JSONArray("[{id_update:100, version_update:" + version
                + ", title_update:'application', date_time_update:'stale'}]"));
    }

    @Test
    public void newerVersionOffersTheDownloadAndAnEqualOneDoesNot() throws Exception {
        // Fetches the update table directly to learn the server's version; checkAppVersion returns
        // -1 until that row has been stored.
        new MyAPIServices(app).getUpdateTable(true);
        Stub.waitFor(() -> db.checkAppVersion() != -1);
        int serverVersion = db.checkAppVersion();

        storeServerVersion(serverVersion);
        start("1");
        // With an equal version, waiting for the date to change from stale shows the update table
        // arrived, and still no dialog may have appeared.
        Stub.waitFor(() -> !versionDate().equals("stale"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // One version below the server's must bring up the new-version dialog.
        storeServerVersion(serverVersion - 1);
        start("1");
        Stub.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("نسخه جدید", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work started by the positive button runs before the
        // download manager is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // Exactly one download is enqueued, and its URI uses https.
        assertEquals("https", shadowOf(downloads.getRequest(0)).getUri().getScheme());
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        MainActivity main = start("1");
        // screens and entries are parallel arrays: the button at each index must open the screen
        // at the same index.
        Class<?>[] screens = {SearchTaghsimatKeshvari.class, SearchMahdodeKhadamati.class, PhonBook.class};
        int[] entries = {R.id.btn_keshvari, R.id.btn_khadamati, R.id.btn_phone_book};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
