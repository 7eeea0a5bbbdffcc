/*
 * Lets the user type up to five 11-digit mobile numbers into a digits-only EditText and shows each
 * accepted number as an image chip. The TextWatcher counts typed characters. On the eleventh it
 * inserts a comma after that number, validates every segment, checks the new number against
 * ShareController for duplicates, and then setChips rebuilds the text with one ImageSpan per
 * 12-character "number," segment. Deleting a whole segment removes the contact at that segment's
 * index, and oldText holds the last accepted text that failed edits fall back to.
 */
package com.symetor.mbs.i_share_core.nt.android.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvodor.framework.util.ResourceUtil2;
import com.symetor.mbs.i_share_core.nt.android.util.TextUtil;
import com.symetor.mbs.i_share_core.nt.android.share.ShareDialog;
import com.symetor.mbs.i_share_core.nt.android.share.controller.ShareController;
import com.symetor.mbs.i_share_core.nt.android.share.model.ContactInfo;
import com.solvodor.framework.util.FrameworkResources;

/**
 * 手机号输入框，其每个号码由一个自定义View表示。
 */
public class nt_share_MultiEditText extends EditText {

    private Context context;
    /**
     * Last text accepted by setChips, made of 12-character segments of 11 digits plus a comma.
     * Segment i starts at i * 12, which is how cursor positions are turned into contact indexes.
     */
    private String oldText = "";
    /**
     * Characters typed since the last chip was built; setChips and a failed validation both reset
     * it to 0.
     */
    private int inputCount;
    /**
     * True only while setChips replaces the text. This makes afterTextChanged ignore the
     * 12-character replacement that setText itself causes when one chip is present.
     */
    private boolean isChipping;

    public nt_share_MultiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public nt_share_MultiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public String getOldString() {
        return oldText;
    }

    public void init(Context context) {
        this.context = context;
        addTextChangedListener(textWatcher);                                    //设置监听addTextChangedListener
        // Restricts the keyboard to digits, so a comma enters the text only through handleChips.
        setInputType(InputType.TYPE_CLASS_NUMBER);                              //设置输入类型，只能输入数字
    }

    private TextWatcher textWatcher = new TextWatcher() {

        private boolean pendingDelete;                                 //标识一次删除整个号码的操作，由afterTextChanged处理
        // Index of the segment being completed; set in onTextChanged and read by handleChips.
        int index;//号码序号

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count >= 1 means characters were inserted. The setText inside setChips also counts
            // here, but setChips resets the counter right afterwards.
            if (count >= 1) {
                inputCount++;
                System.out.println("----inputCount=" + inputCount);
                if (inputCount == 11) {
                    // Example: with two chips (24 characters) and eleven more digits typed at the
                    // end, the cursor is at 35. So index = 35 / 12 = 2 and pos = 2 * 12 + 11 = 35,
                    // which equals the length, so the comma is appended.
                    index = getSelectionStart() / 12;
                    int pos = index * 12 + 11;
                    String oldStr = s.toString();
                    String newStr;
                    if (pos == s.length()) newStr = oldStr + ",";
                    else newStr = oldStr.substring(0, pos) + "," + oldStr.substring(pos);
                    handleChips(newStr);
                }
            }
        }

