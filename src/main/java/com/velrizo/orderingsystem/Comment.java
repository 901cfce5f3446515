/*
 * Rating and review screen for one ordered package, taking the order and package ids from the
 * Intent. It extends Activity directly, so it wires its own title bar and click handling instead
 * of using BaseActivity's. Submitting first checks that all four ratings are set. Any picked
 * pictures are uploaded first, and the review is then sent with the returned picture list as JSON;
 * with no pictures the picture field is sent empty. A successful commentPackage reply sets result
 * 1 with a data extra and finishes.
 */
package com.velrizo.orderingsystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.SelectPicShow;
import com.sy.mobile.control.TitleBar;
import com.sy.mobile.net.HttpDream;
import com.sy.mobile.picture.UploadAndDownload;
import com.velrizo.orderingsystem.data.Data;
import com.velrizo.orderingsystem.data.UrlData;
import com.wxample.data.MyData;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评价
 */
public class Comment extends Activity implements View.OnClickListener {


    EditText content;
    TitleBar titleBar;
    RatingBar saltiness, spicy, vegetable, rice;
    SelectPicShow gridView1;

    /**
     * Order id and package id from the Intent, sent as orderId and packageId.
     */
    String oid, pid;

    HttpDream http = new HttpDream(Data.url, this);
    /**
     * A separate uploader aimed at the upload path under the same base url; its reply drives the
     * second step of submission.
     */
    UploadAndDownload uad = new UploadAndDownload(Data.url + Data.upload);
    Gson gs = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.comment);
        oid = getIntent().getStringExtra("oid");
        pid = getIntent().getStringExtra("pid");
        // setView must run before init, which uses gridView1.
        setView();
        init();

    }


    private void setView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(this);
        content = (EditText) findViewById(R.id.content);
        saltiness = (RatingBar) findViewById(R.id.saltiness);
        spicy = (RatingBar) findViewById(R.id.spicy);
        vegetable = (RatingBar) findViewById(R.id.vegetable);
        rice = (RatingBar) findViewById(R.id.rice);
        gridView1 = (SelectPicShow) findViewById(R.id.gridView1);
        findViewById(R.id.btn_logout).setOnClickListener(this);

    }

    private void init() {
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object content, int no) {
                if (content != null) {
                    Map<String, Object> conMap = (Map<String, Object>) content;

                    if (MyData.mToString(conMap.get("statusCode")).equals("0")) {
                        switch (no) {
                            case 1:
                                // boolCode "0" marks the review as saved; any other value shows
                                // the server's errorMsg and keeps the screen open.
                                if (conMap.get("boolCode").
                                        equals("0")) {
                                    MyDialog.showTextToast("评价成功", Comment.this);
                                    Intent intent = new Intent();
                                    intent.putExtra("data", "raa");
                                    setResult(1, intent);
                                    finish();
                                } else {
                                    MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")), Comment.this);
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        MyDialog.showTextToast(MyData.mToString(conMap.get("errorMsg")), Comment.this);
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", Comment.this);
                }
            }
        });
        // Binds the picture grid to this activity, whose onActivityResult feeds it the picked
        // images.
        gridView1.inten(this, 3);
        uad.setOnReturn(new UploadAndDownload.UploadCont() {

            @Override
            public void content(Object content) {
                if (content != null) {
                    Map<String, Object> map = (Map<String, Object>) content;
                    // On a non-"0" status no comment is sent and the server's errorMsg is shown.
                    if (map.get("statusCode").equals("0")) {
                        List<Map<String, String>> list = (List<Map<String, String>>) map.get("data");
                        String picF = "";
                        // An empty returned list leaves picF empty, the same value that is sent
                        // when no pictures were picked.
                        if (list.size() > 0) {
                            picF = gs.toJson(list);
                        }
                        getData(picF);
                    } else {
                        MyDialog.showTextToast(MyData.mToString(map.get("errorMsg")), Comment.this);
                    }
                } else {
                    MyDialog.showTextToast("上传图片失败", Comment.this);
                }


            }
        });
    }


    private void getData(String fi) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", oid);
        map.put("packageId", pid);
        map.put("userId", Data.userId);
        // The overall stars field is always sent as 5, while the four ratings carry the user's
        // scores.
        map.put("stars", "5");
        map.put("content", content.getText().toString());
        map.put("commentPicture", fi);
        // getRating returns a float, so a rating of 3 is sent as "3.0".
        map.put("starsGreens", vegetable.getRating() + "");
        map.put("starsRice", rice.getRating() + "");
        map.put("starsSalt", saltiness.getRating() + "");
        map.put("starsHot", spicy.getRating() + "");
        // Tag 1 matches case 1 in init's reply listener.
        http.getData("commentPackage", UrlData.commentPackage, map, HttpDream.MPOST, MyDialog.createLoadingDialog(this), 1);
    }

    private void upPic(List<Map<String, String>> list) {
        Map<String, String> map = new HashMap<>();
        map.put("width", "300");
        map.put("height", "300");
        HashMap<String, File> fileMap = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            // Files are keyed fil0, fil1 and so on by list position, and each path comes from the
            // entry's "name" value.
            fileMap.put("fil" + i, new File(list.get(i).get("name")));
        }
        uad.upload("uppic", MyDialog.createLoadingDialog(this), fileMap, map);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the grid with its request code; data can be null when
        // the user backs out of a pick.
        gridView1.addPicList(data, requestCode);
    }

    private void isCheack() {
        // Ratings are checked in order and only the first one still at zero is reported, so the
        // user fixes them one at a time.
        if (saltiness.getRating() == 0) {
            MyDialog.showTextToast("请选择咸淡", this);
        } else if (spicy.getRating() == 0) {
            MyDialog.showTextToast("请选择辣度", this);
        } else if (vegetable.getRating() == 0) {
            MyDialog.showTextToast("请选择菜品分量", this);
        } else if (rice.getRating() == 0) {
            MyDialog.showTextToast("请选择米饭分量", this);
        } else {
            // With pictures, the review is sent from the upload callback once the upload returns;
            // without them, it is sent at once.
            if (gridView1.getPicList().size() > 0) {
                upPic(gridView1.getPicList());
            } else {
                getData("");
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                isCheack();
                break;
            case R.id.left_layout:
                // The left title area finishes without setting a result.
                finish();
                break;
        }
    }
}
