/*
 * Checks one row of ListViewAdapter3 with three WorldPopulation items. It covers the upper-cased
 * name, both pie charts' centre texts, the three bar values, and a row built over a recycled view.
 */
package gallabex.pinturasneira.gallabex;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class ListViewAdapter3Test extends AppTest {

    @Test
    public void rowShowsNameRendimientoCoberturaAndBars() {
        // From the assertions: the third argument is the first pie's percentage, and the fourth to
        // sixth become the bars in order. The fifth divided by the fourth feeds the coverage pie.
        ListViewAdapter3 adapter = new ListViewAdapter3(RuntimeEnvironment.getApplication(), Arrays.asList(
                new WorldPopulation("ana", null, 80, 5, 20, 2),
                new WorldPopulation("luis", null, 35, 10, 13, 1),
                new WorldPopulation("eva", null, 0, 0, 0, 0)));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View first = adapter.getView(0, null, parent);
        // a recycled row shows the second item's numbers, not the first's
        View row = adapter.getView(1, first, parent);

        // The name is shown upper-cased, "luis" as "LUIS".
        assertEquals("LUIS", ((TextView) row.findViewById(R.id.nombre)).getText().toString());
        // The first pie shows the third argument as given, 35 as "35%".
        assertEquals("35%", ((PieChart) row.findViewById(R.id.pieChart)).getCenterText().toString());
        // 13 visits / 10 clients * 100 / 4 = 32.5, shown rounded
        assertEquals("33%", ((PieChart) row.findViewById(R.id.pieChart1)).getCenterText().toString());
        // The bars follow argument order: 10, 13 and 1 at indexes 0 to 2.
        BarDataSet bars = (BarDataSet) ((HorizontalBarChart) row.findViewById(R.id.horizontalChart)).getData().getDataSetByIndex(0);
        assertEquals(10f, bars.getEntryForIndex(0).getY(), 0);
        assertEquals(13f, bars.getEntryForIndex(1).getY(), 0);
        assertEquals(1f, bars.getEntryForIndex(2).getY(), 0);
        // an advisor with no clients yet has 0% coverage, not NaN
        assertEquals("0%", ((PieChart) adapter.getView(2, null, parent).findViewById(R.id.pieChart1)).getCenterText().toString());
    }
}
