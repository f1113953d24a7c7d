package org.alralix.annomation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * <p>Title: ColumnBoolean.java</p>
 * <p>Description: 布尔型列  （ 数据库中为布尔型 ，java中为数字型，使用int表示 Java中 假为0 真为1)</p>
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColumnBoolean  {
}
