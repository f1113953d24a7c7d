package org.alralix.tools;

/**
 * Title: ConvertTools
 *
 * Description: 转换器(未实现)
 *
 */
public class ConvertTools {
    /**
     * This always returns null, whatever the value or target type.
     */
    public static Object convert(String value, Class<?> toType) {

        return null;
    }
}
