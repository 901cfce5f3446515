/*
 * Fills each annotated view field of a DefaultSetUp screen from its layout and hooks its clickable
 * views up to onViewClicked, then clears those fields again. bind looks up each id in source
 * through the finder, casts the view to the field's type and stores it on target. Twelve of the
 * views also get a debouncing click listener that forwards to target.onViewClicked, which tells
 * them apart by view id. unbind reverses the field assignments only, so any read of these fields
 * after it sees null.
 */
package com.velrizo.orderingsystem;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The type parameter lets the same binder fill the fields of DefaultSetUp or any subclass of it.
 */
public class DefaultSetUp$$ViewBinder<T extends DefaultSetUp> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so an id that is missing from source makes the finder fail and
   * report the quoted field description rather than leave a field null. The order of the lookups
   * does not matter, because each one only touches its own field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A single local is reused for each lookup, because it is needed only between the find, the
    // cast and the optional listener registration.
    view = finder.findRequiredView(source, R.id.rb_not_hot, "field 'rbNotHot'");
    target.rbNotHot = finder.castView(view, R.id.rb_not_hot, "field 'rbNotHot'");
    view = finder.findRequiredView(source, R.id.rb_hot, "field 'rbHot'");
    target.rbHot = finder.castView(view, R.id.rb_hot, "field 'rbHot'");
    view = finder.findRequiredView(source, R.id.rb_hot_random, "field 'rbHotRandom'");
    target.rbHotRandom = finder.castView(view, R.id.rb_hot_random, "field 'rbHotRandom'");
    // The description names both the field and the method because this view is also wired to
    // onViewClicked below; the cast call names only the field because it can fail only on the
    // type.
    view = finder.findRequiredView(source, R.id.spjian, "field 'spjian' and method 'onViewClicked'");
    target.spjian = finder.castView(view, R.id.spjian, "field 'spjian'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on a quantity button
    // counts as one click. The listener captures the final target and calls straight into its
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sum, "field 'sum'");
    target.sum = finder.castView(view, R.id.sum, "field 'sum'");
    view = finder.findRequiredView(source, R.id.spadd, "field 'spadd' and method 'onViewClicked'");
    target.spadd = finder.castView(view, R.id.spadd, "field 'spadd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_dinner_not_hot, "field 'rbDinnerNotHot'");
    target.rbDinnerNotHot = finder.castView(view, R.id.rb_dinner_not_hot, "field 'rbDinnerNotHot'");
    view = finder.findRequiredView(source, R.id.rb_dinner_hot, "field 'rbDinnerHot'");
    target.rbDinnerHot = finder.castView(view, R.id.rb_dinner_hot, "field 'rbDinnerHot'");
    view = finder.findRequiredView(source, R.id.rb_dinner_random, "field 'rbDinnerRandom'");
    target.rbDinnerRandom = finder.castView(view, R.id.rb_dinner_random, "field 'rbDinnerRandom'");
    view = finder.findRequiredView(source, R.id.iv_spjian, "field 'ivSpjian' and method 'onViewClicked'");
    target.ivSpjian = finder.castView(view, R.id.iv_spjian, "field 'ivSpjian'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sum, "field 'tvSum'");
    target.tvSum = finder.castView(view, R.id.tv_sum, "field 'tvSum'");
    view = finder.findRequiredView(source, R.id.iv_spadd, "field 'ivSpadd' and method 'onViewClicked'");
    target.ivSpadd = finder.castView(view, R.id.iv_spadd, "field 'ivSpadd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The money and date text views are clickable as well: in DefaultSetUp, a click on them opens
    // a popup or a date picker.
    view = finder.findRequiredView(source, R.id.tv_lunch_money, "field 'tvLunchMoney' and method 'onViewClicked'");
    target.tvLunchMoney = finder.castView(view, R.id.tv_lunch_money, "field 'tvLunchMoney'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_dinner_money, "field 'tvDinnerMoney' and method 'onViewClicked'");
    target.tvDinnerMoney = finder.castView(view, R.id.tv_dinner_money, "field 'tvDinnerMoney'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_lunch_open, "field 'cbLunchOpen'");
    target.cbLunchOpen = finder.castView(view, R.id.cb_lunch_open, "field 'cbLunchOpen'");
    view = finder.findRequiredView(source, R.id.tv_lunch_starTime, "field 'tvLunchStarTime' and method 'onViewClicked'");
    target.tvLunchStarTime = finder.castView(view, R.id.tv_lunch_starTime, "field 'tvLunchStarTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_lunch_endTime, "field 'tvLunchEndTime' and method 'onViewClicked'");
    target.tvLunchEndTime = finder.castView(view, R.id.tv_lunch_endTime, "field 'tvLunchEndTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_dinner_tomorrow, "field 'cbDinnerTomorrow'");
    target.cbDinnerTomorrow = finder.castView(view, R.id.cb_dinner_tomorrow, "field 'cbDinnerTomorrow'");
    view = finder.findRequiredView(source, R.id.tv_dinner_starTime, "field 'tvDinnerStarTime' and method 'onViewClicked'");
    target.tvDinnerStarTime = finder.castView(view, R.id.tv_dinner_starTime, "field 'tvDinnerStarTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_dinner_endTime, "field 'tvDinnerEndTime' and method 'onViewClicked'");
    target.tvDinnerEndTime = finder.castView(view, R.id.tv_dinner_endTime, "field 'tvDinnerEndTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_lunch, "field 'llLunch'");
    target.llLunch = finder.castView(view, R.id.ll_lunch, "field 'llLunch'");
    view = finder.findRequiredView(source, R.id.ll_dinner, "field 'llDinner'");
    target.llDinner = finder.castView(view, R.id.ll_dinner, "field 'llDinner'");
    view = finder.findRequiredView(source, R.id.tv_lunch_choice, "field 'tvLunchChoice' and method 'onViewClicked'");
    target.tvLunchChoice = finder.castView(view, R.id.tv_lunch_choice, "field 'tvLunchChoice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btnDetermine gets no listener here. DefaultSetUp.setView registers the activity itself on
    // this id, and onClickBase handles the click.
    view = finder.findRequiredView(source, R.id.btn_determine, "field 'btnDetermine'");
    target.btnDetermine = finder.castView(view, R.id.btn_determine, "field 'btnDetermine'");
    view = finder.findRequiredView(source, R.id.tv_dinner_choice, "field 'tvDinnerChoice' and method 'onViewClicked'");
    target.tvDinnerChoice = finder.castView(view, R.id.tv_dinner_choice, "field 'tvDinnerChoice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls exactly the fields that bind assigned, so the target no longer holds references to the
   * layout's views. The click listeners stay attached to the views themselves and still point to
   * target.
   */
  @Override public void unbind(T target) {
    target.rbNotHot = null;
    target.rbHot = null;
    target.rbHotRandom = null;
    target.spjian = null;
    target.sum = null;
    target.spadd = null;
    target.rbDinnerNotHot = null;
    target.rbDinnerHot = null;
    target.rbDinnerRandom = null;
    target.ivSpjian = null;
    target.tvSum = null;
    target.ivSpadd = null;
    target.tvLunchMoney = null;
    target.tvDinnerMoney = null;
    target.cbLunchOpen = null;
    target.tvLunchStarTime = null;
    target.tvLunchEndTime = null;
    target.cbDinnerTomorrow = null;
    target.tvDinnerStarTime = null;
    target.tvDinnerEndTime = null;
    target.llLunch = null;
    target.llDinner = null;
    target.tvLunchChoice = null;
    target.btnDetermine = null;
    target.tvDinnerChoice = null;
  }
}
