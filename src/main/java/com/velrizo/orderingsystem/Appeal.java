/*
 * Collects an employee's appeal against a failed real-name check and posts it as request 1 to the
 * appeal endpoint. The company is chosen on SelectFactory, whose result supplies both the id kept
 * in facId and the name shown. The HttpDream instance here is built with this screen, and its
 * reply handler is set in init. A reply counts as success only when both statusCode and boolCode
 * are "0". Success shows a prompt whose button closes the screen; anything else toasts errorMsg or
 * a fetch failure.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

/**
 * 员工申诉
 */
public class Appeal extends BaseActivity {

    EditText staffName, jobNumbe, idCarded, describe;
    TextView enterpriseName;

    /**
     * userId comes from the launching intent. facId stays null until SelectFactory returns a
     * result.
     */
    String userId, facId;
    HttpDream http = new HttpDream(Data.url, this);

    @Override
    protected void setView() {
        setContentViewBase(R.layout.appeal);
        findViewByIdBase(R.id.next).setOnClickListener(this);
        findViewByIdBase(R.id.enterpriseName).setOnClickListener(this);
        enterpriseName = (TextView) findViewByIdBase(R.id.enterpriseName);
        staffName = (EditText) findViewByIdBase(R.id.staffName);
        idCarded = (EditText) findViewByIdBase(R.id.idCarded);
        jobNumbe = (EditText) findViewByIdBase(R.id.jobNumbe);
        describe = (EditText) findViewByIdBase(R.id.describe);
    }

    @Override
    protected void init() {
        setTitle("认证申诉");
        userId = getIntent().getStringExtra("userId");
        http.setOnTheReturnValue(new HttpDream.Cont() {
            public void content(Object content, int no) {
                // A null content means no usable reply arrived, which is reported as 获取信息失败.
                if (content != null) {
                    Map<String, Object> conMap = (Map<String, Object>) content;
                    if (MyData.mToString(conMap.get("statusCode")).equals("0")
                            && MyData.mToString(conMap.get("boolCode")).equals("0")) {
                        Map<String, String> data = (Map<String, String>) conMap.get("data");
                        switch (no) {
                            case 1:
                                MyDialog.createChoiceOneDialog(
                                        Appeal.this,
                                        getString(R.string.examine_prompt),
                                        null,
                                        new View.OnClickListener() {
                                            public void onClick(View v) {
                                                finish();
                                            }
                                        });
                                MyDialog.isRtu();
                                break;
                        }
                    } else {
                        MyDialog.showTextToast(
                                MyData.mToString(conMap.get("errorMsg")),
                                Appeal.this);
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", Appeal.this);
                }
            }
        });
    }

    @Override
    protected void onClickBase(int id) {
        switch (id) {
            case R.id.next:
                // Only the company name, staffName and jobNumbe are checked for input here; the ID
                // card and description fields are not checked.
                if (MyData.isNull(this, enterpriseName)
                        && MyData.isNull(this, new EditText[]{staffName,
                        jobNumbe})) {
                    getData();
                }
                break;
            case R.id.enterpriseName:
                // Request code 1 is passed, but onActivityResult does not look at request or
                // result codes.
                startActivityForResult(new Intent(Appeal.this,
                        SelectFactory.class), 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent is taken as a factory pick. A cancel that returns no intent keeps
        // the earlier choice.
        if (data != null) {
            facId = data.getStringExtra("id");
            enterpriseName.setText(data.getStringExtra("name"));
        }
    }

    /**
     * 请求
     */
    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("userName", staffName.getText().toString());
        // The jobNumbe field's text is sent under the userTel key.
        map.put("userTel", jobNumbe.getText().toString());
        map.put("userIdcard", idCarded.getText().toString());
        map.put("factoryId", facId);
        map.put("remark", describe.getText().toString());
        http.getData("appeal", "/ameal/staff/appeal.json", map, HttpDream.MPOST,
                MyDialog.createLoadingDialog(this), 1);
    }


}
