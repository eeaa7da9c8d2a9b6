/*
 * Callback interface delivering one ZSLongSit value through onSedentary.
 */
package com.fenvovel.lanzoom.S4.helper.response;

import com.fenvovel.lanzoom.bean.ZSLongSit;

public interface SedentaryResponse {

    void onSedentary(ZSLongSit longSit);
}
