/*
 * Shows a dialog with a given text and, when its button is tapped, hands the text view's current
 * content to the listener given at construction.
 */
package com.weltevan.cn.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltevan.cn.R;

public class MyAddDialog extends Dialog {
    TextView textView;
    private String addText;

    public MyAddDialog(Context context,String addText,OnCustomDialogListener customDialogListener) {
        super(context);
        // Both values are kept until onCreate, where the layout, text view and button first exist.
        this.addText=addText;
        this.customDialogListener=customDialogListener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_personal_homepage_add);

        textView=(TextView)findViewById(R.id.textView_dialog_personal_homepagge_add);
        textView.setText(addText);
        Button clickBtn=(Button)findViewById(R.id.textView_dialog_personal_homepagge_sure);
        clickBtn.setOnClickListener(clickListener);

    }
    private  OnCustomDialogListener customDialogListener;
    //自定义接口
    public interface OnCustomDialogListener{
        public void back(String name);
    }
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Reads the text view at tap time rather than the stored addText; the dialog is not
            // dismissed here, so it stays open unless the listener closes it.
            customDialogListener.back(String.valueOf(textView.getText()));
        }
    };

}
