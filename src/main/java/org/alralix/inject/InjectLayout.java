/*
 * Runtime annotation on a type naming the layout resource that InjectCore sets as content or
 * inflates.
 */
package org.alralix.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectLayout {
	int	layout();
}
