/*
 * Lists saved connection history records in a RecyclerView, with the highest Time first. A
 * background TaskThread queries the records into the shared list field and posts message 0. The
 * main-thread handler then passes that list to the adapter. The delete button wipes the table and
 * runs the same thread again, so the view reloads as empty.
 */
package com.fenvovel.lanzoom.common.view.main.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSConnectHistory;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.view.main.adapter.ConnectHistoryAdapter;
import com.fenvovel.lanzoom.dao.ZSConnectHistoryDao;

import java.util.List;

public class ConnectHistoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced by each TaskThread run and read by the handler; it is null until the first query
     * finishes.
     */
    private List<ZSConnectHistory> list;
    private RecyclerView recycler_view;
    private ConnectHistoryAdapter adapter;

    /**
     * Hands the queried list to the adapter on the main thread, since the query itself runs on a
     * worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                adapter.setData(list);
            }
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_timepiecehistory;
    }

    @Override
    protected void initView() {
        recycler_view = (RecyclerView) findView(R.id.recycler_view);
        ((TextView) findView(R.id.tv_title)).setText("连接历史");
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setHasFixedSize(true);
        adapter = new ConnectHistoryAdapter(this);
        recycler_view.setAdapter(adapter);
        findView(R.id.iv_back).setOnClickListener(this);
        findView(R.id.tv_delete).setOnClickListener(this);
        // Started after the adapter is set, so the handler always has an adapter to fill.
        new TaskThread().start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.tv_delete: {
                clear();
                break;
            }
            default: {
                break;
            }
        }
    }


    private void clear() {
        // The reload that follows queries the now-empty table, which clears the list on screen.
        DBHelper.getInstance().getDaoSession().getZSConnectHistoryDao().deleteAll();
        new TaskThread().start();
    }

    class TaskThread extends Thread {
        @Override
        public void run() {
            // Locks on the activity so that runs started by initView and clear do not overlap
            // while assigning list and posting the message.
            synchronized (ConnectHistoryActivity.this) {
                list = DBHelper.getInstance().getDaoSession().getZSConnectHistoryDao().queryBuilder()
                        .orderDesc(ZSConnectHistoryDao.Properties.Time)
                        .list();
                handler.sendEmptyMessage(0);
            }
        }
    }
}
