package gallabex.pinturasneira.gallabex;

import android.app.Activity;

/**
 * The report screen, titled "Reporte" in the manifest. Nothing says yet what it reports.
 */
public class ReporteActivity extends Activity {
}
