/*
 * Reads one typed value from the top level of a JSON object text. Each method parses the whole
 * string again, then fetches the value under key. If parsing fails, or the key is missing or holds
 * an incompatible type, the exception is printed and a fallback is returned: 0, 0.0, 0L, an empty
 * string, or a new empty JSONArray or JSONObject. A fallback therefore cannot be told apart from a
 * stored value equal to it.
 */
package com.neusoft.ssp.dzhdp.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtil {
    public static int getIntData(String json, String key) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonObj != null){
            try {
                // getInt also accepts numeric strings and drops decimals, so "3.9" or 3.9 both
                // give 3.
                return jsonObj.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * The result is boxed, but never null here, because every path returns a number.
     */
    public static Double getDoubleData(String json, String key) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonObj != null){
            try {
                return jsonObj.getDouble(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0.0;
    }

    public static Long getLong(String json, String key){
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonObj != null){
            try {
                // Decimals are dropped in the same way as in getIntData.
                return jsonObj.getLong(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0L;
    }

    public static JSONArray getJSONArray(String json , String key){
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonObj != null){
            try {
                return jsonObj.getJSONArray(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A fresh empty array on failure lets callers iterate without a null check.
        return new JSONArray();
    }

    public static String getStringData(String json, String key) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObj != null) {
            try {
                // getString converts non-string values, so a stored number 12 comes back as "12".
                return jsonObj.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static JSONObject getJSONObjectData(String json, String key) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObj != null) {
            try {
                return jsonObj.getJSONObject(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A fresh empty object on failure, so the caller's later lookups fail rather than hit
        // null.
        return new JSONObject();
    }
}
