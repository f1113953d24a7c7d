/*
 * Runtime annotation on a field; InjectCore.injectObject fills the field with a new no-argument
 * instance of its type when not injecting a view.
 */
package org.alralix.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectObject {
	/**
	 * @Description: object value text
	 * @return
	 */
	String	value() default	"";
}
