/*
 * Edits an alarm's name. The field starts with the "alarmname" extra; on back, the trimmed text is
 * returned as "alarmname" with result code 101, falling back to the "name" extra when the field is
 * blank.
 */
package com.fenvovel.lanzoom.common.view.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;

/**
 * 设置闹钟名字
 */
public class SettingAlarmClockNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_name;
    private String alarmname;
    private String name;

    @Override
    protected void initView() {
        et_name = findViewById(R.id.et_name);
        et_name.requestFocus();
        alarmname = getIntent().getStringExtra("alarmname");
        name = getIntent().getStringExtra("name");
        et_name.setText(alarmname);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        hideInput();
        // Waits 500 ms after hiding the keyboard before returning. Inside the runnable it calls
        // super directly, because calling this class's onBackPressed would schedule the delay
        // again.
        et_name.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // For example, "  Gym " is returned as "Gym", while whitespace-only text returns
                // the "name" extra.
                intent.putExtra("alarmname", et_name.getText().toString().trim().equals("") ? name : et_name.getText().toString().trim());
                setResult(101, intent);
                SettingAlarmClockNameActivity.super.onBackPressed();
            }
        }, 500);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_delete:
                // Clearing the field means the "name" extra is returned unless new text is typed.
                et_name.setText("");
                break;

            default:
                break;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_settingalarmclockname;
    }
}
