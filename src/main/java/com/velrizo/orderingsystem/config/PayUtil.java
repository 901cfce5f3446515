/*
 * Runs the payment step for an order: a dialog lets the user pick balance, Alipay or WeChat
 * payment, a server request then creates or pays the order, and the reply is handed to the
 * matching payment SDK. The field payType is shared state: showView(int) sets it from dialog
 * clicks (or setPayType sets it directly), getData chooses the request from it, and pay() reads it
 * again when the reply arrives. Every HTTP reply comes back through the single callback registered
 * in init and is routed by request code 1 to 6. Outcomes go to the caller through the Operation
 * listener. Call setOrId before any method that pays an existing order.
 */
package com.velrizo.orderingsystem.config;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.tool.pay.PayDemoActivity;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.simcpux.PayActivity;

public class PayUtil implements View.OnClickListener {
    Activity context;
    /**
     * Instance used to show the custom chooser dialog; closing goes through the static
     * MyDialog.closeDialog.
     */
    MyDialog md = new MyDialog();
    ImageView testPay, zfbimage, wximage;
    /**
     * -1 means nothing chosen yet, 0 balance, 1 Alipay, 2 WeChat, matching the code comments in
     * the request methods below.
     */
    int payType = -1;
    PayDemoActivity pay;
    PayActivity wxpay;
    String orId, orderInfo;
    Operation operation;
    HttpDream http;
    /**
     * Filled from the data of WeChat replies (request codes 5 and 6); pay() reads the keys appid,
     * prepayid, partnerid, noncestr, timestamp, package and sign from it.
     */
    Map<String, String> wxpaymap = new HashMap<>();

    public PayUtil(Activity context) {
        this.context = context;
        http = new HttpDream(Data.url, context);
        pay = new PayDemoActivity(context);
        wxpay = new PayActivity(context);
        init();
    }

    public void setOrId(String orId) {
        this.orId = orId;
    }

    private void init() {
        pay.setPayResultCont((resultStatus, orderIdRe) -> {
            // Only a resultStatus of "9000" is treated as success; any other value shows the
            // failure toast, and unlike the WeChat callback it does not call OnFailPay.
            if (TextUtils.equals(resultStatus, "9000")) {

                MyDialog.showTextToast("订单支付成功", context);
                showView();
                if (operation != null) {
                    operation.OnPayment();
                }
            } else {
                MyDialog.showTextToast("订单支付失败", context);
            }
        });
        wxpay.setPayResultCont((resultStatus, orderIdRe) -> {

            // "0" is the only success value; every other status shows the failure toast and also
            // notifies OnFailPay.
            switch (resultStatus) {
                case "0":
                    MyDialog.showTextToast("订单支付成功", context);
                    showView();
                    if (operation != null) {
                        operation.OnPayment();
                    }
                    break;
                default:
                    MyDialog.showTextToast("订单支付失败", context);
                    if (operation != null) {
                        operation.OnFailPay();
                    }
                    break;
            }
        });
        http.setOnTheReturnValue((content, requestCode) -> {
            if (content != null) {
                Map<String, Object> conMap = (Map) content;
                // A statusCode other than "0" ends here with the server's errorMsg, so no
                // request-code branch runs.
                if (MyData.mToString(conMap.get("statusCode")).equals("0")) {
                    switch (requestCode) {
                        case 1:
                        case 3:
                            // Codes 1 and 3 are both Alipay replies (pay existing order, create
                            // order); orderInfo arrives Base64-encoded and is decoded with DEFAULT
                            // flags into the string pay() passes to the SDK.
                            Map<String, String> dataMap = (Map<String, String>) conMap.get("data");
                            byte[] decodedData = android.util.Base64.decode(dataMap.get("orderInfo").getBytes(), android.util.Base64.DEFAULT);
                            orderInfo = new String(decodedData);
                            pay();
                            break;
                        case 2:
                            // For the wallet replies, boolCode "0" counts as paid; anything else
                            // shows the server's errorMsg instead.
                            if (conMap.get("boolCode").equals("0")) {
                                if (operation != null) {
                                    operation.OnPayment();
                                }
                                MyDialog.showTextToast("支付成功", context);
                            } else {
                                MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")), context);
                            }
                            break;
                        case 4:
                            if (conMap.get("boolCode").equals("0")) {
                                if (operation != null) {
                                    operation.OnPayment();
                                }
                                showView();
                                MyDialog.showTextToast("订单创建成功", context);
                            } else {
                                MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")), context);
                            }
                            break;
                        case 5:
                        case 6:
                            // Codes 5 and 6 are both WeChat replies; the parameters are stored
                            // before pay() because pay() reads them from the field.
                            wxpaymap = (Map<String, String>) conMap.get("data");
                            pay();
                            break;
                    }
                } else {
                    MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")), context);
                }
            } else {
                MyDialog.showTextToast("获取信息失败", context);
            }
        });
    }

