/*
 * Invoice details form for the orders picked on Bill. The user chooses electronic or paper and
 * enterprise or personal, and fills in name, email and optional content, plus a tax number for an
 * enterprise, then submits. init reads the ids and total from the Intent and installs the reply
 * listener. onClickBase toggles the two choices and validates the fields, and getData builds the
 * request from the two flags. A successful reply sets result 1 with a data extra and finishes,
 * which makes Bill reload its list.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.mobile.analytical.ScreenTools;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

/**
 * 发票确认
 */
public class BillConfirm extends BaseActivity {

    LinearLayout electronics, paper, linearLayout_shuihao;
    ImageView enterprise, personal;
    EditText duty, email, name;
    TextView pri;
    EditText content;
    ScreenTools screenTools;
    /**
     * Both flags start true, meaning an electronic, enterprise invoice, until the user taps the
     * other option.
     */
    boolean isEle = true, isEn = true;
    /**
     * Ten dp in pixels, used as the inner padding of the selected invoice-type box.
     */
    int pa;

    String ids;

    /**
     * This field hides BaseActivity's http, so replies reach the listener in init and not
     * getDataCallback.
     */
    HttpDream http = new HttpDream(Data.url, this);

    @Override
    protected void setView() {
        setContentViewBase(R.layout.billconfirm);


        electronics = findViewByIdBase(R.id.electronics);
        paper = findViewByIdBase(R.id.paper_Lin);
        linearLayout_shuihao = findViewByIdBase(R.id.linearLayout_shuihao);
        enterprise = findViewByIdBase(R.id.enterprise);
        personal = findViewByIdBase(R.id.personal);
        duty = findViewByIdBase(R.id.duty);
        email = findViewByIdBase(R.id.email);
        name = findViewByIdBase(R.id.name);
        pri = findViewByIdBase(R.id.pri);
        content = findViewByIdBase(R.id.content);
        electronics.setOnClickListener(this);
        paper.setOnClickListener(this);
        findViewByIdBase(R.id.login).setOnClickListener(this);
        findViewByIdBase(R.id.enterprise_lin).setOnClickListener(this);
        findViewByIdBase(R.id.personal_lin).setOnClickListener(this);

    }

    @Override
    protected void init() {
        setTitle("开具发票");
        screenTools = ScreenTools.instance(this);
        pa = screenTools.dip2px(10);
        // Keeps the keyboard closed when the form opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ids = getIntent().getStringExtra("ids");
        // The total arrives from Bill as ready-made text and is shown as it is.
        pri.setText(getIntent().getStringExtra("pri"));
        http.setOnTheReturnValue(new HttpDream.Cont() {

            @Override
            public void content(Object content, int no) {
                if (content != null) {
                    Map<String, Object> conMap = (Map<String, Object>) content;
                    if (conMap.get("statusCode").equals("0")) {
                        switch (no) {
                            case 1:
                                // statusCode "0" only means the call went through; boolCode "0"
                                // marks the invoice as saved. Any other boolCode shows the
                                // server's errorMsg and keeps the screen open.
                                if (conMap.get("boolCode").equals("0")) {
                                    MyDialog.showTextToast("提交成功", BillConfirm.this);
                                    // This non-null data extra is what Bill's onActivityResult
                                    // checks before reloading.
                                    setResult(1, new Intent().putExtra("data", "ret"));

                                    finish();
                                } else {
                                    MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")), BillConfirm.this);
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")), BillConfirm.this);
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", BillConfirm.this);
                }

            }
        });

    }


    @Override
    protected void onClickBase(int id) {

        switch (id) {

            case R.id.electronics:
                isEle = true;
                electronics.setBackgroundResource(R.drawable.titbom_all);
                // Padding is set again after the background, because setting a drawable background
                // can replace the view's padding with the drawable's own.
                electronics.setPadding(pa, pa, pa, pa);
                // Clearing the other box's background leaves only one type highlighted.
                paper.setBackgroundDrawable(null);
                break;
            case R.id.paper_Lin:
                paper.setBackgroundResource(R.drawable.titbom_all);
                paper.setPadding(pa, pa, pa, pa);
                electronics.setBackgroundDrawable(null);
                isEle = false;
                break;
            case R.id.enterprise_lin:
                isEn = true;
                enterprise.setImageResource(R.mipmap.cheok3);
                personal.setImageResource(R.mipmap.cheno3);
                // The tax number row is shown only for enterprise invoices, matching getData,
                // which sends taxNumber only then.
                linearLayout_shuihao.setVisibility(View.VISIBLE);
                break;
            case R.id.personal_lin:
                isEn = false;
                personal.setImageResource(R.mipmap.cheok3);
                enterprise.setImageResource(R.mipmap.cheno3);
                linearLayout_shuihao.setVisibility(View.GONE);
                break;
            case R.id.login:
                // Submission goes on only when MyData.isNull returns true for name and email, and
                // for an enterprise also for the tax number field.
                if (MyData.isNull(this, new EditText[]{name, email})) {
                    if (isEn) {
                        if (MyData.isNull(this, new EditText[]{duty})) {
                            getData();
                        }
                    } else {
                        getData();
                    }
                }


                break;

        }

    }

    private void getData() {

        Map<String, String> map = new HashMap<>();
        // "0" is an electronic invoice and "1" a paper one.
        map.put("billType", isEle ? "0" : "1");
        // "0" for enterprise and "1" for personal, mirroring the isEn flag.
        map.put("companyType", isEn ? "0" : "1");
        if (isEn) {
            map.put("taxNumber", duty.getText().toString());
        }
        map.put("name", name.getText().toString());
        map.put("email", email.getText().toString());
        map.put("content", content.getText().toString());
        // ids is passed through unchanged from Bill's getSelectId.
        map.put("orderIds", ids);
        http.getData("saveOrderBill", "/ameal/order/saveOrderBill.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 1);

    }
}
