/*
 * Robolectric tests that drive GroupList, AdvancedSearch and GetGroupInfo against data served
 * after Stub.start. region builds launching intents the way the search screens do, open runs an
 * activity through its lifecycle, and listed waits for the asynchronous response before reading
 * the rows back from the adapter. The cases cover region lists, an empty result, the GPS
 * permission and location path, the advanced filters, the details dialog with its buttons, and a
 * group id that has no details.
 */
package com.welnevo.nairan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welnevo.nairan.model.GetGroupInfo;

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
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GroupListTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startStub() throws Exception {
        // Runs before every test; the groups, names and phone numbers asserted below are the data
        // available once it has started.
        Stub.start();
    }

    private static Intent region(String type, Object idType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupList.class)
                .putExtra("type", type).putExtra("groupType", "0").putExtra("IsAdvanced", "0");
        // An Integer id_type is put as an int extra and anything else as a String, matching the
        // two forms that GroupList turns into the same text.
        return idType instanceof Integer ? intent.putExtra("id_type", (int) idType) : intent.putExtra("id_type", (String) idType);
    }

    private GroupList open(Intent intent) {
        // setup runs create, start and resume, so by the time it returns onCreate has already
        // queued the request or asked for the permission.
        return Robolectric.buildActivity(GroupList.class, intent).setup().get();
    }

    /** Each listed group as "name(id) address". */
    @SuppressWarnings("unchecked")
    private List<String> listed(GroupList groupList) throws InterruptedException {
        ListView list = groupList.findViewById(R.id.list_groups);
        // Waits for the adapter because showGroups runs only when the response arrives; a response
        // with no groups never sets an adapter, so this wait is only for lists with rows.
        Stub.waitFor(() -> list.getAdapter() != null);
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // SimpleAdapter's items are the row maps that showGroups built, so title and
            // address_group read back exactly what was shown.
            Map<String, String> row = (Map<String, String>) list.getAdapter().getItem(i);
            groups.add(row.get("title") + " " + row.get("address_group"));
        }
        return groups;
    }

    @Test
    public void listsTheGroupsOfARegion() throws Exception {
        assertEquals(List.of("امید(1) خیابان انقلاب، کوچه بهار، پلاک 12", "رهایی(2) میدان ونک، خیابان ملاصدرا، پلاک 4"),
                listed(open(region("shahr", "11"))));
        assertEquals(List.of("زندگی(3) فشم، خیابان اصلی، پلاک 7"), listed(open(region("kom", "102"))));
    }

    @Test
    public void regionWithoutGroupsToasts() throws Exception {
        // This region is expected to return an empty array, which takes showGroups' no-groups
        // branch.
        open(region("rousta", "121"));
        Stub.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("گروهی یافت نشد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gpsListsTheNearestGroups() throws Exception {
        // Without the permission the first open only asks for it and sends nothing.
        GroupList asking = open(region("gps", 0));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Granting and then calling the result method runs getGroups, but no last known location
        // is set yet, so the expected outcome is the location toast rather than a list.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("موقعیت مکانی شما در دسترس نیست", ShadowToast.getTextOfLatestToast());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(32.66);
        here.setLongitude(51.67);
        // With a fix stored and the permission already granted, the next open calls getGroups
        // straight from onCreate and sends this latitude and longitude.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        List<String> nearest = listed(open(region("gps", 0)));
        // Three groups come back for this position; only the first two are checked for order.
        assertEquals(3, nearest.size());
        assertTrue(nearest.get(0).startsWith("آرامش(4)"));
        assertTrue(nearest.get(1).startsWith("فردا(5)"));
    }

    @Test
    public void advancedChoicesNarrowTheList() throws Exception {
        Activity advanced = Robolectric.buildActivity(AdvancedSearch.class, region("shahr", "11")).setup().get();
        ((Spinner) advanced.findViewById(R.id.spn_gender)).setSelection(2);
        advanced.findViewById(R.id.btn_search).performClick();
        Intent search = shadowOf(advanced).getNextStartedActivity();
        assertEquals("1", search.getStringExtra("IsAdvanced"));
        assertEquals("1", search.getStringExtra("se_group"));
        assertEquals("", search.getStringExtra("day"));
        assertEquals(List.of("رهایی(2) میدان ونک، خیابان ملاصدرا، پلاک 4"), listed(open(search)));

        ((Spinner) advanced.findViewById(R.id.spn_gender)).setSelection(0);
        ((Spinner) advanced.findViewById(R.id.spn_day)).setSelection(4);
        advanced.findViewById(R.id.btn_search).performClick();
        search = shadowOf(advanced).getNextStartedActivity();
        assertEquals("3", search.getStringExtra("day"));
        assertEquals(List.of("امید(1) خیابان انقلاب، کوچه بهار، پلاک 12"), listed(open(search)));
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void tapShowsTheGroupDetails() throws Exception {
        GroupList groupList = open(region("shahr", "11"));
        ListView list = groupList.findViewById(R.id.list_groups);
        listed(groupList);
        // The Volley thread count taken before the tap must be unchanged after the details load,
        // so GetGroupInfo is expected to use the existing queue rather than start threads of its
        // own.
        long threads = Stub.volleyThreads();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Polls until the dialog's content is present, since the details arrive asynchronously
        // after the tap.
        Stub.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_groupName) != null);
        assertEquals(threads, Stub.volleyThreads());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("امید(1)", text(dialog, R.id.txt_groupName));
        assertEquals("آقایان", text(dialog, R.id.txt_jensiat));
        assertEquals("ورود با ماسک", text(dialog, R.id.txt_comm1));
        // header, two meetings and a line under each; header, one open meeting and its line
        assertEquals(5, ((TableLayout) dialog.findViewById(R.id.tbl_jBasteh)).getChildCount());
        // The open-meetings table holds three rows: its header, one meeting and the line under it.
        assertEquals(3, ((TableLayout) dialog.findViewById(R.id.tbl_jBaz)).getChildCount());

        dialog.findViewById(R.id.call_phone).performClick();
        // The call button is expected to start an intent whose data is the group's number as a
        // tel: URI.
        assertEquals("tel:021-66002233", shadowOf(groupList).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.bt_share).performClick();
        // Sharing goes through a chooser, so the shared text sits in the intent carried under
        // EXTRA_INTENT.
        String shared = shadowOf(groupList).getNextStartedActivity()
                .<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.startsWith("گروه: امید(1)\n"));
        assertTrue(shared.contains("شنبه: 18:00 الی 19:30،موضوع: قدم اول\n"));
        assertTrue(shared.contains("تاریخ: 1405/10/01آدرس: سالن اجتماعات محله\n"));
        dialog.findViewById(R.id.bt_accept).performClick();
        // The accept button is expected to start navigation to the meeting place's coordinates.
        assertEquals("google.navigation:q=35.7010,51.4010", shadowOf(groupList).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.bt_decline).performClick();
        // Decline only dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unknownGroupToasts() throws Exception {
        // A plain Activity is enough as the host, so GetGroupInfo needs nothing specific to
        // GroupList.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new GetGroupInfo(activity, "99").execute();
        Stub.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast names the requested id, here 99.
        assertEquals("خطا در پردازش اطلاعات گروه 99", ShadowToast.getTextOfLatestToast());
    }
}
