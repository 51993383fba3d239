/*
 * Queries Clientes in the zone saved in shared preferences, sorted by Nombre, and shows each as a
 * two-line row built with SimpleAdapter. The query runs in the background, and the adapter is set
 * only when it succeeds.
 */
package gallabex.pinturasneira.gallabex;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.widget.SimpleAdapter;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The zone's clients: name, then address and phone.
 */
public class ListaClientes extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String zonas = getSharedPreferences(UserDireccion.PREFS_UNIDAD, Context.MODE_PRIVATE).getString("Zona", "");
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Clientes");
        query.whereEqualTo("Zona", zonas);
        query.orderByAscending("Nombre");
        // Caps the result at 1000 clients; any beyond that are not shown.
        query.setLimit(1000);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    List<Map<String, String>> rows = new ArrayList<>();
                    for (ParseObject object : list) {
                        Map<String, String> row = new HashMap<>();
                        row.put("Nombre", object.getString("Nombre"));
                        // Address and phone share the second line, split by a newline; a missing
                        // field is concatenated as the text null.
                        row.put("Detalle", object.getString("Direccion") + "\n" + object.getString("Telefono"));
                        rows.add(row);
                    }
                    // The keys map in order onto text1 and text2 of the platform's two-line item
                    // layout.
                    setListAdapter(new SimpleAdapter(ListaClientes.this, rows, android.R.layout.simple_list_item_2,
                            new String[]{"Nombre", "Detalle"}, new int[]{android.R.id.text1, android.R.id.text2}));
                }
            }
        });
    }
}
