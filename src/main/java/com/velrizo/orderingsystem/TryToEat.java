/*
 * Shows a single image; once setView has found te_image, init sizes it through
 * MyData.setWProportion with the arguments 3.7 and 8.8.
 */
package com.velrizo.orderingsystem;

import android.widget.ImageView;

import com.wxample.data.MyData;

//试吃
public class TryToEat extends BaseActivity {
    ImageView te_image;
    MyData myd=new MyData();

    @Override
    protected void setView() {
        setContentViewBase(R.layout.try_to_eat);
        te_image=(ImageView)findViewByIdBase(R.id.te_image);
    }

    @Override
    protected void init() {
        setTitle("试吃");
        myd.setWProportion(3.7,8.8,te_image,null);
    }



    @Override
    protected void onClickBase(int id) {

    }
}
