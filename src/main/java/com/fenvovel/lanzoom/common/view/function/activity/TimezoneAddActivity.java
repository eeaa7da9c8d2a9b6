/*
 * Lets the user pick a city's time zone from the full zone table and mark it as selected. On
 * start, TaskThread loads every zone row off the main thread. It sorts them by the first letter of
 * the pinyin (Chinese locale) or of the trimmed English city name (other locales), then posts
 * message 0 so the handler builds the adapter on the main thread. The letter indexer and the
 * scroll listener both use that same first letter: touching a letter jumps to the first row
 * starting with it, and scrolling moves the indexer to the letter of the top row. Typing in the
 * search box queries the database and scrolls to the matching row, and picking a row through the
 * adapter callback saves it as selected and closes the screen.
 */
package com.fenvovel.lanzoom.common.view.function.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.widgets.pinyin.FancyIndexer;
import com.veltatra.library.widgets.pinyin.OverScrollDecoratorHelper;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.FenvoVelZone;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.view.function.adapter.TimezoneAddAdapter;
import com.fenvovel.lanzoom.dao.FenvoVelZoneDao;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class TimezoneAddActivity extends BaseActivity implements View.OnClickListener, TextWatcher, TimezoneAddAdapter.TimezoneAddListener {

    private ListView lv_content;
    private List<FenvoVelZone> fenvoVelZoneList;
    private TimezoneAddAdapter adapter;
    private Locale locale;
    private FancyIndexer bar;
    private EditText et_search;//搜索框
    /**
     * The handler is created with the activity, so it runs on the main thread; message 0 comes
     * only from TaskThread after fenvoVelZoneList is loaded and sorted, which is why the adapter
     * is built here rather than in initView.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    adapter = new TimezoneAddAdapter(fenvoVelZoneList, locale);
                    adapter.setTimezoneAddListener(TimezoneAddActivity.this);
                    lv_content.setAdapter(adapter);
                    break;
            }
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_timezoneadd;
    }

    @Override
    protected void initView() {
        // Read once; every branch below compares only the language part to that of Locale.CHINESE,
        // so any Chinese variant (for example zh_TW) takes the pinyin path.
        locale = getResources().getConfiguration().locale;
        lv_content = (ListView) findView(R.id.lv_content);
        et_search = (EditText) findView(R.id.et_search);
        bar = (FancyIndexer) findView(R.id.bar);
        OverScrollDecoratorHelper.setUpOverScroll(lv_content);
        bar.setOnTouchLetterChangedListener(new FancyIndexer.OnTouchLetterChangedListener() {
            @Override
            public void onTouchLetterChanged(String s) {
                System.out.println("letter: " + s);
                // Example: touching "B" scans from the top and selects the first row whose pinyin
                // starts with "B"; because the list is sorted by that same letter, this is the
                // start of the B block. The comparison is exact and case-sensitive, and when no
                // row matches the selection is left unchanged.
                if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                    for (int i = 0; i < fenvoVelZoneList.size(); i++) {
                        if (TextUtils.equals("" + fenvoVelZoneList.get(i).getPinyin().charAt(0), s)) {
                            lv_content.setSelection(i);
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < fenvoVelZoneList.size(); i++) {
                        // The city name is trimmed before taking its first character, the same key
                        // TaskThread sorts by, so the indexer letter and the sort order agree.
                        if (TextUtils.equals("" + fenvoVelZoneList.get(i).getCityen().trim().charAt(0), s)) {
                            lv_content.setSelection(i);
                            break;
                        }
                    }
                }
            }
        });
        lv_content.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogUtil.e("firstVisibleItem:" + firstVisibleItem + "   visibleItemCount:" + visibleItemCount);
                // fenvoVelZoneList stays null until TaskThread assigns it, and scroll callbacks
                // can arrive before that, so the indexer is only updated once a row exists at
                // firstVisibleItem.
                if (fenvoVelZoneList != null && fenvoVelZoneList.size() > 0 && firstVisibleItem < fenvoVelZoneList.size()) {
                    if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                        String pinyin = "" + fenvoVelZoneList.get(firstVisibleItem).getPinyin().charAt(0);
                        bar.setPosition(pinyin);
                    } else {
                        String s = "" + fenvoVelZoneList.get(firstVisibleItem).getCityen().trim().charAt(0);
                        bar.setPosition(s);
                    }
                }
            }
        });
        et_search.addTextChangedListener(this);
        findView(R.id.iv_back).setOnClickListener(this);
        new TaskThread().start();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke runs a new query, with the trimmed text wrapped in % so it matches
        // anywhere in the column. For example, " ab " becomes "%ab%". Empty text gives "%%", which
        // matches every row, so the first row returned by the database decides where the list
        // jumps.
        if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            List<FenvoVelZone> list = DBHelper.getInstance().getDaoSession().getFenvoVelZoneDao().queryBuilder().whereOr(FenvoVelZoneDao.Properties.City.like("%" + s.toString().trim() + "%")
                    , FenvoVelZoneDao.Properties.Country.like("%" + s.toString().trim() + "%"),
                    FenvoVelZoneDao.Properties.Pinyin.like("%" + s.toString().trim() + "%")).list();
            if (list.size() > 0) {
                // Only the first database result is used, and it is found in the sorted list by
                // its pinyin string, so when several rows share that pinyin the earliest one in
                // sorted order is selected.
                String pinyin = list.get(0).getPinyin();
                for (int i = 0; i < fenvoVelZoneList.size(); i++) {
                    if (TextUtils.equals(fenvoVelZoneList.get(i).getPinyin(), pinyin)) {
                        lv_content.setSelection(i);
                        break;
                    }
                }
            }
        } else {
            List<FenvoVelZone> list = DBHelper.getInstance().getDaoSession().getFenvoVelZoneDao().queryBuilder().whereOr(FenvoVelZoneDao.Properties.Cityen.like("%" + s.toString().trim() + "%")
                    , FenvoVelZoneDao.Properties.Countryen.like("%" + s.toString().trim() + "%")).list();
            if (list.size() > 0) {
                // Same approach for other locales, matching on English city or country and
                // locating the row by its English city string.
                String cityen = list.get(0).getCityen();
                for (int i = 0; i < fenvoVelZoneList.size(); i++) {
                    if (TextUtils.equals(fenvoVelZoneList.get(i).getCityen(), cityen)) {
                        lv_content.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Loads and sorts off the main thread, then hands the result to the handler; the list field is
     * assigned before sorting, so other callbacks may see it while it is still being sorted.
     */
    class TaskThread extends Thread {

        @Override
        public void run() {
            fenvoVelZoneList = DBHelper.getInstance().getDaoSession().getFenvoVelZoneDao().loadAll();
            if (!locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                // Only the first character of the trimmed key is compared; Collections.sort is
                // stable, so rows with the same letter keep the order loadAll returned them in.
                Collections.sort(fenvoVelZoneList, new Comparator<FenvoVelZone>() {
                    @Override
                    public int compare(FenvoVelZone o1, FenvoVelZone o2) {
                        return o1.getCityen().trim().substring(0, 1).compareTo(o2.getCityen().trim().substring(0, 1));
                    }
                });
            } else {
                Collections.sort(fenvoVelZoneList, new Comparator<FenvoVelZone>() {
                    @Override
                    public int compare(FenvoVelZone o1, FenvoVelZone o2) {
                        return o1.getPinyin().trim().substring(0, 1).compareTo(o2.getPinyin().trim().substring(0, 1));
                    }
                });
            }
            // Sent last so the handler sees the fully sorted list.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Called by the adapter when a row is picked. isSelect puts the row on the manage screen,
     * isZone is cleared so it does not become the current zone, and the add time places it first
     * in that screen's newest-first order. finish returns to the manage screen, which reloads in
     * onResume.
     */
    @Override
    public void TimezoneAdd(FenvoVelZone fenvoVelZone) {
        fenvoVelZone.setIsSelect(true);
        fenvoVelZone.setIsZone(false);
        fenvoVelZone.setAddTime(System.currentTimeMillis());
        DBHelper.getInstance().getDaoSession().getFenvoVelZoneDao().update(fenvoVelZone);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }
}
