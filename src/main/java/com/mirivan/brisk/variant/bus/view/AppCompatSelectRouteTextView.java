/*
 * Text view whose opacity tracks its selected state: half while selected, full otherwise.
 */
package com.mirivan.brisk.variant.bus.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 通勤线路“选择”按钮：选中后置灰
 */
public class AppCompatSelectRouteTextView extends AppCompatTextView {
    public AppCompatSelectRouteTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Alpha is reapplied on every setSelected call; only the two-argument constructor used by
        // XML inflation exists.
        setAlpha(selected ? 0.5f : 1f);
    }
}
