// Stand-in for MPAndroidChart (a chart renderer): the legend settings a chart keeps.
package com.github.mikephil.charting.components;

/**
 * Only stores settings; the stub charts never draw a legend, unlike MPAndroidChart.
 */
public class Legend {
    public enum LegendForm { SQUARE, CIRCLE }

    private LegendForm form = LegendForm.SQUARE;
    private float textSize = 10f;
    private float formSize = 8f;
    private float yEntrySpace;
    private boolean enabled = true;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setFormSize(float formSize) {
        this.formSize = formSize;
    }

    public void setYEntrySpace(float yEntrySpace) {
        this.yEntrySpace = yEntrySpace;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
