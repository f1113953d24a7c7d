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
 * <p>Title: JSONObjectKey.java
 * <p>Description: JSON </p>
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSONObjectKey {
	/**
	 * No default is declared, so each use must set it.
	 */
	String key();
}
