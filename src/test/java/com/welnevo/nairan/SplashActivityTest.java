package com.welnevo.nairan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welnevo.nairan.model.MyDatabaseHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Intent startedBySplash() throws InterruptedException {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Stub.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void freshDatabaseOpensMainWithStatus0() throws Exception {
        assertEquals("0", startedBySplash().getStringExtra("status"));
    }

    @Test
    public void downloadedVersionOpensMainWithStatus1() throws Exception {
        new MyDatabaseHelper(RuntimeEnvironment.getApplication()).UpdateUpdateTable(new JSONArray(
                "[{id_update:'100', version_update:'4', title_update:'application', date_time_update:'2026-12-01'}]"));
        assertEquals("1", startedBySplash().getStringExtra("status"));
    }

    @Test
    public void missingVersionRowOnlyToasts() throws Exception {
        new MyDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete(MyDatabaseHelper.TBL_UPDATES, "u_id = ?", new String[]{"100"});
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Stub.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("خطا در خواندن آپدیت فایل", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
