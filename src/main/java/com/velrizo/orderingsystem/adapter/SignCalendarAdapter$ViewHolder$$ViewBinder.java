/*
 * ButterKnife binder for the calendar cell holder: bind finds the required date view in the given
 * source and assigns it to the holder, and unbind clears that field again.
 */
package com.velrizo.orderingsystem.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrizo.orderingsystem.R;

public class SignCalendarAdapter$ViewHolder$$ViewBinder<T extends SignCalendarAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
  }

  @Override public void unbind(T target) {
    target.date = null;
  }
}
