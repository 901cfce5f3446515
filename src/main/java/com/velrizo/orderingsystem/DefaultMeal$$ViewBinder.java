/*
 * Looks up each required view of a DefaultMeal screen by its resource id, casts it to the field's
 * type and stores it on the target, then routes taps on the switch button to the target's
 * onViewClicked. bind must run before the target reads any of these fields, and unbind clears the
 * same seven fields afterwards.
 */
package com.velrizo.orderingsystem;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sy.mobile.control.DateSelection;

public class DefaultMeal$$ViewBinder<T extends DefaultMeal> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the target field so that a missing view can be reported by
    // name.
    view = finder.findRequiredView(source, R.id.dateSelect, "field 'dateSelect'");
    target.dateSelect = (DateSelection) finder.castView(view, R.id.dateSelect, "field 'dateSelect'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'llContent'");
    target.llContent = (LinearLayout) finder.castView(view, R.id.ll_content, "field 'llContent'");
    view = finder.findRequiredView(source, R.id.tv_timeStart, "field 'tv_timeStart'");
    target.tv_timeStart = (TextView) finder.castView(view, R.id.tv_timeStart, "field 'tv_timeStart'");
    view = finder.findRequiredView(source, R.id.tv_dayCount, "field 'tv_dayCount'");
    target.tv_dayCount = (TextView) finder.castView(view, R.id.tv_dayCount, "field 'tv_dayCount'");
    view = finder.findRequiredView(source, R.id.tv_timeEnd, "field 'tv_timeEnd'");
    target.tv_timeEnd = (TextView) finder.castView(view, R.id.tv_timeEnd, "field 'tv_timeEnd'");
    view = finder.findRequiredView(source, R.id.tv_choice, "field 'tvChoice'");
    target.tvChoice = (TextView) finder.castView(view, R.id.tv_choice, "field 'tvChoice'");
    // This one view backs both a field and a click binding, which is why its description mentions
    // both.
    view = finder.findRequiredView(source, R.id.btn_switch, "field 'btnSwitch' and method 'onViewClicked'");
    target.btnSwitch = (Button) finder.castView(view, R.id.btn_switch, "field 'btnSwitch'");
    // The debouncing listener drops a click that arrives right after one it has just handled, so a
    // quick double tap on the switch sends only one add or delete request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  /**
   * Nulling the seven fields bound above stops the target from keeping the old views reachable
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.dateSelect = null;
    target.llContent = null;
    target.tv_timeStart = null;
    target.tv_dayCount = null;
    target.tv_timeEnd = null;
    target.tvChoice = null;
    target.btnSwitch = null;
  }
}
