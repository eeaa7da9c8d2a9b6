/*
 * Lists the FAQ entries of one category and opens FAQDetailActivity for a tapped entry. initView
 * reads the category id, title and reconnect flag from the intent, wires FAQHelpAdapter and shows
 * a progress dialog. It requests the list through NetWorkManager only when the network is up.
 * onSuccess or onError then shows either the list or the error panel and hides the dialog, and the
 * back paths report result code 102.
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
import com.fenvovel.lanzoom.bean.ZSFAQ;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.view.main.adapter.FAQHelpAdapter;
import com.fenvovel.lanzoom.widgets.dialog.ProgressDialog;

import java.util.List;
import java.util.Locale;

public class FAQHelpActivity extends BaseActivity implements View.OnClickListener, ResultListener, FAQHelpAdapter.FAQHelpListener {

    private RecyclerView recycler_view;
    private FAQHelpAdapter adapter;
    private Locale curLocale;
    private LinearLayout ll_net_error;
    private TextView tv_reconnect;
    private ProgressDialog dialog;
    /**
     * Read from the "isReconnect" extra; it only decides whether tv_reconnect is visible.
     */
    private boolean isReconnect;
    /**
     * Category id sent with the list request; 0 when the "id" extra is absent.
     */
    private int faqId;
    /**
     * Category name, forwarded to each detail screen as its "title" extra.
     */
    private String title;

    @Override
    protected void initView() {
        isReconnect = getIntent().getBooleanExtra("isReconnect",false);
        faqId = getIntent().getIntExtra("id",0);
        title = getIntent().getStringExtra("title");
        curLocale = getResources().getConfiguration().locale;
        adapter = new FAQHelpAdapter(this);
        adapter.setFAQHelpListener(this);
        recycler_view = (RecyclerView) findView(R.id.recycler_view);
        ll_net_error = (LinearLayout) findViewById(R.id.ll_net_error);
        tv_reconnect = (TextView) findViewById(R.id.tv_reconnect);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setHasFixedSize(true);
        recycler_view.setAdapter(adapter);
        tv_reconnect.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_net_error).setOnClickListener(this);
        if(isReconnect){
            tv_reconnect.setVisibility(View.VISIBLE);
        }else {
            tv_reconnect.setVisibility(View.GONE);
        }
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setMsg(getString(R.string.loading));
        dialog.show();
        // With no network the dialog stays up over the error panel until it is cancelled by an
        // outside touch or a tap on the panel retries getList and a callback hides it.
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
        // Server language code: "0" when the device language equals Locale.CHINESE's "zh", so
        // every Chinese region qualifies, and "1" for any other language.
        String lanuge = "1";
        if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            lanuge = "0";
        }
        NetWorkManager.getInstance().getFAQList(lanuge, faqId, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            // Both leave through onBackPressed, so they return result 102 like the system back
            // key.
            case R.id.tv_reconnect:
                onBackPressed();
                break;
            case R.id.ll_net_error:
                getList();
                break;
        }
    }

    /**
     * Setting the result before super finishes the activity makes every exit path deliver code 102
     * to a caller that started this screen for a result.
     */
    public void onBackPressed() {
        setResult(102);
        super.onBackPressed();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_faqhelp;
    }


    @Override
    public void onSuccess(Object... objects) {
        // objects[0] is a status where 1 means objects[1] holds the List<ZSFAQ>; any other status
        // shows the error panel instead.
        if ((int) objects[0] == 1) {
            List<ZSFAQ> faqs = (List<ZSFAQ>) objects[1];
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
    public void OnFAQ(ZSFAQ zsfaq) {
        Intent intent = new Intent(this, FAQDetailActivity.class);
        intent.putExtra("zsfaq",zsfaq);
        intent.putExtra("title",title);
        startActivity(intent);
    }
}
