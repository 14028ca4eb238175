/*
 * Stand-in for the TopSnackbar library (com.androidadvance.topsnackbar), which no registry here
 * serves, with only the members the app calls.
 */
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

/**
 * A message bar shown across the top of the screen for a while. Its view is a frame holding one
 * TextView with the id R.id.snackbar_text, which callers restyle before show().
 */
public final class TSnackbar {

    // The same duration codes as the served material Snackbar, so a bare -1 means short.
    public static final int LENGTH_LONG = Snackbar.LENGTH_LONG;

    private static final int LONG_DURATION_MS = 2750;
    private static final int SHORT_DURATION_MS = 1500;

    private final View mParent;
    private final FrameLayout mView;
    private final TextView mTextView;
    private final int mDuration;

    private TSnackbar(View parent, CharSequence text, int duration) {
        mParent = parent;
        mDuration = duration;
        Context context = parent.getContext();
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);

        mTextView = new TextView(context);
        mTextView.setId(R.id.snackbar_text);
        mTextView.setText(text);
        mTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        mTextView.setPadding(padding, padding, padding, padding);

        mView = new FrameLayout(context);
        mView.addView(mTextView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        return new TSnackbar(view, text, duration);
    }

    public static TSnackbar make(View view, int resId, int duration) {
        return new TSnackbar(view, view.getResources().getText(resId), duration);
    }

    /**
     * Puts the drawable at the start of the text, as a square of sizeDp density-independent
     * pixels.
     */
    public void setIconLeft(int drawableRes, float sizeDp) {
        Context context = mTextView.getContext();
        Drawable icon = ContextCompat.getDrawable(context, drawableRes);
        int size = Math.round(sizeDp * context.getResources().getDisplayMetrics().density);
        icon.setBounds(0, 0, size, size);
        mTextView.setCompoundDrawables(icon, null, null, null);
    }

    public void setIconPadding(int padding) {
        mTextView.setCompoundDrawablePadding(padding);
    }

    public View getView() {
        return mView;
    }

    /**
     * Lays the bar over the top of the window's content and takes it away when the duration is
     * over.
     */
    public void show() {
        ViewGroup content = mParent.getRootView().findViewById(android.R.id.content);
        content.addView(mView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        int durationMs = mDuration == LENGTH_LONG ? LONG_DURATION_MS
                : mDuration > 0 ? mDuration : SHORT_DURATION_MS;
        mView.postDelayed(() -> content.removeView(mView), durationMs);
    }
}
