/*
 * Builds styled text by appending pieces and attaching spans to the range just appended, returning
 * itself so calls can chain. Spans added by the instance methods use the flag field, and setFlag
 * changes it only for spans attached afterwards. The static helpers build a separate
 * SpannableString and always use exclusive-exclusive. highlightAll styles every occurrence of a
 * string already in the builder.
 */
package com.sd.huoli20250208ent.homeui;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

public class RichTextBuilder extends SpannableStringBuilder {
    /**
     * Field initializers run right after super(text), so the constructors that attach spans
     * already see this default.
     */
    private int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

    // 无参构造函数
    public RichTextBuilder() {
        super("");
    }

    // 无Span构造函数
    public RichTextBuilder(CharSequence text) {
        super(text);
    }

    public RichTextBuilder(CharSequence text, Object span) {
        super(text);
        setSpan(span, 0, text.length());
    }

    public RichTextBuilder(CharSequence text, Object... spans) {
        super(text);
        for (Object span : spans) {
            setSpan(span, 0, length());
        }
    }

    public static SpannableString styledText(CharSequence text, Object... spans) {
        final SpannableString ss = new SpannableString(text);
        for (Object span : spans) {
            ss.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    // 单个样式方法
    public static SpannableString styledSpan(CharSequence text, Object span) {
        final SpannableString ss = new SpannableString(text);
        ss.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public RichTextBuilder appendWithSpans(CharSequence text, Object... spans) {
        append(text);
        for (Object span : spans) {
            setSpan(span, length() - text.length(), length());
        }
        return this;
    }

    // 单个Span追加方法
    public RichTextBuilder appendWithSpan(CharSequence text, Object span) {
        append(text);
        setSpan(span, length() - text.length(), length());
        return this;
    }

    // 图片追加方法
    public RichTextBuilder appendImageWithDot(CharSequence text, ImageSpan span) {
        // The span covers only the added dot. With builder "ab" and text "cd", t is ".cd", the
        // length becomes 5, and the span runs from 2 to 3.
        String t = "." + text;
        append(t);
        setSpan(span, length() - t.length(), length() - t.length() + 1);
        return this;
    }

    // 返回类型是RichTextBuilder的append方法
    @Override
    public RichTextBuilder append(CharSequence text) {
        super.append(text);
        return this;
    }

    // 旧的appendText方法
    @Deprecated
    public RichTextBuilder appendText(CharSequence text) {
        append(text);
        return this;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    private void setSpan(Object span, int start, int end) {
        setSpan(span, start, end, flag);
    }

    public RichTextBuilder highlightAll(CharSequence text, SpanProvider provider) {
        // An empty text matches nowhere, so nothing is highlighted.
        int start = text.length() == 0 ? -1 : 0;
        // The search resumes after each match, so matches never overlap: "aa" in "aaaa" gets spans
        // at 0 and 2. The provider is asked for a fresh span each time, because setting an already
        // attached span again only moves it.
        while (start != -1) {
            start = toString().indexOf(text.toString(), start);
            if (start != -1) {
                setSpan(provider.getSpan(), start, start + text.length());
                start += text.length();
            }
        }
        return this;
    }

    public interface SpanProvider {
        Object getSpan();
    }

}
