/*
 * Turns each WorldPopulation entry into a list row that shows the name in upper case, a flag image
 * loaded through ImageLoader, two doughnut charts and a horizontal bar chart. getView inflates
 * listview_item3 only when no recycled row is passed in, and keeps the looked-up views in a
 * ViewHolder stored as the row's tag. Every call then rebuilds all chart data from the entry's
 * rendimiento, clientes, visitas and nuevos, each turned into text and parsed with Float.valueOf.
 * One colors list is rebuilt per call and shared by the three data sets.
 */
package gallabex.pinturasneira.gallabex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class ListViewAdapter3 extends BaseAdapter {

    ImageLoader imageLoader;
    Context context;
    LayoutInflater inflater;
    /**
     * Replaced on every getView call; the two-slice pies use only its first two colors, while the
     * three bars use all three.
     */
    ArrayList<Integer> colors;
    /**
     * Backs getCount, getItem and getView, so it must hold an entry for every position the list
     * asks for.
     */
    private List<WorldPopulation> worldpopulationlist = null;
    private ArrayList<WorldPopulation> arraylist;
    /**
     * Expected visits per client in a month, the divisor that turns visits per client into a
     * coverage percentage.
     */
    float NUMERO_DE_VISITAS_AL_MES_POR_CLIENTE = 4;

    public ListViewAdapter3(Context context,
                            List<WorldPopulation> worldpopulationlist) {
        this.context = context;
        this.worldpopulationlist = worldpopulationlist;
        inflater = LayoutInflater.from(context);
        this.arraylist = new ArrayList<WorldPopulation>();
        this.arraylist.addAll(worldpopulationlist);
        imageLoader = new ImageLoader(context);
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    public class ViewHolder {
        TextView name;
        CircularImageView flag;
        PieChart pieChart1;
        PieChart pieChart2;
        HorizontalBarChart hChart;
    }

    @Override
    public int getCount() {
        return worldpopulationlist.size();
    }

    @Override
    public Object getItem(int position) {
        return worldpopulationlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names whatever entry currently sits at that
        // index.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.listview_item3, null);
            // Locate the TextViews in listview_item3.xml
            holder.name = (TextView) view.findViewById(R.id.nombre);
            // Locate the ImageView in listview_item3.xml
            holder.flag = (CircularImageView) view.findViewById(R.id.flag);
            holder.pieChart1 = (PieChart) view.findViewById(R.id.pieChart);
            holder.pieChart2 = (PieChart) view.findViewById(R.id.pieChart1);
            holder.hChart = (HorizontalBarChart) view.findViewById(R.id.horizontalChart);


            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set the results into TextViews
        holder.name.setText(worldpopulationlist.get(position).getNombre()
                .toUpperCase());
        // Set the results into ImageView
        imageLoader.DisplayImage(worldpopulationlist.get(position).getFlag(),
                holder.flag);
        // The same text is parsed again below, so getRendimiento must print as a plain number; for
        // example "72.5" gives the centre text "72.5%" and slices of 72.5 and 27.5.
        String rendimiento = worldpopulationlist.get(position).getRendimiento().toString();

        holder.pieChart1.setHoleRadius(40f);
        holder.pieChart1.setDrawCenterText(true);
        holder.pieChart1.setCenterText(rendimiento + "%");
        holder.pieChart1.setCenterTextSizePixels(30f);
        holder.pieChart1.setRotationEnabled(true);

        // Runs on every bind, so a recycled row replays the 1.5 s animation each time it scrolls
        // back into view.
        holder.pieChart1.animateXY(1500, 1500);


        ArrayList<PieEntry> entries1 = new ArrayList<>();

        // The two slices add up to 100, so the first slice's share of the circle equals the
        // percentage.
        entries1.add(new PieEntry(Float.valueOf(worldpopulationlist.get(position).getRendimiento().toString()),0));
        entries1.add(new PieEntry(100 - Float.valueOf(worldpopulationlist.get(position).getRendimiento().toString()),1));

        //create the data set
        colors = new ArrayList<>();

        colors.add(view.getResources().getColor(R.color.rojo));
        colors.add(view.getResources().getColor(R.color.magenta));
        colors.add(view.getResources().getColor(R.color.verde));

        PieDataSet pieDataSet1 = new PieDataSet(entries1, "Rendimiento");
        pieDataSet1.setSliceSpace(3);

        pieDataSet1.setColors(colors);


        // Coverage: visits per client as a percentage of the expected monthly visits per client.
        // With no clients there is nothing to cover, so it is 0 and not a division by zero.
        float clientes = Float.valueOf(worldpopulationlist.get(position).getClientes().toString());
        // Worked example: 10 clients and 30 visits give 30 / 10 = 3, times 100 is 300, divided by
        // 4 is 75.
        float cobertura = clientes == 0 ? 0 : ((Float.valueOf(worldpopulationlist.get(position).getVisitas().toString())/clientes)*100)/NUMERO_DE_VISITAS_AL_MES_POR_CLIENTE;
        // "%.0f" rounds, so 99.6 shows as "100".
        String covertura2 = String.format("%.0f", cobertura);
        //create pie data object
        PieData pieData1 = new PieData(pieDataSet1);
        // Slice values are hidden so the centre text is the only number shown.
        pieData1.setDrawValues(false);

        holder.pieChart1.setData(pieData1);
        // Clears any highlight left on this recycled chart view by the entry it showed before.
        holder.pieChart1.highlightValues(null);
        holder.pieChart1.invalidate();

        holder.pieChart2.setHoleRadius(40f);
        holder.pieChart2.setDrawCenterText(true);
        holder.pieChart2.setCenterText(covertura2+ "%");
        holder.pieChart2.setCenterTextSizePixels(30f);
        holder.pieChart2.setRotationEnabled(true);

        holder.pieChart2.animateXY(1500, 1500);


        ArrayList<PieEntry> entries2 = new ArrayList<>();

        // For the 75 coverage above, the slices are 75 and 25 and the centre reads "75%".
        entries2.add(new PieEntry(cobertura,0));
        entries2.add(new PieEntry(100 - cobertura,1));

        //create the data set

        PieDataSet pieDataSet2 = new PieDataSet(entries2, "Cobertura");

        pieDataSet2.setSliceSpace(3);

        pieDataSet2.setColors(colors);

        //create pie data object

        PieData pieData2 = new PieData(pieDataSet2);

        pieData2.setDrawValues(false);

        holder.pieChart2.setData(pieData2);
        holder.pieChart2.highlightValues(null);
        holder.pieChart2.invalidate();


        holder.hChart.setDrawBarShadow(false);
        holder.hChart.setDrawValueAboveBar(true);

        holder.hChart.setDrawGridBackground(false);

        XAxis xAxis = holder.hChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.setGridLineWidth(0.3f);

        YAxis leftAxis = holder.hChart.getAxisLeft();
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridLineWidth(0.3f);

        YAxis rightAxis = holder.hChart.getAxisRight();
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(false);

        ArrayList<BarEntry> barEntries = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<String>();

        // The x positions 0, 1 and 2 must line up with the order of the labels added below.
        barEntries.add(new BarEntry(0 ,Float.valueOf(worldpopulationlist.get(position).getClientes().toString())));
        barEntries.add(new BarEntry(1 ,Float.valueOf(worldpopulationlist.get(position).getVisitas().toString())));
        barEntries.add(new BarEntry(2 ,Float.valueOf(worldpopulationlist.get(position).getNuevos().toString())));

        labels.add("Clientes registrados");
        labels.add("Visitas realizadas");
        labels.add("Clientes nuevos");

        BarDataSet set = new BarDataSet(barEntries, "");
        set.setColors(colors);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);

        // Maps each bar's x position to the label at the same index, so bar 1 is shown as "Visitas
        // realizadas".
        holder.hChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        holder.hChart.setData(data);
        // The bars animate over 2.5 s on every bind, recycled rows included.
        holder.hChart.animateY(2500);

        return view;
    }
}
