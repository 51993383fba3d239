/*
 * Loads in the background every Usuario whose Ciudad equals the zone saved in shared preferences,
 * sorted by nombre. Each one becomes a WorldPopulation with its photo URL and four stored numbers.
 * The list goes to ListViewAdapter3 only once the query succeeds.
 */
package gallabex.pinturasneira.gallabex;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * A statistics row per advisor of the zone (ListViewAdapter3), with the numbers stored on each
 * Usuario.
 */
public class EstadisticaActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The zone comes from the Zona key that SignupActivity writes; with none saved the empty
        // string is matched, so only users whose Ciudad is empty would be found.
        String zonas = getSharedPreferences(UserDireccion.PREFS_UNIDAD, Context.MODE_PRIVATE).getString("Zona", "");
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Usuario");
        query.whereEqualTo("Ciudad", zonas);
        query.orderByAscending("nombre");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    List<WorldPopulation> worldpopulationlist = new ArrayList<>();
                    for (ParseObject object : list) {
                        // A missing photo gives a null URL instead of a call on null, so users
                        // without a foto still get a row.
                        ParseFile foto = object.getParseFile("foto");
                        // getNumber returns null for a missing field, so any of the four numbers
                        // in a row may be null.
                        worldpopulationlist.add(new WorldPopulation(object.getString("nombre"), foto == null ? null : foto.getUrl(),
                                object.getNumber("rendimiento"), object.getNumber("clientes"),
                                object.getNumber("visitas"), object.getNumber("nuevos")));
                    }
                    setListAdapter(new ListViewAdapter3(EstadisticaActivity.this, worldpopulationlist));
                }
            }
        });
    }
}
