/*
 * Runs the event recorder end to end. setUp fixes the device's ANDROID_ID, initialises RecordSDK
 * with a channel, an app id and one more value, and empties the RecordEvent table, so each test
 * sees only its own rows. One test sets user, server and role ids on HeroBdcLog and checks that
 * its role events are stored with them. The other calls DatabaseManager's insert, where-query,
 * paged query and delete methods directly.
 */
package com.zenlemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.zenlemex.recordsdk.RecordEvent;
import com.zenlemex.recordsdk.RecordSDK;
import com.zenlemex.until.DatabaseManager;
import com.zenretro.gplay.epicsummoner.idlelegends.HeroBdcLog;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The event recorder: HeroBdcLog's events in record.db through RecordSDK and DatabaseManager. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The recorder is expected to take its device id from ANDROID_ID; onlyEvent asserts
        // "a1b2c3".
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        RecordSDK.getInstance().init(activity, "Google台湾", "898", "0");
        // Deleting all RecordEvent rows first makes the counts and the single-row checks below
        // start from zero.
        DatabaseManager.getInstance().delete(RecordEvent.class);
    }

    /**
     * Asserts that exactly one row exists for the event id and that it carries the values passed
     * to init, the device id and a positive time. Returns its params parsed as JSON.
     */
    private JSONObject onlyEvent(String eventId) throws Exception {
        List<RecordEvent> rows = DatabaseManager.getInstance().getQueryByWhere(RecordEvent.class, "eventId", new String[]{eventId});
        assertEquals(1, rows.size());
        RecordEvent row = rows.get(0);
        assertEquals("Google台湾", row.getChannel());
        assertEquals("898", row.getAppId());
        assertEquals("a1b2c3", row.getDeviceId());
        assertTrue(row.getTime() > 0);
        return new JSONObject(row.getParams());
    }

    @Test
    public void roleEventsAreStoredWithRoleServerAndUserIds() throws Exception {
        HeroBdcLog.setUserId("u7");
        HeroBdcLog.setServerId("s3");
        HeroBdcLog.setRoleId("r9");
        // The setters run before the events, and each event must copy the ids current at that
        // moment.
        HeroBdcLog.RoleCreate("1", "");
        HeroBdcLog.RoleLogin("1", "");
        HeroBdcLog.UserInfo("Hero", "2", "30", "100", "gold:5");

        // RoleCreate, RoleLogin and UserInfo are expected to store event ids 20006, 20007 and
        // 20008 in that order.
        for (String id : new String[]{"20006", "20007", "20008"}) {
            JSONObject params = onlyEvent(id);
            assertEquals("r9", params.getString("role_id"));
            assertEquals("r9", params.getString("role_key"));
            assertEquals("s3", params.getString("server_id"));
            assertEquals("u7", params.getString("user_id"));
        }
        // RoleCreate's first argument becomes creat_role_state, and UserInfo's third argument
        // becomes role_level.
        assertEquals("1", onlyEvent("20006").getString("creat_role_state"));
        assertEquals("30", onlyEvent("20008").getString("role_level"));
    }

    @Test
    public void whereAndPageQueriesReturnTheRightRowsAndDeletesRemoveThem() {
        DatabaseManager db = DatabaseManager.getInstance();
        RecordEvent a1 = new RecordEvent("a", "{}", "c", "1", "d", 1);
        RecordEvent b = new RecordEvent("b", "{}", "c", "1", "d", 2);
        RecordEvent a3 = new RecordEvent("a", "{}", "c", "1", "d", 3);
        RecordEvent a4 = new RecordEvent("a", "{}", "c", "1", "d", 4);
        db.insert(a1);
        // Rows with times 1, 2, 3 and 4 go in, one with insert and three with insertAll.
        db.insertAll(Arrays.asList(b, a3, a4));

        assertEquals(4, db.getQueryAll(RecordEvent.class).size());
        assertEquals(3, db.getQueryByWhere(RecordEvent.class, "eventId", new String[]{"a"}).size());
        // The "a" rows have times 1, 3 and 4. With both numbers 1, the page must hold one row, the
        // second of them in insertion order, time 3.
        List<RecordEvent> page = db.getQueryByWhereLength(RecordEvent.class, "eventId", new String[]{"a"}, 1, 1);
        assertEquals(1, page.size());
        assertEquals(3, page.get(0).getTime());

        db.delete(page.get(0));
        // After deleting times 3, 1 and 2, only the row with time 4 is left.
        db.deleteList(Arrays.asList(a1, b));
        List<RecordEvent> left = db.getQueryAll(RecordEvent.class);
        assertEquals(1, left.size());
        assertEquals(4, left.get(0).getTime());
        // After deleteDatabase the table must still be queryable and give zero rows, not fail.
        db.deleteDatabase();
        assertEquals(0, db.getQueryAll(RecordEvent.class).size());
    }
}
