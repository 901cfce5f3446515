/*
 * Binds a phone number to the staff account in two stages: a verification code through CodeUtil,
 * then a bindStaffTel request. Tapping times asks for a code for the typed number with country
 * code 86, and next submits the code; CodeUtil's GetSuccess then triggers getData. The reply comes
 * back through BaseActivity's shared http into getDataCallback. On success it stores the number in
 * the local user table, sets result 1 and finishes.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.config.ChitChatSQL;
import com.velrizo.orderingsystem.config.CodeUtil;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定电话
 */
public class BindTel extends BaseActivity {

    EditText phone;
    TextView times;
    EditText code;
    ChitChatSQL sql = new ChitChatSQL(this);
    CodeUtil codeUtil;

    @Override
    protected void setView() {
        setContentViewBase(R.layout.bind_tel);


        phone = findViewByIdBase(R.id.phone);
        times = findViewByIdBase(R.id.times);
        code = findViewByIdBase(R.id.code);
        findViewByIdBase(R.id.next).setOnClickListener(this);

    }

    @Override
    protected void init() {
        setTitle("绑定电话");
        codeUtil = new CodeUtil(this);

        codeUtil.setShowText(times);
        times.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyData.isNull(BindTel.this, new EditText[]{phone})) {
                    codeUtil.getVerificationCode("86", phone.getText().toString());
                }
            }
        });
        codeUtil.setGetSuccess(new CodeUtil.GetSuccess() {
            @Override
            public void getSuccess() {
                getData();

            }
        });
    }


    @Override
    protected void onClickBase(int id) {


        switch (id) {
            case R.id.next:
                if (MyData.isNull(this, new EditText[]{phone, code})) {
                    codeUtil.submitVerificationCode("86", phone.getText().toString(), code.getText().toString());
                }
                break;
        }

    }

    @Override
    public void getDataCallback(Map<String, Object> contMap, int no) {
        super.getDataCallback(contMap, no);
        if (contMap.get("boolCode").equals("0")) {
            // The local copy is updated only after the server confirms, so a failed bind leaves
            // the stored number as it was.
            sql.updateUser("bindTel", phone.getText().toString());
            setResult(1, new Intent().putExtra("data", "data"));
            finish();
            MyDialog.showTextToast("电话绑定成功", this);
        } else {
            MyDialog.showTextToast(MyData.mToString(contMap.get("errorMsg")), this);
        }
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("bindTel", phone.getText().toString());
        map.put("userId", Data.userId);
        // Sent on the inherited http, so the reply takes BaseActivity's routing into
        // getDataCallback with number 1.
        http.getData("bindStaffTel", "/ameal/staff/bindStaffTel.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 1);
    }

    /**
     * The system back key does nothing here; the title bar's left area still finishes the screen
     * through BaseActivity.onClick.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        // CodeUtil is released before the activity is torn down.
        codeUtil.outCoed();
        super.onDestroy();
    }
}
