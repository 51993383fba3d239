/*
 * Fetches Usuario objects for the saved zone sorted by nombre, keeps the returned list and shows
 * name and phone in each row. A tap looks up the object at the tapped position in that kept list.
 * It then opens UserDireccion with that object's objectId, which works because rows are built in
 * list order.
 */
package gallabex.pinturasneira.gallabex;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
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
 * The zone's advisors by name and phone. Picking one shows that advisor on the map.
 */
public class PerfilesActivity extends ListActivity {
    /**
     * Query results in display order, so a row's position is its index here.
     */
    List<ParseObject> obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String zonas = getSharedPreferences(UserDireccion.PREFS_UNIDAD, Context.MODE_PRIVATE).getString("Zona", "");
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Usuario");
        query.whereEqualTo("Ciudad", zonas);
        query.orderByAscending("nombre");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    // Stored before the adapter is set, so any visible row has a matching object.
                    obj = list;
                    List<Map<String, String>> rows = new ArrayList<>();
                    for (ParseObject object : list) {
                        Map<String, String> row = new HashMap<>();
                        row.put("nombre", object.getString("nombre"));
                        // The key telfono names both the Parse field and the SimpleAdapter column,
                        // so a change to one must be made to the other.
                        row.put("telfono", object.getString("telfono"));
                        rows.add(row);
                    }
                    setListAdapter(new SimpleAdapter(PerfilesActivity.this, rows, android.R.layout.simple_list_item_2,
                            new String[]{"nombre", "telfono"}, new int[]{android.R.id.text1, android.R.id.text2}));
                }
            }
        });
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, UserDireccion.class);
        // Only the id is passed; UserDireccion receives it under the extra objectid.
        intent.putExtra("objectid", obj.get(position).getObjectId());
        startActivity(intent);
    }
}
