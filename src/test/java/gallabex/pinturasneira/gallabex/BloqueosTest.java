/*
 * Robolectric tests for the Bloqueos screen against the test server. Each test purges Bloqueo and
 * seeds two users with records. It then opens the screen through the map's menu and waits for two
 * rows. The tests check ordering and display, that the switch writes bloqueo to the server, and
 * that delete asks first and then reloads without the record.
 */
package gallabex.pinturasneira.gallabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BloqueosTest extends AppTest {
    String blocked;
    String active;
    String blockedRecord;
    String activeRecord;

    /** Two users: one blocked on a given date, then one active whose record has no date. */
    @Before
    public void seedRecords() throws Exception {
        // Purging the class leaves exactly the two seeded records, which the wait for a count of
        // two in open relies on.
        rest("DELETE", "purge/Bloqueo", null);
        // Usernames must be unique on the server, and RUN plus nanoTime keeps them distinct across
        // runs and tests.
        String suffix = RUN + System.nanoTime();
        blocked = "bea" + suffix;
        active = "ivan" + suffix;
        blockedRecord = seed("Bloqueo", "{\"user\":" + user(blocked) + ",\"bloqueo\":true,\"fecha\":{\"__type\":\"Date\",\"iso\":\"2026-03-04T10:30:00.000Z\"}}");
        // Seeded second, so this record is newer and comes first in the descending createdAt
        // order.
        activeRecord = seed("Bloqueo", "{\"user\":" + user(active) + ",\"bloqueo\":false}");
    }

    /**
     * Creates a user over REST and returns a pointer to it in the JSON form a Bloqueo's user field
     * expects.
     */
    static String user(String username) throws Exception {
        String id = rest("POST", "users", "{\"username\":\"" + username + "\",\"password\":\"x\"}").getString("objectId");
        return "{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + id + "\"}";
    }

    /** Opens Bloqueos from the map's menu and waits for its rows. */
    static Bloqueos open() throws Exception {
        // Bloqueos does not filter by zone; entering one is only the way onto the map and its
        // menu.
        UserDireccion map = enterZone("Bloqueo" + RUN);
        RoboMenu menu = new RoboMenu(map);
        // The menu must be populated before findItem can return the bloqueo item.
        map.onCreateOptionsMenu(menu);
        map.onOptionsItemSelected(menu.findItem(R.id.bloqueo));
        final Bloqueos bloqueos = start(Bloqueos.class, shadowOf(map).getNextStartedActivity());
        // The query is asynchronous, so the adapter appears only after Parse's callback runs on
        // the main looper.
        waitFor(() -> bloqueos.getListAdapter() != null && bloqueos.getListAdapter().getCount() == 2);
        return bloqueos;
    }

    static View row(Bloqueos bloqueos, int position) {
        // Passing null asks the adapter for a new row view instead of a recycled one.
        return bloqueos.getListAdapter().getView(position, null, bloqueos.getListView());
    }

    static boolean exists(String record) throws Exception {
        // A missing object comes back as an error body without objectId, which rest reads from the
        // error stream.
        return rest("GET", "classes/Bloqueo/" + record, null).has("objectId");
    }

    @Test
    public void listsTheRecordsNewestFirst() throws Exception {
        Bloqueos bloqueos = open();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        // The time is read before and after the row: the record with no fecha must show the
        // current time, and accepting either value covers a minute rollover between the two reads.
        String before = format.format(new Date());
        View first = row(bloqueos, 0);
        View second = row(bloqueos, 1);
        String shown = ((TextView) first.findViewById(R.id.Fecha)).getText().toString();
        assertTrue(shown.equals(before) || shown.equals(format.format(new Date())));
        assertEquals(active, ((TextView) first.findViewById(R.id.Asesor)).getText().toString());
        // The switch is checked for the record stored as not blocked and unchecked for the blocked
        // one.
        assertTrue(((Switch) first.findViewById(R.id.bloqueo)).isChecked());
        assertEquals(blocked, ((TextView) second.findViewById(R.id.Asesor)).getText().toString());
        assertFalse(((Switch) second.findViewById(R.id.bloqueo)).isChecked());
        // A fixed instant is formatted the same way, so the expected text follows the JVM's time
        // zone just as the screen does.
        assertEquals(format.format(new Date(1772620200000L)), ((TextView) second.findViewById(R.id.Fecha)).getText().toString());
    }

    @Test
    public void switchBlocksAndUnblocksTheUser() throws Exception {
        Bloqueos bloqueos = open();
        ((Switch) row(bloqueos, 0).findViewById(R.id.bloqueo)).setChecked(false);
        // Unchecking the active user's switch must show the toast and store bloqueo true on that
        // record.
        waitFor(() -> "Usuario Bloqueado".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rest("GET", "classes/Bloqueo/" + activeRecord, null).getBoolean("bloqueo"));

        ((Switch) row(bloqueos, 1).findViewById(R.id.bloqueo)).setChecked(true);
        // Checking the blocked user's switch must store bloqueo false.
        waitFor(() -> "Usuario Activo".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rest("GET", "classes/Bloqueo/" + blockedRecord, null).getBoolean("bloqueo"));
        assertEquals("Eliminar registro", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void deleteAsksAndReloadsWithoutTheRecord() throws Exception {
        final Bloqueos bloqueos = open();
        row(bloqueos, 1).findViewById(R.id.button2).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Cancelling the dialog must leave the record on the server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets any callback from the cancel run before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(exists(blockedRecord));

        // Forgetting the first dialog makes the next wait see only the new one.
        ShadowAlertDialog.reset();
        row(bloqueos, 1).findViewById(R.id.button2).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // A reload installs a new adapter, so a change of identity signals that it finished.
        final ListAdapter before = bloqueos.getListAdapter();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> bloqueos.getListAdapter() != before);
        assertEquals(1, bloqueos.getListAdapter().getCount());
        assertFalse(exists(blockedRecord));
    }
}
