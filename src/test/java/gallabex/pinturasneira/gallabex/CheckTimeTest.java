/*
 * Robolectric tests of the daily check time. choose drives the options menu's time item, sets hour
 * and minute in the picker dialog, confirms it, and returns how many milliseconds ahead the next
 * scheduled alarm lies. The first test picks a minute that has just passed, then one that is two
 * minutes away. It then checks that only the second choice stays pinned locally as a single "Hora"
 * object and reappears after the launcher reopens the map. The second test fires the alarm itself
 * and checks the notification it raises and the one alarm left behind, set a day later.
 */
package gallabex.pinturasneira.gallabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.datetimepicker.time.RadialPickerLayout;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

public class CheckTimeTest extends AppTest {
    static final long MINUTE = 60000;
    static final long DAY = 24 * 60 * MINUTE;

    /**
     * Depth-first search of the view tree that returns the first RadialPickerLayout it meets, or
     * null. The dialog's picker sits somewhere under the window's decor view.
     */
    static RadialPickerLayout picker(View view) {
        if (view instanceof RadialPickerLayout) {
            return (RadialPickerLayout) view;
        }
        // The instanceof test is in the loop condition, so a view that is not a group skips the
        // loop and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RadialPickerLayout found = picker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks hour:minute in the menu's time picker; returns how far ahead the alarm is set. */
    static long choose(UserDireccion activity, int hour, int minute) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.time));
        // Fragment transactions are posted to the main looper, so the dialog fragment only exists
        // under its tag after idling.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("timePicker")).getDialog();
        // The picker must be set before the OK click, because the confirm handler reads the
        // picker's current hour and minute.
        picker(dialog.getWindow().getDecorView()).setCurrentHour(hour);
        picker(dialog.getWindow().getDecorView()).setCurrentMinute(minute);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs anything the confirm handler posted, so the alarm, toast and label are in place
        // before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // Numbers are not zero-padded; hour 7 and minute 5 give "7:5".
        assertEquals("Ha seleccionado la hora " + hour + ":" + minute, ShadowToast.getTextOfLatestToast());
        assertEquals(hour + ":" + minute, ((TextView) activity.findViewById(R.id.hora)).getText().toString());
        return alarm.triggerAtTime - System.currentTimeMillis();
    }

    @Test
    public void chosenTimeSchedulesTheNextCheckAndStays() throws Exception {
        UserDireccion activity = enterZone("Hora" + RUN);
        Calendar now = Calendar.getInstance();
        // A minute that has already passed today must schedule for tomorrow. The check allows
        // three minutes of slack below DAY for the seconds of the current minute and the test's
        // own running time.
        now.add(Calendar.MINUTE, -1);
        long ahead = choose(activity, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        assertTrue(ahead > DAY - 3 * MINUTE && ahead < DAY);
        // Adds three to the earlier minus one, so this time is two minutes ahead and still falls
        // today.
        now.add(Calendar.MINUTE, 3);
        ahead = choose(activity, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        assertTrue(ahead > 0 && ahead <= 2 * MINUTE);

        // Only one pinned "Hora" object may remain, holding the second choice: it replaces the
        // first choice rather than adding to it.
        final int minute = now.get(Calendar.MINUTE);
        waitFor(() -> {
            List<ParseObject> pinned = ParseQuery.getQuery("Hora").fromLocalDatastore().find();
            return pinned.size() == 1 && pinned.get(0).getInt("minuto") == minute;
        });
        // A new launcher with the saved zone forwards to the map, whose label must restore the
        // stored hour and minute.
        SignupActivity again = Robolectric.setupActivity(SignupActivity.class);
        UserDireccion reopened = start(UserDireccion.class, shadowOf(again).getNextStartedActivity());
        final TextView label = (TextView) reopened.findViewById(R.id.hora);
        final String chosen = now.get(Calendar.HOUR_OF_DAY) + ":" + minute;
        waitFor(() -> label.getText().toString().equals(chosen));
    }

    @Test
    public void alarmNotifiesTheZoneAndSetsTomorrowsCheck() throws Exception {
        String zona = "Alarma" + RUN;
        UserDireccion activity = enterZone(zona);
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 5);
        choose(activity, soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Sending the scheduled PendingIntent stands in for the alarm going off; idling lets its
        // receiver run.
        shadowOf(alarmManager).peekNextScheduledAlarm().operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Control de " + zona, shadowOf(notification).getContentTitle().toString());
        // Tapping the notification must open the map activity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UserDireccion.class.getName(), tap.getComponent().getClassName());
        // Exactly one alarm must remain, the fired one set again rather than added beside a
        // leftover.
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarmManager).peekNextScheduledAlarm();
        long ahead = next.triggerAtTime - System.currentTimeMillis();
        // The new trigger lies between DAY minus one minute and DAY from now, and its intent
        // carries the zone under "zona".
        assertTrue(ahead > DAY - MINUTE && ahead <= DAY);
        assertEquals(zona, shadowOf(next.operation).getSavedIntent().getStringExtra("zona"));
    }
}
