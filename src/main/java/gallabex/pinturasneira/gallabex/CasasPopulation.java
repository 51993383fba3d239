/*
 * Holds a house's name, geographic point and street address, each filled through its own setter;
 * the setters store the value as given, with no check, so any field may stay null.
 */
package gallabex.pinturasneira.gallabex;

import com.parse.ParseGeoPoint;

/**
 * A house (Casas) as UserDireccion reads it.
 */
public class CasasPopulation {
    private String nombre;
    private ParseGeoPoint ubicacion;
    private String direccion;

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setUbicacion(ParseGeoPoint ubicacion) {
        this.ubicacion = ubicacion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }
}
