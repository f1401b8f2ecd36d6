/*
 * Keeps one process-wide helper that turns the most recent known location into a text address.
 * Locations arrive through the listener, which stores each one in lastLocation. getAddress then
 * reverse-geocodes that location and falls back to "no address".
 */
package com.camera.function.main.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationHelper
{

	public static LocationHelper getInstance(Context context)
	{
		// Double-checked locking on a volatile field. Only the context from the first call is
		// kept, and contexts passed in later calls are ignored.
		if(instance == null)
			synchronized(LocationHelper.class)
			{
				if(instance == null)
					instance = new LocationHelper(context);
			}
		return instance;
	}

	public String getAddress()
	{
		String result = "no address";
		if(lastLocation != null)
		{
			double latitude = lastLocation.getLatitude();
			double longitude = lastLocation.getLongitude();
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			try
			{
				// Asks for at most one match.
				List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
				// The geocoder may return null when no match or backend is available.
				if(list != null && list.size() > 0)
				{
					Address address = list.get(0);
					// Takes the last address line of the first match, and keeps "no address" when
					// the match has no lines or an IOException occurs.
					if(address.getMaxAddressLineIndex() >= 0)
						result = address.getAddressLine(address.getMaxAddressLineIndex());
				}
			}
			catch(IOException ioexception)
			{
				ioexception.printStackTrace();
			}
		}
		return result;
	}

	private LocationHelper(Context context)
	{
		locationListener = new LocationListener() {

			// Each update replaces the previous location, so getAddress always uses the newest one
			// received.
			public final void onLocationChanged(Location location)
			{
				lastLocation = location;
			}

			public final void onProviderDisabled(String s)
			{
			}

			public final void onProviderEnabled(String s)
			{
			}

			public final void onStatusChanged(String s, int i, Bundle bundle)
			{
			}


		};
		this.context = context;
	}

	private static volatile LocationHelper instance = null;
	public Context context;
	public LocationManager locationManager;
	public String provider;
	public Location lastLocation;
	public LocationListener locationListener;


}
