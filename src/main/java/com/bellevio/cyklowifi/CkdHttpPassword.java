/*
 * Fetches a password string for the stored uuid from the backend's password endpoint and saves it
 * as the MDB_passwd preference. The public constructor reads uuid from shared preferences,
 * defaulting to "nullpass". doInBackground sends a GET with 3000 ms connect and read timeouts and
 * reads the whole body on status 200 or 201, trying a second read if result is still empty.
 * onPostExecute runs on the main thread and commits the result, so the stored value changes only
 * after the task has finished.
 */
package com.bellevio.cyklowifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class CkdHttpPassword extends AsyncTask<Void, Void, Void>
{
	private String TAG = "com.bellevio.cyklowifi.CkdHttpPassword";
	private boolean debug = false;
	private Context c;
	private String id;
	private int timeout;
	/**
	 * Body text with "\n" after every line, or null when no 200 or 201 body was read.
	 * doInBackground writes it and onPostExecute reads it, an order AsyncTask guarantees.
	 */
	private String result;
	private SharedPreferences sharedPreferences;

	/**
	 * Sets only the timeout: c and id stay null, and string concatenation puts the text "null"
	 * into the request's id parameter.
	 */
	CkdHttpPassword()
	{
		timeout = 3000;
	}

	public CkdHttpPassword(Context context)
	{
		c = context;
		timeout = 3000;
		SharedPreferences pref = MainActivity.getAppContext().getSharedPreferences("com.bellevio.cyklowifi", Context.MODE_PRIVATE);
		id = pref.getString("uuid", "nullpass");
		if(debug)
			Log.e(TAG, "Constructor call get id " + id);
	}

	@Override
	protected Void doInBackground(Void... voids)
	{
		if(debug)
			Log.e(TAG, "doInBackground");
		URL url = null;
		try
		{
			url = new URL(MainActivity.getAppContext().getSharedPreferences("com.bellevio.cyklowifi", Context.MODE_PRIVATE).getString("API_server", "https://backend.example") + "/api/mobile/password?live=true&id="+id);
		}
		catch(MalformedURLException e)
		{
			e.printStackTrace();
		}
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		if(debug)
			Log.e(TAG, "HttpURLConnection");
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		try
		{
			connection.connect();
			int status = connection.getResponseCode();

			// Any other status reads nothing and leaves result null, which sends control into the
			// second attempt below.
			switch(status)
			{
				case 200:
				case 201:
					BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					StringBuilder sb = new StringBuilder();
					String line;
					while((line = br.readLine()) != null)
					{
						sb.append(line + "\n");
					}
					br.close();
					result = sb.toString();
					break;
			}
			// retry once when nothing was read
			if(result == null || result.length() == 0)
			{
				connection.connect();
				switch(connection.getResponseCode())
				{
					case 200:
					case 201:
						BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
						StringBuilder sb = new StringBuilder();
						String line;
						while((line = br.readLine()) != null)
						{
							sb.append(line + "\n");
						}
						br.close();
						result = sb.toString();
						break;
				}
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		if(debug)
			Log.e(TAG, "END doInBackground [" + result + "]");
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid)
	{
		super.onPostExecute(aVoid);
		if(debug)
		Log.e(TAG, "RESULT = " + result);
		SharedPreferences sharedPrefs = MainActivity.getAppContext().getSharedPreferences("com.bellevio.cyklowifi", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sharedPrefs.edit();
		// A null result, from a failure or another status code, keeps any stored MDB_passwd.
		if(result != null)
			ed.putString("MDB_passwd", result);
		// commit writes synchronously on the main thread, and it runs even when nothing was put.
		ed.commit();
		if(debug)
			Log.e(TAG, "onPostExecute sharedPreferences MDB_passwd = " + result);
	}
}