    public void showDi() {
        // The id* fields below must be assigned here before any option is clicked, because
        // showView(int) sets images on all three.
        View view = LayoutInflater.from(context).inflate(R.layout.pay_item, null);
        view.findViewById(R.id.clos).setOnClickListener(this);
        view.findViewById(R.id.cloa).setOnClickListener(this);
        view.findViewById(R.id.zfbonc).setOnClickListener(this);
        view.findViewById(R.id.testRe).setOnClickListener(this);
        view.findViewById(R.id.wxonc).setOnClickListener(this);
        // Each option is hidden when its code is missing from Data.beShowPay: "2" WeChat, "3"
        // Alipay, "4" balance. For example "2,3" hides only the balance row. The filter runs only
        // when MyData.isNull(Data.beShowPay) returns true.
        if (MyData.isNull(Data.beShowPay)) {
            if (!Data.beShowPay.contains("2")) {
                view.findViewById(R.id.wxonc).setVisibility(View.GONE);
            }
            if (!Data.beShowPay.contains("3")) {
                view.findViewById(R.id.zfbonc).setVisibility(View.GONE);
            }
            if (!Data.beShowPay.contains("4")) {
                view.findViewById(R.id.testRe).setVisibility(View.GONE);
            }
        }
        testPay = view.findViewById(R.id.testPay);
        zfbimage = view.findViewById(R.id.zfbimage);
        wximage = view.findViewById(R.id.wximage);
        md.showCustom(context, view);

    }

