package org.alralix.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Listener names are handler method names. "" means no listener, and "this" means the method is
 * named after the listener, e.g. "onTouch".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	/**
	 * @Description: view id
	 * @return
	 */
	int	id();
	
	/**
	 * @Description: parent view id
	 * @return
	 */
	String	parent() default	"";
	
	/**
	 * @Description: onClick listener
	 * @return
	 */
	String	onClick() default	"";
	
	/**
	 * @Description: onItemClick listener
	 * @return
	 */
	String	onItemClick() default	"";
	
	/**
	 * @Description: onItemLongClick listener
	 * @return
	 */
	String	onItemLongClick() default "";
	
	/**
	 * @Description: onLongClick listener
	 * @return
	 */
	String	onLongClick() default	"";
	
	/**
	 * @Description: OnTouchListener
	 * @return
	 */
	String	onTouch() default	"";
}
