/*
 * Builds a confirm dialog in code. The constructors only store the settings; the Dialog itself is
 * built by createDialog on the first showCustomDialog and is reused by later calls. The layout is
 * a rounded white column holding an optional title, the message, a one-pixel line and a 45dp row
 * of equal-width buttons. Both buttons dismiss the dialog before calling their listener. A dismiss
 * listener can be set before or after the dialog is built.
 */
package com.weltevan.cn.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltevan.cn.utils.DensityUtil;

/**
 * Confirm dialog with an optional title, a message, a cancel button and a sure button. The sure
 * button runs the SureInterfance, the cancel button the ICancelListener if one is given; both
 * close the dialog. An empty cancel text leaves the cancel button out.
 */
public class DialogUtil {

    private Context context;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private String title;
    private String message;
    private String cancelText;
    private String sureText;
    /**
     * Only the constructor that takes the boolean sets this to false.
     */
    private boolean showCancelButton = true;
    private SureInterfance sureListener;
    private ICancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Stays null until the first showCustomDialog. After that, the stored settings are baked in,
     * and only the dismiss listener can still change.
     */
    private Dialog dialog;

    /**
     * @param cancelable             whether back and a touch outside close the dialog
     * @param canceledOnTouchOutside whether a touch outside closes it, when it is cancelable
     */
    public DialogUtil(Context context, boolean cancelable, boolean canceledOnTouchOutside, String message,
                      String cancelText, String sureText, SureInterfance sureListener) {
        // These shorter constructors pass a null title, so no title view is built.
        this(context, cancelable, canceledOnTouchOutside, null, message, cancelText, sureText, sureListener);
    }

    public DialogUtil(Context context, boolean cancelable, boolean canceledOnTouchOutside, String message,
                      String cancelText, String sureText, SureInterfance sureListener, ICancelListener cancelListener) {
        this(context, cancelable, canceledOnTouchOutside, null, message, cancelText, sureText, sureListener);
        // Set after delegating because the full constructor has no cancel-listener parameter.
        this.cancelListener = cancelListener;
    }

    /**
     * @param showCancelButton false leaves the cancel button out, as for a forced update
     */
    public DialogUtil(Context context, boolean cancelable, boolean canceledOnTouchOutside, String message,
                      String cancelText, String sureText, SureInterfance sureListener, boolean showCancelButton) {
        this(context, cancelable, canceledOnTouchOutside, null, message, cancelText, sureText, sureListener);
        this.showCancelButton = showCancelButton;
    }

    public DialogUtil(Context context, boolean cancelable, boolean canceledOnTouchOutside, String title,
                      String message, String cancelText, String sureText, SureInterfance sureListener) {
        this.context = context;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.sureText = sureText;
        this.sureListener = sureListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        // A dialog that is already built gets the listener directly; otherwise createDialog
        // applies the stored one.
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    /**
     * The dialog is built on the first call and shown again by later ones.
     */
    public void showCustomDialog() {
        if (dialog == null) {
            dialog = createDialog();
        }
        // The isShowing check means a second call while the dialog is open does nothing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        // Before the first show, or once the dialog is closed, this does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private Dialog createDialog() {
        // Final so that the click listeners close this exact instance.
        final Dialog result = new Dialog(context);
        // Android requires this request before setContentView, which comes further down.
        result.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The rounded corners show only because the window background is made transparent below.
        background.setCornerRadius(dp(8));
        root.setBackgroundDrawable(background);

        // A null or empty title adds no view, so the message sits at the top.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.parseColor("#333333"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(dp(16), dp(16), dp(16), 0);
            root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(Color.parseColor("#666666"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(dp(16), dp(20), dp(16), dp(20));
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // The line is one pixel tall, not one dp.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(45)));

        // The cancel button needs both the flag and non-empty text. Without it, the sure button
        // holds the only weight and fills the whole row.
        if (showCancelButton && !TextUtils.isEmpty(cancelText)) {
            TextView cancelButton = createButton(cancelText, Color.parseColor("#999999"));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, so a listener that shows another dialog is
                    // not covered by this one.
                    result.dismiss();
                    if (cancelListener != null) {
                        cancelListener.cancelTodo();
                    }
                }
            });
            // A width of 0 with weight 1 makes the two buttons split the row equally around the
            // one-pixel divider.
            buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

            View divider = new View(context);
            divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
            buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        TextView sureButton = createButton(sureText, Color.parseColor("#CDA467"));
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result.dismiss();
                // With no sure listener, the button only closes the dialog.
                if (sureListener != null) {
                    sureListener.sureTodo();
                }
            }
        });
        buttons.addView(sureButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        result.setContentView(root);
        Window window = result.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // The dialog is 80% of the screen width, so a 1080px-wide screen gives 864px; the
            // height stays as the window's default.
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setAttributes(params);
        }
        // Touch-outside is set first: setCanceledOnTouchOutside(true) also makes the dialog
        // cancelable, and setCancelable then has the last word.
        result.setCanceledOnTouchOutside(canceledOnTouchOutside);
        result.setCancelable(cancelable);
        // This applies a listener set before the dialog existed.
        if (dismissListener != null) {
            result.setOnDismissListener(dismissListener);
        }
        return result;
    }

    private TextView createButton(String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    /**
     * All sizes in this class pass through this helper, so they scale with screen density.
     */
    private int dp(float value) {
        return DensityUtil.dip2px(context, value);
    }

    /**
     * Run when the sure button is pressed.
     */
    public interface SureInterfance {
        void sureTodo();
    }

    /**
     * Run when the cancel button is pressed.
     */
    public interface ICancelListener {
        void cancelTodo();
    }
}
