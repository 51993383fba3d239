/*
 * Opens the launcher and prints every visible text view, with a hint in parentheses when the text
 * is empty. When the system property zona is set, it types that zone, presses the enter button and
 * waits for the map activity. It then starts the map, gives it time to load, and prints the map's
 * views, markers and camera position.
 */
package gallabex.pinturasneira.gallabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command (not part of the test run): opens the launcher as a user would and
 * prints each screen; with -Dzona it enters that zone and prints the map that opens.
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        final SignupActivity signup = Robolectric.setupActivity(SignupActivity.class);
        show(signup);
        String zona = System.getProperty("zona");
        // Without the property only the launcher screen is printed.
        if (zona == null) {
            return;
        }
        ((EditText) signup.findViewById(R.id.zona)).setText(zona);
        System.out.println("> types \"" + zona + "\" and presses Entrar");
        signup.findViewById(R.id.entrar).performClick();
        // The next activity may be started from a background callback, so the test polls for it
        // before taking it.
        waitFor(() -> shadowOf(signup).peekNextStartedActivity() != null);
        UserDireccion map = start(UserDireccion.class, shadowOf(signup).getNextStartedActivity());
        // A fixed pause, then one waitFor pass, gives the map's background loading time to place
        // markers before they are printed.
        Thread.sleep(2000);
        waitFor(() -> true);
        show(map);
        GoogleMap googleMap = map(map);
        for (Marker marker : googleMap.getMarkers()) {
            System.out.println("  marker: " + marker.getTitle() + " | " + marker.getSnippet() + " at " + marker.getPosition());
        }
        if (googleMap.getCameraPosition() != null) {
            System.out.println("  camera: " + googleMap.getCameraPosition().target + " zoom " + googleMap.getCameraPosition().zoom);
        }
    }

    static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        show(activity.getWindow().getDecorView());
    }

    static void show(View view) {
        // isShown skips views hidden directly or through a parent, so only what a user could see
        // is printed.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText() + (text.getText().length() == 0 && text.getHint() != null ? "(" + text.getHint() + ")" : ""));
        }
        // Recurses into every child, so text nested at any depth is printed in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
