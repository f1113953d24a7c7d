/*
 * Reflection helpers for data classes. They find the type argument a subclass gives its generic
 * parent, list a class's own instance fields, and read or write a named field whatever its access
 * modifier.
 */
package org.alralix.tools;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体类反射工具
 */
public class BeanTools {

    /**
     * 子类声明的第一个泛型参数, 例如 UserDao extends BaseDao&lt;User&gt; 得到 User
     */
    public static Class<?> getGenericClass(Class<?> clazz) {
        // Throws ClassCastException when the direct superclass has no type arguments, or when the
        // first argument is a type variable or itself generic rather than a plain class.
        ParameterizedType type = (ParameterizedType) clazz.getGenericSuperclass();
        return (Class<?>) type.getActualTypeArguments()[0];
    }

    /**
     * 类自身声明的非静态属性, 按声明顺序: "fieldName" -> String[], "fieldType" -> Class[]
     */
    public static Map<Object, Object> getAllField(Class<?> clazz) {
        List<String> names = new ArrayList<String>();
        List<Class<?>> types = new ArrayList<Class<?>>();
        for (Field field : clazz.getDeclaredFields()) {
            // Static and synthetic fields are skipped. Inherited fields never appear, because
            // getDeclaredFields returns only this class's own.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            names.add(field.getName());
            types.add(field.getType());
        }
        Map<Object, Object> map = new HashMap<Object, Object>();
        // The two arrays are parallel: fieldName[i] names the field whose type is fieldType[i].
        map.put("fieldName", names.toArray(new String[0]));
        map.put("fieldType", types.toArray(new Class[0]));
        return map;
    }

    /**
     * 读取属性值(含私有属性)
     */
    public static Object getPrivateProperty(Object bean, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        // getDeclaredField looks only at the runtime class, so a field inherited from a parent
        // throws NoSuchFieldException.
        Field field = bean.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(bean);
    }

    /**
     * 设置属性值(含私有属性)
     */
    public static void setFieldValue(Object bean, String fieldName, Object value)
            throws NoSuchFieldException, IllegalAccessException {
        Field field = bean.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        // For a primitive field the value is unboxed, so a null or a value of the wrong type
        // throws IllegalArgumentException.
        field.set(bean, value);
    }
}
