/*
 * Queries every Bloqueo object from Parse with its user pointer resolved, newest first, and turns
 * each into a BloqueoPopulation. The resulting list is handed to ListViewAdapter4 as this screen's
 * adapter. onCreate and any later reload run the same load, and each successful load replaces the
 * adapter as a whole.
 */
package gallabex.pinturasneira.gallabex;

import android.app.ListActivity;
import android.os.Bundle;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every Bloqueo record, newest first, with its user, through ListViewAdapter4.
 */
public class Bloqueos extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAfterDelete();
    }

    /**
     * Reads the records again; ListViewAdapter4 calls it after deleting one.
     */
    public void loadAfterDelete() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Bloqueo");
        // include resolves the user pointer in the same request, so getParseUser returns a user
        // with its fields already loaded.
        query.include("user");
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                // On a query error the previous adapter, or none on the first load, stays in place
                // and nothing is reported.
                if (e == null) {
                    List<BloqueoPopulation> bloqueopopulationlist = new ArrayList<>();
                    for (ParseObject object : list) {
                        bloqueopopulationlist.add(new BloqueoPopulation(object.getParseUser("user"),
                                object.getDate("fecha"), object.getBoolean("bloqueo")));
                    }
                    setListAdapter(new ListViewAdapter4(Bloqueos.this, bloqueopopulationlist));
                }
            }
        });
    }
}
