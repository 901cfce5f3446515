/*
 * Binds FindFragmentAdapter's row holder to its single video player. bind finds the view with id
 * videoplayer and casts it to JzvdStd, and unbind clears that field.
 */
package com.velrizo.orderingsystem.adapter;

import android.view.View;

import butterknife.ButterKnife;

import cn.jzvd.JzvdStd;

import com.velrizo.orderingsystem.R;

public class FindFragmentAdapter$ViewHolder$$ViewBinder<T extends FindFragmentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.videoplayer, "field 'videoplayer'");
        target.videoplayer = finder.<JzvdStd>castView(view, R.id.videoplayer, "field 'videoplayer'");
    }

    @Override
    public void unbind(T target) {
        target.videoplayer = null;
    }
}
