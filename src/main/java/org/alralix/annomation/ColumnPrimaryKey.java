/*
 * Runtime field annotation marking a primary key column and naming its PrimaryKeyType.
 */
package org.alralix.annomation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColumnPrimaryKey {
	/**
	 * No default is declared, so each use must name a type.
	 */
	public PrimaryKeyType TYPE();
}
