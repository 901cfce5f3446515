/*
 * Runs the splash screen: it shows an advert, counts down on the skip text, then opens the main
 * screen if a user is stored locally, or phone login if none is. With a stored user it first logs
 * in again with the saved credentials, and the countdown waits while isLogin is false. Both
 * requests share one HttpDream callback keyed by request number: 1 for login, 2 for the advert. A
 * failed or empty login reply opens a retry dialog. The ticker runs only between onResume and
 * onPause.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.velrizo.orderingsystem.config.ChitChatSQL;
import com.velrizo.orderingsystem.data.Data;
import com.velrizo.orderingsystem.data.EducationApplication;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OpenPage extends BaseActivity {

    ChitChatSQL sql = new ChitChatSQL(this);
    ImageView ima;
    TextView tiao;
    /**
     * Seconds shown on the skip text; handler lowers it once per tick and navigates when it is 0.
     */
    int timerIndex = 5;
    Timer timer;
    /**
     * False while a login request is pending; the ticker posts countdown ticks only while it is
     * true.
     */
    boolean isLogin = true;
    Map<String, String> conMap;
    HttpDream http = new HttpDream(Data.url, this);
    /**
     * Counts ticks that posted nothing. The first two always post nothing, which delays the
     * countdown by two seconds.
     */
    int index;
    /**
     * Cleared by the skip tap, so a pending tick that reaches 0 does not open a second screen.
     */
    boolean ist = true;

    Map<String, String> teMap = new HashMap<>();

    @Override
    protected void setView() {
        getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentViewBase(R.layout.open_page);
        ima = (ImageView) findViewById(R.id.ima);
        tiao = (TextView) findViewById(R.id.tiao);
        findViewById(R.id.ima).setOnClickListener(this);
        findViewById(R.id.tiao).setOnClickListener(this);
    }

    @Override
    protected void init() {
        setHideTitle();
        http.setOnTheReturnValue(new HttpDream.Cont() {

            @Override
            public void content(Object content, int no) {
                if (content != null) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> contMap = (Map<String, Object>) content;
                    switch (no) {
                        case 1:
                            if (contMap.size() == 0) {
                                showDi();
                            } else if (contMap.get("statusCode").equals("-1")) {
                                MyDialog.showTextToast(
                                        MyData.mToString(contMap.get("errorMsg")),
                                        OpenPage.this);
                                sql.userDelete();
                                isLogin = false;
                                startActivity(new Intent(OpenPage.this,
                                        LoginByTel.class));
                                finish();
                            } else if (contMap.get("statusCode").equals("0")) {
                                @SuppressWarnings("unchecked")
                                Map<String, String> dataMap = (Map<String, String>) contMap.get("data");
                                loginOperation(dataMap);
                                isLogin = true;
                            }
                            break;
                        case 2:
                            List<Map<String, String>> dataList = (List<Map<String, String>>) contMap.get("data");
                            // The first advert's picture path is appended to Data.url; with no
                            // adverts the bundled default image is shown.
                            if (dataList.size() > 0) {
                                ImageLoader.getInstance().displayImage(
                                        Data.url + dataList.get(0).get("picture"), ima);
                            } else {
                                ima.setImageResource(R.mipmap.open_default);
                            }
                            break;
                    }
                } else {
                    showDi();
                }
            }
        });
        getAv();
    }

    @Override
    protected void onClickBase(int id) {

    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Worked case: timerIndex goes 5, 4, … 0 with one text update per tick. The tick after
            // it reaches 0 stops the timer and navigates, unless the skip tap has already cleared
            // ist.
            if (timerIndex > 0) {
                timerIndex--;
                tiao.setText(timerIndex + "秒后跳过");
            } else {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (ist) {
                    if (sql.userInformation().size() > 0) {
                        startActivity(new Intent(OpenPage.this,
                                MainActivity.class));
                    } else {
                        startActivity(new Intent(OpenPage.this,
                                LoginByTel.class));
                    }
                    finish();
                }
            }
            return false;
        }
    });

    private void starTime() {
        // Reloads the stored user on each start. When one exists, isLogin=false holds the
        // countdown and the auto-login request is sent.
        conMap = sql.userInformation();
        if (conMap.size() > 0) {
            isLogin = false;
            getData();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // With no stored user, isLogin stays true, so from the third tick on each second
                // posts one countdown message.
                if (index > 1 && isLogin) {
                    handler.sendEmptyMessage(0);
                } else {
                    index++;
                }
            }
        }, 1000, 1000);
    }

    private void getData() {
        // Waits for the device token. While it is empty, a background thread sleeps one second and
        // posts to getda, which raises frequency and calls back here. After three waits (frequency
        // 0, 1, 2) the login is sent even with an empty token.
        if (EducationApplication.device_token.length() == 0 && frequency < 3) {
            // 设备令牌尚未获取，稍后重试
            new Thread() {
                @Override
                public void run() {
                    SystemClock.sleep(1000);
                    getda.sendEmptyMessage(0);
                }
            }.start();
        } else {
            Map<String, String> map = new HashMap<>();
            // Credentials come from the stored user row, so starTime must have loaded conMap
            // first.
            map.put("userTel", conMap.get("loginName"));
            map.put("password", conMap.get("passwordh"));
            map.put("deviceToken", EducationApplication.device_token);
            http.addHead(HttpDream.MPOST, "user-agent", "android");
            http.getData(null, null, "/ameal/staff/login4V241.json", map, HttpDream.MPOST, null, 1);
        }
    }

    private void getAv() {
        http.getData(null, null, "/ameal/home/homeAdvertising.json", null, HttpDream.MPOST, null, 2);
    }

    Handler getda = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            frequency++;
            getData();
            return false;
        }
    });
    int frequency;

    private void showDi() {
        // Network-failure dialog. The first button goes to phone login and closes this screen. The
        // second reloads the advert and repeats the login only if its reply is still pending.
        MyDialog.createChoiceDialog(this, getString(R.string.lg_net_anomaly),
                getString(R.string.lg_out), getString(R.string.lg_retry),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyDialog.closeDialog();
                        startActivity(new Intent(OpenPage.this,
                                LoginByTel.class));
                        finish();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyDialog.closeDialog();
                        getAv();
                        if (!isLogin) {
                            getData();
                        }
                    }
                });
        MyDialog.isRtu();
    }

    private void statuJum() {
    }

    // 登录之后处理
    private void loginOperation(Map<String, String> dataMap) {
        // userStatus "-1" deletes the stored user. Otherwise the row is rewritten with the
        // returned data plus the saved login name and password, and the auto-buy and payment flags
        // are copied to Data.
        if (!dataMap.get("userStatus").equals("-1")) {

            sql.userInsert(dataMap,
                    conMap.get("loginName"),
                    conMap.get("passwordh"));

            Data.beAutoBuy = MyData.mToInt(dataMap.get("beAutoBuy"));
            Data.beShowAutoBuy = MyData.mToInt(dataMap.get("beShowAutoBuy"));
            Data.beShowPay = dataMap.get("payManner");
        } else {
            sql.userDelete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the ticker only if none runs. onPause cancels it, so returning to the screen
        // re-runs starTime, including the auto-login.
        if (timer == null) {
            starTime();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tiao:
                // Skipping clears ist first, then picks the screen by the stored user, just as the
                // countdown would.
                ist = false;
                if (sql.userInformation().size() > 0) {
                    startActivity(new Intent(this, MainActivity.class));
                } else {
                    startActivity(new Intent(this, LoginByTel.class));
                }
                finish();
                break;

            default:
                break;
        }
    }
}
