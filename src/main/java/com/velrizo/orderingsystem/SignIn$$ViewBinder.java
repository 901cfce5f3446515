/*
 * Connects a SignIn activity to its layout: bind finds each required view by id and casts it into
 * the matching target field, and unbind clears those same four fields so the activity no longer
 * holds the views.
 */
package com.velrizo.orderingsystem;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SignIn$$ViewBinder<T extends SignIn> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sign_award, "field 'signAward'");
    target.signAward = finder.castView(view, R.id.sign_award, "field 'signAward'");
    view = finder.findRequiredView(source, R.id.sb_sign_progress, "field 'sbSignProgress'");
    target.sbSignProgress = finder.castView(view, R.id.sb_sign_progress, "field 'sbSignProgress'");
    view = finder.findRequiredView(source, R.id.btn_sign, "field 'btnSign' and method 'onViewClicked'");
    target.btnSign = finder.castView(view, R.id.btn_sign, "field 'btnSign'");
    // The listener goes on the view found for btn_sign, so a tap calls target.onViewClicked, and
    // the debouncing base class filters out rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.dateSelect, "field 'dateSelect'");
    target.dateSelect = finder.castView(view, R.id.dateSelect, "field 'dateSelect'");
  }

  @Override public void unbind(T target) {
    target.signAward = null;
    target.sbSignProgress = null;
    target.btnSign = null;
    target.dateSelect = null;
  }
}
