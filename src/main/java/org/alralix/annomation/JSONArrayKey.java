/*
 * Runtime field annotation holding one required string, key, which reflection can read at run
 * time.
 */
package org.alralix.annomation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 
 * <p>Description: JSON数组提取一个Object</p>
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSONArrayKey {
	/**
	 * No default is declared, so each use must set it.
	 */
	String key();
}
