/*
 * Turns each BloqueoPopulation entry into a list row with the user's name, a date, an on/off
 * switch and a delete button. The switch and the button both look up a record in the Parse
 * "Bloqueo" class whose "user" matches the row's user, then change or delete it in the background
 * and report the result with Toasts. Deletion always goes through a yes/no dialog, and after a
 * successful delete the hosting context is cast to Bloqueos and asked to reload. The listeners are
 * set again on every bind and use the bound position.
 */
package gallabex.pinturasneira.gallabex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListViewAdapter4 extends BaseAdapter {

    /**
     * Must be a Bloqueos activity, because eliminarlinea casts it to one after a delete.
     */
    Context mContext;
    LayoutInflater inflater;
    private List<BloqueoPopulation> bloqueopopulationlist = null;
    private ArrayList<BloqueoPopulation> arraylist;

    public ListViewAdapter4(Context context,
                            List<BloqueoPopulation> bloqueopopulationlist) {
        mContext = context;
        this.bloqueopopulationlist = bloqueopopulationlist;
        inflater = LayoutInflater.from(mContext);
        arraylist = new ArrayList<BloqueoPopulation>();
        arraylist.addAll(bloqueopopulationlist);
    }

    public class ViewHolder {
        TextView nombre;
        TextView fecha;
        Switch bloqueo;
        Button eliminar;
    }

    @Override
    public int getCount() {
        return bloqueopopulationlist.size();
    }

    @Override
    public BloqueoPopulation getItem(int position) {
        return bloqueopopulationlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_item_bloqueo, null);
            // Locate the views in list_item_bloqueo.xml
            holder.nombre = (TextView) view.findViewById(R.id.Asesor);
            holder.fecha = (TextView) view.findViewById(R.id.Fecha);
            holder.bloqueo = (Switch) view.findViewById(R.id.bloqueo);
            holder.eliminar = (Button) view.findViewById(R.id.button2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // getNombre returns the user object: the row shows its username, and the same object is
        // the value matched against "user" in both queries.
        holder.nombre.setText(bloqueopopulationlist.get(position)
                .getNombre().getUsername());

        // The pattern gives a two-digit day and month, a four-digit year and a 24-hour time.
        DateFormat dfDate = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        String dateNow;
        if (bloqueopopulationlist.get(position)
                .getFecha()!=null) {
            dateNow = dfDate.format(bloqueopopulationlist.get(position)
                    .getFecha());
            holder.fecha.setText(dateNow);

        }
        else {
            // With no stored date the row shows the time of this bind, so the text changes each
            // time the row is bound again.
            dateNow = dfDate.format(new Date());
            holder.fecha.setText(dateNow);
        }
        // Listen for delete button click

        holder.eliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No sort order is set here, so this takes whichever matching record the query
                // returns first; if the query fails, no dialog appears.
                ParseQuery<ParseObject> query = ParseQuery.getQuery("Bloqueo");
                query.whereEqualTo("user", bloqueopopulationlist.get(position)
                        .getNombre());
                query.getFirstInBackground(new GetCallback<ParseObject>() {
                    @Override
                    public void done(final ParseObject object, ParseException e) {
                        if (e == null) {
                            eliminarlinea(object);
                        }
                    }
                });
            }
        });

        // Detach the listener of a recycled row so setChecked does not update another user
        holder.bloqueo.setOnCheckedChangeListener(null);
        // The switch shows the inverse of the flag: it is on when the user is not blocked.
        holder.bloqueo.setChecked(!bloqueopopulationlist.get(position)
                .getBloqueo());

        holder.bloqueo.setOnCheckedChangeListener(new CompoundButton
        .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                final ParseQuery<ParseObject> query = ParseQuery.getQuery("Bloqueo");
                query.whereEqualTo("user", bloqueopopulationlist.get(position)
                        .getNombre());
                // Newest record first, so the switch always changes the user's most recent block
                // record.
                query.orderByDescending("createdAt");
                query.getFirstInBackground(new GetCallback<ParseObject>() {
                    @Override
                    public void done(final ParseObject object, ParseException e) {
                        if (e==null) {
                            // Turning the switch on unblocks the user; after the save, the same
                            // record is offered for deletion.
                            if (isChecked) {
                                object.put("bloqueo", false);
                                object.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if(e==null){
                                            Toast.makeText(mContext,"Usuario Activo", Toast.LENGTH_LONG).show();
                                            // If the user answers "No", the record stays with
                                            // bloqueo set to false.
                                            eliminarlinea(object);
                                        }else{
                                            Toast.makeText(mContext,"No se pudo cambiar el bloqueo: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                            else{
                                // Turning the switch off blocks the user by setting the flag on
                                // the newest record.
                                object.put("bloqueo", true);
                                object.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if(e==null){
                                            Toast.makeText(mContext,"Usuario Bloqueado", Toast.LENGTH_LONG).show();
                                        }else{
                                            Toast.makeText(mContext,"No se pudo cambiar el bloqueo: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                        }else{
                            // The switch is not moved back, so after a failed query or save it
                            // keeps the user's position until the row is bound again.
                            Toast.makeText(mContext,"No se pudo cambiar el bloqueo: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        return view;
    }

    /**
     * Asks for confirmation before deleting the given record; "No" only closes the dialog.
     */
    private void eliminarlinea(final ParseObject object1){
        new AlertDialog.Builder(mContext)
                .setTitle("Eliminar registro")
                .setMessage("¿Desea eliminar el registro de este bloqueo?")
                .setPositiveButton("Si",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Deletion runs in the background; on failure nothing is shown and
                                // the list is not reloaded.
                                object1.deleteInBackground(new DeleteCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if(e==null){
                                            ((Bloqueos) mContext).loadAfterDelete();
                                        }
                                    }
                                });
                            }
                        }).setNegativeButton("No", null).show();
    }
}
