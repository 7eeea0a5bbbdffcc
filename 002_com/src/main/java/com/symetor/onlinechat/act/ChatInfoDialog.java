package com.symetor.onlinechat.act;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

/**
 * 给客服留言：填写姓名、联系电话和留言内容后提交
 */
public class ChatInfoDialog extends Dialog {

    public interface ResultListener {
        /**
         * @param result name 姓名，phone 联系电话，content 留言内容
         */
        void onResult(HashMap<String, String> result);
    }

    private final ResultListener listener;
    private final EditText nameEdit;
    private final EditText phoneEdit;
    private final EditText contentEdit;

    public ChatInfoDialog(Activity activity, ResultListener listener) {
        super(activity);
        this.listener = listener;
        setTitle("留言");
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        nameEdit = addField(layout, "姓名");
        phoneEdit = addField(layout, "联系电话");
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        contentEdit = addField(layout, "留言内容");
        contentEdit.setMinLines(3);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button submit = new Button(activity);
        submit.setText("提交");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(submit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        setContentView(layout);
    }

    private EditText addField(LinearLayout layout, String label) {
        TextView labelView = new TextView(getContext());
        labelView.setText(label);
        layout.addView(labelView);
        EditText edit = new EditText(getContext());
        layout.addView(edit);
        return edit;
    }

    private void submit() {
        String content = contentEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), "请输入留言内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getContext(), "请输入联系电话", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("name", nameEdit.getText().toString().trim());
        result.put("phone", phone);
        result.put("content", content);
        dismiss();
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
