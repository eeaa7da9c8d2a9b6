/*
 * Shows one page of the app's guide. newInstance packs an image resource id and two strings into
 * the arguments Bundle, and onCreate copies them into fields. initView then finds the three views,
 * and initData binds the stored values to them, so initData relies on initView having run first.
 */
package com.fenvovel.lanzoom.common.fragment;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseFragment;

/**
 * @Description: app 引导图界面
 */

public class GuideFragment extends BaseFragment {
    private static final String IMAGEID = "imageId";
    private static final String LOGOID = "logoId";
    private static final String TITLEID = "titleId";
    private int imageId;
    private String logoId;
    private String titleId;
    private ImageView iv_guide;
    private TextView tv_logo;
    private TextView tv_title;

    /**
     * imageId is unboxed by putInt, so passing null throws NullPointerException before the
     * fragment is built.
     */
    public static GuideFragment newInstance(Integer imageId, String logoId, String titleId) {
        GuideFragment guideFragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(IMAGEID, imageId);
        bundle.putString(LOGOID, logoId);
        bundle.putString(TITLEID, titleId);
        guideFragment.setArguments(bundle);
        return guideFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when the fragment is created by its no-arg constructor,
        // imageId stays 0 and both strings stay null.
        if (getArguments() != null) {
            imageId = getArguments().getInt(IMAGEID);
            logoId = getArguments().getString(LOGOID);
            titleId = getArguments().getString(TITLEID);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_guide_page;
    }

    @Override
    protected void initView() {
        iv_guide = (ImageView)findView(R.id.iv_guide);
        tv_logo = (TextView)findView(R.id.tv_logo);
        tv_title = (TextView)findView(R.id.tv_title);
    }

    @Override
    protected void initData() {
        iv_guide.setImageResource(imageId);
        tv_logo.setText(logoId);
        tv_title.setText(titleId);
    }
}
