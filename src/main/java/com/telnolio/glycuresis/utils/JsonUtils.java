/*
 * Thin Gson wrappers: parse a JSON array into a typed list, parse one value by Class or Type, and
 * serialise an object. The single-value methods and toJson catch any exception, print its stack
 * trace and return null. parseList catches nothing, so parse errors and non-array input reach the
 * caller.
 */
package com.telnolio.glycuresis.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 使用Gson
 */
@SuppressWarnings({"ALL", "unused"})
public class JsonUtils {

    private static Gson gson = new Gson();

    public static <T> List<T> parseList(String response, Class<T> clazz) {
        List<T> result = new ArrayList<T>();
        // Uses its own Gson rather than the shared field. Each array element is decoded separately
        // as clazz.
        Gson gson = new Gson();
        JsonArray array = new JsonParser().parse(response).getAsJsonArray();
        for (JsonElement element : array) {
            T value = gson.fromJson(element, clazz);
            result.add(value);
        }
        return result;
    }



    /**
     * 解析json数据
     *
     * @param json
     * @param clazz json对应的实体对象引用
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            T t = gson.fromJson(json, clazz);
            return t;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null return here stands for a parse failure; the trace goes to printStackTrace, not to
        // LogUtils.
        return null;

    }



    /**
     * 解析json数据 复杂json数据
     *
     * @param json
     * @param type new TypeToken<>(){}.getType()
     */
    public static <T> T fromJsonType(String json, Type type) {
        try {
            T t = gson.fromJson(json, type);
            return t;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 把对象转换成json字符串
     *
     * @param object
     */
    public static String toJson(Object object) {
        try {
            return gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
