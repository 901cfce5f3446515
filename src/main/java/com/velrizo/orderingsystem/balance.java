/*
 * Shows the account balance and a pull-to-refresh list of recharge and spend records. getData
 * posts staffId and page with request code 1, and getDataCallback fills both the list and the
 * balance text from the reply's data map. The recharge button opens Recharge.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.cll.Listview.DragListView;
import com.cll.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.adapter.BalanceAdapter;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//余额
public class balance extends BaseActivity {
    BalanceAdapter balanceAdapter;
    DragListView cainilv;
    TextView money;
    int page=1;

    @Override
    protected void setView() {
        setContentViewBase(R.layout.balance);
        findViewByIdBase(R.id.recharge).setOnClickListener(this);
        money=(TextView)findViewByIdBase(R.id.money);
        cainilv=(DragListView)findViewByIdBase(R.id.cainilv);
        // Refresh sends the query again and calls onLoad without waiting for the reply; load-more
        // only stops the indicator.
        cainilv.setDragListViewListener(new DragListViewListener() {
            @Override
            public void onRefresh() {
                getData();
                cainilv.onLoad();
            }

            @Override
            public void onLoadMore() {
                cainilv.onLoad();
            }
        },"balance");
    }

    @Override
    protected void init() {
        setTitle("余额记录");
        getData();
        balanceAdapter=new BalanceAdapter(this,new ArrayList<>());
        cainilv.setAdapter(balanceAdapter);

        // The back button and the title bar are both tinted #44C2EB for this screen.
        main_back.setBackgroundColor(Color.parseColor("#44C2EB"));
        title_bar.setBackgroundColor(Color.parseColor("#44C2EB"));
    }
    /**
     * 查询余额记录
     * */
    private void getData(){
        Map<String,String>map=new HashMap<String,String>();
        map.put("staffId",Data.userId);
        map.put("page",page+"");
        http.getData("getRechargeAndSpendRecord", "/ameal/staff/getRechargeAndSpendRecord.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this),1);
    }
    /**
     * Every reply is treated as the record query, since that is the only request sent here; rows
     * go to the adapter through assLie, and accountMoney becomes the shown balance.
     */
    @Override
    public void getDataCallback(Map<String, Object> contMap, int no) {
        super.getDataCallback(contMap, no);
        Map<String,Object>dataMap=(Map<String,Object>) contMap.get("data");
        balanceAdapter.assLie((List)dataMap.get("rows"));
        money.setText(MyData.mToString(dataMap.get("accountMoney")));
    }


    @Override
    protected void onClickBase(int id) {
        switch(id){
            case R.id.recharge:
                startActivity(new Intent(this,Recharge.class));
                break;
        }
    }
}
