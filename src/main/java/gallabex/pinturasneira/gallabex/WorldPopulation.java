/*
 * An immutable row holding an advisor's name, photo URL and four statistics, filled once by the
 * constructor and read through getters; any of them may be null.
 */
package gallabex.pinturasneira.gallabex;

/**
 * An advisor's statistics row for ListViewAdapter3: the numbers as stored on the Usuario.
 */
public class WorldPopulation {
    private String nombre;
    /**
     * Holds the photo's URL, or null when EstadisticaActivity finds no foto on the user.
     */
    private String flag;
    /**
     * Kept as Number so integer or decimal values from Parse pass through unchanged; null when the
     * field is missing.
     */
    private Number rendimiento;
    private Number clientes;
    private Number visitas;
    private Number nuevos;

    public WorldPopulation(String nombre, String flag, Number rendimiento, Number clientes, Number visitas, Number nuevos) {
        this.nombre = nombre;
        this.flag = flag;
        this.rendimiento = rendimiento;
        this.clientes = clientes;
        this.visitas = visitas;
        this.nuevos = nuevos;
    }

    public String getNombre() {
        return nombre;
    }

    public String getFlag() {
        return flag;
    }

    public Number getRendimiento() {
        return rendimiento;
    }

    public Number getClientes() {
        return clientes;
    }

    public Number getVisitas() {
        return visitas;
    }

    public Number getNuevos() {
        return nuevos;
    }
}
