/*
 * Shows the help screen for a camera widget. initView reads the ZSFunction extra and sets a title
 * localized for the current locale. initData then plays a CameraGuide animation that matches the
 * selected position. The query icon opens WidgetsDescribeActivity with type 6.
 */
package com.fenvovel.lanzoom.common.view.function.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.util.Utils4;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSFunction;
import com.fenvovel.lanzoom.widgets.CameraGuide;

import java.util.Locale;

public class CameraWidgetsHelpActivity extends BaseActivity implements View.OnClickListener {

    private CameraGuide cg_view;
    private TextView tv_title;
    private View rl_camera;
    private ZSFunction zsFunction;

    protected void initView() {
        // Both initView and initCamera dereference this, so callers must put a ZSFunction under
        // "zsFunction".
        zsFunction = getIntent().getParcelableExtra("zsFunction");
        cg_view = findView(R.id.cg_view);
        rl_camera = findView(R.id.rl_camera);
        tv_title = findView(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_query).setOnClickListener(this);


        Configuration configuration = getResources().getConfiguration();
        Locale locale = configuration.locale;
        tv_title.setText(Utils4.getTitle(locale, zsFunction.getTitle()));

    }

    protected void initData() {
        initCamera();
        rl_camera.setVisibility(View.VISIBLE);

    }


    private void initCamera(){
        // Selected with position 1, 2 or 3 plays that animation. For example, selected at position
        // 3 plays startAnim(3). Unselected, or any other position, falls back to animation 2.
        if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 1) {
            cg_view.startAnim(1);
        } else if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 2) {
            cg_view.startAnim(2);
        } else if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 3) {
            cg_view.startAnim(3);
        } else {
            cg_view.startAnim(2);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_widgetshelp;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_query:
                Intent intent = new Intent(this, WidgetsDescribeActivity.class);
                // Sends 6 in the "type" extra that WidgetsDescribeActivity receives.
                intent.putExtra("type", 6);
                startActivity(intent);
                break;
        }
    }
}
