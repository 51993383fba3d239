/*
 * Tests the launcher's two paths into the map. Entering a zone by hand must title the map with the
 * zone and show only that zone's advisors. The camera must sit at the device's last known
 * position, and the zone must gain one subscriber. A zone already saved in preferences, with its
 * city and check time pinned locally, must make the launcher finish at once and open the map at
 * that city with the stored time.
 */
package gallabex.pinturasneira.gallabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.parse.ParseObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SignupTest extends AppTest {

    @Test
    public void enteringAZoneShowsItsAdvisorsAtTheDevicePosition() throws Exception {
        String zona = "Norte" + RUN;
        seed("Usuario", "{\"nombre\":\"ana" + RUN + "\",\"telfono\":\"0991\",\"Ciudad\":\"" + zona + "\",\"location\":" + point(-2.2, -79.9) + "}");
        // An advisor in another zone, which must not get a marker.
        seed("Usuario", "{\"nombre\":\"otro" + RUN + "\",\"telfono\":\"0992\",\"Ciudad\":\"Sur" + RUN + "\",\"location\":" + point(-2.3, -79.8) + "}");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-1.5);
        here.setLongitude(-78.5);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The camera must start at this faked GPS fix rather than at any advisor.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        UserDireccion activity = enterZone(zona);
        final GoogleMap map = map(activity);
        waitFor(() -> !map.getMarkers().isEmpty() && map.getCameraPosition() != null);

        assertEquals("Controlando " + zona, activity.getTitle().toString());
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals("ana" + RUN, marker.getTitle());
        assertEquals("0991", marker.getSnippet());
        assertEquals(-1.5, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(-78.5, map.getCameraPosition().target.longitude, 1e-9);
        // Subscription to the zone completes in the background, so the test waits for it.
        waitFor(() -> subscribers(zona) == 1);
    }

    @Test
    public void savedZoneGoesStraightToTheMapAtItsCityWithTheCheckTime() throws Exception {
        // The launcher reads the key "Zona" from these preferences to skip straight to the map.
        RuntimeEnvironment.getApplication().getSharedPreferences(UserDireccion.PREFS_UNIDAD, Context.MODE_PRIVATE)
                .edit().putString("Zona", "Zona4").commit();
        ParseObject ciudad = new ParseObject("Ciudad");
        ciudad.put("Ciudad", "Zona4");
        ParseObject hora = new ParseObject("Hora");
        hora.put("hora", 7);
        hora.put("minuto", 5);
        // Pinned only to the local datastore, from which the map restores the city and the "7:5"
        // label.
        ciudad.pin();
        hora.pin();

        SignupActivity signup = Robolectric.setupActivity(SignupActivity.class);
        // With a saved zone the launcher finishes itself straight after handing over to the map.
        assertTrue(signup.isFinishing());
        Intent next = shadowOf(signup).getNextStartedActivity();
        assertEquals(UserDireccion.class.getName(), next.getComponent().getClassName());
        UserDireccion activity = start(UserDireccion.class, next);
        final GoogleMap map = map(activity);
        final TextView label = (TextView) activity.findViewById(R.id.hora);
        waitFor(() -> map.getCameraPosition() != null && label.getText().toString().equals("7:5"));
        // The expected camera target for Zona4, checked to nine decimals.
        assertEquals(-2.8922693, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(-78.98938, map.getCameraPosition().target.longitude, 1e-9);
    }
}
