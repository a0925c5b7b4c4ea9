/*
 * Text view that applies the regular typeface through TypefaceHelper in every constructor, so
 * instances made in code and from XML both get it.
 */
package com.zallerix.bus.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import unnamed.TypefaceHelper;

/**
 * 正常字体
 */
public class RegularTextView extends AppCompatTextView {
    public RegularTextView(Context context) {
        super(context);
        applyRegularFont();
    }

    public RegularTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyRegularFont();
    }

    public RegularTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyRegularFont();
    }

    /**
     * Declared final so subclasses cannot override this call, which runs from the constructors
     * before subclass fields are set.
     */
    public final void applyRegularFont() {
        TypefaceHelper.applyRegular(this);
    }
}
