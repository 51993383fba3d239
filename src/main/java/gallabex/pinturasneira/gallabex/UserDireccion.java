/*
 * Shows a Google Map of the "Usuario" records whose Ciudad equals the zone saved in preferences,
 * and lets the operator drill into one of them. Tapping a user marker's info window builds a
 * per-user floating menu that can call the user, overlay their "Clientes" records, or overlay
 * their "Casas" records, whose markers can be dragged to save a new location. onCreate loads the
 * data from Parse, builds the map, both floating menus and the search box. The fused location
 * client connected in onStart drives onLocationChanged, which refetches users and redraws
 * whichever overlays casasloaded and clientesloaded mark as shown. The options menu opens a
 * blocking screen, schedules a one-shot alarm from a time picker, or logs out.
 */
package gallabex.pinturasneira.gallabex;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.datetimepicker.time.RadialPickerLayout;
import com.android.datetimepicker.time.TimePickerDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own fused-location listener, Play-services connection callback and time-picker
 * listener, so every callback below runs with this activity's fields. The shared state is map, the
 * cached query results obj, obj2 and obj3, the zone string zonas and the selected asesor.
 */
public class UserDireccion extends FragmentActivity implements LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Desired gap between location updates, in milliseconds (10 s). Each update triggers a full
     * refetch of users in onLocationChanged.
     */
    private static final long INTERVAL = 10000;
    /**
     * Updates are never delivered faster than every 5000 ms, even when another app requests
     * location more often.
     */
    private static final long FASTEST_INTERVAL = 5000;
    /**
     * Name of the private SharedPreferences file. onCreate reads its "Zona" entry, and logout
     * clears it.
     */
    public static final String PREFS_UNIDAD = "MiUnidad";

    /**
     * Builds the request that startLocationUpdates passes to the fused provider. onCreate calls
     * this before the client is built, so mLocationRequest is set by the time onConnected fires.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    }

    /**
     * Connected in onStart and disconnected in onStop. onConnected and onResume start updates only
     * while it is connected.
     */
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    /**
     * Holds the same LocationServices.FusedLocationApi reference that stopLocationUpdates uses
     * directly, so start and stop go to one provider.
     */
    private FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;
    /**
     * Assigned in onMapReady and null before that. This is why the Ciudad callback re-queues
     * itself through getMapAsync.
     */
    private GoogleMap map;
    /**
     * Shows the alarm time as hour:minute. It is filled from the pinned "Hora" object in onCreate
     * and again in onTimeSet.
     */
    TextView hora;

    /**
     * Named LatLng constants. The Ciudad callback uses them as camera targets and as default
     * values for the NuevaCasa extras.
     */
    public LatLng Guayaquil = new LatLng(-2.1523858, -80.0499016);
    public LatLng Quito = new LatLng(-0.1865944, -78.4305382);
    public LatLng Riobamba = new LatLng(-1.6660816, -78.6576247);
    public LatLng Ambato = new LatLng(-1.2572325, -78.6216187);
    public LatLng Cuenca = new LatLng(-2.8922693, -78.9893800);
    public LatLng Machala = new LatLng(-3.2568595, -79.960738);
    public LatLng Manta = new LatLng(-0.9684814, -80.7095146);
    public LatLng Portoviejo = new LatLng(-1.0484479, -80.2570153);
    /**
     * Client and house markers added by LoadClientes and LoadCasas. removeMarkers takes each one
     * off the map and empties the list.
     */
    List<Marker> markers = new ArrayList<>();
    /**
     * User markers that LoadUsuarios re-adds from obj on each redraw.
     */
    List<Marker> markers2 = new ArrayList<>();
    /**
     * Last "Usuario" result for the zone. The first query in onCreate sets it, every
     * onLocationChanged replaces it, and LoadUsuarios redraws from it.
     */
    List<ParseObject> obj;
    EditText direccion;
    AutoCompleteTextView search;
    Geocoder geocoder;
    MapFragment gmap;
    /**
     * Most recent user marker added. LoadUsuarios removes it before redrawing, inside a try,
     * because it is null until the first user is drawn.
     */
    Marker marker;
    Marker marker2;
    Marker marker3;
    /**
     * Custom toast built from layout2. Connection failures use it during location refresh and as
     * the fallback inside noInternet.
     */
    Toast toast;
    LayoutInflater inflater;
    View layout2;
    /**
     * Zone string from preferences, or "" when unset. It filters Usuario by Ciudad, Clientes by
     * Zona and Casas by Ciudad. It is also the push channel unsubscribed at logout and the zone
     * passed to the alarm.
     */
    String zonas;
    /**
     * Cached "Clientes" result from callClientes. LoadClientes redraws from it without querying
     * again.
     */
    List<ParseObject> obj2;
    /**
     * Cached "Casas" result from callCasas. LoadCasas redraws from it without querying again.
     */
    List<ParseObject> obj3;
    /**
     * Lower-cased title of the user marker whose menu was used. It is matched against
     * Clientes.Asesor and Casas.nombre.
     */
    String asesor;
    LatLng loc;
    RoundImage roundedImage;
    /**
     * Population lists filled while walking query results.
     */
    private List<UserPopulation> userpopulationlist = null;
    private List<ClientesPopulation> clientespopulationlist = null;
    private List<CasasPopulation> casaspopulationlist = null;
    /**
     * Per-user menu button and its menu. Both are null until a user's photo has loaded, so every
     * call that tears them down sits in a try block.
     */
    FloatingActionButton actionButton2;
    FloatingActionMenu actionMenu2;
    /**
     * True while house markers are shown. LoadCasas sets it, and the house toggle or a new user
     * selection resets it. onLocationChanged reads it to decide what to redraw.
     */
    boolean casasloaded = false;
    /**
     * True while client markers are shown. It is set by LoadClientes and read by onLocationChanged
     * in the same way as casasloaded.
     */
    boolean clientesloaded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_direccion);


        // Reads the first pinned "Hora" object from the local datastore. When none is pinned,
        // Parse reports an error, and the label keeps its layout text.
        hora = (TextView) findViewById(R.id.hora);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Hora");
        query.fromLocalDatastore();
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                if (null == e) {
                    hora.setText(parseObject.get("hora") + ":" + parseObject.get("minuto"));
                }
            }
        });


        // When Play services are missing, the resolution dialog is shown and the activity is asked
        // to finish. finish() only schedules the close, so the rest of onCreate still runs.
        if (!isGooglePlayServicesAvailable()) {
            finish();
        }
        // The request must exist before the client can connect and reach onConnected, which is why
        // it is built here, ahead of the client.
        createLocationRequest();


        // Only built here. The connection starts in onStart, and onConnected then starts location
        // updates.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();


        search = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        gmap = (MapFragment) this.getFragmentManager().findFragmentById(R.id.gmap);

        // All map setup waits for this callback, because the GoogleMap instance does not exist
        // before it.
        gmap.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                map = googleMap;
                map.getUiSettings().setZoomControlsEnabled(true);
                map.setBuildingsEnabled(true);

                // Without either location permission, this returns before the my-location layer,
                // the map click listener and the custom info window are installed. Markers then
                // show the map's default title-and-snippet window, and no per-user menu can be
                // built.
                if (ActivityCompat.checkSelfPermission(UserDireccion.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(UserDireccion.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                map.setMyLocationEnabled(true);
                // A tap on empty map area dismisses the per-user menu. The try block absorbs the
                // case where no menu has been built yet.
                map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        try {
                            actionButton2.removeAllViews();
                            actionMenu2.close(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Returning null from getInfoWindow keeps the default window frame and fills it
                // with the view from getInfoContents.
                map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {


                    @Override
                    public View getInfoWindow(Marker marker) {
                        return null;
                    }

                    @Override
                    public View getInfoContents(final Marker marker) {


                        // The view is rebuilt each time a window opens. Name and snippet are set
                        // at once, and the Usuario lookup below answers later.
                        View v = getLayoutInflater().inflate(R.layout.infowindow, null);

                        TextView txtNombre = (TextView) v.findViewById(R.id.txtNombre);
                        TextView txtTelefono = (TextView) v.findViewById(R.id.txtTelefono);
                        txtNombre.setText(marker.getTitle().toUpperCase());
                        txtTelefono.setText(marker.getSnippet());

                        // Looks up the Usuario whose nombre equals the marker title. Client titles
                        // carry a leading "*" and house titles start with "Casa de ", so the menu
                        // is built only when a title equals a stored nombre.
                        ParseQuery<ParseObject> query = ParseQuery.getQuery("Usuario");
                        query.whereEqualTo("nombre", marker.getTitle());
                        query.getFirstInBackground(new GetCallback<ParseObject>() {
                            @Override
                            public void done(final ParseObject object, ParseException e) {
                                if (e == null) {

                                    // Selecting a user tears down the previous menu, wipes every
                                    // overlay, resets both flags and redraws plain user markers
                                    // before building the new menu.
                                    try {
                                        actionButton2.removeAllViews();
                                        actionMenu2.close(true);
                                        map.clear();
                                        clientesloaded = false;
                                        casasloaded = false;
                                        LoadUsuarios();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // The user's "foto" is downloaded and decoded into a bitmap.
                                    // RoundImage wraps it, and the result becomes the icon of a
                                    // new top-left button.
                                    ParseFile fileObject = (ParseFile) object.get("foto");
                                    fileObject.getDataInBackground(new GetDataCallback() {
                                        @Override
                                        public void done(byte[] data, ParseException e) {
                                            if (e == null) {
                                                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                                                roundedImage = new RoundImage(bitmap);

                                                ImageView fabIconNew = new ImageView(UserDireccion.this);
                                                fabIconNew.setImageDrawable(roundedImage);
                                                actionButton2 = new FloatingActionButton.Builder(UserDireccion.this)
                                                        .setContentView(fabIconNew)
                                                        .setPosition(FloatingActionButton.POSITION_TOP_LEFT)
                                                        .build();


                                                // One builder is reused. Each build() takes the
                                                // content view set just before it, so each
                                                // sub-button gets its own icon.
                                                SubActionButton.Builder itemBuilder = new SubActionButton.Builder(UserDireccion.this);

                                                ImageView icon1 = new ImageView(UserDireccion.this);
                                                icon1.setBackgroundResource(R.drawable.ic_action_notification_phone_in_talk);
                                                SubActionButton button1 = itemBuilder.setContentView(icon1).build();

                                                ImageView icon3 = new ImageView(UserDireccion.this);
                                                icon3.setBackgroundResource(R.drawable.ic_action_action_assignment_ind);
                                                SubActionButton button3 = itemBuilder.setContentView(icon3).build();

                                                ImageView icon4 = new ImageView(UserDireccion.this);
                                                icon4.setBackgroundResource(R.drawable.marker_icon);
                                                SubActionButton button4 = itemBuilder.setContentView(icon4).build();

                                                // The three sub-buttons fan out over a 0 to 90
                                                // degree arc from the top-left button, at radius
                                                // 140.
                                                actionMenu2 = new FloatingActionMenu.Builder(UserDireccion.this)
                                                        .addSubActionView(button1)
                                                        .addSubActionView(button3)
                                                        .addSubActionView(button4)
                                                        .attachTo(actionButton2)
                                                        .setRadius(140)
                                                        .setStartAngle(0)
                                                        .setEndAngle(90)
                                                        .build();


                                                // Dials the "telfono" field with ACTION_CALL.
                                                // Without CALL_PHONE permission, the tap does
                                                // nothing.
                                                button1.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        String value = object.getString("telfono");
                                                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + value));
                                                        if (ActivityCompat.checkSelfPermission(UserDireccion.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                            return;
                                                        }
                                                        startActivity(callIntent);
                                                    }
                                                });

                                                // Toggles the selected user's clients. Loading
                                                // clears the map, so until the next location update
                                                // redraws users, only client markers are visible.
                                                // Unloading clears the map and redraws users only.
                                                button3.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        if (clientesloaded == false) {
                                                            // Taken from the marker captured when this info
                                                            // window was built, and lower-cased to match the
                                                            // stored Asesor value.
                                                            asesor = marker.getTitle().toLowerCase();
                                                            map.clear();
                                                            callClientes();
                                                        } else if (clientesloaded) {
                                                            clientesloaded = false;
                                                            map.clear();
                                                            LoadUsuarios();
                                                        }
                                                    }
                                                });

                                                // Toggles the selected user's houses. Unlike
                                                // clients, loading does not clear the map, so house
                                                // markers are added on top of the existing ones.
                                                button4.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (casasloaded == false) {
                                                            asesor = marker.getTitle().toLowerCase();
                                                            callCasas();
                                                        } else if (casasloaded) {

                                                            map.clear();
                                                            LoadUsuarios();
                                                            casasloaded = false;
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                } else {
                                    // Only a connection failure raises the dialog. Other errors,
                                    // such as no Usuario matching the title, leave the window
                                    // without a menu.
                                    if (e.getCode() == ParseException.CONNECTION_FAILED) {
                                        noInternet();
                                    }
                                }
                            }
                        });
                        // Returned before the Usuario query answers. The menu appears later, when
                        // the photo download finishes.
                        return v;
                    }
                });
            }
        });

        // Inflated once and reused as the custom toast view for connection failures.
        inflater = getLayoutInflater();
        layout2 = inflater.inflate(R.layout.toast2,
                (ViewGroup) findViewById(R.id.custom_toast_layout_id));


        // Main menu button at the left centre. Its five sub-buttons are wired below.
        ImageView fabIconNew = new ImageView(this);
        fabIconNew.setBackgroundResource(R.drawable.ic_action_new_light);
        FloatingActionButton actionButton = new FloatingActionButton.Builder(this)
                .setContentView(fabIconNew)
                .setPosition(FloatingActionButton.POSITION_LEFT_CENTER)
                .build();


        // As in the per-user menu, one builder is reused, and each build() takes the icon set just
        // before it.
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);

        ImageView icon1 = new ImageView(this);
        icon1.setBackgroundResource(R.drawable.ic_action_action_account_box);
        SubActionButton button1 = itemBuilder.setContentView(icon1).build();

        ImageView icon3 = new ImageView(this);
        icon3.setBackgroundResource(R.drawable.ic_action_action_assignment);
        SubActionButton button3 = itemBuilder.setContentView(icon3).build();

        ImageView icon4 = new ImageView(this);
        icon4.setBackgroundResource(R.drawable.ic_action_action_history);
        SubActionButton button4 = itemBuilder.setContentView(icon4).build();

        ImageView icon5 = new ImageView(this);
        icon5.setBackgroundResource(R.drawable.ic_action_satelite);


        SubActionButton button5 = itemBuilder.setContentView(icon5).build();

        ImageView icon6 = new ImageView(this);
        icon6.setBackgroundResource(R.drawable.ic_action_editor_insert_chart);


        SubActionButton button6 = itemBuilder.setContentView(icon6).build();


        // The main menu's sub-buttons spread from -90 to 90 degrees around actionButton.
        final FloatingActionMenu actionMenu = new FloatingActionMenu.Builder(this)
                .addSubActionView(button1)
                .addSubActionView(button3)
                .addSubActionView(button4)
                .addSubActionView(button5)
                .addSubActionView(button6)
                .attachTo(actionButton)
                .setStartAngle(-90)
                .setEndAngle(90)
                .build();


        // Opens PerfilesActivity. The menu stays open.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intend = new Intent(UserDireccion.this, PerfilesActivity.class);
                startActivity(intend);
            }
        });

        // Opens ListaClientes and closes the menu with animation.
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intend = new Intent(UserDireccion.this, ListaClientes.class);
                startActivity(intend);
                actionMenu.close(true);
            }
        });

        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ReporteActivity. The menu stays open.
                Intent intend = new Intent(UserDireccion.this, ReporteActivity.class);
                startActivity(intend);
            }
        });

        // Flips between the normal and hybrid map types. Any type other than normal goes back to
        // normal.
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (map.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {

                    map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } else {
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });


        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens EstadisticaActivity.
                Intent intend = new Intent(UserDireccion.this, EstadisticaActivity.class);
                startActivity(intend);
            }
        });


        // A missing "Zona" yields "", so the title reads "Controlando " and every zone filter
        // matches only empty values.
        SharedPreferences settings = getSharedPreferences(PREFS_UNIDAD, Context.MODE_PRIVATE);
        zonas = settings.getString("Zona", "");
        setTitle("Controlando " + zonas);

        // The pinned "Ciudad" object from the local datastore decides where the camera starts.
        ParseQuery<ParseObject> query2 = ParseQuery.getQuery("Ciudad");
        query2.fromLocalDatastore();
        query2.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(final ParseObject parseObject, final ParseException e) {
                // The local datastore can answer before onMapReady has set map. The answer is
                // then handled once the map is ready.
                if (map == null) {
                    final GetCallback<ParseObject> callback = this;
                    gmap.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            callback.done(parseObject, e);
                        }
                    });
                    return;
                }
                // Each known Zona first animates to its named constant, then to the NuevaCasa
                // extras, using that same constant as the default. Without extras, both animations
                // target one point. After a house move, the relaunch carries the dropped position,
                // and the camera ends there at zoom 13.
                if (null == e) {
                    String ciudad = parseObject.getString("Ciudad");
                    if (ciudad.equals("Zona4")) {
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(Cuenca, 13));
                        try {
                            Intent myIntent = getIntent();
                            Double nuevacasalatitude = myIntent.getDoubleExtra("NuevaCasaLat", Cuenca.latitude);
                            Double nuevacasalongitude = myIntent.getDoubleExtra("NuevaCasaLng", Cuenca.longitude);
                            LatLng nuevacasa = new LatLng(nuevacasalatitude, nuevacasalongitude);
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(nuevacasa, 13));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (ciudad.equals("Zona2")) {
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(Guayaquil, 13));
                        try {
                            Intent myIntent = getIntent();
                            Double nuevacasalatitude = myIntent.getDoubleExtra("NuevaCasaLat", Guayaquil.latitude);
                            Double nuevacasalongitude = myIntent.getDoubleExtra("NuevaCasaLng", Guayaquil.longitude);
                            LatLng nuevacasa = new LatLng(nuevacasalatitude, nuevacasalongitude);
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(nuevacasa, 13));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else if (ciudad.equals("Zona3")) {
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(Quito, 13));
                        try {
                            Intent myIntent = getIntent();
                            Double nuevacasalatitude = myIntent.getDoubleExtra("NuevaCasaLat", Quito.latitude);
                            Double nuevacasalongitude = myIntent.getDoubleExtra("NuevaCasaLng", Quito.longitude);
                            LatLng nuevacasa = new LatLng(nuevacasalatitude, nuevacasalongitude);
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(nuevacasa, 13));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (ciudad.equals("Zona1")) {
                        // Zona1 uses the same Guayaquil constant as Zona2.
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(Guayaquil, 13));
                        try {
                            Intent myIntent = getIntent();
                            Double nuevacasalatitude = myIntent.getDoubleExtra("NuevaCasaLat", Guayaquil.latitude);
                            Double nuevacasalongitude = myIntent.getDoubleExtra("NuevaCasaLng", Guayaquil.longitude);
                            LatLng nuevacasa = new LatLng(nuevacasalatitude, nuevacasalongitude);
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(nuevacasa, 13));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (ciudad.equals("Zona5")) {
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(Portoviejo, 13));
                        try {
                            Intent myIntent = getIntent();
                            Double nuevacasalatitude = myIntent.getDoubleExtra("NuevaCasaLat", Portoviejo.latitude);
                            Double nuevacasalongitude = myIntent.getDoubleExtra("NuevaCasaLng", Portoviejo.longitude);
                            LatLng nuevacasa = new LatLng(nuevacasalatitude, nuevacasalongitude);
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(nuevacasa, 13));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // An unrecognised Ciudad centres on the latitude and longitude fields of a
                        // GPSTracker built for this activity.
                        GPSTracker tracker = new GPSTracker(UserDireccion.this);
                        LatLng miUbicacion = new LatLng(tracker.latitude, tracker.longitude);
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(miUbicacion, 13));
                    }
                }
            }
        });

        // A caller can pass "objectid" to focus on one Usuario. It is fetched and the camera goes
        // to zoom 17, closer than the zone view at 13.
        Intent intent = getIntent();
        if (intent != null) {
            String id = intent.getStringExtra("objectid");

            if (id != null) {
                ParseQuery<ParseObject> queryAsesor = ParseQuery.getQuery("Usuario");
                queryAsesor.getInBackground(id, new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject object, ParseException e) {
                        if (e == null) {
                            ParseGeoPoint localizacion = object.getParseGeoPoint("location");

                            LatLng location = new LatLng(localizacion.getLatitude(), localizacion.getLongitude());
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 17));
                        }
                    }
                });
            }
        }

        // First load of every user in the zone. The list is cached in obj so later redraws do not
        // need another query.
        ParseQuery<ParseObject> query3 = ParseQuery.getQuery("Usuario");
        query3.whereEqualTo("Ciudad", zonas);
        query3.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    obj = list;
                    for (ParseObject object : list) {
                        // Each record must have a "location" geopoint and non-null "nombre" and
                        // "telfono" fields.
                        double latitude = object.getParseGeoPoint("location").getLatitude();
                        double longitude = object.getParseGeoPoint("location").getLongitude();
                        String nombre = object.get("nombre").toString();
                        String telefono = object.get("telfono").toString();
                        userpopulationlist = new LinkedList<>();
                        UserPopulation populationlist = new UserPopulation();
                        populationlist.setNombre((String) object.get("nombre"));
                        populationlist.setLocation(object.getParseGeoPoint("location"));
                        populationlist.setFoto((ParseFile) object.get("foto"));
                        userpopulationlist.add(populationlist);
                        marker = map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.asesor))
                                .title(nombre)
                                .snippet(telefono)
                                .draggable(false));
                    }
                    markers2.add(marker);
                } else {

                    if (e.getCode() == ParseException.CONNECTION_FAILED) {
                        noInternet();

                    }
                }
            }
        });

        // Every edit of the search box moves the camera to a matching user at zoom 17.
        search.addTextChangedListener(new TextWatcher() {

            // Matches a lower-cased name prefix within the current zone.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ParseQuery<ParseObject> query = ParseQuery.getQuery("Usuario");
                query.whereStartsWith("nombre", s.toString().toLowerCase());
                query.whereEqualTo("Ciudad", zonas);
                query.getFirstInBackground(new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject object, ParseException e) {
                        if (e == null) {
                            LatLng location = new LatLng(object.getParseGeoPoint("location").getLatitude(), object.getParseGeoPoint("location").getLongitude());
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 17));

                        } else {
                            if (e.getCode() == ParseException.CONNECTION_FAILED) {

                                noInternet();
                            }
                        }
                    }
                });
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // This runs after onTextChanged for the same edit, with the text as typed and no zone
            // filter. So each keystroke sends two queries, and the camera follows whichever answer
            // is applied last.
            public void afterTextChanged(Editable s) {
                ParseQuery<ParseObject> query = ParseQuery.getQuery("Usuario");
                query.whereStartsWith("nombre", s.toString());
                query.getFirstInBackground(new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject object, ParseException e) {
                        if (e == null) {
                            LatLng location = new LatLng(object.getParseGeoPoint("location").getLatitude(), object.getParseGeoPoint("location").getLongitude());
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 17));
                        } else {
                            if (e.getCode() == ParseException.CONNECTION_FAILED) {
                                noInternet();
                            }
                        }

                    }
                });
            }
        });
    }

    /**
     * Returns true only on SUCCESS. Any other status shows the platform's resolution dialog, with
     * request code 0, and returns false.
     */
    private boolean isGooglePlayServicesAvailable() {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (ConnectionResult.SUCCESS == status) {
            return true;
        } else {
            GoogleApiAvailability.getInstance().getErrorDialog(this, status, 0).show();
            return false;
        }
    }


    /**
     * Fetches the selected user's houses in the zone, matching Casas.nombre against the
     * lower-cased asesor. The result is cached in obj3, and LoadCasas draws it.
     */
    private void callCasas() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Casas");
        query.whereEqualTo("Ciudad", zonas);
        query.whereEqualTo("nombre", asesor);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    obj3 = list;
                    for (ParseObject object : list) {
                        casaspopulationlist = new LinkedList<>();
                        CasasPopulation casaspopulation = new CasasPopulation();
                        casaspopulation.setNombre((String) object.get("nombre"));
                        casaspopulation.setUbicacion(object.getParseGeoPoint("domicilioLOC"));
                        casaspopulation.setDireccion(object.getString("domicilio"));
                        casaspopulationlist.add(casaspopulation);
                    }
                    LoadCasas();

                } else {

                    if (e.getCode() == ParseException.CONNECTION_FAILED) {
                        noInternet();

                    }
                }
            }
        });
    }


    /**
     * Fetches the selected user's clients in the zone. The result is cached in obj2, and
     * LoadClientes draws it.
     */
    private void callClientes() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Clientes");
        query.whereEqualTo("Zona", zonas);
        query.whereEqualTo("Asesor", asesor);
        // Raises Parse's default result limit of 100 to 1000 clients.
        query.setLimit(1000);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    obj2 = list;
                    for (ParseObject object : list) {
                        clientespopulationlist = new LinkedList<>();
                        ClientesPopulation clientespopulation = new ClientesPopulation();
                        clientespopulation.setNombre((String) object.get("Nombre"));
                        clientespopulation.setUbicacion(object.getParseGeoPoint("Ubicacion"));
                        clientespopulation.setDireccion(object.getString("Direccion"));
                        clientespopulation.setContacto(object.getString("Contacto"));
                        clientespopulation.setTelefono(object.getString("Telefono"));
                        clientespopulationlist.add(clientespopulation);
                    }
                    LoadClientes();

                } else {

                    if (e.getCode() == ParseException.CONNECTION_FAILED) {
                        noInternet();
                    }
                }
            }
        });
    }

    /**
     * Redraws one marker per cached Usuario in obj, with the user icon, name as title and
     * "telfono" as snippet. Callers clear the map first. obj must already hold the first query's
     * result, because it is iterated directly.
     */
    public void LoadUsuarios() {
        try {

            // Wrapped in try because marker is null before any user has been drawn.
            markers2.clear();
            marker.remove();
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (ParseObject object : obj) {
            double latitude = object.getParseGeoPoint("location").getLatitude();
            double longitude = object.getParseGeoPoint("location").getLongitude();
            String nombre = object.get("nombre").toString();
            String telefono = object.get("telfono").toString();
            marker = map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.asesor))
                    .title(nombre)
                    .snippet(telefono)
                    .draggable(false));
            markers2.add(marker);
        }
    }


    /**
     * Draws one marker per cached client in obj2. The title is "*" plus Nombre, and the snippet is
     * Direccion, "-" and Telefono, so "Tienda", "Calle 5" and "123" give "*Tienda" and "Calle
     * 5-123". Afterwards, clientesloaded is set.
     */
    public void LoadClientes() {
        try {
            markers.clear();
            marker2.remove();
            removeMarkers();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A record that lacks one of the fields throws here and ends the loop. Markers already
        // added stay, and the flag below is still set.
        try {
            for (ParseObject object : obj2) {
                double latitude = object.getParseGeoPoint("Ubicacion").getLatitude();
                double longitude = object.getParseGeoPoint("Ubicacion").getLongitude();
                String nombre = object.get("Nombre").toString();
                String telefono = object.get("Telefono").toString();
                String direccion = object.get("Direccion").toString();
                BitmapDescriptor myIcon = null;
                // Clients flagged CodigoRojo get the red icon; all others get the plain client
                // icon.
                boolean code = object.getBoolean("CodigoRojo");
                if (code) {
                    myIcon = BitmapDescriptorFactory.fromResource(R.drawable.cliente_red);
                } else {
                    myIcon = BitmapDescriptorFactory.fromResource(R.drawable.cliente);
                }

                marker2 = map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))

                        .title("*" + nombre)
                        .icon(myIcon)
                        .snippet(direccion + "-" + telefono)
                        .draggable(false));
                markers.add(marker2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        clientesloaded = true;


    }


    /**
     * Draws one draggable marker per cached house in obj3. The title is "Casa de " plus nombre and
     * the snippet is the domicilio text, which the drag handler later uses to find the record.
     */
    public void LoadCasas() {

        for (ParseObject object : obj3) {
            double latitude = object.getParseGeoPoint("domicilioLOC").getLatitude();
            double longitude = object.getParseGeoPoint("domicilioLOC").getLongitude();
            String nombre = object.get("nombre").toString();
            String direccion = object.get("domicilio").toString();

            marker3 = map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                    .title("Casa de " + nombre)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.home_marker))
                    .snippet(direccion)
                    .draggable(true));
            markers.add(marker3);
            // The map holds a single drag listener. It is set again on every pass with identical
            // behaviour, so any dragged house marker reaches the handler.
            map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDrag(Marker marker) {

                }


                @Override
                public void onMarkerDragStart(Marker marker) {

                }

                // Dropping a house asks for confirmation. Back or an outside tap dismisses the
                // dialog and leaves the marker where it was dropped, without saving.
                @Override
                public void onMarkerDragEnd(final Marker marker) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UserDireccion.this);
                    builder.setTitle("Desea reubicar el Domicilio Aqui?");
                    builder.setIcon(R.drawable.home_marker);
                    builder.setMessage("Confirme si desea reubicar " + marker.getTitle().toUpperCase() + " AQUÍ.");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Reubicar AQUÍ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final ProgressDialog myprogress = new ProgressDialog(UserDireccion.this);
                            myprogress.setMessage("Guardando...");
                            myprogress.show();

                            // Finds the first Casas record whose domicilio equals the marker's
                            // snippet, and writes the dropped position as its domicilioLOC.
                            ParseQuery<ParseObject> query = ParseQuery.getQuery("Casas");
                            query.whereEqualTo("domicilio", marker.getSnippet());
                            query.getFirstInBackground(new GetCallback<ParseObject>() {
                                @Override
                                public void done(ParseObject casa, ParseException e) {
                                    if (e == null) {
                                        casa.put("domicilioLOC", new ParseGeoPoint(marker.getPosition().latitude, marker.getPosition().longitude));
                                        casa.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                if (e == null) {
                                                    // On a successful save, this activity relaunches
                                                    // itself with the new coordinates as NuevaCasa
                                                    // extras, so the Ciudad callback centres on the
                                                    // moved house, and the current instance finishes.
                                                    Intent intent = new Intent(UserDireccion.this, UserDireccion.class);
                                                    intent.putExtra("NuevaCasaLat", marker.getPosition().latitude);
                                                    intent.putExtra("NuevaCasaLng", marker.getPosition().longitude);
                                                    startActivity(intent);
                                                    finish();
                                                    myprogress.dismiss();
                                                } else {
                                                    myprogress.dismiss();
                                                    Toast.makeText(UserDireccion.this, "No se pudo reubicar el domicilio: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                    } else {
                                        myprogress.dismiss();
                                        Toast.makeText(UserDireccion.this, "No se pudo reubicar el domicilio: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    });
                    builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling removes the dragged marker from the map only. The stored
                            // record is unchanged.
                            marker.remove();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });
        }
        casasloaded = true;
    }


    /**
     * Removes each tracked client or house marker from the map and then empties the list.
     */
    private void removeMarkers() {
        for (Marker mMarker : markers) {
            mMarker.remove();
        }
        markers.clear();
    }


    /**
     * Shows a dialog that cannot be cancelled. "Reintentar" recreates the activity, which runs
     * onCreate again with all its queries. If building or showing the dialog throws, the custom
     * toast is shown instead.
     */
    public void noInternet() {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Sin conexion...");
            builder.setIcon(R.drawable.no_internet);
            builder.setCancelable(false);
            builder.setMessage("No logramos conectar la aplicación a internet. Tal vez falló tu proveedor de servicio. Inténtalo de nuevo.");
            builder.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    recreate();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } catch (Exception ez) {
            toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout2);
            toast.show();
        }
    }


    /**
     * Runs after connect() in onStart succeeds, and starts the periodic updates that drive
     * onLocationChanged.
     */
    public void onConnected(@Nullable Bundle bundle) {
        startLocationUpdates();

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Without either location permission, this returns quietly, and no refresh ever runs.
     */
    protected void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        fusedLocationProviderApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        Log.d(TAG, "Location update started ..............: ");
    }

    /**
     * The Location argument itself is not read. Each update refetches every user in the zone and
     * redraws the map. Clients and houses are redrawn from the cached obj2 and obj3, depending on
     * the two flags. For example, with casasloaded true and clientesloaded false, the result is
     * users plus houses.
     */
    @Override
    public void onLocationChanged(Location location) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Usuario");
        query.whereEqualTo("Ciudad", zonas);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    obj = list;
                    if (casasloaded && !clientesloaded) {
                        map.clear();
                        LoadUsuarios();
                        LoadCasas();
                    } else if (clientesloaded && !casasloaded) {
                        map.clear();
                        LoadUsuarios();
                        LoadClientes();
                    } else if (clientesloaded && casasloaded) {
                        map.clear();
                        LoadUsuarios();
                        LoadClientes();
                        LoadCasas();
                    } else if (!clientesloaded && !casasloaded) {
                        map.clear();
                        LoadUsuarios();
                    } else {
                        map.clear();
                        LoadUsuarios();
                    }
                } else {

                    // Connection failures here show the toast rather than the noInternet dialog.
                    if (e.getCode() == ParseException.CONNECTION_FAILED) {
                        toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout2);
                        toast.show();
                    }
                }
            }
        });
    }

    /**
     * Starting the connection here leads to onConnected, which starts location updates.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart fired ..............");
        mGoogleApiClient.connect();
    }

    /**
     * Disconnecting ends the location updates this activity receives.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop fired ..............");
        mGoogleApiClient.disconnect();
        Log.d(TAG, "isConnected ...............: " + mGoogleApiClient.isConnected());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The client may still be connecting when the activity pauses early, and removing updates
        // then throws. Updates are started only once it is connected, so there is nothing to remove.
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    /**
     * Stops delivery to this activity's listener. Only called from onPause while the client is
     * connected.
     */
    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        Log.d(TAG, "Location update stopped .......................");
    }

    /**
     * Restarts updates after a pause if the client stayed connected. A fresh connection instead
     * starts them through onConnected.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mGoogleApiClient.isConnected()) {
            startLocationUpdates();
            Log.d(TAG, "Location update resumed .....................");
        }
    }

    private static final String TAG = "LocationActivity";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu holding the block, time and logout items.
        getMenuInflater().inflate(R.menu.bloqueo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the Bloqueos screen and consumes the event.
        if (id == R.id.bloqueo) {

            startActivity(new Intent(UserDireccion.this, Bloqueos.class));
            return true;
        }
        // Opens a 24-hour time picker preset to the current time. Its result arrives in onTimeSet.
        if (id == R.id.time) {
            final Calendar calendar = Calendar.getInstance();
            TimePickerDialog.newInstance(UserDireccion.this,
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    true)
                    .show(getFragmentManager(), "timePicker");
        }
        // Logout unsubscribes the zone's push channel, saving the installation only if that
        // succeeds. It clears the saved zone, unpins local Parse data including the "Hora" pin,
        // and starts SignupActivity in a cleared task.
        if (id == R.id.logout) {
            ParsePush.unsubscribeInBackground(zonas, new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        ParseInstallation.getCurrentInstallation().saveInBackground();

                    }
                }
            });
            SharedPreferences settings = getSharedPreferences(PREFS_UNIDAD, Context.MODE_PRIVATE);
            // commit() writes the cleared preferences synchronously, before the signup screen
            // starts.
            settings.edit().clear().commit();
            ParseObject.unpinAllInBackground();
            ParseObject.unpinAllInBackground("Hora");
            finish();
            Intent intent = new Intent(getApplicationContext(), SignupActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }


        // The time and logout branches fall through to here, and super returns its own result for
        // them.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Schedules a one-shot RTC_WAKEUP broadcast to MycheckReciever at the given wall-clock hour
     * and minute, carrying the zone as the "zona" extra. For example, at 18:30 a choice of 09:15
     * has passed today, so the alarm is set for 09:15 tomorrow.
     */
    private void setTimeCheck(int hora, int minutos, String zona) {


        Calendar cal = Calendar.getInstance();
        // The clone keeps cal as the current moment for the comparison below, while calendar is
        // moved to the chosen time.
        Calendar calendar = (Calendar) cal.clone();
        calendar.set(Calendar.HOUR_OF_DAY, hora);
        calendar.set(Calendar.MINUTE, minutos);
        // Seconds are zeroed, so picking the current minute usually gives a time just behind now
        // and rolls over to tomorrow.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // If the chosen time has already passed today, schedule it for tomorrow
        if (calendar.compareTo(cal) <= 0) {
            calendar.add(Calendar.DATE, 1);
        }

        Intent myIntent = new Intent(getBaseContext(), MycheckReciever.class);
        myIntent.putExtra("zona", zona);
        // Request code 1 with the same receiver gives the same PendingIntent on every call.
        // AlarmManager.set therefore replaces any earlier alarm instead of adding a second one,
        // and FLAG_UPDATE_CURRENT puts this call's zone in it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), 1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * Schedules the alarm, updates the label and stores the choice locally, so onCreate can show
     * it next time.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        setTimeCheck(hourOfDay, minute, zonas);
        // Minutes are not zero-padded, so 9:05 appears as "9:5". This matches the format onCreate
        // builds from the pinned object.
        hora.setText(String.valueOf(hourOfDay) + ":" + String.valueOf(minute));
        // Earlier Hora objects are unpinned because onCreate reads only the first locally pinned
        // Hora. They are kept under the pin "Hora", and the new one is pinned once they are gone.
        final ParseObject horapin = new ParseObject("Hora");
        horapin.put("hora", hourOfDay);
        horapin.put("minuto", minute);
        ParseObject.unpinAllInBackground("Hora", new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                horapin.pinInBackground("Hora");
            }
        });
        // Confirms the chosen time in the same unpadded hour:minute form.
        Toast.makeText(this, "Ha seleccionado la hora " + String.valueOf(hourOfDay) + ":" + String.valueOf(minute), Toast.LENGTH_LONG).show();
    }
}
