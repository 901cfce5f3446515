/*
 * Lets a user ask for a refund on part of an order passed in as the "data" extra; its packageList
 * holds one map per package, and its useCode identifies the order. showView builds one row per
 * package, each with an editable count capped at the package's num. Every count change writes
 * "sel" into that package's own map and calls showMoney. showMoney turns the selections into
 * packageInfo, and getRefundMoney asks the server for the refund as request 2, shown in money.
 * Pressing sure with a reason filled in runs getData, which rebuilds packageInfo and posts the
 * refund as request 1.
 */
package com.velrizo.orderingsystem;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lin.mobile.entity.SeriaMap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.NewCircleImageView;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * (申请售后)
 */
public class ApplyAfterSale extends BaseActivity {
    TextView money;
    LinearLayout conLi;
    EditText reason;
    /**
     * Holds the order map from the intent. The packageList inside it is shared by showView,
     * showMoney and getData, which read back the "sel" counts that the rows write.
     */
    Map<String, Object> dataMap = new HashMap<>();
    /**
     * Built as packageId_count pairs, each followed by a comma that later code strips. Both
     * showMoney and getData reset it before building.
     */
    String packageInfo = "";

    @Override
    protected void setView() {
        setContentViewBase(R.layout.apply_after);
        conLi = (LinearLayout) findViewByIdBase(R.id.conLi);
        money = (TextView) findViewByIdBase(R.id.money);
        reason = (EditText) findViewByIdBase(R.id.reason);
        findViewByIdBase(R.id.sure).setOnClickListener(this);
    }

