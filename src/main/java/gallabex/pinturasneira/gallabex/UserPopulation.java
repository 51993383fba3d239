/*
 * Holds an advisor's name, geographic point and photo file, each set by its own setter that stores
 * the value as given; fields never set stay null.
 */
package gallabex.pinturasneira.gallabex;

import com.parse.ParseFile;
import com.parse.ParseGeoPoint;

/**
 * An advisor (Usuario) as UserDireccion reads it.
 */
public class UserPopulation {
    private String nombre;
    private ParseGeoPoint location;
    private ParseFile foto;

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setLocation(ParseGeoPoint location) {
        this.location = location;
    }

    public void setFoto(ParseFile foto) {
        this.foto = foto;
    }
}
