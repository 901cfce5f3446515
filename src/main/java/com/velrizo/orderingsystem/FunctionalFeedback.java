/*
 * Shows a feedback form with a text box and a picture grid. Pictures taken or picked come back
 * through onActivityResult into the grid. Submitting only checks that the text is not empty, then
 * shows a success toast and closes the screen. Camera and storage permissions are requested at
 * start.
 */
package com.velrizo.orderingsystem;

import android.Manifest;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.EditText;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.SelectPicShow;
import com.sy.mobile.picture.SelectPicture;
import com.wxample.data.MyData;

import java.util.List;

public class FunctionalFeedback extends BaseActivity {

    SelectPicShow gridView1;
    EditText conten;

    @Override
    protected void setView() {
        setContentViewBase(R.layout.functional_feedback);
        gridView1 = (SelectPicShow) findViewById(R.id.gridView1);
        conten = (EditText) findViewByIdBase(R.id.conten);
        findViewByIdBase(R.id.login).setOnClickListener(this);
    }

    @Override
    protected void init() {
        setTitle("功能反馈");
        // Keeps the soft keyboard hidden when the form first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        gridView1.inten(this, 4);
        gridView1.setdeleteIoc(R.drawable.buttondelete);
        gridView1.addIoc(R.drawable.addphotos);
        gridView1.setImageWH(80, 80);
        requestRuntimePermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});

    }

    @Override
    protected void onClickBase(int ids) {
        switch (ids) {
            case R.id.login:
                if (MyData.isNull(this, new EditText[]{conten})) {
                    MyDialog.showTextToast("提交成功", this);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera, single-album and multi-album results all go to the grid along with their request
        // code.
        switch (requestCode) {
            case SelectPicture.CAMERA:
            case SelectPicture.ALBUM:
            case SelectPicture.ALBUMS:
                gridView1.addPicList(data, requestCode);
                break;
        }
    }

    @Override
    public void granted() {
        super.granted();
    }

    @Override
    public void denied(List<String> deniedList) {
        super.denied(deniedList);
        // Any denied permission closes the screen after the base handling has run.
        finish();
    }
}
