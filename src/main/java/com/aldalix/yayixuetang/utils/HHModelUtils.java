/*
 * Parses JSON text into model objects by reflection, matching JSON keys to field names. getModel
 * creates the instance with its no-arg constructor, then walks the class and each superclass below
 * Object. It fills String fields with Base64-decoded text and List fields element by element
 * through getModelList. Fields carrying the instance-model annotation are filled as nested objects
 * by recursion. The two public methods catch every exception and return null for an object or an
 * empty list for an array.
 */
package com.aldalix.yayixuetang.utils;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;
import com.aldalix.yayixuetang.constant.ConstantParam;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * 按字段名把接口返回的JSON解析成Model：字符串需要Base64解码，List字段解析数组，
 * 带InstanceModel注解的字段解析对象，带Ignore注解的字段不解析
 */
public class HHModelUtils {
    /**
     * @param cls  Model类，需要无参构造方法
     * @param json JSON对象
     * @return 解析失败时返回null
     */
    public static <T> T getModelSimple(Class<T> cls, String json) {
        try {
            return getModel(cls, new JSONObject(json));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param cls       Model类，需要无参构造方法
     * @param jsonArray JSON数组
     * @return 解析失败时返回空的列表
     */
    public static <T> List<T> getModelArraySimple(Class<T> cls, String jsonArray) {
        try {
            return getModelList(cls, new JSONArray(jsonArray));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private static <T> List<T> getModelList(Class<T> cls, JSONArray array) throws Exception {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // A list of strings decodes each element from Base64. Any other element type must be a
            // JSON object, or getJSONObject throws and the whole parse fails.
            if (String.class == cls) {
                list.add(cls.cast(HHSoftEncodeUtils.decodeBase64(array.optString(i))));
            } else {
                list.add(getModel(cls, array.getJSONObject(i)));
            }
        }
        return list;
    }

    private static <T> T getModel(Class<T> cls, JSONObject object) throws Exception {
        T model = cls.newInstance();
        // Superclass fields are filled too; fields with the same name in a subclass and its
        // superclass are both set from the same key.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Skipped fields keep their constructor values: statics, keys absent from the
                // JSON, and fields with the ignore annotation. Fields of other types, such as int
                // or boolean without the annotation, are also never set.
                if (Modifier.isStatic(field.getModifiers()) || !object.has(field.getName())
                        || hasAnnotation(field, ConstantParam.ANNOTATION_IGNORE)) {
                    continue;
                }
                field.setAccessible(true);
                String name = field.getName();
                if (String.class == field.getType()) {
                    field.set(model, HHSoftEncodeUtils.decodeBase64(object.optString(name)));
                } else if (List.class.isAssignableFrom(field.getType())) {
                    // The element class comes from the generic type, so a raw List field would
                    // fail this cast and abort the parse.
                    Class<?> itemClass = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                    JSONArray array = object.optJSONArray(name);
                    // A missing or non-array value yields an empty list, never null.
                    field.set(model, array == null ? new ArrayList<>() : getModelList(itemClass, array));
                } else if (hasAnnotation(field, ConstantParam.ANNOTATION_INSTANCE_MODEL)) {
                    JSONObject item = object.optJSONObject(name);
                    if (item != null) {
                        field.set(model, getModel(field.getType(), item));
                    }
                }
            }
        }
        return model;
    }

    private static boolean hasAnnotation(Field field, String annotationName) {
        for (Annotation annotation : field.getAnnotations()) {
            // Annotations are matched by class name from ConstantParam. getAnnotations returns
            // only runtime-retained annotations, so the ignore and instance-model annotations must
            // be retained at runtime.
            if (annotation.annotationType().getName().equals(annotationName)) {
                return true;
            }
        }
        return false;
    }
}
