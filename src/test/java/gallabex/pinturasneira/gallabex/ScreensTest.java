/*
 * Each test first seeds a unique zone on the server: two advisors, alba and bruno, with photos and
 * numbers, plus alba's clients. One of those clients is filed under another zone. open enters the
 * zone, clicks the main button's sub-button at the given index and starts the activity that click
 * launched. row waits until the screen's list adapter holds the expected count, then builds a
 * fresh row. The tests check the statistics row, profile picking, the client list and the report
 * title.
 */
package gallabex.pinturasneira.gallabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Test;

/**
 * The screens that the map's main button opens, on a zone with two advisors and their clients.
 */
public class ScreensTest extends AppTest {
    String zona;

    @Before
    public void seedZone() throws Exception {
        // nanoTime makes each test's zone distinct, so advisors seeded by other tests in the run
        // never match this zone.
        zona = "Centro" + RUN + System.nanoTime();
        seed("Usuario", "{\"nombre\":\"alba\",\"telfono\":\"0981\",\"Ciudad\":\"" + zona + "\",\"location\":" + point(-1.0, -78.0)
                + ",\"foto\":" + file(PNG) + ",\"rendimiento\":80,\"clientes\":5,\"visitas\":20,\"nuevos\":2}");
        seed("Usuario", "{\"nombre\":\"bruno\",\"telfono\":\"0982\",\"Ciudad\":\"" + zona + "\",\"location\":" + point(-1.2, -78.4)
                + ",\"foto\":" + file(PNG) + ",\"rendimiento\":35,\"clientes\":8,\"visitas\":10,\"nuevos\":0}");
        UserDireccionTest.client("Tienda", "alba", zona, false);
        // This client belongs to alba but not to the zone, so the client list must leave it out
        // and show one row.
        UserDireccionTest.client("Lejana", "alba", "Otra" + zona, false);
    }

    /** Enters the zone and opens the screen that the main button's sub-button opens. */
    <T extends Activity> T open(int button, Class<T> type) throws Exception {
        UserDireccion map = enterZone(zona);
        // Indexes follow the main button's sub-buttons: 0 profiles, 1 clients, 2 report, 4
        // statistics.
        mainButtons(map).get(button).performClick();
        return start(type, shadowOf(map).getNextStartedActivity());
    }

    static View row(final ListActivity screen, int count, int position) throws Exception {
        // The adapter may be set only after a background query; the count check waits for the full
        // result.
        waitFor(() -> screen.getListAdapter() != null && screen.getListAdapter().getCount() == count);
        // A null convertView makes the adapter inflate a new row.
        return screen.getListAdapter().getView(position, null, screen.getListView());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void statisticsShowEachAdvisorsNumbersAndPhoto() throws Exception {
        View row = row(open(4, EstadisticaActivity.class), 2, 0);
        final ImageView photo = (ImageView) row.findViewById(R.id.flag);
        assertEquals("ALBA", text(row, R.id.nombre));
        assertEquals("80%", ((PieChart) row.findViewById(R.id.pieChart)).getCenterText().toString());
        // Coverage is visits over clients times 100 over 4: 20 / 5 * 100 / 4 = 100%.
        assertEquals("100%", ((PieChart) row.findViewById(R.id.pieChart1)).getCenterText().toString());
        BarDataSet bars = (BarDataSet) ((HorizontalBarChart) row.findViewById(R.id.horizontalChart)).getData().getDataSetByIndex(0);
        // Index 1 of the bar data set is the visits bar.
        assertEquals(20f, bars.getEntryForIndex(1).getY(), 0);
        // The photo loads asynchronously, so only its eventual arrival is awaited.
        waitFor(() -> photo.getDrawable() != null);
    }

    @Test
    public void pickingAProfileShowsThatAdvisorOnTheMap() throws Exception {
        PerfilesActivity perfiles = open(0, PerfilesActivity.class);
        // Position 1 is bruno, so the list puts alba first.
        View row = row(perfiles, 2, 1);
        assertEquals("bruno", text(row, android.R.id.text1));
        assertEquals("0982", text(row, android.R.id.text2));
        // Picking a profile starts the map centred on that advisor's location at zoom 17.
        perfiles.getListView().performItemClick(row, 1, 1);
        final GoogleMap map = map(start(UserDireccion.class, shadowOf(perfiles).getNextStartedActivity()));
        waitFor(() -> map.getCameraPosition() != null && map.getCameraPosition().zoom == 17);
        assertEquals(-1.2, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(-78.4, map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void clientListShowsTheZonesClients() throws Exception {
        View row = row(open(1, ListaClientes.class), 1, 0);
        assertEquals("Tienda", text(row, android.R.id.text1));
        // The second line joins the client's Direccion and Telefono with a newline.
        assertEquals("Av. 1\n042", text(row, android.R.id.text2));
    }

    @Test
    public void reportOpensTitledReporte() throws Exception {
        ReporteActivity reporte = open(2, ReporteActivity.class);
        assertEquals("Reporte", reporte.getTitle().toString());
    }
}
