package com.fenvovel.lanzoom.common.view.main.activity;

import com.fenvovel.lanzoom.bean.ZSFunction;
import com.fenvovel.lanzoom.bean.ZSUser;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.dao.ZSFunctionDao;

import java.util.ArrayList;
import java.util.List;

/** Test helper: what the first sync left in the app's database. */
public final class ConnectJobs {
    private ConnectJobs() {
    }

    /** sex, height, step goal, weight of the app's user row. */
    public static String user() {
        ZSUser u = DBHelper.getInstance().getDaoSession().getZSUserDao().load(1L);
        return u.getSex() + " " + u.getHeight() + " " + u.getStepObject() + " " + u.getWeight();
    }

    /** The function pictures selected on positions 1..3. */
    public static List<String> functions() {
        List<String> icons = new ArrayList<>();
        for (int p = 1; p <= 3; p++) {
            List<ZSFunction> f = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder()
                    .where(ZSFunctionDao.Properties.SelectPosition.eq(p)).list();
            icons.add(f.isEmpty() ? null : f.get(0).getIconNo());
        }
        return icons;
    }
}
