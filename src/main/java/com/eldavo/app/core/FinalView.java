/*
 * Holds an inflated view and fills annotated fields by reflection. The constructor inflates the
 * layout it is given; init then inflates the class-level LayoutId layout only if no view exists
 * yet, and assigns each ViewId-marked field the child with that id, or null when none is found.
 * Fields are bound once during construction, so a later setContentView does not rebind them.
 */
package com.eldavo.app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;

import java.lang.reflect.Field;

public class FinalView
{
	protected Context mContext;
	protected View mView;

	public FinalView(Context context)
	{
		this(context, 0);
	}

	public FinalView(Context context, int layoutId)
	{
		mContext = context;
		// a given layout is set before init looks the annotated views up in it
		if (layoutId > 0)
		{
			setContentView(layoutId);
		}
		
		try
		{
			init();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
	}

	private void init() throws IllegalAccessException, IllegalArgumentException
	{
		// getDeclaredFields covers only the runtime class itself, not fields declared in its
		// superclasses.
		Field[] fields = this.getClass().getDeclaredFields();

		LayoutId layout = this.getClass().getAnnotation(LayoutId.class);
		if (layout != null)
		{
			int layoutId = layout.id();

			// a layout given to the constructor wins over the annotation
			if (layoutId > 0 && mView == null)
			{
				setContentView(layoutId);
			}
		}

		if (fields == null || fields.length <= 0)
		{
			return;
		}
		
		for(Field fd : fields)
		{
			ViewId viewId = fd.getAnnotation(ViewId.class);

			if (viewId != null)
			{
				int id = viewId.id();
				
				if(id > 0)
				{
					View v = findViewById(id);
					
					// Access is opened just for the assignment so private fields can be set.
					fd.setAccessible(true);
					fd.set(this, v);
					fd.setAccessible(false);
				}
			}
			
		}
		
	}

	public void setContentView(View view)
	{
		mView = view;
	}
	public void setContentView(int layoutId)
	{
		// Inflated with no parent, so the root's layout params are not applied.
		mView = LayoutInflater.from(mContext).inflate(layoutId, null);
	}
	public View getView()
	{
		return mView;
	}
	public View findViewById(int id)
	{
		return mView == null ? null : mView.findViewById(id);
	}
}
