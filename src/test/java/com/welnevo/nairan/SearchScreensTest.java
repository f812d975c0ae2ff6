package com.welnevo.nairan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void downloadData() throws Exception {
        Stub.download(app);
    }

    private Intent click(Activity screen, int id, Class<?> opens) {
        screen.findViewById(id).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(opens.getName(), started.getComponent().getClassName());
        return started;
    }

    private void assertRegion(Intent search, String type, String idType) {
        assertEquals(type, search.getStringExtra("type"));
        assertEquals(idType, search.getStringExtra("id_type"));
        assertEquals("0", search.getStringExtra("groupType"));
    }

    private void assertOnlyToasts(Activity screen, int id) {
        screen.findViewById(id).performClick();
        assertEquals("محدوده ای برای جستجو انتخاب نمایید.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void keshvariSearchesTheDeepestLevelChosen() {
        Activity screen = Robolectric.buildActivity(SearchTaghsimatKeshvari.class).setup().get();
        assertOnlyToasts(screen, R.id.search_taghsimatKeshvari);

        Stub.choose(screen, R.id.spn_ostan, "تهران");
        Intent search = click(screen, R.id.search_taghsimatKeshvari, GroupList.class);
        assertRegion(search, "ostan", "1");
        assertEquals("0", search.getStringExtra("IsAdvanced"));
        Stub.choose(screen, R.id.spn_shahr, "شمیرانات");
        assertRegion(click(screen, R.id.search_taghsimatKeshvari, GroupList.class), "shahr", "12");
        Stub.choose(screen, R.id.spn_roosta, "فشم");
        assertRegion(click(screen, R.id.search_taghsimatKeshvari, GroupList.class), "rousta", "122");

        Intent advanced = click(screen, R.id.txt_advancedSearch, AdvancedSearch.class);
        assertRegion(advanced, "rousta", "122");
        assertEquals("keshvari", advanced.getStringExtra("searchtype1"));
        click(screen, R.id.btn_search_khadamati, SearchMahdodeKhadamati.class);
        Intent gps = click(screen, R.id.txt_search_gps, GroupList.class);
        assertEquals("gps", gps.getStringExtra("type"));
        assertEquals(0, gps.getIntExtra("id_type", -1));
    }

    @Test
    public void khadamatiSearchesNahiehOrKomiteh() {
        Activity screen = Robolectric.buildActivity(SearchMahdodeKhadamati.class).setup().get();
        assertOnlyToasts(screen, R.id.search_mahdodeKhadamati);

        Stub.choose(screen, R.id.spn_nahieh, "ناحیه تهران");
        Intent search = click(screen, R.id.search_mahdodeKhadamati, GroupList.class);
        assertRegion(search, "nah", "1");
        assertEquals("0", search.getStringExtra("IsAdvanced"));
        Stub.choose(screen, R.id.spn_komiteh, "کمیته شمیرانات");
        assertRegion(click(screen, R.id.search_mahdodeKhadamati, GroupList.class), "kom", "102");
        assertRegion(click(screen, R.id.txt_advancedSearch, AdvancedSearch.class), "kom", "102");

        click(screen, R.id.btn_search_keshvari, SearchTaghsimatKeshvari.class);
        assertEquals("gps", click(screen, R.id.btn_search_gps, GroupList.class).getStringExtra("type"));
    }
}
