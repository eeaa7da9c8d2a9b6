/*
 * Reads FenvoVelPiece rows through DBHelper's DAO on a worker thread, ordered by OperateTime
 * descending, and passes them to a main-thread handler with message 0. The handler fills the
 * adapter and shows either the list with the delete button or only the empty view. The list field
 * is written by the worker and read by both the handler and the delete click. Confirming deletion
 * removes every row and reloads through the same worker and handler path.
 */
package com.fenvovel.lanzoom.common.view.function.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltatra.library.utils.ResourceHelper;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.FenvoVelPiece;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.view.function.adapter.TimepieceHistoryAdapter;
import com.fenvovel.lanzoom.dao.FenvoVelPieceDao;
import com.fenvovel.lanzoom.widgets.dialog.ReminderDialog;

import java.util.List;

/**
 * Shows saved FenvoVelPiece records, newest first, and deletes all of them after the user confirms.
 */
public class TimepieceHistoryActivity extends BaseActivity implements View.OnClickListener {

    private View ll_layout_empty;
    private TextView tv_delete;
    private RecyclerView recycler_view;
    private TimepieceHistoryAdapter adapter;
    /**
     * Null until the first TaskThread run finishes, and replaced on each reload.
     */
    private List<FenvoVelPiece> list;

    @Override
    protected void initView() {
        ll_layout_empty = findView(R.id.ll_layout_empty);
        tv_delete = (TextView) findView(R.id.tv_delete);
        recycler_view = (RecyclerView) findView(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setHasFixedSize(true);
        adapter = new TimepieceHistoryAdapter(this);
        recycler_view.setAdapter(adapter);


        tv_delete.setOnClickListener(this);
        findView(R.id.iv_back).setOnClickListener(this);


        new TaskThread().start();
    }

    /**
     * Field initialisers run when the activity is constructed, before initView starts TaskThread,
     * so the handler is on the main looper by the time the worker sends message 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {

                adapter.setData(list);
                // With no rows the delete button is hidden as well, since there is nothing to
                // clear.
                if (list.size() == 0) {
                    ll_layout_empty.setVisibility(View.VISIBLE);
                    recycler_view.setVisibility(View.GONE);
                    tv_delete.setVisibility(View.GONE);
                } else {
                    ll_layout_empty.setVisibility(View.GONE);
                    tv_delete.setVisibility(View.VISIBLE);
                    recycler_view.setVisibility(View.VISIBLE);
                }
            }

        }
    };

    class TaskThread extends Thread {
        @Override
        public void run() {
            // Runs off the main thread, and only the handler touches views with the result.
            list = DBHelper.getInstance().getDaoSession().getFenvoVelPieceDao().queryBuilder().orderDesc(FenvoVelPieceDao.Properties.OperateTime).list();
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_delete:
                // Ignored before the first load has finished or when there are no rows.
                if (list != null && list.size() > 0)
                    openDialog();
                break;
        }
    }

    public void openDialog() {
        new ReminderDialog(this)
                .setMsg(ResourceHelper.getString(R.string.deletetime))
                .setCancelListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog reminderDialog) {
                        reminderDialog.dismiss();
                    }
                }).setOkListener(new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onClick(ReminderDialog reminderDialog) {
                reminderDialog.dismiss();
                clear();
            }
        }).show();
    }

    private void clear() {
        // Deletes on the calling thread, then reloads so the handler shows the empty state; e.g.
        // three rows become a query result of zero, which shows ll_layout_empty and hides
        // tv_delete.
        DBHelper.getInstance().getDaoSession().getFenvoVelPieceDao().deleteAll();
        new TaskThread().start();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_timepiecehistory;
    }

}