    private void showView(int id) {
        // All three marks are reset first so exactly one option ends up checked.
        testPay.setImageResource(R.mipmap.cheno3);
        zfbimage.setImageResource(R.mipmap.cheno3);
        wximage.setImageResource(R.mipmap.cheno3);
        String name;
        if (id == R.id.zfbonc) {
            payType = 1;
            zfbimage.setImageResource(R.mipmap.cheok3);
            name = "支付宝";
        } else if (id == R.id.wxonc) {
            payType = 2;
            wximage.setImageResource(R.mipmap.cheok3);
            name = "微信";
        } else {
            payType = 0;
            testPay.setImageResource(R.mipmap.cheok3);
            name = "余额支付";
        }
        if (operation != null) {
            operation.OnFrameClose(name, id);
        }
        MyDialog.closeDialog();
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    private void showView() {
    }

    private void pay() {
        // Reads the field payType, not a getDataPay argument, so the field must already be 1 or 2
        // for an SDK to launch; 0 and -1 do nothing here.
        if (payType == 1) {
            pay.pay(orderInfo);
        } else if (payType == 2) {
            // The WeChat SDK is only called when the WeChat app package is installed; otherwise
            // the user is asked to install it and no payment starts.
            if (MyData.isAvilible(context, "com.tencent.mm")) {
                wxpay.pay(wxpaymap.get("appid"), wxpaymap.get("prepayid"), wxpaymap.get("partnerid"), wxpaymap.get("noncestr"), wxpaymap.get("timestamp"), wxpaymap.get("package"), wxpaymap.get("sign"));
            } else {
                Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Cart route: ids and couponIds go into a create-order request. For example, with payType 2
     * this calls getWXData(ids, couponIds), request code 6, whose reply fills wxpaymap and calls
     * pay().
     */
    public void getData(String ids, String couponIds) {
        if (payType == -1) {
            MyDialog.showTextToast("请选择支付方式", context);
        } else if (payType == 1) {
            getPayData(ids, couponIds);
        } else if (payType == 2) {
            getWXData(ids, couponIds);
        } else {
            getAnd(ids, couponIds);
        }
    }

    /**
     * Unlike getData, the argument is compared against the dialog row view ids (as passed to
     * OnFrameClose), not the 0 to 2 codes; any other value except -1 pays from the balance.
     */
    public void getDataPay(int payType) {
        if (payType == -1) {
            MyDialog.showTextToast("请选择支付方式", context);
        } else if (payType == R.id.zfbonc) {
            getPayData();
        } else if (payType == R.id.wxonc) {
            getWXData();
        } else {
            getAnd();
        }
    }

    /**
     * Pays the existing order orId; reply is handled as request code 1.
     */
    public void getPayData() {
        // 0--余额支付   1--支付宝   2--微信支付
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orId);
        http.getData("payForOrder", "/ameal/alipay/payForOrder.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(context), 1);
    }

    /**
     * Pays the existing order orId from the wallet; reply is request code 2.
     */
    private void getAnd() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", Data.userId);
        map.put("orderIds", orId);
        map.put("password", "123456");
        http.getData("payByWallet", "/ameal/order/payByWallet.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(context), 2);
    }

    /**
     * Creates an order from the cart ids and coupons; reply is request code 3, which then launches
     * the Alipay SDK.
     */
    private void getPayData(String ids, String couponIds) {
        // 0--余额支付   1--支付宝   2--微信支付
        Map<String, String> map = new HashMap<>();
        map.put("userId", Data.userId);
        map.put("cartIds", ids);
        map.put("couponIds", couponIds);
        http.getData("createOrder", "/ameal/alipay/createOrder.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(context), 3);
    }

    /**
     * Creates and pays in one wallet request; reply is request code 4.
     */
    private void getAnd(String ids, String couponIds) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", Data.userId);
        map.put("cartIds", ids);
        map.put("couponIds", couponIds);
        map.put("password", "123456");
        http.getData("createAndPay", "/ameal/order/createAndPay.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(context), 4);
    }


    /**
     * Pays the existing order orId by WeChat; reply is request code 5.
     */
    public void getWXData() {
        // 0--余额支付   1--支付宝   2--微信支付
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orId);
        http.getData("wx", "/ameal/wechatPay/payForOrder.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(context), 5);
    }

    /**
     * Creates an order for WeChat payment; reply is request code 6.
     */
    private void getWXData(String ids, String couponIds) {
        // 0--余额支付   1--支付宝   2--微信支付
        Map<String, String> map = new HashMap<>();
        map.put("userId", Data.userId);
        map.put("cartIds", ids);
        map.put("couponIds", couponIds);
        http.getData("wechatPaycreateOrder", "/ameal/wechatPay/createOrder.json", map, HttpDream.MPOST, MyDialog.createLoadingDialog(context), 6);
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(View view) {
        // Option rows record the choice and close the dialog; the two close buttons close it
        // without changing payType.
        switch (view.getId()) {
            case R.id.testRe:
            case R.id.wxonc:
            case R.id.zfbonc:
                showView(view.getId());
                break;
            case R.id.clos:
            case R.id.cloa:
                MyDialog.closeDialog();
                break;
        }
    }

    public interface Operation {
        void OnSubmission();

        void OnPayment();

        void OnFrameClose(String name, int Id);

        void OnFailPay();
    }
}
