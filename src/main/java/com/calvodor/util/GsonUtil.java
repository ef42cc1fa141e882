/*
 * One Gson instance serves every call; element types of lists come from the class the caller
 * passes.
 */
package com.calvodor.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson wrapper: JSON text to beans and lists, and back.
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String GsonString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        // getParameterized keeps the element class at run time. A plain List.class would make Gson
        // return its generic maps as elements instead of cls objects.
        return (List<T>) gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
