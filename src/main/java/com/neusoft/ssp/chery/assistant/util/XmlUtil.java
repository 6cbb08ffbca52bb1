/*
 * Wraps one private SharedPreferences file, chosen by name at construction, with string and
 * boolean getters and setters. Every write uses commit, which writes synchronously before the call
 * returns.
 */
package com.neusoft.ssp.chery.assistant.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

public class XmlUtil {

    private SharedPreferences sp;

    public XmlUtil(Context context, String name) {
        // A null context is only logged, and the next line then throws NullPointerException.
        if (context == null) {
            Log.e("heron", "获取SharedPreferences对象 null **************");
        }
        sp = context.getSharedPreferences(name, context.MODE_PRIVATE);
    }

    public void save(Map<String, String> datas) {
        SharedPreferences.Editor editor = sp.edit();
        // An empty map commits nothing; otherwise each value is stored as its toString text, so a
        // null key or value throws NullPointerException.
        if (!datas.isEmpty()) {
            for (Map.Entry<String, String> entry : datas.entrySet()) {
                editor.putString(entry.getKey().toString(), entry.getValue()
                        .toString());

            }
            editor.commit();
        }
    }

    public void saveObject(Map<String, Object> datas) {
        SharedPreferences.Editor editor = sp.edit();
        if (!datas.isEmpty()) {
            for (Map.Entry<String, Object> entry : datas.entrySet()) {
                // Every value is stored as text, so whatever its type it can only be read back
                // through the string getters.
                editor.putString(entry.getKey().toString(), entry.getValue()
                        .toString());

            }
            editor.commit();
        }
    }

    /**
     * 设置xml数据
     *
     * @param key   主键
     * @param value 值
     */
    public void set(String key, String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 修改xml数据
     *
     * @param key   主键
     * @param value 值
     */
    public void update(String key, String value) {
        // Identical to set: putString creates the key or replaces its value.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 读取所有数据
     *
     * @return Map<String, ?>
     */
    public Map<String, ?> load() {
        return sp.getAll();
    }

    /**
     * 清除所有数据
     */
    public void clear() {
        sp.edit().clear().commit();
    }

    /**
     * 为指定的Key清除数据
     *
     * @param key 主键
     */
    public void remove(String key) {
        sp.edit().remove(key).commit();
    }

    /**
     * 为指定key获取数据
     *
     * @param key          主键
     * @param defaultValue 值
     * @return 值
     */
    public String get(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public String get(String key) {
        // A missing key returns "".
        return sp.getString(key, "");
    }


    public boolean getBoolean(String key) {
        // A missing key returns false; a key written by set as a string makes SharedPreferences
        // throw ClassCastException here.
        return sp.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

}
