/*
 * Lists cities for adding a time zone, grouped under first-letter headers, with names in Chinese
 * or English according to the locale given at construction. For each row, convert takes the first
 * letter, compares it with the previous row's letter from the base list, and shows the header only
 * when they differ. Clicking a row passes its FenvoVelZone to the TimezoneAddListener.
 */
package com.fenvovel.lanzoom.common.view.function.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltatra.library.adapter.TinyBaseAdapter;
import com.veltatra.library.adapter.ViewHolder;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.FenvoVelZone;

import java.util.List;
import java.util.Locale;

public class TimezoneAddAdapter extends TinyBaseAdapter<FenvoVelZone> {

    private TimezoneAddListener listener;
    private Locale locale;
    public TimezoneAddAdapter(List<FenvoVelZone> list,Locale locale) {
        super(list, R.layout.listview_item_timezoneadd);
        this.locale = locale;
    }

    @Override
    public View convert(View convertView, final FenvoVelZone bean, final int index) {

        // 首字母合并重复
        //城市首字母
        String pinyin;
        // Chinese locales key on the pinyin and others on the trimmed English city name. Either
        // value must be non-empty, or charAt(0) throws.
        if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())){
            pinyin = bean.getPinyin().charAt(0) + "";
        }else{
            pinyin = bean.getCityen().trim().charAt(0) + "";
        }
        // Only neighbouring rows are compared, so a letter gets a single header only when the list
        // is ordered by that letter. For example, cities keyed A, A, B show headers on the first
        // and third rows; row 0 always gets one.
        if (index != 0){//不是第一个，如果和上一个拼音一样，就隐藏
            String nextPinyin;
            if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                nextPinyin = mList.get(index - 1).getPinyin().charAt(0) + "";
            }else {
                nextPinyin = mList.get(index - 1).getCityen().trim().charAt(0) + "";
            }
            if (TextUtils.equals(pinyin, nextPinyin)) {
                pinyin = null;
            }
        }

        // The listener is set again on each call so that it captures this row's bean rather than
        // one left from a recycled view.
        ViewHolder.get(convertView, R.id.ll_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.TimezoneAdd(bean);
                }
            }
        });

        TextView tv_index = (TextView) ViewHolder.get(convertView, R.id.tv_index);
        TextView tv_country = (TextView) ViewHolder.get(convertView, R.id.tv_country);
        TextView tv_city = (TextView) ViewHolder.get(convertView, R.id.tv_city);
        tv_index.setVisibility(pinyin == null ? View.GONE : View.VISIBLE);//隐藏与显示
        tv_index.setText(pinyin);

        if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            tv_country.setText(bean.getCountry());
            tv_city.setText(bean.getCity());
        }else{
            tv_country.setText(bean.getCountryen());
            tv_city.setText(bean.getCityen());
        }

        return convertView;
    }

    public void setTimezoneAddListener(TimezoneAddListener listener){
        this.listener = listener;
    }

    public interface TimezoneAddListener{
        void TimezoneAdd(FenvoVelZone bean);
    }
}
