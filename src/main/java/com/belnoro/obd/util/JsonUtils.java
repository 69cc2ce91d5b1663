/*
 * Wraps Gson parsing of a JSON string into one object, a typed list, or a list of string-keyed
 * maps. Each method creates its own Gson, catches every exception and returns a fallback instead
 * of throwing.
 */
package com.belnoro.obd.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**<p>json工具类</p>
 */
public class JsonUtils {

    /**
     * 解析单个
     *
     * @param json  数据
     * @param clazz 类
     * @return Object
     */
    public static <T> T getRules (String json, Class<T> clazz) {
        // Stays null when parsing fails.
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(json, clazz);
        }catch (Exception e){
          e.printStackTrace();
        }
        return t;
    }

    /**
     * 解析集合
     *
     * @param json 数据
     * @param clazz 元素类
     * @return 对象集合
     */
    public static <T> List<T> getPersons(String json, Class<T> clazz) {
        List<T> personList = new ArrayList<T>();
        try {
            Gson gson = new Gson();
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            // Elements go into a separate list that is assigned only after all succeed, so a
            // failure partway returns an empty list rather than a partial one.
            List<T> parsed = new ArrayList<T>();
            // Each element is decoded with the concrete class, which a single fromJson call on an
            // erased List<T> type could not use.
            for (JsonElement element : array) {
                parsed.add(gson.fromJson(element, clazz));
            }
            personList = parsed;
        }catch (Exception e){
            e.printStackTrace();
        }
        return personList;
    }

    /**
     * 解析keyvalue
     *
     * @param json 数据
     * @return keyvalue
     */
    public static List<Map<String, Object>> listKeyMaps(String json) {
        List<Map<String, Object>> personList = new ArrayList<Map<String, Object>>();
        try {
            Gson gson = new Gson();
            // With Map<String, Object> values, Gson turns JSON numbers into Double and nested
            // objects into maps; when parsing throws, the empty list is kept.
            personList = gson.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
            }.getType());
        }catch (Exception e){

        }
        return personList;
    }
}
