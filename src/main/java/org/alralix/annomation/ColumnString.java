package org.alralix.annomation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * <p>Title: ColumnString.java
 * <p>Description: java为String型，数据库为String型,可以定义长度 </p>
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColumnString {
	/**
	 * 长度
	 * @category 设置长度
	 */
	public int length();
}
