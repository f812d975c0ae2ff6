/*
 * Robolectric tests for PhonBook's search, its contact dialog, the empty-choice toast and the rule
 * for downloading link tables, with Stub.download filling the database before each test.
 * openWithLinks waits until both link tables hold rows, and search clicks the search button and
 * reads each adapter row back as its desc and tel.
 */
package com.welnevo.nairan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welnevo.nairan.adapter.AdapterListPhoneBook;
import com.welnevo.nairan.model.MyDatabaseHelper;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhonBookTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MyDatabaseHelper db = new MyDatabaseHelper(app);

    @Before
    public void downloadData() throws Exception {
        Stub.download(app);
    }

    private PhonBook openWithLinks() throws InterruptedException {
        PhonBook phonBook = Robolectric.buildActivity(PhonBook.class).setup().get();
        // Opening the screen starts the link downloads; both counts above zero mean they have been
        // stored.
        Stub.waitFor(() -> db.getCountKomitehCity() > 0 && db.getCountNahiehOstan() > 0);
        return phonBook;
    }

    private List<String> search(PhonBook phonBook) {
        phonBook.findViewById(R.id.search_PhoneBook).performClick();
        RecyclerView recyclerView = phonBook.findViewById(R.id.recyclerView);
        // The cast holds only after a successful search; with nothing chosen the adapter stays
        // null.
        AdapterListPhoneBook adapter = (AdapterListPhoneBook) recyclerView.getAdapter();
        List<String> contacts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++)
            contacts.add(adapter.getItem(i).desc + " " + adapter.getItem(i).tel);
        return contacts;
    }

    @Test
    public void listsTheKomitehsOfAnOstanOrACity() throws Exception {
        PhonBook phonBook = openWithLinks();
        Stub.choose(phonBook, R.id.spn_ostan, "تهران");
        // Choosing only the ostan lists the komitehs of all its cities; choosing a city as well
        // narrows the list to that city's two.
        assertEquals(List.of("کمیته تهران شرق 021-77001100", "کمیته شمیرانات 021-22004455", "کمیته مرکز تهران 021-66002233"),
                search(phonBook));
        Stub.choose(phonBook, R.id.spn_shahr, "تهران");
        assertEquals(List.of("کمیته تهران شرق 021-77001100", "کمیته مرکز تهران 021-66002233"), search(phonBook));
    }

    @Test
    public void tapOpensTheCallAndShareDialog() throws Exception {
        PhonBook phonBook = openWithLinks();
        Stub.choose(phonBook, R.id.spn_ostan, "فارس");
        search(phonBook);
        RecyclerView recyclerView = phonBook.findViewById(R.id.recyclerView);
        // Waits until the first row has been laid out so there is a view to click.
        Stub.waitFor(() -> recyclerView.findViewHolderForAdapterPosition(0) != null);
        recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("کمیته شیراز", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("071-36003344", ((TextView) dialog.findViewById(R.id.inbox_tel)).getText().toString());
        dialog.findViewById(R.id.call_phone).performClick();
        Intent dial = shadowOf(phonBook).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:071-36003344", dial.getDataString());
        dialog.findViewById(R.id.share_phone).performClick();
        // Sharing goes through a chooser, so the shared text is in the intent carried under
        // EXTRA_INTENT.
        Intent share = shadowOf(phonBook).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("کمیته شیراز\nتلفن: 071-36003344", share.getStringExtra(Intent.EXTRA_TEXT));
        dialog.findViewById(R.id.bt_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nothingChosenToastsAndUpCloses() throws Exception {
        PhonBook phonBook = openWithLinks();
        phonBook.findViewById(R.id.search_PhoneBook).performClick();
        assertEquals("محدوده ای برای جستجو انتخاب نمایید.", ShadowToast.getTextOfLatestToast());
        // With nothing chosen the search only toasts and sets no adapter.
        assertNull(((RecyclerView) phonBook.findViewById(R.id.recyclerView)).getAdapter());
        // The home (up) menu item finishes the screen.
        shadowOf(phonBook).clickMenuItem(android.R.id.home);
        assertTrue(phonBook.isFinishing());
    }

    @Test
    public void linksAreDownloadedOnlyWhenTheirTableIsEmpty() throws Exception {
        // One link row is stored first, so that table is not empty and must not be downloaded,
        // while the other link table is still empty and is.
        db.AddKomitehCity(new JSONArray("[{id_komiteh:301, id_city:31}]"), false);
        Robolectric.buildActivity(PhonBook.class).setup();
        Stub.waitFor(() -> db.getCountNahiehOstan() > 0);
        // settle lets pending work finish before the count is checked, so a late insert into the
        // seeded table would still raise it above 1.
        Stub.settle();
        assertEquals(1, db.getCountKomitehCity());
    }
}
