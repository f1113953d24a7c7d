/*
 * Copies string values between a JSONObject and a bean's fields by reflection, using the key in
 * each field's JSONObjectKey annotation. Only fields declared on the bean's own class are scanned,
 * not inherited ones.
 */
package org.alralix.tools;

import java.lang.reflect.Field;

import org.alralix.annomation.JSONArrayKey;
import org.alralix.annomation.JSONObjectKey;
import org.json.JSONObject;

public final class JSONConverter {
    public static void fromJson(JSONObject obj, Object bean) throws Exception {
        // 使用反射获取类注解数据
        if(obj != null) {
            // Reached only for a non-null obj; a null obj leaves the bean untouched.
            Field[] fields = bean.getClass().getDeclaredFields();
            for (Field f : fields) {
                if(f.isAnnotationPresent(JSONObjectKey.class)) {
                    JSONObjectKey jsonKey = f.getAnnotation(JSONObjectKey.class);
                    String key = jsonKey.key();
                    // getString is read for every annotated field, so the field's type must accept
                    // a String. A value that is the text "null" is stored as an empty string.
                    String value = obj.getString(key);
                    f.setAccessible(true);
                    if(value != null && !value.equals("null")) {
                        f.set(bean, value);
                    } else {
                        f.set(bean, "");
                    }
                    f.setAccessible(false);
                }
                if(f.isAnnotationPresent(JSONArrayKey.class)) {
                    JSONArrayKey jsonArrayKey = f.getAnnotation(JSONArrayKey.class);
                    String key = jsonArrayKey.key();
                    String value = obj.getString(key);
                    if(value.startsWith("{")) {
                        //该部分未完成
                        f.getType().newInstance();
                    }
                }
            }
        }
    }
    
    /**
     * Writes each JSONObjectKey field's current value under its key and ignores fields without the
     * annotation.
     */
    public static JSONObject toJson(Object bean) throws Exception {
        JSONObject json = new JSONObject();
        Field[] fields = bean.getClass().getDeclaredFields();
        for (Field f : fields) {
            if(f.isAnnotationPresent(JSONObjectKey.class)) {
                f.setAccessible(true);
                JSONObjectKey jv = f.getAnnotation(JSONObjectKey.class);
                String tag = jv.key();
                json.put(tag, f.get(bean));
                f.setAccessible(false);
            }
        }
        return json;
    }
}
