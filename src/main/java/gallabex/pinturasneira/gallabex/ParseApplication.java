package gallabex.pinturasneira.gallabex;

import android.app.Application;

import com.parse.Parse;

/**
 * Connects the app to its Parse Server (settings in res/values/strings.xml) with the local
 * datastore that keeps the pinned zone ("Ciudad") and check time ("Hora").
 */
public class ParseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .enableLocalDataStore()
                .build());
    }
}
