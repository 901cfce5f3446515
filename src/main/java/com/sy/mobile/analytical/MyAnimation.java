/*
 * Animates a view's layout height toward a target in fixed pixel steps on the view's message
 * queue. animationT picks the target, heigth for type 1 and 0 otherwise, then posts a Runnable to
 * the view. The Runnable moves the height up to speed pixels closer and reposts itself every
 * interval ms until the target is reached, then calls Completion once. Height, speed, interval and
 * completion should be set before starting.
 */
package com.sy.mobile.analytical;

import android.view.View;
import android.view.ViewGroup;

/**
 * 逐步改变控件高度的展开（1）与收起（2）动画：每 interval 毫秒变化 speed 像素
 */
public class MyAnimation {
    View view;
    int heigth, speed = 10, interval = 10;
    Completion completion;

    public interface Completion {
        void OnCompletion();
    }

    public MyAnimation(View view) {
        this.view = view;
    }

    /** 展开后的高度 */
    public void setHeigth(int heigth) {
        this.heigth = heigth;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setCompletion(Completion completion) {
        this.completion = completion;
    }

    /** 1 展开到 heigth，2 收起到 0 */
    public void animationT(final int type) {
        // Any type other than 1 collapses to 0.
        final int target = type == 1 ? heigth : 0;
        view.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Negative heights such as MATCH_PARENT or WRAP_CONTENT are replaced by the
                // measured height, so the first step starts from the real size.
                int now = params.height < 0 ? view.getHeight() : params.height;
                // Clamping makes the last step land exactly on the target; from 25 to 0 at speed
                // 10 the heights are 15, 5, 0.
                params.height = now < target ? Math.min(now + speed, target) : Math.max(now - speed, target);
                view.setLayoutParams(params);
                // The same Runnable reposts itself until equal, and Completion runs only on the
                // step that reaches the target.
                if (params.height != target) {
                    view.postDelayed(this, interval);
                } else if (completion != null) {
                    completion.OnCompletion();
                }
            }
        });
    }
}
