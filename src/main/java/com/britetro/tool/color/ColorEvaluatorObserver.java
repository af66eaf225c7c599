/*
 * Callback contract that receives an int color when a start or end value changes.
 */
package com.britetro.tool.color;

public interface ColorEvaluatorObserver {
    void onChangeStartValue(int color);
    void onChangeEndValue(int color);
}
