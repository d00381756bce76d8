/*
 * Holds one run of text with its color and link attributes. In applySpan it appends that text to
 * the shared builder and covers it with a FontSpan, or with an AHrefSpan for "a" tags. Font size,
 * weight, style, decoration and color are each looked up in the tag's own styles first, then
 * recursively in its parent while that parent is a SpanTag, so nested tags inherit formatting. A
 * "p" tag is surrounded by newlines.
 */
package io.dcloud.feature.nativeObj.richtext.tag;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.nativeObj.richtext.tag.RichTextRenderer;
import io.dcloud.feature.nativeObj.richtext.span.AHrefSpan;
import io.dcloud.feature.nativeObj.richtext.span.FontSpan;

import org.xmlpull.v1.XmlPullParser;

/**
 * 文本标签.
 */

public class SpanTag extends RichTextTag {

    public String text;
    public String color;
    public String href;  //a 标签特有属性

    @Override
    public void parseAttributes(XmlPullParser parser) {
        super.parseAttributes(parser);

        color = parser.getAttributeValue(parser.getNamespace(), "color");
        href = parser.getAttributeValue(parser.getNamespace(), "href");

    }


    @Override
    public void applySpan(RichTextRenderer renderer, TextView textView, SpannableStringBuilder strSpan) {
        // Nothing is written when text is null or empty, not even the paragraph newlines.
        if (!TextUtils.isEmpty(text)) {
            boolean isA = "a".equalsIgnoreCase(tagName);
            boolean isP = "p".equalsIgnoreCase(tagName);
            if (isP) {
                strSpan.append("\n");
            }
            strSpan.append(text);
            float fontSize = PdrUtil.parseFloat(getFontSize(),100,FontSpan.DEFAULT_FONT_SIZE,1);
            int fontColor = renderer.getDefaultColor(isA);
            int bold = getBoldFlag();
            int italic = getItalicFlag();
            int u = getUnderline();
            String color = getColor();
            if (!TextUtils.isEmpty(color)) {
                //tag里设置的文字颜色,最高优先级
                fontColor = renderer.stringToColor(color);
            }
            Object span = isA ? new AHrefSpan(fontSize, fontColor, bold, italic, u, onclick, this.href) : new FontSpan(fontSize, fontColor, bold, italic, u);
            // The range starts at length minus text length, so it covers only the text just
            // appended and not the leading newline. The trailing newline is added after the span
            // is set and stays outside it.
            strSpan.setSpan(span, strSpan.length() - text.length(), strSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (isP) {
                strSpan.append("\n");
            }
        }
    }


    String getFontSize() {
        if (styles != null && styles.containsKey("font-size")) {
            return styles.get("font-size");
        }
        // The chain stops at the first parent that is not a SpanTag, which returns null.
        if (parent != null && (parent instanceof SpanTag)) {
            return ((SpanTag) parent).getFontSize();
        }
        return null;
    }

    /**
     * Only the exact value "bold" counts, so a numeric weight such as 700 yields 0.
     */
    private int getBoldFlag() {
        //自己的style 优先
        return "bold".equalsIgnoreCase(getFontWeight()) ? 1: 0;

    }


    String getFontWeight() {
        if (styles != null && styles.containsKey("font-weight")) {
            return styles.get("font-weight");
        }
        if (parent != null && (parent instanceof SpanTag)) {
            return ((SpanTag) parent).getFontWeight();
        }
        return null;
    }

    private int getItalicFlag() {
        //自己的style 优先
        return "italic".equalsIgnoreCase(getFontStyle()) ? 1: 0;
    }


    String getFontStyle() {
        if (styles != null && styles.containsKey("font-style")) {
            return styles.get("font-style");
        }
        if (parent != null && (parent instanceof SpanTag)) {
            return ((SpanTag) parent).getFontStyle();
        }
        return null;
    }

    /**
     * Codes are 1 for underline, 2 for line-through and 0 for none. An "a" tag with no matching
     * decoration still gets 1, so text-decoration: none on a link returns 1.
     */
    int getUnderline() {
        String textDecoration = getTextDecoration();
        if ("underline".equalsIgnoreCase(textDecoration)) {
            return 1;
        }

        if ("line-through".equalsIgnoreCase(textDecoration)) {
            return 2;
        }

        if ("a".equalsIgnoreCase(tagName)) {
            return 1;
        }

        return 0;
    }

    String getTextDecoration() {
        if (styles != null && styles.containsKey("text-decoration")) {
            return styles.get("text-decoration");
        }
        if (parent != null && (parent instanceof SpanTag)) {
            return ((SpanTag) parent).getTextDecoration();
        }
        return null;
    }

    //a 标签不使用 color 属性
    String getColor() {
        // The lookup order is the own color style, then the own color attribute unless this is an
        // "a" tag, then the parent chain. A link's color attribute is therefore ignored, and the
        // link inherits its parent's color.
        if (styles != null && styles.containsKey("color")) {
            return styles.get("color");
        }
        if (!TextUtils.isEmpty(color) &&!"a".equalsIgnoreCase(tagName)) {
            return color;
        }
        if (parent != null && (parent instanceof SpanTag)) {
            return ((SpanTag) parent).getColor();
        }

        return null;
    }


}
