/*
 * Base fragment that inflates its subclass's layout once, keeps that root view for later view
 * creations, and reports page start and end to the analytics agent on resume and pause.
 */
package com.fenvovel.lanzoom.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

/**
 * 基类Fragment
 */

public abstract class BaseFragment extends Fragment {
    protected View mRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(getContentLayoutId(), container, false);
            // initView and initData run only on this first inflation, in that order.
            initView();
            initData();
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before being returned.
            if (mRoot.getParent() != null) {
                ((ViewGroup) mRoot.getParent()).removeView(mRoot);
            }
        }
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BaseFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BaseFragment");
    }

    protected void initView() {

    }

    protected void initData() {

    }

    protected abstract int getContentLayoutId();

    /**
     * Unchecked cast to the caller's type; it needs mRoot, so call only after onCreateView.
     */
    public <T extends View> T findView(int id) {
        return (T) mRoot.findViewById(id);
    }

}
