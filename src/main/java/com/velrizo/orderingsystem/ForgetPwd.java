/*
 * Collects a phone number and password on the shared register layout. Once both fields pass
 * MyData.isNull, it opens ForgetVerification and sends the typed phone text as both the "tel" and
 * "log" extras.
 */
package com.velrizo.orderingsystem;

import android.content.Intent;
import android.widget.EditText;

import com.wxample.data.MyData;

public class ForgetPwd extends BaseActivity {

    EditText phone, pasw;

    @Override
    protected void setView() {
        setContentViewBase(R.layout.register);
        phone = (EditText) findViewByIdBase(R.id.phone);
        pasw = (EditText) findViewByIdBase(R.id.pasw);
        findViewByIdBase(R.id.next).setOnClickListener(this);
    }

    @Override
    protected void init() {
        setTitle(getString(R.string.login_register_zh));

    }

    @Override
    protected void onClickBase(int ids) {
        switch (ids) {
            case R.id.next:
                // A true result from MyData.isNull lets the flow continue. The typed password is
                // checked here but is not forwarded.
                if (MyData.isNull(this, new EditText[]{phone, pasw})) {
                    startActivity(new Intent(this, ForgetVerification.class).
                            putExtra("tel", phone.getText().toString()).putExtra("log", phone.getText().toString()));
                }
                break;
        }
    }

}
