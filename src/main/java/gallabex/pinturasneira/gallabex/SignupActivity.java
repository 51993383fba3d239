package gallabex.pinturasneira.gallabex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.SaveCallback;

/**
 * The launcher: takes the zone the supervisor controls, saves it under "Zona" in PREFS_UNIDAD,
 * pins it as the local "Ciudad", subscribes to its push channel and opens the map. With a zone
 * already saved it goes straight on to the map.
 */
public class SignupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences settings = getSharedPreferences(UserDireccion.PREFS_UNIDAD, Context.MODE_PRIVATE);
        if (!settings.getString("Zona", "").isEmpty()) {
            abrirMapa();
            return;
        }
        setContentView(R.layout.signup);
        final EditText zona = (EditText) findViewById(R.id.zona);
        findViewById(R.id.entrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String zonas = zona.getText().toString().trim();
                if (zonas.isEmpty()) {
                    zona.setError("Ingrese la zona");
                    return;
                }
                settings.edit().putString("Zona", zonas).commit();
                ParsePush.subscribeInBackground(zonas);
                ParseObject ciudad = new ParseObject("Ciudad");
                ciudad.put("Ciudad", zonas);
                ciudad.pinInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        abrirMapa();
                    }
                });
            }
        });
    }

    private void abrirMapa() {
        startActivity(new Intent(this, UserDireccion.class));
        finish();
    }
}
