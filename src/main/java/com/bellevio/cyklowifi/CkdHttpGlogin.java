/*
 * Sends a user's name, email and uuid as a form POST to the backend's glogin endpoint through
 * Volley. The constructor only stores the values. doInBackground builds the request, whose
 * getParams supplies the fields as g_name, g_email and uuid, queues it and returns at once. The
 * answer arrives later on Volley's callbacks, where success is only logged and an error is shown
 * as a long toast, so onPostExecute does not wait for the server.
 */
package com.bellevio.cyklowifi;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class CkdHttpGlogin extends AsyncTask<Void, Void, Void>
{
	private String TAG = "com.bellevio.cyklowifi.CkdHttpGlogin";
	/**
	 * The server base comes from the API_server preference, read once when the task object is
	 * created, so a later change to it only affects tasks created afterwards.
	 * MainActivity.getAppContext must already return a context at that point.
	 */
	private String REGISTER_URL = MainActivity.getAppContext().getSharedPreferences("com.bellevio.cyklowifi", Context.MODE_PRIVATE).getString("API_server", "https://backend.example") + "/api/mobile/glogin";
	private boolean debug = false;
	private Context c;
	private String name;
	private String email;
	private String uuid;

	public CkdHttpGlogin(Context context, String n, String e, String u)
	{
		c = context;
		name = n;
		email = e;
		uuid = u;
		if(debug)
			Log.e(TAG, "DATA TO POST ON API GLOGIN ("+name+","+email+","+uuid+")");
	}

	@Override
	protected Void doInBackground(Void... voids)
	{
		// Volley delivers these listeners on the main thread, which the Toast in onErrorResponse
		// needs.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
		                                                new Response.Listener<String>()
		                                                {
			                                                @Override
			                                                public void onResponse(String response)
			                                                {
				                                                if(debug)
					                                                Log.e(TAG, " apiPost sent token to server " + response);
			                                                }
		                                                },
		                                                new Response.ErrorListener()
		                                                {
			                                                @Override
			                                                public void onErrorResponse(VolleyError error)
			                                                {
				                                                Toast.makeText(c, error.toString(), Toast.LENGTH_LONG).show();
			                                                }
		                                                })
		{
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> params = new HashMap<String, String>(2);
				params.put("g_name", name);
				params.put("g_email", email);
				params.put("uuid", uuid);
				return params;
			}
		};
		if(debug)
			Log.e(TAG, "doInBackground ");
		// A new queue is created for each task; the request runs on Volley's own threads after
		// this method has returned.
		RequestQueue requestQueue = Volley.newRequestQueue(c);
		requestQueue.add(stringRequest);
		return null;

	}

	@Override
	protected void onPostExecute(Void aVoid)
	{
		super.onPostExecute(aVoid);
		if(debug)
			Log.e(TAG, "onPostExecute ");
	}

}
