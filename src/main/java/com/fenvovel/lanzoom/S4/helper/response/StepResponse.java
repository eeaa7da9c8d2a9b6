/*
 * Callback interface delivering one ZSStep value through onStep.
 */
package com.fenvovel.lanzoom.S4.helper.response;

import com.fenvovel.lanzoom.bean.ZSStep;

public interface StepResponse {

    void onStep(ZSStep step);
}
