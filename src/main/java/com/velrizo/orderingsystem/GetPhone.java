/*
 * First step of the reset flow. It looks up the phone number bound to the typed account through
 * the inherited http client, then passes both values to ForgetVerification and closes itself.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.widget.EditText;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

public class GetPhone extends BaseActivity {

    EditText phone;

    @Override
    protected void setView() {
        setContentViewBase(R.layout.get_phone);
        phone = (EditText) findViewByIdBase(R.id.phone);
        findViewByIdBase(R.id.next).setOnClickListener(this);
    }

    @Override
    protected void init() {
        setTitle("重置密码");
    }

    @Override
    protected void onClickBase(int ids) {
        switch (ids) {
            case R.id.next:
                if (MyData.isNull(this, new EditText[]{phone})) {
                    getData();
                }
                break;
        }
    }

    @Override
    public void getDataCallback(Map<String, Object> contMap, int no) {
        super.getDataCallback(contMap, no);
        // bindTel from the response's data map becomes the number the SMS code is sent to. The
        // typed text stays the account whose password is reset.
        Map<String, String> dataMap = (Map<String, String>) contMap.get("data");
        startActivity(new Intent(this, ForgetVerification.class)
                .putExtra("tel", dataMap.get("bindTel"))
                .putExtra("log", phone.getText().toString()));
        // Finishing here means pressing back from verification skips this screen.
        finish();
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("userTel", phone.getText().toString());
        http.getData("getBindTel", "/ameal/staff/getBindTel.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 1);
    }
}
