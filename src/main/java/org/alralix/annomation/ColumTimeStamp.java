package org.alralix.annomation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * <p>
 * Title: ColumTimeStamp.java
 * </p>
 * <p>
 * Description: 时间串列（ 数据库中为时间串类型 ，java中为Timestamp类型 ）
 * </p>
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColumTimeStamp {
}
