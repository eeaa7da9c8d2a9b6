/*
 * Top level of the FAQ help flow: fetches the FAQ categories for the device language and, when one
 * is tapped, opens FAQHelpActivity with that category's id and name. It reuses the
 * activity_faqhelp layout and the same load sequence as that screen. The sequence shows a progress
 * dialog and sends a request only when the network is up. onSuccess or onError then switches
 * between the list and the error panel and hides the dialog.
 */
package com.fenvovel.lanzoom.common.view.main.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatra.library.utils.NetUtil;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSFAQList;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.view.main.adapter.FAQHelpListAdapter;
import com.fenvovel.lanzoom.widgets.dialog.ProgressDialog;

import java.util.List;
import java.util.Locale;

public class FAQHelpListActivity extends BaseActivity implements View.OnClickListener, ResultListener, FAQHelpListAdapter.FAQHelpListListener {

    private RecyclerView recycler_view;
    private FAQHelpListAdapter adapter;
    private Locale curLocale;
    private LinearLayout ll_net_error;
    private TextView tv_reconnect;
    private ProgressDialog dialog;

    @Override
    protected void initView() {
        curLocale = getResources().getConfiguration().locale;
        adapter = new FAQHelpListAdapter(this);
        adapter.setFAQHelpListener(this);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        ll_net_error = (LinearLayout) findViewById(R.id.ll_net_error);
        tv_reconnect = (TextView) findViewById(R.id.tv_reconnect);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setHasFixedSize(true);
        recycler_view.setAdapter(adapter);
        tv_reconnect.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_net_error).setOnClickListener(this);
        // Always hidden here, whereas FAQHelpActivity lets its "isReconnect" extra decide.
        tv_reconnect.setVisibility(View.GONE);
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setMsg(getString(R.string.loading));
        dialog.show();
        // With no network the error panel shows instead, and a tap on it calls getList again.
        if (NetUtil.networkEnable()) {
            ll_net_error.setVisibility(View.GONE);
            recycler_view.setVisibility(View.VISIBLE);
            getList();
        } else {
            ll_net_error.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
        }
    }

    private void getList() {
        // Same rule as FAQHelpActivity: "0" for a Chinese device language, "1" otherwise.
        String lanuge = "1";
        if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            lanuge = "0";
        }
        // getFAQ takes no category id; its results are cast to List<ZSFAQList> in onSuccess.
        NetWorkManager.getInstance().getFAQ(lanuge, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            // Both go through onBackPressed, which this class does not override.
            case R.id.tv_reconnect:
                onBackPressed();
                break;
            case R.id.ll_net_error:
                getList();
                break;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_faqhelp;
    }

    @Override
    public void onSuccess(Object... objects) {
        // Status 1 means objects[1] holds the category list; any other status falls through to the
        // error panel.
        if ((int) objects[0] == 1) {
            List<ZSFAQList> faqs = (List<ZSFAQList>) objects[1];
            adapter.setData(faqs);
            ll_net_error.setVisibility(View.GONE);
            recycler_view.setVisibility(View.VISIBLE);
        } else {
            ll_net_error.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
        }
        dialog.hide();
    }

    @Override
    public void onError(String msg) {
        ll_net_error.setVisibility(View.VISIBLE);
        recycler_view.setVisibility(View.GONE);
        dialog.hide();
    }

    @Override
    public void OnFAQ(ZSFAQList zsfaq) {
        Intent intent = new Intent(this, FAQHelpActivity.class);
        // false keeps tv_reconnect hidden on the next screen; "id" and "title" become its faqId
        // and title.
        intent.putExtra("isReconnect",false);
        intent.putExtra("id",zsfaq.getQcate_id());
        intent.putExtra("title",zsfaq.getQcate_name());
        startActivity(intent);
    }
}
