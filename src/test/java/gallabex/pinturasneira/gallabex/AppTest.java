package gallabex.pinturasneira.gallabex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.parse.ParseTestReset;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against the Parse Server that server/start.sh started, with the
 * permissions granted at install (targetSdk 22). Data is made over REST with the master key; names
 * carry RUN so that runs on the same database do not meet.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String RUN = Long.toString(System.currentTimeMillis(), 36);
    static final String SERVER = "http://127.0.0.1:1337/parse/";
    /** A 1x1 PNG, an advisor's photo. */
    static final byte[] PNG = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    @After
    public void resetParse() {
        ParseTestReset.reset();
    }

    /** A REST call with the master key; returns the answer's JSON. */
    static JSONObject rest(String method, String path, String body) throws Exception {
        return rest(method, path, "application/json", body == null ? null : body.getBytes(StandardCharsets.UTF_8));
    }

    static JSONObject rest(String method, String path, String type, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", "gallabex");
        connection.setRequestProperty("X-Parse-Master-Key", "gallabex-master-key");
        connection.setRequestProperty("Content-Type", type);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Uploads a PNG file; returns it as a field value. */
    static String file(byte[] png) throws Exception {
        JSONObject saved = rest("POST", "files/foto.png", "image/png", png);
        return "{\"__type\":\"File\",\"name\":\"" + saved.getString("name") + "\",\"url\":\"" + saved.getString("url") + "\"}";
    }

    /** Saves an object of className; returns its objectId. */
    static String seed(String className, String json) throws Exception {
        return rest("POST", "classes/" + className, json).getString("objectId");
    }

    /** How many installations on the server listen to the push channel. */
    static int subscribers(String channel) throws Exception {
        String where = "{\"channels\":{\"$all\":[\"" + channel + "\"]}}";
        return rest("GET", "installations?where=" + URLEncoder.encode(where, "UTF-8"), null).getJSONArray("results").length();
    }

    static String point(double latitude, double longitude) {
        return "{\"__type\":\"GeoPoint\",\"latitude\":" + latitude + ",\"longitude\":" + longitude + "}";
    }

    /** Lets the main looper run Parse's callbacks until condition holds (10 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    /** Starts the launcher, enters zona and opens the map that it starts. */
    static UserDireccion enterZone(String zona) throws Exception {
        final SignupActivity signup = Robolectric.setupActivity(SignupActivity.class);
        ((EditText) signup.findViewById(R.id.zona)).setText(zona);
        signup.findViewById(R.id.entrar).performClick();
        waitFor(() -> shadowOf(signup).peekNextStartedActivity() != null);
        return start(UserDireccion.class, shadowOf(signup).getNextStartedActivity());
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the map's main button; returns its sub-buttons in order. */
    static List<View> mainButtons(UserDireccion activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatingActionButton) {
                content.getChildAt(i).performClick();
                break;
            }
        }
        List<View> buttons = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SubActionButton) {
                buttons.add(content.getChildAt(i));
            }
        }
        return buttons;
    }

    static GoogleMap map(UserDireccion activity) {
        final GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.gmap)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        return map[0];
    }
}
