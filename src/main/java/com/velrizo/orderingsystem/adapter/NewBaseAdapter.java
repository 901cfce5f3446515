/*
 * Re-declares the three hooks of MyBaseAdapter as abstract, so each subclass must supply the row
 * layout id, a holder built from a row view, and the per-row fill step.
 */
package com.velrizo.orderingsystem.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.example.g.MyBaseAdapter;

public abstract class NewBaseAdapter<E> extends MyBaseAdapter<E> {

	public NewBaseAdapter(Activity ac) {
		super(ac);
	}

	
	@Override
	public abstract int setViewId();
	
	@Override
	public abstract Object setViewNew(View convertView);
	
	@Override
	public abstract void getViewNew(int position, View convertView,ViewGroup parent,
			Object targetParent,E entity);

}
