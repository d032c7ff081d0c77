/*
 * Relative layout that forwards each size change to its registered MeasuredViewSizeChangeListener
 * objects. It looks up the onSizeChanged callback by name and invokes it reflectively on every
 * listener.
 */
package com.lanvemex.temposlowmo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MeasuredView extends RelativeLayout {

	/**
	 * This raw list is filled only through addSizeChangeListener, so every element is a
	 * MeasuredViewSizeChangeListener.
	 */
	List listeners = new ArrayList();
	
	public MeasuredView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		// notify the listeners of the new size
		notifyListeners(findListenerMethod("onSizeChanged", int.class, int.class, int.class, int.class),
				new Object[]{w,h,oldw,oldh});
	}
	
	public void addSizeChangeListener(MeasuredViewSizeChangeListener listener){
		this.listeners.add(listener);
	}
	
	/**
	 * Returns null when no method matches, after printing the stack trace.
	 */
	private Method findListenerMethod(String name, Class... parmTypes){
		Method method = null;
		try {
			method = MeasuredViewSizeChangeListener.class.getMethod(name,parmTypes);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return method;
	}
	
	/**
	 * An exception from one listener is printed, and the loop moves on to the next listener.
	 */
	private void notifyListeners(Method callbackMethod, Object... parms){
		Iterator it = listeners.iterator();
	    while (it.hasNext()) {
	        try {
	        	callbackMethod.invoke(it.next(), parms);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	    }
	}
	
}
