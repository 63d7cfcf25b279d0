/*
 * Checks WeatherLocator against a local weather stub: setup starts the stub, points the locator at
 * it, grants coarse location and gives the network provider a last known fix, and the shadow
 * geocoder answers any fix with the city the test picks. The test then waits for the saved city
 * and weather, checks the weather screen shows that reply, and checks that a second city keeps the
 * reply.
 */
package com.selvevik.ad.simple.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.libs.libs.R;
import com.selvevik.ad.simple.kuisimple.MWeatherSimpleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubs.WeatherStub;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherLocatorTest.CityGeocoder.class)
public class WeatherLocatorTest {

    /** The device's geocoder, answering every location with one city. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static, so a test sets it before each fetch and every geocoder answers with it.
         */
        static String city;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setLocality(city);
            return Collections.singletonList(address);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final WeatherLocator locator = WeatherLocator.getInstance();
    private WeatherStub stub;

    @Before
    public void startStub() throws Exception {
        // Port 0 asks for any free port; the address start returns is what the locator is pointed
        // at.
        stub = new WeatherStub(0, Paths.get("stubs/cities.txt"));
        locator.setServiceUrl(stub.start());
        // Granted up front, as fetchLocation is called with the application and has no activity to
        // ask from.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(40.71);
        location.setLongitude(-74.01);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    private void fetchCity(String city) throws InterruptedException {
        CityGeocoder.city = city;
        locator.fetchLocation(app);
        // Polls up to 100 times 50 ms, about five seconds, until the given city is saved, since
        // the lookup completes asynchronously.
        for (int i = 0; i < 100 && !city.equals(locator.getCity(app)); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void locationLeadsToSavedAndShownWeather() throws Exception {
        fetchCity("New York");
        // The city can be saved before the weather reply arrives, so the JSON gets its own wait.
        for (int i = 0; i < 100 && locator.getWeatherJson(app).isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(locator.hasCity(app));
        assertEquals("New York", locator.getCity(app));
        MWeatherSimpleActivity activity = Robolectric.setupActivity(MWeatherSimpleActivity.class);
        assertEquals("41", ((TextView) activity.findViewById(R.id.text_temperature)).getText().toString());
        assertEquals("Cloudy", ((TextView) activity.findViewById(R.id.text_weather)).getText().toString());

        String saved = locator.getWeatherJson(app);
        // After a second's wait, Atlantis must be saved as the city while the earlier weather JSON
        // stays unchanged.
        fetchCity("Atlantis");
        Thread.sleep(1000);
        assertEquals("Atlantis", locator.getCity(app));
        assertEquals(saved, locator.getWeatherJson(app));
    }
}