    @Override
    protected void init() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setTitle("申请售后");
        SeriaMap ser = (SeriaMap) getIntent().getSerializableExtra("data");
        dataMap = ser.getMapObj();
        showView();
    }

    /**
     * 1.进入页面赋值
     */
    private void showView() {
        conLi.removeAllViews();
        final List<Map<String, String>> imList = (List<Map<String, String>>) dataMap.get("packageList");
        for (int i = 0; i < imList.size(); i++) {
            // This local shadows the field. It is the row's own package map, so sel is stored per
            // package in the list entry.
            final Map<String, String> dataMap = imList.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.apply_item, null);
            NewCircleImageView head = (NewCircleImageView) view.findViewById(R.id.head);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView view1 = (TextView) view.findViewById(R.id.brief);
            TextView pri = (TextView) view.findViewById(R.id.pri);
            TextView sum = (TextView) view.findViewById(R.id.sum);
            ImageView reduce = (ImageView) view.findViewById(R.id.reduce);
            ImageView plus = (ImageView) view.findViewById(R.id.plus);
            final EditText pack_num = (EditText) view.findViewById(R.id.pack_num);
            name.setText(dataMap.get("name"));
            pri.setText("￥" + dataMap.get("money"));
            sum.setText(dataMap.get("num"));
            // Puts the cursor after any text the layout already gives the count field.
            pack_num.setSelection(pack_num.getText().toString().length());
            pack_num.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // A count above num is replaced by num; that setText fires this watcher again,
                    // and the second pass stores the capped value. For num "3" and input 5, the
                    // field becomes 3 and sel becomes "3". The return keeps the oversized value
                    // from being stored.
                    if (MyData.mToInt(pack_num.getText()) > MyData.mToInt(dataMap.get("num"))) {
                        pack_num.setText(dataMap.get("num"));
                        return;
                    }
                    dataMap.put("sel", pack_num.getText().toString());
                    // Moves the cursor back to the end after each change.
                    pack_num.setSelection(pack_num.getText().toString().length());
                    showMoney();
                }
            });
            ImageLoader.getInstance().displayImage(Data.url + imList.get(i).get("headPic"), head);

            reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int ii = MyData.mToInt(pack_num.getText());
                    // The minus button stops at 0. The plus button has no bound of its own and
                    // relies on the watcher's cap at num.
                    if (ii > 0)
                        ii--;

                    pack_num.setText(ii + "");
                }
            });
            plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int ii = MyData.mToInt(pack_num.getText());
                    ii++;
                    pack_num.setText(ii + "");
                }
            });
            conLi.addView(view);
        }
    }

    /**
     * 2.算钱
     */
    private void showMoney() {
        packageInfo = "";
        List<Map<String, String>> imList = (List<Map<String, String>>) dataMap.get("packageList");
        double sumPr = 0;
        for (int i = 0; i < imList.size(); i++) {
            // Any non-empty sel counts here, including "0", so a package set back to 0 still
            // enters packageInfo as packageId_0.
            if (imList.get(i).get("sel") != null && imList.get(i).get("sel").length() > 0) {
                sumPr = MyData.sum(sumPr, MyData.mul(MyData.mToDouble(imList.get(i).get("money")), MyData.mToDouble(imList.get(i).get("sel"))));
                packageInfo += imList.get(i).get("packageId") + "_" + imList.get(i).get("sel") + ",";
            }
        }
        // Every count change therefore sends a refund-amount request whenever packageInfo is not
        // empty.
        getRefundMoney();
    }

    private void getData() {
        packageInfo = "";
        List<Map<String, String>> imList = (List<Map<String, String>>) dataMap.get("packageList");
        double sumPr = 0;
        for (int i = 0; i < imList.size(); i++) {
            // Only counts above 0 are submitted. For example, packages 11 with sel 2 and 12 with
            // sel 0 give "11_2,".
            if (MyData.mToInt(imList.get(i).get("sel")) > 0) {
                sumPr = MyData.sum(sumPr, MyData.mul(MyData.mToDouble(imList.get(i).get("money")), MyData.mToDouble(imList.get(i).get("sel"))));
                packageInfo += imList.get(i).get("packageId") + "_" + imList.get(i).get("sel") + ",";
            }
        }
        // Nothing selected (every count empty or 0) means nothing is submitted and a toast asks the
        // user to pick an item.
        if (packageInfo.length() == 0) {
            MyDialog.showTextToast("请选择商品", this);
        } else {
            // Strips the trailing comma, so "11_2,12_1," becomes "11_2,12_1".
            packageInfo = packageInfo.substring(0, packageInfo.length() - 1);
            Map<String, String> map = new HashMap<>();
            map.put("staffId", Data.userId);
            map.put("useCode", MyData.mToString(dataMap.get("useCode")));
            map.put("reason", reason.getText().toString());
            map.put("packageInfo", packageInfo);
            http.getData("addRefund", "/ameal/refund/addRefund.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 1);
        }
    }

    private void getRefundMoney() {
        // Expects packageInfo to end with the comma that showMoney added. The strip changes the
        // shared field itself.
        if (packageInfo.length() != 0) {
            packageInfo = packageInfo.substring(0, packageInfo.length() - 1);
            Map<String, String> map = new HashMap<>();
            map.put("staffId", Data.userId);
            map.put("useCode", MyData.mToString(dataMap.get("useCode")));
            map.put("reason", reason.getText().toString());
            map.put("packageInfo", packageInfo);
            http.getData("getRefundMoney", "/ameal/refund/getRefundMoney.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 2);
        } else {
            // With no selections, no request is sent and the refund is shown as zero.
            money.setText("￥0");
        }
    }

    @Override
    public void getDataCallback(Map<String, Object> contMap, int no) {
        super.getDataCallback(contMap, no);
        switch (no) {
            case 1:
                // Success is a boolCode of "0", and the screen closes after the toast.
                if (contMap.get("boolCode").equals("0")) {
                    MyDialog.showTextToast("申请提交成功,请等待审核", this);
                    finish();
                } else {
                    MyDialog.showTextToast(MyData.mToString(contMap.get("errorMsg")), this);
                }
                break;
            case 2:
                // A reply without data carries the server's refusal in errorMsg.
                Map<String, String> dataMap = (Map<String, String>) contMap.get("data");
                if (dataMap != null) {
                    money.setText("￥" + dataMap.get("refundMoney"));
                } else {
                    MyDialog.showTextToast(MyData.mToString(contMap.get("errorMsg")), this);
                }
                break;
        }
    }

    @Override
    protected void onClickBase(int id) {
        switch (id) {
            case R.id.sure:
                // A reason must be entered before anything is built or sent.
                if (MyData.isNull(this, new EditText[]{reason})) {
                    getData();
                }
                break;
        }
    }
}
