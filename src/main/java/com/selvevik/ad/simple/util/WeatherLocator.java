/*
 * Finds the device's city and caches weather for it. fetchLocation runs on a new thread: it checks
 * location permission, takes the last fix from the network provider and reverse-geocodes it. For
 * each address with a locality, it saves the city under "city" in the "weather" preferences and
 * calls fetchWeather. fetchWeather queries the service URL on another thread and stores the raw
 * JSON under "weather_json" when its results are present. hasCity, getCity and getWeatherJson read
 * those keys back, returning what a fetch has saved or their defaults.
 */
package com.selvevik.ad.simple.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherLocator {
    private double latitude = 0.0;
    private double longitude = 0.0;

    private LocationManager locationManager;
    /**
     * Written by the fetch thread and left holding the most recent fix and locality.
     */
    Location lastLocation;
    String city;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static WeatherLocator instance;

    /**
     * Address of the weather service; a run or test may point it elsewhere.
     */
    private String serviceUrl = "http://query.yahooapis.com/v1/public/yql";

    /**
     * Affects only requests built after the call, since fetchWeather reads the field when it
     * builds the URL.
     */
    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public static WeatherLocator getInstance() {
        if (instance == null) {
            instance = new WeatherLocator();
        }
        return instance;
    }

    public void fetchLocation(final Context context) {
        new Thread() {
            @Override
            public void run() {
                Log.v("xa_uui", "1111");
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Log.v("xa_uui", "3333");
                    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    // Only a cached fix is read and no location update is requested, so with no
                    // recent network fix the method ends with nothing saved.
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (lastLocation != null) {
                        latitude = lastLocation.getLatitude();
                        longitude = lastLocation.getLongitude();

                        Geocoder geocoder = new Geocoder(context);
                        List<Address> locationList = null;
                        try {
                            // One result at most is requested; on an IOException the list stays
                            // null and nothing further happens.
                            locationList = geocoder.getFromLocation(latitude, longitude, 1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (locationList != null && locationList.size() > 0) {
                            for (int i = 0; i < locationList.size(); i++){
                                Address address = locationList.get(i);
                                // getLocality() can return null; then nothing is saved or queried.
                                city = address.getLocality();
                                if (!TextUtils.isEmpty(city)) {
                                    SharedPreferences ps = context.getSharedPreferences("weather", context.MODE_PRIVATE); // 私有数据
                                    SharedPreferences.Editor editor = ps.edit();// 获取编辑器
                                    editor.putString("city", city); // 存入城市
                                    editor.apply();
                                    // Each saved city starts its own weather request thread.
                                    fetchWeather(context, city); // 获取天气信息
                                }
                            }

                        }
                    }
                    Log.v("xa_uui", "4444");
                } else  {
                    Log.v("xa_uui", "2222");
                }
            }
        }.start();
    }

    public void fetchWeather(final Context context, String city) {
        Log.v("xa_uui", "wwwww" );
        // The city is encoded for the URL, so a space in it does not break the request line.
        final String url = serviceUrl + "?q=select%20item%20from%20weather.forecast%20where%20woeid%20in%20(select%20woeid%20from%20geo.places(1)%20where%20text%20=%27%22+%20"
            + Uri.encode(city) + "%20+%20%22%27)&format=json";
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url2 = new URL(url);
                    httpURLConnection = (HttpURLConnection) url2.openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    // Connecting and reading each time out after 5 s, which ends in the
                    // IOException branch.
                    httpURLConnection.setConnectTimeout(5 * 1000);
                    httpURLConnection.setReadTimeout(5 * 1000);
                    httpURLConnection.setRequestProperty("Charset", "utf-8");
                    InputStream input = httpURLConnection.getInputStream();
                    java.io.BufferedReader reader = new java.io.BufferedReader(new InputStreamReader(input));
                    StringBuilder response = new StringBuilder();
                    String line = null;
                    // readLine drops line breaks, so the stored JSON is the body joined into one
                    // line.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    JSONObject obj = new JSONObject(response.toString());
                    JSONObject query = (JSONObject) obj.get("query");
                    // The response is kept only when query.results is neither empty nor the
                    // literal "null"; a missing query or results key throws JSONException and
                    // nothing is stored.
                    if (!TextUtils.isEmpty(query.getString("results")) && !"null".equals(query.getString("results"))) {
                        SharedPreferences ps = context.getSharedPreferences("weather", context.MODE_PRIVATE); // 私有数据
                        SharedPreferences.Editor editor = ps.edit();
                        editor.putString("weather_json", response.toString());
                        editor.apply();
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Disconnect runs on every path, including failures after the connection was
                    // opened.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }

            }
        }).start();

    }


    /**
     * True when a non-empty city is stored under the key that fetchLocation writes.
     */
    public boolean hasCity(Context context) {
        SharedPreferences ps = context.getSharedPreferences("weather", context.MODE_PRIVATE); // 私有数据
        return !TextUtils.isEmpty(ps.getString("city", ""));
    }

    public String getCity(Context context) {
        SharedPreferences ps = context.getSharedPreferences("weather", context.MODE_PRIVATE); // 私有数据
        // Without a stored city, the fixed default string is returned.
        return ps.getString("city", "纽约");
    }

    public String getWeatherJson(Context context) {
        SharedPreferences ps = context.getSharedPreferences("weather", context.MODE_PRIVATE); // 私有数据
        // Empty string until fetchWeather has stored a response with results.
        return ps.getString("weather_json", "");
    }

    public WeatherLocator() {
    }

}
