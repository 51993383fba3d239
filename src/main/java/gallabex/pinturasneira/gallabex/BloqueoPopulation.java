package gallabex.pinturasneira.gallabex;

import com.parse.ParseUser;

import java.util.Date;

/**
 * A Bloqueo record for ListViewAdapter4: its user, its date ("fecha", may be missing) and whether
 * the user is blocked.
 */
public class BloqueoPopulation {
    private ParseUser nombre;
    private Date fecha;
    private boolean bloqueo;

    public BloqueoPopulation(ParseUser nombre, Date fecha, boolean bloqueo) {
        this.nombre = nombre;
        this.fecha = fecha;
        this.bloqueo = bloqueo;
    }

    public ParseUser getNombre() {
        return nombre;
    }

    public Date getFecha() {
        return fecha;
    }

    public boolean getBloqueo() {
        return bloqueo;
    }
}
