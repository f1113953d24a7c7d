/*
 * Injects views and event handlers into an activity or an ordinary object by reflection. A
 * class-level InjectLayout supplies the layout, which is set as the activity's content or inflated
 * into a new view. Each declared field marked InjectView is filled with the view found by its id.
 * setListener then reads that field back and attaches an EventListener for each event whose
 * handler-method name is non-blank. When the event fires, the EventListener looks up that method
 * on the handler by name and calls it reflectively. The field must therefore hold the view before
 * setListener runs.
 */
package org.alralix.inject;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InjectCore {


	/**
	 * @Description: 注入Activity对象的View，Listener等
	 * @param activity
	 */
	public static void injectUI(Activity activity){
		Class<? extends Activity>   annoClass = activity.getClass();
		//处理View
		if(annoClass.isAnnotationPresent(InjectLayout.class)){
			InjectLayout	injectLayout= annoClass.getAnnotation(InjectLayout.class);
			int layoutId = injectLayout.layout();
			// The content view must be set before findViewById below; otherwise every lookup
			// returns null.
			activity.setContentView(layoutId);
		}
		
		// getDeclaredFields covers fields declared on the concrete activity class, private ones
		// included, but not inherited fields.
		Field[]	fields = annoClass.getDeclaredFields();
		for(Field field :  fields){
			if(field.isAnnotationPresent(InjectView.class)){
				InjectView		inject = field.getAnnotation(InjectView.class);
				int							id = inject.id();
				Class<?>				cls = field.getType();
				field.setAccessible(true);
				Object					obj = activity.findViewById(id);
				// A missing id gives null, which cast passes through; a view of the wrong type
				// throws ClassCastException here, outside the try, so it leaves injectUI.
				obj = cls.cast(obj);
				final String	SELF = "this";
				
				String	parent = inject.parent();
				String	onClick = inject.onClick();
				String	onTouch = inject.onTouch();
				String	onLongclick = inject.onLongClick();
				String	onItemClick = inject.onItemClick();
				String	onItemLongClick = inject.onItemLongClick();
				
				// "this" is shorthand for a method named after the event, e.g. onClick="this"
				// resolves to a handler method called onClick; the default "" means no listener.
				onClick = onClick.equals(SELF)?"onClick":onClick;
				onTouch = onTouch.equals(SELF)?"onTouch":onTouch;
				onLongclick = onLongclick.equals(SELF)?"onLongClick":onLongclick;
				onItemClick =  onItemClick.equals(SELF)?"onItemClick":onItemClick;
				onItemLongClick =  onItemLongClick.equals(SELF)?"onItemLongClick":onItemLongClick;
				
				try {
					// With a non-empty parent the field is not assigned, and setListener works on
					// whatever value the field already holds.
					if("".equals(parent)){
						field.set(activity,obj);
					}
					
					// Each call reads the field back, so the assignment above must come first.
					setListener(activity,field,onClick, EMethod.ON_CLICK);
					setListener(activity,field,onLongclick, EMethod.ON_LONG_CLICK);
					setListener(activity,field,onItemClick, EMethod.ON_ITEM_CLICK);
					setListener(activity,field,onItemLongClick, EMethod.ON_ITEM_LONG_CLICK);
					setListener(activity,field,onTouch, EMethod.ON_TOUCH);
					
					// This reset is skipped when an exception jumps to the catch.
					field.setAccessible(false);
				} catch (Exception e) {
					// A failure on one field is printed and the loop continues with the next
					// field.
					e.printStackTrace();
				}
				
			}
		}
	}
	
	/**
	 * @Description: 注入普通对象的View
	 * @param object
	 * @return
	 */
	public static View injectObject(Object object,Context context,boolean isView){
		// A class without InjectLayout gets no injection at all, and null is returned.
		Class<?>	cls = object.getClass();
		if(cls.isAnnotationPresent(InjectLayout.class)){
			InjectLayout	injectLayout= cls.getAnnotation(InjectLayout.class);
			int layId = injectLayout.layout();
			// Inflating with a null root returns a detached view whose root layout params are not
			// applied to any parent.
			View			view = LayoutInflater.from(context)
									.inflate(layId, null);
			if(!isView){
				// The injected object is stored as the view's tag so callers holding only the view
				// can get it back.
				view.setTag(object);
			}
			
			Field[]		fields = cls.getDeclaredFields();
			
			for(Field field : fields){
				Annotation[]	annotations = field.getAnnotations();
				for(Annotation annotation : annotations){
					try {
						
						if(annotation.annotationType().equals(InjectView.class)){
							InjectView		inject = field.getAnnotation(InjectView.class);
							int id = InjectView.class.cast(annotation).id();

							Class<?>	_class = field.getType();
							field.setAccessible(true);
							Object	_obj = view.findViewById(id);
							_obj = _class.cast(_obj);
							
							// Unlike injectUI, the field is assigned here whatever parent says.
							field.set(object, _obj);
							
							final String	SELF = "this";
							
							@SuppressWarnings("unused")
							String	parent = inject.parent();
							String	onClick = inject.onClick();
							String	onTouch = inject.onTouch();
							String	onLongclick = inject.onLongClick();
							String	onItemClick = inject.onItemClick();
							String	onItemLongClick = inject.onItemLongClick();
							
							onClick = onClick.equals(SELF)?"onClick":onClick;
							onTouch = onTouch.equals(SELF)?"onTouch":onTouch;
							onLongclick = onLongclick.equals(SELF)?"onLongClick":onLongclick;
							onItemClick =  onItemClick.equals(SELF)?"onItemClick":onItemClick;
							onItemLongClick =  onItemLongClick.equals(SELF)?"onItemLongClick":onItemLongClick;
							
							setListener(object,field,onClick, EMethod.ON_CLICK);
							setListener(object,field,onLongclick, EMethod.ON_LONG_CLICK);
							setListener(object,field,onItemClick, EMethod.ON_ITEM_CLICK);
							setListener(object,field,onItemLongClick, EMethod.ON_ITEM_LONG_CLICK);
							setListener(object,field,onTouch, EMethod.ON_TOUCH);
							
							field.setAccessible(false);
						}else if(field.isAnnotationPresent(InjectObject.class)){
							if(!isView){
								Class<?>	_class = field.getType();
								// newInstance needs an accessible no-argument constructor; if it
								// fails, the catch below prints the error and the field stays
								// unset.
								Object			_object = _class.newInstance();
								field.setAccessible(true);
								field.set(object, _object);
								field.setAccessible(false);
							}
						}
						
					} catch (Exception e) {
						// The catch is per annotation, so one failing field does not stop the
						// rest.
						e.printStackTrace();
					}
				}
				
			}
			
			return view;
		}
		return null;
	}
	
	/**
	 * Selects which listener kind setListener attaches.
	 */
	public static	enum	EMethod{ON_CLICK,ON_LONG_CLICK,ON_ITEM_CLICK,ON_ITEM_LONG_CLICK,ON_TOUCH};
	
	/**
	 * @Description: setListener
	 * @param field
	 * @param methodName
	 */
	private static void setListener(Object object,Field field,String methodName,EMethod method) throws Exception{
		// The annotation defaults are "", so events that are not configured end here.
		if(methodName == null || methodName.trim().length() == 0){
			return;
		}
		// A null or wrongly typed field value means nothing is attached for that event, without
		// any error.
		Object			obj = field.get(object);
		switch (method) {
			case ON_CLICK:
				if(obj instanceof View){
					((View)obj).setOnClickListener(new EventListener(object).click(methodName));
				}
				break;
				
			case ON_LONG_CLICK:
				if(obj instanceof View){
					((View)obj).setOnLongClickListener(new EventListener(object).longClick(methodName));
				}
				break;
				
			case ON_ITEM_CLICK:
				// Item listeners are attached only to AbsListView subclasses, not to other
				// AdapterView types.
				if(obj instanceof AbsListView){
					((AbsListView)obj).setOnItemClickListener(new EventListener(object).itemClick(methodName));
				}
				break;
				
			case ON_ITEM_LONG_CLICK:
				if(obj instanceof AbsListView){
					((AbsListView)obj).setOnItemLongClickListener(new EventListener(object).itemLongClick(methodName));
				}
				break;
				
			case ON_TOUCH:
				if(obj instanceof View){
					((View)obj).setOnTouchListener(new EventListener(object).touch(methodName));
				}
				break;

			default:
				break;
		}
	}
	
	/**
	 * setListener creates a separate instance for each attached event, each holding the handler
	 * and a single method name. It implements all five listener interfaces so one class serves
	 * every event kind.
	 */
	private	static	class	EventListener implements View.OnClickListener,View.OnLongClickListener,View.OnTouchListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
		
		/**
		 * The activity or plain object whose methods are invoked.
		 */
		private	Object	handler;
		private	String	onClickMethod;
		private	String	onLongClickMethod;
		private	String	onItemClickMethod;
		private	String	onItemLongClickMehtod;
		private	String	onTouchMethod;
		
		public EventListener(Object handler) {
			this.handler = handler;
		}
		
		/**
		 * These setters return this so that creating and configuring a listener fits into a single
		 * argument expression.
		 */
		public	EventListener	click(String method){
			this.onClickMethod =	method;
			return	this;
		}
		public	EventListener	longClick(String method){
			this.onLongClickMethod =	method;
			return	this;
		}
		
		public	EventListener	itemLongClick(String method){
			this.onItemLongClickMehtod =	method;
			return	this;
		}
		
		public	EventListener	touch(String method){
			this.onTouchMethod =	method;
			return	this;
		}
		
		public	EventListener	itemClick(String method){
			this.onItemClickMethod =	method;
			return	this;
		}
		
		private Object invokeClickMethod(Object	handler,String methodName,Object ...params){
			if(handler != null){
				Method	method;
				try {
					// getDeclaredMethod finds only methods declared on the handler's own class,
					// with exactly one View parameter; a private one is made accessible.
					method = handler.getClass().getDeclaredMethod(methodName, View.class);
					if(method == null){
						throw	new	RuntimeException("no such method:" + methodName);
					}
					method.setAccessible(true);
					// params holds the clicked view; onClick ignores the returned value.
					return method.invoke(handler, params);
				} catch (Exception e) {
					// A missing method makes getDeclaredMethod throw NoSuchMethodException, which
					// is printed here; the click then does nothing.
					e.printStackTrace();
				}
			}
			return null;
		}
		
		private boolean invokeLongClickMethod(Object handler,String methodName,Object...params){
			boolean		ret	= false;
			if(handler != null){
				Method	method;
				try {
					method = handler.getClass().getDeclaredMethod(methodName, View.class);
					if(method == null){
						throw	new	RuntimeException("no such method:" + methodName);
					}
					method.setAccessible(true);
					Object	obj = method.invoke(handler, params);
					// Boolean.valueOf parses "true" case-insensitively, so a handler returning
					// Boolean.TRUE gives true. A void handler yields null, so the result stays
					// false and the long click counts as not consumed.
					if(obj != null)
						ret =Boolean.valueOf(obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return	ret;
		}
		
		private Object invokeItemClickMethod(Object	handler,String methodName,Object ...params){
			if(handler != null){
				Method	method;
				try {
					// The handler method must declare exactly (AdapterView, View, int, long);
					// invoke unboxes the Integer and Long held in params.
					method = handler.getClass().getDeclaredMethod(methodName, AdapterView.class,View.class,int.class,long.class);
					if(method == null){
						throw	new	RuntimeException("no such method:" + methodName);
					}
					method.setAccessible(true);
					return method.invoke(handler, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		private boolean invokeItemLongClickMethod(Object handler,String methodName,Object...params){
			boolean		ret	= false;
			
			if(handler != null){
				Method	method;
				try {
					method = handler.getClass().getDeclaredMethod(methodName, AdapterView.class,View.class,int.class,long.class);
					if(method == null){
						throw	new	RuntimeException("no such method:" + methodName);
					}
					method.setAccessible(true);
					Object	obj = method.invoke(handler, params);
					// false tells the AdapterView the long click was not consumed.
					ret = obj ==null?	false	:		Boolean.valueOf(obj.toString());
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// Unlike the click variants, a null handler throws here instead of returning a
				// default.
				throw	new	RuntimeException("invokeItemLongClickMethod: handler is null :");
			}
			return	ret;
		}
		
		private boolean invokeTouchMethod(Object handler,String methodName,Object...params){
			boolean		ret	= false;
			
			if(handler != null){
				Method	method;
				try {
					// getMethod, unlike the lookups above, finds only public methods but includes
					// inherited ones, and the method is not made accessible.
					method = handler.getClass().getMethod(methodName, View.class,MotionEvent.class);
					if(method != null){
						Object	obj = method.invoke(handler, params);
						if(obj !=null){
							// Returning true consumes the touch, so later listeners and the view's
							// own handling do not see it.
							ret = Boolean.valueOf(obj.toString());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				throw	new	RuntimeException("invokeTouchMethod: handler is null :");
			}
			return	ret;
		}

		/**
		 * The boolean is passed back to AdapterView as its consumed flag.
		 */
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
			return invokeItemLongClickMethod(handler, onItemLongClickMehtod, parent,view,position,id);
			
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
			invokeItemClickMethod(handler, onItemClickMethod, parent,view,position,id);
			
		}

		@Override
		public	boolean	onLongClick(View v) {
			return invokeLongClickMethod(handler, onLongClickMethod, v);
		}

		@Override
		public void onClick(View v) {
			invokeClickMethod(handler,onClickMethod, v);
		}

		/**
		 * The result decides whether the view's own touch handling still runs.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return invokeTouchMethod(handler, onTouchMethod, v,event);
		}
	}
}
