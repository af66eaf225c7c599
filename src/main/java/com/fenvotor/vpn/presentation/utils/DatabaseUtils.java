/*
 * Holds debug and parsing helpers: one logs every row of a database cursor column by column, and
 * the other turns JSON array text into a list of strings using Gson.
 */
package com.fenvotor.vpn.presentation.utils;

import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DatabaseUtils {
    public static void logCursor(Cursor cursor){
        if (cursor != null) {
            // Leaves the cursor past the last row, so callers must reposition it before reading
            // again.
            if (cursor.moveToFirst()) {
                do {
                    String[] columnNames = cursor.getColumnNames();
                    String row = "";
                    for (String name : columnNames) {
                        // Each row is logged as "name = value; " pairs in column order.
                        row += name + " = " + cursor.getString(cursor.getColumnIndex(name)) + "; ";
                    }
                    Log.d(DatabaseUtils.class.getSimpleName(), row);
                } while (cursor.moveToNext());
            }
        } else {
            Log.d(DatabaseUtils.class.getSimpleName(), "Cursor is null");
        }
    }


    public static ArrayList<String> getSkuArray(String json){
        Type listType = new TypeToken<ArrayList<String>>(){}.getType();
        // Expects a JSON array of strings, such as ["a","b"], which yields a two-element list.
        return new Gson().fromJson(json, listType);
    }




}
