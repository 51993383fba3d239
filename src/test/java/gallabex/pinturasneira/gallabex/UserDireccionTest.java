/*
 * Robolectric tests of the map screen UserDireccion against advisors, clients and houses seeded on
 * the server. Static helpers find a marker by title, open an advisor's info window, and open the
 * round action menu that the window builds. The round menu's sub-buttons call the advisor, toggle
 * their clients and toggle their houses. Other tests cover house relocation by dragging, the
 * search field, the main button's screens and map type, and redrawing on a location update. The
 * rest cover the retry dialog when the server cannot be reached and logout; ScreensTest reuses
 * client.
 */
package gallabex.pinturasneira.gallabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.LatLng;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.parse.Parse;
import com.parse.ParseQuery;
import com.parse.ParseTestReset;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class UserDireccionTest extends AppTest {

    /**
     * Returns the first marker whose title equals the given one exactly, or null when none does.
     */
    static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals(title)) {
                return marker;
            }
        }
        return null;
    }

    /** Taps the advisor's marker; returns the window that opens. */
    static View tapAdvisor(final UserDireccion activity, final String nombre) throws Exception {
        final GoogleMap map = map(activity);
        // Markers arrive after a background query, so the test waits for this advisor's marker
        // before opening its window.
        waitFor(() -> marker(map, nombre) != null);
        marker(map, nombre).showInfoWindow();
        // showInfoWindow makes the map build the window through the activity's adapter;
        // getInfoWindow hands back that view.
        return map.getInfoWindow();
    }

    /** Opens the round button that the advisor's window builds; returns its sub-buttons. */
    static List<FloatingActionMenu.Item> openAdvisor(final UserDireccion activity, final String nombre) throws Exception {
        tapAdvisor(activity, nombre);
        waitFor(() -> activity.actionMenu2 != null);
        activity.actionButton2.performClick();
        return activity.actionMenu2.getSubActionItems();
    }

    /**
     * Every advisor gets the same phone and a photo. The seed result is returned; the houses test
     * later uses such a result as an object id in REST paths.
     */
    static String advisor(String nombre, String zona, double latitude, double longitude) throws Exception {
        return seed("Usuario", "{\"nombre\":\"" + nombre + "\",\"telfono\":\"0991234567\",\"Ciudad\":\"" + zona
                + "\",\"location\":" + point(latitude, longitude) + ",\"foto\":" + file(PNG) + "}");
    }

    @Test
    public void advisorWindowShowsNameAndPhoneAndCalls() throws Exception {
        String zona = "Este" + RUN;
        advisor("rosa" + RUN, zona, -2.1, -79.9);
        UserDireccion activity = enterZone(zona);
        View window = tapAdvisor(activity, "rosa" + RUN);
        assertEquals(("rosa" + RUN).toUpperCase(), ((TextView) window.findViewById(R.id.txtNombre)).getText().toString());
        assertEquals("0991234567", ((TextView) window.findViewById(R.id.txtTelefono)).getText().toString());
        List<FloatingActionMenu.Item> items = openAdvisor(activity, "rosa" + RUN);
        // The round button's first child shows the advisor's photo as a RoundImage.
        assertTrue(((android.widget.ImageView) activity.actionButton2.getChildAt(0)).getDrawable() instanceof RoundImage);
        // Three sub-buttons: index 0 calls, 1 toggles clients, 2 toggles houses.
        assertEquals(3, items.size());
        items.get(0).view.performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent dials the advisor's phone with a tel: URI.
        assertEquals("tel:0991234567", call.getData().toString());

        // Clicking the map away from markers empties the round button.
        map(activity).click(new LatLng(-2.0, -79.0));
        assertEquals(0, activity.actionButton2.getChildCount());
    }

    /**
     * Every client shares the address "Av. 1", phone "042" and one location; codigoRojo decides
     * which icon the marker gets.
     */
    static String client(String nombre, String asesor, String zona, boolean codigoRojo) throws Exception {
        return seed("Clientes", "{\"Nombre\":\"" + nombre + "\",\"Direccion\":\"Av. 1\",\"Telefono\":\"042\",\"Contacto\":\"x\",\"Zona\":\""
                + zona + "\",\"Asesor\":\"" + asesor + "\",\"CodigoRojo\":" + codigoRojo + ",\"Ubicacion\":" + point(-2.2, -79.8) + "}");
    }

    /**
     * Client markers have titles starting with "*" and house markers "Casa de "; any such marker
     * means more than advisors are shown.
     */
    static boolean onlyAdvisors(GoogleMap map) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().startsWith("*") || marker.getTitle().startsWith("Casa de ")) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void clientsButtonTogglesTheAdvisorsClients() throws Exception {
        String zona = "Oeste" + RUN;
        String luis = "luis" + RUN;
        advisor(luis, zona, -2.1, -79.9);
        client("Rojo" + RUN, luis, zona, true);
        client("Verde" + RUN, luis, zona, false);
        // This client belongs to another advisor of the zone and must not appear.
        client("Ajeno" + RUN, "otro", zona, false);
        UserDireccion activity = enterZone(zona);
        final GoogleMap map = map(activity);
        List<FloatingActionMenu.Item> items = openAdvisor(activity, luis);

        items.get(1).view.performClick();
        // Exactly two markers must be present, the advisor's two clients.
        waitFor(() -> map.getMarkers().size() == 2);
        // A red-code client gets the cliente_red icon, the others cliente.
        assertEquals(R.drawable.cliente_red, marker(map, "*Rojo" + RUN).getIcon().resourceId);
        assertEquals(R.drawable.cliente, marker(map, "*Verde" + RUN).getIcon().resourceId);
        // A client marker's snippet joins address and phone with a hyphen.
        assertEquals("Av. 1-042", marker(map, "*Verde" + RUN).getSnippet());

        // A second click hides the clients again, leaving only the advisor marker.
        items.get(1).view.performClick();
        assertEquals(1, map.getMarkers().size());
        assertTrue(onlyAdvisors(map));
    }

    @Test
    public void housesButtonShowsTheHousesAndADraggedHouseIsRelocated() throws Exception {
        String pedro = "pedro" + RUN;
        advisor(pedro, "Zona2", -2.1, -79.9);
        // Each house address carries RUN after its "Calle X" prefix, so the first seven snippet
        // characters tell the three houses apart.
        String casa = seed("Casas", "{\"nombre\":\"" + pedro + "\",\"domicilio\":\"Calle A " + RUN + "\",\"Ciudad\":\"Zona2\",\"domicilioLOC\":" + point(-2.2, -79.9) + "}");
        seed("Casas", "{\"nombre\":\"" + pedro + "\",\"domicilio\":\"Calle B " + RUN + "\",\"Ciudad\":\"Zona2\",\"domicilioLOC\":" + point(-2.3, -79.9) + "}");
        String gone = seed("Casas", "{\"nombre\":\"" + pedro + "\",\"domicilio\":\"Calle C " + RUN + "\",\"Ciudad\":\"Zona2\",\"domicilioLOC\":" + point(-2.4, -79.9) + "}");
        UserDireccion activity = enterZone("Zona2");
        final GoogleMap map = map(activity);
        List<FloatingActionMenu.Item> items = openAdvisor(activity, pedro);

        items.get(2).view.performClick();
        waitFor(() -> !onlyAdvisors(map));
        java.util.Map<String, Marker> houses = new java.util.HashMap<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals("Casa de " + pedro)) {
                houses.put(marker.getSnippet().substring(0, 7), marker);
            }
        }
        assertEquals(3, houses.size());
        final Marker cancelled = houses.get("Calle B");
        Marker moved = houses.get("Calle A");

        // Dragging a house asks for confirmation; the negative button must take the marker off the
        // map.
        map.drag(cancelled, new LatLng(-2.0, -79.0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !map.getMarkers().contains(cancelled));

        // a house deleted meanwhile is not found: the progress closes and the failure is shown
        rest("DELETE", "classes/Casas/" + gone, null);
        // Confirming the drag of a house already deleted on the server must close the progress
        // dialog and show a toast.
        map.drag(houses.get("Calle C"), new LatLng(-2.0, -79.0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No se pudo reubicar el domicilio"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A confirmed drag saves the new position on the server, then finishes the activity and
        // starts it again.
        map.drag(moved, new LatLng(-2.25, -79.95));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        JSONObject saved = rest("GET", "classes/Casas/" + casa, null).getJSONObject("domicilioLOC");
        assertEquals(-2.25, saved.getDouble("latitude"), 1e-9);
        assertEquals(-79.95, saved.getDouble("longitude"), 1e-9);
        assertTrue(activity.isFinishing());
        UserDireccion reopened = start(UserDireccion.class, shadowOf(activity).getNextStartedActivity());
        final GoogleMap newMap = map(reopened);
        // The reopened map centres on the moved house.
        waitFor(() -> newMap.getCameraPosition() != null && newMap.getCameraPosition().target.latitude == -2.25);
        assertEquals(-79.95, newMap.getCameraPosition().target.longitude, 1e-9);

        // These are the first activity's buttons; a second click hides the houses on its map.
        items.get(2).view.performClick();
        assertTrue(onlyAdvisors(map));
    }

    @Test
    public void searchMovesTheCameraToTheFirstAdvisorNamedSo() throws Exception {
        String zona = "Busca" + RUN;
        advisor("carla" + RUN, zona, -1.0, -79.0);
        advisor("carlos" + RUN, zona, -1.5, -79.5);
        UserDireccion activity = enterZone(zona);
        final GoogleMap map = map(activity);
        waitFor(() -> map.getMarkers().size() == 2 && map.getCameraPosition() != null);

        // Matching ignores case: upper-case text finds the lower-case name and zooms the camera to
        // 17 on that advisor.
        activity.search.setText("CARLOS" + RUN);
        waitFor(() -> map.getCameraPosition().zoom == 17);
        assertEquals(-1.5, map.getCameraPosition().target.latitude, 1e-9);

        // An unmatched name leaves the camera where it was; the pause allows time for any wrong
        // move to happen.
        activity.search.setText("nadie" + RUN);
        Thread.sleep(1000);
        waitFor(() -> true);
        assertEquals(-1.5, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void mainButtonOpensTheScreensAndSwitchesTheMapType() throws Exception {
        UserDireccion activity = enterZone("Menu" + RUN);
        List<View> buttons = mainButtons(activity);
        assertEquals(5, buttons.size());
        // Index 3 has no screen: that button switches the map type instead.
        Class<?>[] screens = {PerfilesActivity.class, ListaClientes.class, ReporteActivity.class, null, EstadisticaActivity.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                buttons.get(i).performClick();
                assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            }
        }
        GoogleMap map = map(activity);
        // Each click alternates between hybrid and normal, starting from normal.
        buttons.get(3).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        buttons.get(3).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
    }

    @Test
    public void locationUpdateRedrawsTheZonesAdvisorsWithTheClientsShown() throws Exception {
        String zona = "Refresca" + RUN;
        String eva = "eva" + RUN;
        advisor(eva, zona, -2.1, -79.9);
        client("Cliente" + RUN, eva, zona, false);
        UserDireccion activity = enterZone(zona);
        final GoogleMap map = map(activity);
        openAdvisor(activity, eva).get(1).view.performClick();
        waitFor(() -> marker(map, "*Cliente" + RUN) != null);
        // Seeded after the first load, so this advisor only appears if the location update queries
        // the zone again.
        advisor("nuevo" + RUN, zona, -2.0, -79.8);

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-2.0);
        location.setLongitude(-79.0);
        location.setTime(System.currentTimeMillis());
        // Delivers the fix to the activity's location listener, which triggers the redraw.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        waitFor(() -> marker(map, "nuevo" + RUN) != null);
        assertTrue(marker(map, eva) != null && marker(map, "*Cliente" + RUN) != null);
        // The redraw keeps the shown clients: eva, her client and the new advisor, three markers.
        assertEquals(3, map.getMarkers().size());
    }

    @Test
    public void failedConnectionOffersToRetry() throws Exception {
        // A saved zone lets the map start from an empty intent.
        RuntimeEnvironment.getApplication().getSharedPreferences(UserDireccion.PREFS_UNIDAD, Context.MODE_PRIVATE)
                .edit().putString("Zona", "Zona1").commit();
        ParseTestReset.reset();
        // Parse is set up again against a local address the test expects to fail, with no retries,
        // so the first query errors quickly.
        Parse.initialize(new Parse.Configuration.Builder(RuntimeEnvironment.getApplication()).applicationId("gallabex")
                .server("http://127.0.0.1:9/parse/").enableLocalDataStore().maxRetries(0).build());
        final UserDireccion activity = start(UserDireccion.class, new Intent());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sin conexion...", shadowOf(dialog).getTitle().toString());
        // Accepting the "Sin conexion..." dialog must destroy this activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.isDestroyed());
    }

    @Test
    public void logoutLeavesTheZoneAndReturnsToTheLauncher() throws Exception {
        final String zona = "Salir" + RUN;
        UserDireccion activity = enterZone(zona);
        waitFor(() -> subscribers(zona) == 1);
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Logout starts the launcher with a cleared task and empties the preferences. It also
        // drops the zone's subscriber and unpins the local Ciudad objects.
        activity.onOptionsItemSelected(menu.findItem(R.id.logout));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.getSharedPreferences(UserDireccion.PREFS_UNIDAD, Context.MODE_PRIVATE).getAll().isEmpty());
        waitFor(() -> subscribers(zona) == 0);
        waitFor(() -> ParseQuery.getQuery("Ciudad").fromLocalDatastore().count() == 0);
    }
}
