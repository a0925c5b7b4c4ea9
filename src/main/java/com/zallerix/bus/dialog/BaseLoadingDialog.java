/*
 * Loading dialog with a Lottie animation and an optional text line. The layout and views are bound
 * in onCreate, and the window is sized to the screen with 70dp taken off its height. show starts
 * the animation after the base show has created the views, and dismiss cancels it before closing.
 * setText may be called before show.
 */
package com.zallerix.bus.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.zallerix.bus.R;

import unnamed.DensityUtils;

public class BaseLoadingDialog extends AlertDialog {

    private LottieAnimationView lottieAnim;
    private TextView tvText;

    public BaseLoadingDialog(Context context) {
        super(context, R.style.business_loading_dialog);
    }

    /**
     * Runs from onCreate, so lottieAnim and tvText stay null until the dialog is first shown or
     * created; setText creates it first when needed.
     */
    private void init() {
        setContentView(R.layout.business_loading_dialog_layout2);
        lottieAnim = findViewById(R.id.lottie_anim);
        tvText = findViewById(R.id.tvText);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //设置宽度
        DisplayMetrics metric = getContext().getResources().getDisplayMetrics();
        layoutParams.width = metric.widthPixels;
        // Height loses 70dp and y is offset by the same 70dp; for example, if 70dp is 210px on a
        // 1920px-high screen, height becomes 1710px and y becomes 210px.
        layoutParams.height = metric.heightPixels - DensityUtils.dp2px(70.0f);
        layoutParams.y = DensityUtils.dp2px(70.0f);
        window.setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        // lottieAnim is still null if the dialog was never created, so dismiss must tolerate that.
        if (lottieAnim != null) {
            lottieAnim.cancelAnimation();
        }
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 设置文字
     *
     * @param str 要显示的文字，为空时不更新
     */
    public void setText(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (tvText == null) {
                // create() runs onCreate and therefore init, which binds tvText before it is used
                // below.
                create();
            }
            tvText.setText(str);
        }
    }

    @Override
    public void show() {
        super.show();
        // Checked after super.show(), which runs onCreate on the first show and binds lottieAnim;
        // before that the field is null.
        if (lottieAnim != null) {
            lottieAnim.playAnimation();
        }
    }
}
