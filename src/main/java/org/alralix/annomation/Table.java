package org.alralix.annomation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @category Table注解 ，对类进行注释 TableName为数据库表名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Table {

	/**
	 * 表名
	 * 
	 * @category get Table name
	 * @return
	 */
	public String TableName();

}
