/*
 * Holds a client's name, geographic point, address, contact person and phone, each set by its own
 * setter that stores the value as given; a field never set stays null.
 */
package gallabex.pinturasneira.gallabex;

import com.parse.ParseGeoPoint;

/**
 * A client (Clientes) as UserDireccion reads it.
 */
public class ClientesPopulation {
    private String nombre;
    private ParseGeoPoint ubicacion;
    private String direccion;
    private String contacto;
    /**
     * The phone is kept as text, so leading zeros or symbols survive.
     */
    private String telefono;

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setUbicacion(ParseGeoPoint ubicacion) {
        this.ubicacion = ubicacion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public void setContacto(String contacto) {
        this.contacto = contacto;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }
}
