package com.sd.huoli20250208ent.base;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ExpandableTextView extends AppCompatTextView {
    public ExpandableTextView(Context context) {
        super(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout pass hasn't run yet in the constructor, so the text and width are read one
        // frame later; the no-op listener is what gets restored after each toggle tap when the
        // host has set none.
        post(() -> setExpandableText(getText().toString(), 140, this, new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }));
    }

    // The click listener last set on this view, put back after each toggle tap.
    private OnClickListener clickListener;

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
        super.setOnClickListener(l);
    }

    /**
     * 获取在{@param text}指定字符串、{@param width}限制宽度且指定{@param maxLines}内容展示情况下的、{@param lastCharIndex}最后一个显示文字的下标
     *
     * @param tv
     * @param text
     * @param width
     * @param maxLines
     * @return {@param lastCharIndex}最后一个显示文字的下标，若全文本显示出来后行数不超过{@param maxLines}行，则返回-1
     */
    private int getLastCharIndexForLimitTextView(TextView tv, String text, int width, int maxLines) {
        TextPaint tvPaint = tv.getPaint();

        StaticLayout staticLayout = new StaticLayout(text, tvPaint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        int lastCharIndex = -1;
        // Only when the text overflows three lines is a cut point computed; otherwise -1 tells the
        // caller the full text fits.
        if (staticLayout.getLineCount() > maxLines) {
            int maxLineStartOffset = staticLayout.getLineStart(maxLines);//超出{@param maxLines}行后第一行的起始字符下标索引
            float ellipsisWidth = tvPaint.measureText("...更多");//字符串“...更多”实际宽度
            float ellipsisWidthCalculate = 0f;

            int moveForwardIndex = 0;
            // Walks back from the start of line maxLines+1 one character at a time until the
            // dropped tail is at least as wide as "...更多", or the whole text before it is dropped.
            // With a 30-char tail budget and three chars measuring wider than the label,
            // moveForwardIndex ends at 3.
            while (ellipsisWidthCalculate < ellipsisWidth && moveForwardIndex < maxLineStartOffset) {
                moveForwardIndex++;
                ellipsisWidthCalculate = tvPaint.measureText(text, maxLineStartOffset - moveForwardIndex,
                        maxLineStartOffset);
            }

            lastCharIndex = maxLineStartOffset - moveForwardIndex;
        }

        return lastCharIndex;
    }

    private void setExpandableText(String text, int maxCount, final TextView tv, final OnClickListener listener) {
        long t1 = System.currentTimeMillis();
        if (tv == null) {
            return;
        }

        // getWidth() is 0 before layout, so 1000 px stands in to let StaticLayout measure
        // something.
        int width = tv.getWidth() == 0 ? 1000 : tv.getWidth();// 尚未布局（宽度为0）时按1000计算
        int lastCharShown = getLastCharIndexForLimitTextView(tv, text, width, 3);

        // Fits in three lines and within maxCount characters: plain text, no toggle spans.
        if (lastCharShown < 0 && text.length() <= maxCount) {
            tv.setText(text);
            return;
        }
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        String showText = null;
        // The line-based cut wins when it is shorter than the character limit, so the collapsed
        // text never exceeds three lines.
        if (lastCharShown <= maxCount && lastCharShown >= 0) {
            maxCount = lastCharShown;
        }
        // text.charAt(maxCount) needs maxCount < text.length(); here that holds because either the
        // text is longer than maxCount or maxCount was lowered to a visible index.
        if (text.charAt(maxCount) == '\n') {
            showText = text.substring(0, maxCount);
        } else {
            // A cut at most 12 characters in, not on a newline, is kept as it is too.
            if (maxCount > 12) {
                showText = text.substring(0, maxCount);
            } else {
                showText = text.substring(0, maxCount);
            }
        }
        int nToggleTipPos = showText.length();
        String tFullMsg = text;

        String tCollapsedMsg = showText + "...更多";
        final SpannableString spanableInfoCollapsed = new SpannableString(tCollapsedMsg);

        String tFullMsgContainer = tFullMsg + "...收起";
        final SpannableString spanableInfoFullMsg = new SpannableString(tFullMsgContainer);

        // The span covers only the appended "...收起", so tapping it collapses while the body text
        // stays unclickable.
        spanableInfoFullMsg.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFF043569);
                ds.setAntiAlias(true);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                tv.setText(spanableInfoCollapsed);
                // Removing the view's listener while the span handles the tap keeps one touch from
                // also firing the outer click; the 20 ms delay restores it after this event
                // finishes.
                final OnClickListener restored = clickListener != null ? clickListener : listener;
                tv.setOnClickListener(null);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (restored != null) {
                            tv.setOnClickListener(restored);
                        }
                    }
                }, 20);
            }
        }, tFullMsg.length(), tFullMsgContainer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Covers only the "...更多" suffix, starting at the end of the truncated body.
        spanableInfoCollapsed.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFF043569);
                ds.setAntiAlias(true);
                ds.setUnderlineText(false);

            }

            @Override
            public void onClick(View widget) {
                tv.setText(spanableInfoFullMsg);

                final OnClickListener restored = clickListener != null ? clickListener : listener;
                tv.setOnClickListener(null);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (restored != null) {
                            tv.setOnClickListener(restored);
                        }
                    }
                }, 20);
            }
        }, nToggleTipPos, tCollapsedMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spanableInfoCollapsed);

    }

}
