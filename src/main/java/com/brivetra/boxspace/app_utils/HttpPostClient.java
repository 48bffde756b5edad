/*
 * Sends blocking HTTP requests with OkHttp and returns the replies as text or JSONObject. Every
 * URL first passes through backendUrl, so a "*.example" host can be redirected by a system
 * property. The JSON methods turn any failure into an error object through
 * parseJSONStringToJSONObject, while the String methods return "" on failure. Each call builds a
 * new OkHttpClient and blocks the calling thread until the reply or an error arrives.
 */
package com.brivetra.boxspace.app_utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpPostClient {

	private static final String TAG ="HttpPostClient";

	/**
	 * The setting that points every request to a "*.example" host at another server (system
	 * property boxspace.backend, e.g. http://127.0.0.1:8765), path and query kept. Unset, the
	 * address is used as the code names it.
	 */
	public static String backendUrl(String url) {
		String backend = System.getProperty("boxspace.backend");
		if (backend == null || backend.isEmpty() || url == null) {
			return url;
		}
		return url.replaceFirst("^https?://[^/?]*\\.example(?=[/?]|$)", backend);
	}

	/**
	 * Does not throw. A network or parse failure returns an object with result "false", error 1 and
	 * the exception message as errordescription. It returns null only when the response body is empty.
	 */
	public static JSONObject sendHttpPost(String urlstr, JSONObject jsonobj) {
		JSONObject jObj = null;
		try {
			MediaType JSON = MediaType.parse("application/json; charset=utf-8");
			OkHttpClient client = new OkHttpClient();
			// A null jsonobj throws here and, like any other failure, ends in the error object
			// below.
			RequestBody body = RequestBody.create(JSON, jsonobj.toString());

			Request request = new Request.Builder().url(backendUrl(urlstr)).post(body)
					.build();

			// The status code is not checked, so an error response's body is parsed just like a
			// success.
			Response response = client.newCall(request).execute();
			String networkResp = response.body().string();
			if (!networkResp.isEmpty()) {
				jObj = parseJSONStringToJSONObject(networkResp);
            }
			
		}
		catch (Exception ex) {
			// A message containing a double quote makes this text invalid JSON, so the parse falls
			// back to the "failed" wrapper with this text under "data". A null message appears as
			// the word null.
			final String err = String.format(
					"{\"result\":\"false\",\"error\":1,\"errordescription\":\"%s\"}", ex.getMessage());
			AppLogs.e("httppost", "httppost ex :" + ex.toString());
			jObj =parseJSONStringToJSONObject(err);
		}
		return jObj;
	}

    /**
     * A GET request asking for JSON; its empty-body and failure handling match sendHttpPost.
     */
    public static JSONObject getJsonFromUrl(String url) {
	    JSONObject jObj = null;
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(backendUrl(url))
                    .addHeader("Accept", "application/json")
                    .build();

            Response response = client.newCall(request).execute();
            String networkResp = response.body().string();
			AppLogs.e("httppost", "networkResp ex :" + networkResp);

            if (!networkResp.isEmpty()) {
                jObj = parseJSONStringToJSONObject(networkResp);
            }

        }
        catch (Exception ex) {
            final String err = String.format(
                    "{\"result\":\"false\",\"error\":1,\"errordescription\":\"%s\"}", ex.getMessage());
            AppLogs.e("httppost", "httppost ex :" + ex.toString());
            jObj =parseJSONStringToJSONObject(err);
        }
        return jObj;

    }

    /**
     * Appends "\n" after every line read, so non-empty output always ends with a newline; the
     * stream is closed in finally even if reading fails.
     */
    private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the raw body. An empty body and a failed request both give "", so callers cannot
	 * tell them apart.
	 */
	public static String sendHttpPostString(String urlstr, JSONObject jsonobj) {
		String networkResp = "";
		try {

			MediaType JSON = MediaType.parse("application/json; charset=utf-8");
			OkHttpClient client = new OkHttpClient();
			RequestBody body = RequestBody.create(JSON, jsonobj.toString());

			Request request = new Request.Builder().url(backendUrl(urlstr)).post(body)
					.build();

			Response response = client.newCall(request).execute();
			networkResp = response.body().string();

		} catch (Exception ex) {
			AppLogs.e("httppost", "sendHttpPostString ex :" + ex.toString());
		}
		return networkResp;
	}

	/**
	 * Text that is not a JSON object is wrapped instead: result "failed", error 1, the original text
	 * under "data", and the parser message under "errordescription".
	 */
	private static JSONObject parseJSONStringToJSONObject(
			final String apiresult) {
		JSONObject jObj = null;
		AppLogs.e("result ", "parseJSONStringToJSONObject :" + apiresult);
		try {
			jObj = new JSONObject(apiresult);
		} catch (Exception ex) {
			// Parse failures are not passed on: the wrapper keeps the original text so callers can
			// still inspect it.
			jObj = null;
			try {
				jObj = new JSONObject();
				jObj.put("result", "failed");
				jObj.put("data", apiresult);
				jObj.put("error", 1);
				jObj.put("errordescription", ex.getMessage());
			} catch (Exception exx) {
			}
		}
		return jObj;
	}
	/**
	 * A plain GET returning the raw body, or "" on any failure.
	 */
	public static String SendHttpURL(String strURL) {
		String networkResp = "";
		try {
			OkHttpClient client = new OkHttpClient();
			Request request = new Request.Builder()
					.url(backendUrl(strURL))
					.build();
			Response response = client.newCall(request).execute();
			networkResp = response.body().string();
			
		} catch (Exception ex) {
			
			AppLogs.e("httppost", "sendHttpPostString ex :" + ex.toString());
		}
		return networkResp;
	}
}
