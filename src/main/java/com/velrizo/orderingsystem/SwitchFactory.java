/*
 * Lists the factories stored with the signed-in user. init reads the user row from ChitChatSQL,
 * parses its factoryList JSON text and passes the parsed content list to the list view's adapter.
 */
package com.velrizo.orderingsystem;

import com.cll.Listview.DragListView;
import com.sy.moblie.json.JsonAnalytical;
import com.velrizo.orderingsystem.adapter.SwitchFactoryAdapter;
import com.velrizo.orderingsystem.config.ChitChatSQL;

import java.util.List;
import java.util.Map;

//切换工厂
public class SwitchFactory extends BaseActivity {

    DragListView cainilv;
    SwitchFactoryAdapter switchFactoryAdapter;
    JsonAnalytical jsonAnalytical=new JsonAnalytical();
    ChitChatSQL sql=new ChitChatSQL(this);

    @Override
    protected void setView() {
        setContentViewBase(R.layout.listview_not);
        cainilv=(DragListView)findViewByIdBase(R.id.cainilv);
        // Pull-to-refresh is turned off; init fills the list once from local storage.
        cainilv.setPullRefreshEnable(false);
    }

    @Override
    protected void init() {
        setTitle("切换工厂");
        Map<String,String> dataMap= sql.userInformation();
        Map<String,Object>conMap=jsonAnalytical.JsonRe(dataMap.get("factoryList"));
        switchFactoryAdapter=new SwitchFactoryAdapter(this,(List)conMap.get("content"));
        cainilv.setAdapter(switchFactoryAdapter);
    }



    @Override
    protected void onClickBase(int id) {

    }
}
