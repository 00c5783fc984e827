/*
 * Converts JSON text into plain Java maps. getMap copies every top-level key of one JSON object
 * into a new HashMap, and getList parses a JSON array and passes each element, re-serialised to
 * text, through getMap. Values keep whatever type org.json produced for them, so nested objects
 * and arrays stay as org.json objects inside the map.
 */
package com.selvezo.ihome.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMap<T> {
    public Map<String, T> getMap(String content) {
        try {
            JSONObject jsonObject =new JSONObject(content);
            Iterator keyIter = jsonObject.keys();
            String key;
            T value;
            Map<String, T> valueMap = new HashMap<>();
            while (keyIter.hasNext()){
                key = (String) keyIter.next();
                // The cast to T is unchecked, so a value whose type does not match T only fails
                // where the caller reads it.
                value = (T) jsonObject.get(key);
                valueMap.put(key,value);
            }
            return valueMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the text is not a valid JSON object, so callers get null rather than
        // an empty map.
        return null;
    }

    public List<Map<String, T>> getList(String content){
        JSONArray jsonArray = null;
        List<Map<String, T>> mapList = null;
        try {
            jsonArray = new JSONArray(content);
            mapList = new ArrayList<>();
            for(int i = 0; i< jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                mapList.add(getMap(jsonObject.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null if the array text itself fails to parse; if a later element is not an object, the
        // maps collected before it are returned.
        return mapList;
    }
}
