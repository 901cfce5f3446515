/*
 * Makes MyBaseAdapter's three row hooks abstract, so every subclass must supply the holder, the
 * layout id and the binding code.
 */
package com.example.g;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class NewBaseAdapter<E> extends MyBaseAdapter<E>{

    public NewBaseAdapter(Activity context){
        super(context);
    }

    @Override
    public abstract Object setViewNew(View view);

    @Override
    public abstract int setViewId();

    @Override
    public abstract void getViewNew(int arg0, View arg1, ViewGroup arg2, Object haha, E map);
}
