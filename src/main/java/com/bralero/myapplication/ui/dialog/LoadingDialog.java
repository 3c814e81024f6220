/*
 * A full-screen dialog that shows a frame-animated icon above two white messages on a dark
 * overlay. Callers construct it, call build with the two messages, then show; build creates every
 * view and the slide-in animation, so setFirstMessage, setSecondMessage and show need it first.
 * show starts the frame animation and slides the inner column down from above; cancel stops it,
 * asks the owning BaseActivity to re-hide the system bars and releases the icon.
 */
package com.bralero.myapplication.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralero.myapplication.R;
import com.bralero.myapplication.ui.activities.BaseActivity;
import com.bralero.myapplication.ui.utils.UiUtils;

public class LoadingDialog extends BaseDialog {

    private boolean show = false;

    private TextView firstMessageTextView;
    private TextView secondMessageTextView;

    public void setFirstMessage(String firstMessage) {
        firstMessageTextView.setText(firstMessage);
    }

    public void setSecondMessage(String secondMessage) {
        secondMessageTextView.setText(secondMessage);
    }

    private ImageView loadingIcon;
    private Context context;
    private AnimationDrawable loadingViewAnim;
    private TranslateAnimation animation;

    private LinearLayout linearLayoutInternal;

    /**
     * Private so callers always get the full-screen theme through the public constructor.
     */
    private LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public LoadingDialog(@NonNull Context context) {
        this(context, R.style.AppFullScreenTheme);
    }

    public LoadingDialog build(Context context, String firstMessage, String secondMessage) {
        this.context = context;
        LinearLayout linearLayout = buildView(context, firstMessage, secondMessage);
        // A transparent window background lets the overlay built in buildView define everything
        // that is seen.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // FLAG_NOT_FOCUSABLE keeps the dialog window from taking input focus.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(linearLayout);
        return this;
    }

    public LinearLayout buildView(Context context, String firstMessage, String secondMessage) {
        // Pixel sizes follow screen density; at density 2.0, DP_50 is 100 and DP_80 is 160.
        final int DP_50 = UiUtils.convertDpToPixel(50, context);
        final int DP_80 = UiUtils.convertDpToPixel(80, context);

        loadingIcon = new ImageView(context);
        LinearLayout.LayoutParams loadingIconParam = new LinearLayout.LayoutParams(DP_80, DP_80);
        loadingIcon.setLayoutParams(loadingIconParam);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayoutInternal = new LinearLayout(context);
        linearLayoutInternal.setOrientation(LinearLayout.VERTICAL);
        linearLayoutInternal.setGravity(Gravity.CENTER);
        linearLayoutInternal.setPadding(DP_50, DP_50, DP_50, DP_50);
        linearLayout.setBackgroundColor(0xea000000);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(params);

        loadingIcon.setBackgroundResource(R.drawable.loading_animation);

        loadingIcon.setVisibility(View.VISIBLE);
        // The cast needs loading_animation to be an animation-list drawable; any other drawable
        // throws ClassCastException here.
        loadingViewAnim = (AnimationDrawable) loadingIcon.getBackground();


        firstMessageTextView = new TextView(context);
        firstMessageTextView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) firstMessageTextView.getLayoutParams()).setMargins(0, 60, 0, 0);
        firstMessageTextView.setTextColor(Color.WHITE);
        firstMessageTextView.setTextSize(22);
        firstMessageTextView.setText(firstMessage);

        secondMessageTextView = new TextView(context);
        secondMessageTextView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) secondMessageTextView.getLayoutParams()).setMargins(0, 20, 0, 0);
        secondMessageTextView.setTextColor(Color.WHITE);
        secondMessageTextView.setTextSize(22);
        secondMessageTextView.setText(secondMessage);

        linearLayoutInternal.addView(loadingIcon);
        linearLayoutInternal.addView(firstMessageTextView);
        linearLayoutInternal.addView(secondMessageTextView);
        linearLayout.addView(linearLayoutInternal);
        // Starts half the parent's height higher, measured when the animation starts.
        animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_PARENT, -0.5f, Animation.ABSOLUTE, 0);
        // The slide lasts 500 ms, moving the inner column from half the parent's height above to
        // its resting place.
        animation.setDuration(500);
        return linearLayout;
    }

    @Override
    public void show() {
        super.show();
        // Set true here and false in cancel; nothing else in this class reads it.
        show = true;
        if (loadingViewAnim != null)
            loadingViewAnim.start();
        // Throws NullPointerException if build was never called, since linearLayoutInternal is
        // created there.
        linearLayoutInternal.startAnimation(animation);
    }

    @Override
    public void cancel() {
        if (loadingViewAnim != null)
            loadingViewAnim.stop();
        show = false;
        ((BaseActivity) context).hide();
        // Clears loadingViewAnim and loadingIcon, so a later show on this instance skips the frame
        // animation through the null check and only runs the slide.
        removeAnimation();
        super.cancel();
    }

    /**
     * Stops the frame animation, detaches the drawable from the icon, then drops both references;
     * a second call does nothing because each step checks for null.
     */
    public void removeAnimation() {
        if (loadingViewAnim != null) {
            loadingViewAnim.stop();
            loadingViewAnim = null;
        }
        if (loadingIcon != null) {
            loadingIcon.setBackground(null);
            loadingIcon = null;
        }
    }
}
