/*
 * Static helpers: haveNetworkConnection checks every network that ConnectivityManager reports and
 * is true when any WIFI or MOBILE one is connected, and readUrl returns a URL's whole body as a
 * UTF-8 string.
 */
package com.telvevo.wordsearchportuguese;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class Utils {
	public static boolean haveNetworkConnection(Activity act) {
	    boolean haveConnectedWifi = false;
	    boolean haveConnectedMobile = false;
	    
	    ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	    for (NetworkInfo ni : netInfo) {
	        if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	            if (ni.isConnected())
	                haveConnectedWifi = true;
	        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	            if (ni.isConnected())
	                haveConnectedMobile = true;
	    }
	    return haveConnectedWifi || haveConnectedMobile;
	}

	/**
	 * Reads the whole text at url; call it off the UI thread.
	 */
	public static String readUrl(String url) throws IOException {
	    InputStream in = new URL(url).openStream();
	    try {
	        // "\\A" matches only at the start of input, so next() returns the whole stream; an
	        // empty body makes hasNext false and yields "".
	        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
	        return scanner.hasNext() ? scanner.next() : "";
	    } finally {
	        in.close();
	    }
	}
}
