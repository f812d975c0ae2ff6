package com.welnevo.nairan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.Spinner;

import com.android.volley.NetworkDispatcher;
import com.welnevo.nairan.model.MyDatabaseHelper;
import com.welnevo.nairan.model.StarterTask;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the meeting server's stand-in (stubs/MeetingServer.java) in its own JVM when
 * nothing answers on meeting.example yet, ends it with the tests, and waits for its answers.
 */
public final class Stub {
    private static Process server;

    public static synchronized void start() throws Exception {
        if (server != null || answers()) return;
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/MeetingServer.java")
                .redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 150 && !answers(); i++) Thread.sleep(200);
    }

    private static boolean answers() {
        try (Socket socket = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper, where Volley delivers its answers, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets whatever is under way arrive, for checks that something did not happen. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** StarterTask's first-run download, as MainActivity starts it for status "0". */
    public static void download(Context context) throws Exception {
        start();
        new StarterTask(context).execute();
        waitFor(() -> downloaded(context));
    }

    /** Picks the item of that text in a spinner, as a user does, and lets its listener run. */
    public static void choose(Activity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++)
            if (item.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Volley's network threads alive now: four a request queue. */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    public static long count(Context context, String table) {
        return DatabaseUtils.queryNumEntries(new MyDatabaseHelper(context).getReadableDatabase(), table);
    }

    /** StarterTask's lists: the update table and the seven division lists. */
    public static boolean downloaded(Context context) {
        for (String table : new String[]{MyDatabaseHelper.TBL_COUNTRY, MyDatabaseHelper.TBL_OSTAN,
                MyDatabaseHelper.TBL_CITY, MyDatabaseHelper.TBL_VILLAGE, MyDatabaseHelper.TBL_MANTAGHEH,
                MyDatabaseHelper.TBL_NAHIEH, MyDatabaseHelper.TBL_KOMITEH})
            if (count(context, table) == 0) return false;
        return new MyDatabaseHelper(context).checkAppVersion() != -1;
    }
}
