/*
 * Finds the required itemMarket view by resource id in the source and stores it cast in the
 * holder; unbind clears that field again.
 */
package com.velrizo.orderingsystem.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.control.ItemMarket;

public class NewMainTwoAdapter$ViewHolder$$ViewBinder<T extends NewMainTwoAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.itemMarket, "field 'itemMarket'");
    target.itemMarket = finder.castView(view, R.id.itemMarket, "field 'itemMarket'");
  }

  @Override public void unbind(T target) {
    target.itemMarket = null;
  }
}
