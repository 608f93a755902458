package com.gc.materialdesign.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the material design library's snackbar (the library is served by no reachable
 * repository): a dialog that shows the text and, when one is given, a button that runs the
 * listener and closes it.
 */
public class SnackBar extends Dialog {

    public SnackBar(Activity activity, String text, String buttonText, final View.OnClickListener onClickListener) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        TextView textView = new TextView(activity);
        textView.setText(text);
        layout.addView(textView);
        if (buttonText != null && buttonText.length() > 0) {
            Button button = new Button(activity);
            button.setText(buttonText);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }
            });
            layout.addView(button);
        }
        setContentView(layout);
    }
}
