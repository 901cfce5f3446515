/*
 * Binds and releases the five views of a date-cell holder: bind finds each required view by its
 * resource id in the source and stores the cast result in the matching holder field, and unbind
 * clears those same fields again.
 */
package com.velrizo.orderingsystem.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrizo.orderingsystem.R;

public class MyDefaultDateAdapter$ViewHolder$$ViewBinder<T extends MyDefaultDateAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_lunch, "field 'tvLunch'");
    target.tvLunch = finder.castView(view, R.id.tv_lunch, "field 'tvLunch'");
    view = finder.findRequiredView(source, R.id.ll_lunch, "field 'llLunch'");
    target.llLunch = finder.castView(view, R.id.ll_lunch, "field 'llLunch'");
    view = finder.findRequiredView(source, R.id.tv_dinner, "field 'tvDinner'");
    target.tvDinner = finder.castView(view, R.id.tv_dinner, "field 'tvDinner'");
    view = finder.findRequiredView(source, R.id.ll_dinner, "field 'llDinner'");
    target.llDinner = finder.castView(view, R.id.ll_dinner, "field 'llDinner'");
    view = finder.findRequiredView(source, R.id.tv_day, "field 'tvDay'");
    target.tvDay = finder.castView(view, R.id.tv_day, "field 'tvDay'");
  }

  /**
   * Nulls each field that bind set, so the holder stops referencing the row's views; the field
   * list has to stay in step with bind.
   */
  @Override public void unbind(T target) {
    target.tvLunch = null;
    target.llLunch = null;
    target.tvDinner = null;
    target.llDinner = null;
    target.tvDay = null;
  }
}
