package com.brivetra.boxspace.app_utils;

import android.content.Context;

import org.json.JSONArray;

import java.util.List;

/**
 * Blocking requests whose reply is a JSON array: run off the main thread.
 */
public class JSONParser {

    private final Context mContext;

    public JSONParser(Context context) {
        mContext = context;
    }

    /**
     * GETs the url (its query already holds the parameters, so params is unused) and returns the
     * parsed array, or null on any failure.
     */
    public JSONArray getJSONArrayFromUrl(String url, int method, List<?> params) {
        try {
            return new JSONArray(HttpPostClient.SendHttpURL(url));
        } catch (Exception e) {
            AppLogs.e("JSONParser", "getJSONArrayFromUrl: " + e.getMessage());
            return null;
        }
    }
}
