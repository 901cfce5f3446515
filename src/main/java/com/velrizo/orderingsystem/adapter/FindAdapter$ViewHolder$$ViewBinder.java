/*
 * Fills and clears the three view fields of FindAdapter's row holder. bind looks up the title,
 * time and image views by id inside the row and casts each into the holder. unbind sets them back
 * to null so the holder no longer holds the row's views.
 */
package com.velrizo.orderingsystem.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrizo.orderingsystem.R;

public class FindAdapter$ViewHolder$$ViewBinder<T extends FindAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field name when the id is absent from the row
        // layout, so every id here must exist in find_item.
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
        target.ivImage = finder.castView(view, R.id.iv_image, "field 'ivImage'");
    }

    @Override
    public void unbind(T target) {
        target.tvTitle = null;
        target.tvTime = null;
        target.ivImage = null;
    }
}
