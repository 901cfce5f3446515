/*
 * Shows an order's details from the SeriaMap passed as "data": a barcode built from useCode, the
 * code as text, the tagStr line and an image row for each packageList entry. The tipe button opens
 * an info dialog, and sale forwards the same map to ApplyAfterSale. Both the hardware back key and
 * the base activity's onBack hook call outAc, so leaving always returns result 1 with data "123".
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lin.mobile.entity.SeriaMap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.analytical.ScreenTools;
import com.sy.mobile.control.MyDialog;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订餐详情
 */
public class ErShow extends BaseActivity{
    ImageView code,type_im;
    TextView ceo,time;
    LinearLayout conLin;
    /**
     * Replaced in init by the map carried in the intent; also forwarded to ApplyAfterSale.
     */
    Map<String, Object> dataMap=new HashMap<String, Object>();
    MyDialog md=new MyDialog();
    @Override
    protected void setView() {
        setContentViewBase(R.layout.er_show);
        code=(ImageView)findViewByIdBase(R.id.code);
        ceo=(TextView)findViewByIdBase(R.id.ceo);
        time=(TextView)findViewByIdBase(R.id.time);
        conLin=(LinearLayout)findViewByIdBase(R.id.conLin);
        findViewByIdBase(R.id.tipe).setOnClickListener(this);
        findViewByIdBase(R.id.sale).setOnClickListener(this);
    }

    @Override
    protected void init() {
        setTitle("订餐详情");
        // The "data" extra must hold a SeriaMap, and its map must contain packageList for
        // showView.
        SeriaMap ser= (SeriaMap) getIntent().getSerializableExtra("data");
        dataMap=ser.getMapObj();
        shwoImage(MyData.mToString(dataMap.get("useCode")));
        ceo.setText(MyData.mToString(dataMap.get("useCode")));
        // Concatenation with "" turns a missing tagStr into the text "null" rather than failing.
        time.setText(dataMap.get("tagStr")+"");
        showView();

        onBack=new OnBack() {
            @Override
            public void onBack() {
                outAc();
            }
        };
    }

    @Override
    protected void onClickBase(int id) {
        switch (id){
            case R.id.tipe:
                showDio();
                break;
            case R.id.sale:
                SeriaMap seriaMap = new SeriaMap();
                seriaMap.setMapObj(dataMap);
                startActivity(new Intent(this, ApplyAfterSale.class).putExtra("data", seriaMap));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        outAc();
    }

    private void shwoImage(String useCode){
        ScreenTools screenTools=ScreenTools.instance(this);
        // The barcode spans the full screen width and is 100dp tall, converted to pixels for this
        // device.
        code.setImageBitmap(MyData.creatBarcode(this,useCode, screenTools.getScreenWidth(), screenTools.dip2px(100) , false));
    }

    private void showView(){
        conLin.removeAllViews();
        // One inflated row per package, showing its headPic (prefixed with the server url) and
        // name.
        List<Map<String, String>> imList=(List<Map<String, String>>)dataMap.get("packageList");

        for (int i=0;i<imList.size();i++){
            View view=LayoutInflater.from(this).inflate(R.layout.order_image_view,null);
            ImageView head=(ImageView)view.findViewById(R.id.head);
            TextView name=(TextView)view.findViewById(R.id.name);
            ImageLoader.getInstance().displayImage(Data.url+ imList.get(i).get("headPic"), head);
            name.setText(imList.get(i).get("name"));
            conLin.addView(view);
        }
    }

    /**
     * Both the confirm and the close button just dismiss the dialog.
     */
    private void showDio(){
        View view=LayoutInflater.from(this).inflate(R.layout.er_dio,null);
        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.closeDialog();
            }
        });
        view.findViewById(R.id.close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.closeDialog();
            }
        });
        md.showCustom(this,view);

    }

    /**
     * Result 1 with a data extra is returned on every exit path, so a caller checking for non-null
     * data can react to it.
     */
    private void outAc(){
        setResult(1,new Intent().putExtra("data","123"));
        finish();
    }

}
