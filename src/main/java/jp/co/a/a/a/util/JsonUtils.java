/*
 * Converts nested Maps and Collections into org.json objects and arrays. Null becomes
 * JSONObject.NULL, Collections become arrays, Maps become objects, and other values are put as
 * they are. toJsonObject and toJsonArray call each other, so nesting of any depth is converted.
 */
package jp.co.a.a.a.util;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

  @SuppressWarnings("unchecked")
  public static JSONObject toJsonObject(Map<String, Object> map) {
    JSONObject json;

    try {
      json = new JSONObject();

      for(Map.Entry<String, Object> entry : map.entrySet()) {
        String key = entry.getKey();
        Object v = entry.getValue();

        //Null check
        if(v == null) {
          json.put(key, JSONObject.NULL);
      
        //List
        } else if(v instanceof Collection<?>) {
          json.put(key, toJsonArray((Collection<Object>) v));

        // Map
        } else if(v instanceof Map<?,?>) {
          // The cast is unchecked; a nested map with a non-String key throws when its key is read,
          // and that nested call falls back.
          json.put(key, toJsonObject((Map<String, Object>) v));
       
        //  Else
        } else {
          json.put(key, v);
        }
      }

    } catch (Exception e) {
      // Any failure, such as put rejecting a NaN double, drops the partial result and converts the
      // whole map with the JSONObject(Map) constructor instead.
      json = new JSONObject(map);
    }

    return json;
  }


  @SuppressWarnings("unchecked")
  private static JSONArray toJsonArray(Collection<Object> list) {
    JSONArray arr;
    try {
      arr = new JSONArray();
      for(Object v : list) {
        if(v == null) {
          arr.put(JSONObject.NULL);
        } else if(v instanceof Collection<?>) {
          arr.put(toJsonArray((Collection<Object>) v));
        } else if(v instanceof Map<?,?>) {
          arr.put(toJsonObject((Map<String, Object>) v));
        } else {
          arr.put(v);
        }
      }
    } catch (Exception e) {
      // Same fallback for arrays, using the JSONArray(Collection) constructor.
      arr = new JSONArray(list);
    }
    return arr;
  }


}