        //将s添加上表情。
        private void handleChips(String s) {
            // split drops trailing empty strings, so "a,b," yields two segments and str[index] is
            // the number just completed.
            if (s.toString().contains(",")) {
                String s1 = s.toString().trim();
                String str[] = s1.split(",");
                // The duplicate check looks only at the segment just completed, while the
                // mobile-number check below runs over every segment.
                boolean contains = ShareController.getInstance().containsPhone(str[index]);
                if (!contains) {
                    boolean bool = true;
                    for (int i = 0; i < str.length; i++) {
                        bool = TextUtil.isMobileNumber(str[i]);
                        if (!bool) {
                            ShareDialog.showAlert("\u65e0\u6548\u7684\u624b\u673a\u53f7\u7801\uff01");
                            // On the first invalid segment the whole edit rolls back to oldText
                            // and the typing count restarts.
                            setChips(oldText);
                            inputCount = 0;
                            return;
                        }
                    }
                    setChips(s);
                    // setChips sets oldText to s when it accepts s. If the five-recipient limit
                    // rejected s, oldText still holds the previous text and no contact is
                    // inserted.
                    if (!s.equals(oldText)) {
                        return;
                    }

                    ContactInfo contactInfo = new ContactInfo();
                    contactInfo.setMobile(str[index]);
                    // Inserted at the chip's segment index, the same index that removeContact
                    // later receives when that chip is deleted.
                    ShareController.getInstance().insertContact(contactInfo, index);
                } else {
                    ShareDialog.showAlert("\u5df2\u5b58\u5728\u76f8\u540c\u7684\u624b\u673a\u53f7\u7801\uff01");
                    setChips(oldText);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            // A single-character deletion takes back one counted input, never going below zero.
            if (count == 1 && inputCount > 0)
                inputCount--;
            // Replacing exactly 12 characters looks like removing one chip; afterTextChanged
            // confirms this by comparing lengths with oldText.
            if (count == 12) {
                //标识可能需要删除，进入afterTextChanged后判断对号码的删除行为，并进行内部处理
                pendingDelete = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (pendingDelete) {
                pendingDelete = false;
                if (!isChipping) {//如果表情字符串正在添加表情，就不执行删除。
                    // After the deletion the cursor sits where the removed segment began, so pos /
                    // 12 is that segment's index.
                    int pos = getSelectionStart();
                    int index = pos / 12;
                    int len = oldText.length() - s.length();
                    // Example: with three chips (36 characters) and the second removed, pos is 12,
                    // index is 1 and s has 24 characters. pos is not at the end, so oldText keeps
                    // segments 0 and 2.
                    if (len == 12) {
                        ShareController.getInstance().removeContact(index);
                        //删除的是号码尾
                        if (pos == s.length()) {
                            oldText = s.toString();
                        }
                        //删除的是号码尾以外的
                        else {
                            oldText = oldText.substring(0, index * 12) + oldText.substring((index + 1) * 12);
                        }
                    } else {
                        // 不为12则表示是选中整段删除的，或者选中多段删除的，恢复原有号码并进行分段处理
                        setChips(oldText);
                    }
                }
            }
        }
    };

    /**
     * 设置表情
     *
     * @param text
     */
    public void setChips(CharSequence text) {
        // An empty value clears the field; it has no comma, so the span building below is skipped.
        if ("".equals(text.toString())) {
            setText("");
        }
        if (text.toString().contains(",")) {//是否包含表情标记 ","
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            String s1 = text.toString().trim();
            String[] arrText = s1.split(",");
            // More than five numbers is rejected and the field is rebuilt from oldText, which
            // keeps its previous value.
            if (arrText.length > 5) {//输入框接收人数超限
                ShareDialog.showAlert("\u63a5\u6536\u4eba\u6570\u91cf\u5df2\u8d85\u9650\uff01");
                setChips(oldText);
            } else {
                int tempIndex = 0;
                //手机号码嵌入图片
                for (int i = 0; i < arrText.length; i++) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    TextView t = (TextView) inflater.inflate(FrameworkResources.getLayoutId("nt_share_chips_edittext"), null);
                    t.setText(TextUtil.formatPhone(arrText[i]));  //设置文本
                    t.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(ResourceUtil2.getDimenId("nt_share_text_size")));  //字体大小
                    // Measuring with UNSPECIFIED and laying out at the measured size gives the
                    // off-screen view a non-zero width and height, which Bitmap.createBitmap
                    // needs.
                    int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);//重新进行测量
                    t.measure(spec, spec);
                    t.layout(0, 0, t.getMeasuredWidth(), t.getMeasuredHeight());
                    Bitmap bitmap = Bitmap.createBitmap(t.getWidth(), t.getHeight(), Bitmap.Config.ARGB_8888); //缓存
                    Canvas canvas = new Canvas(bitmap);
                    canvas.translate(-t.getScrollX(), -t.getScrollY());
                    t.draw(canvas);
                    t.setDrawingCacheEnabled(true);
                    Bitmap bitmap1 = t.getDrawingCache();
                    // The drawing-cache bitmap is copied before destroyDrawingCache so that the
                    // chip keeps a bitmap of its own.
                    Bitmap bitmap2 = bitmap1.copy(Bitmap.Config.ARGB_8888, true);
                    t.destroyDrawingCache();
                    BitmapDrawable drawable = new BitmapDrawable(bitmap2); //设置表情
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    //手机号码嵌入图片end

                    //逗号嵌入图片
                    TextView t1 = (TextView) inflater.inflate(FrameworkResources.getLayoutId("nt_share_chips_edittext"), null);
                    t1.setText(",");  //设置文本
                    t1.setBackgroundColor(Color.parseColor("#00000000"));
                    // This second view draws the number bitmap as a left compound drawable beside
                    // a comma, so a single image covers the whole "number," segment.
                    t1.setCompoundDrawables(drawable, null, null, null);
                    int spec1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);//重新进行测量
                    t1.measure(spec1, spec1);
                    t1.layout(0, 0, t1.getMeasuredWidth(), t1.getMeasuredHeight());
                    Bitmap bitmap3 = Bitmap.createBitmap(t1.getWidth(), t1.getHeight(), Bitmap.Config.ARGB_8888); //缓存
                    Canvas canvas1 = new Canvas(bitmap3);
                    canvas1.translate(-t1.getScrollX(), -t1.getScrollY());
                    t1.draw(canvas1);
                    t1.setDrawingCacheEnabled(true);
                    Bitmap bitmap4 = t1.getDrawingCache();
                    Bitmap bitmap5 = bitmap4.copy(Bitmap.Config.ARGB_8888, true);
                    t1.destroyDrawingCache();
                    BitmapDrawable drawable1 = new BitmapDrawable(bitmap5);
                    drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
                    // Example: for two 11-digit numbers the spans cover 0 to 12 and 12 to 24, each
                    // hiding its digits and comma behind one image.
                    builder.setSpan(new ImageSpan(drawable1), tempIndex, tempIndex + arrText[i].length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //逗号嵌入图片end
                    tempIndex = tempIndex + arrText[i].length() + 1;
                    // setText runs on each loop pass with the spans built so far, and the last
                    // pass leaves all of them in place. The cursor is then moved to the end of the
                    // text.
                    isChipping = true;
                    setText(builder);
                    oldText = text.toString();
                    inputCount = 0;
                    setSelection(getText().length());
                    isChipping = false;
                }
            }
        }
    }
}
