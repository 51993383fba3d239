/*
 * On each alarm it posts a notification that opens UserDireccion. It then arms a one-shot alarm
 * for one day later that carries the same zona extra back to this receiver. The reminder therefore
 * repeats daily as long as each alarm fires.
 */
package gallabex.pinturasneira.gallabex;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;

/**
 * The daily check: reminds the supervisor to check the zone named in "zona" and sets the same
 * alarm again for the same time tomorrow.
 */
public class MycheckReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String zona = intent.getStringExtra("zona");
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, UserDireccion.class), 0);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 means a new reminder replaces any that is still showing.
        notificationManager.notify(1, new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_action_action_history)
                .setContentTitle("Control de " + zona)
                .setContentText("Es hora de revisar a los asesores de " + zona)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());

        Calendar calendar = Calendar.getInstance();
        // Seconds and milliseconds are zeroed so the time stays on the minute; for example, firing
        // at 09:00:02 schedules 09:00:00 on the next day, so small delays do not add up.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, 1);
        Intent myIntent = new Intent(context, MycheckReciever.class);
        myIntent.putExtra("zona", zona);
        // Request code 1 with the same target component gives the same PendingIntent each day, so
        // set replaces any alarm already pending for it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, myIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at that wall-clock time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
}
