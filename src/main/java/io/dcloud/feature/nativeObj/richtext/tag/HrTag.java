/*
 * Reads the align, width and size attributes of a rule tag and fills in defaults for width and
 * size. In applySpan it appends a newline plus a one-character placeholder that carries an HrSpan.
 * The span gets the alignment code, the pixel width and height from the renderer, the border color
 * and the renderer's full width. parseAttributes must run before applySpan, because applySpan
 * reads the fields it fills.
 */
package io.dcloud.feature.nativeObj.richtext.tag;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import io.dcloud.feature.nativeObj.richtext.tag.RichTextRenderer;
import io.dcloud.feature.nativeObj.richtext.span.HrSpan;

import org.xmlpull.v1.XmlPullParser;

/**
 * 横线标签,用于生成一跟水平横线
 */

public class HrTag extends RichTextTag {

    String align;
    String width;
    String size;

    @Override
    public void parseAttributes(XmlPullParser parser) {
        super.parseAttributes(parser);
        align = parser.getAttributeValue(parser.getNamespace(), "align");
        width = parser.getAttributeValue(parser.getNamespace(), "width");
        // An absent or empty width falls back to full width, and an absent size to a one-pixel
        // thickness.
        if (TextUtils.isEmpty(width)) {
            width = "100%";
        }
        size = parser.getAttributeValue(parser.getNamespace(), "size");
        if (TextUtils.isEmpty(size)) {
            size = "1px";
        }
    }

    @Override
    public void applySpan(RichTextRenderer renderer, TextView textView, SpannableStringBuilder strSpan) {
        strSpan.append("\n");
        // This is the placeholder character; the span below is set on exactly this last character.
        strSpan.append("1");//sign
        int borderColor = renderer.stringToColor(getBorderColor());
        // 0: default, 1: left, 2: right
        int hrAlign = 0;
        if ("left".equalsIgnoreCase(align)) {
            hrAlign = 1;
        } else if ("right".equalsIgnoreCase(align)) {
            hrAlign = 2;
        }

        int hrWidth =  (int) renderer.convertWidth(width,1);
        int hrHeight =  (int) renderer.convertHeight(size,1);

        // The resolved 100% width is passed as well, so the span receives both the rule width and
        // the full available width.
        HrSpan hrSpan = new HrSpan(hrAlign, hrHeight, hrWidth, borderColor, (int) renderer.convertWidth("100%",1));
        strSpan.setSpan(hrSpan, strSpan.length() - 1, strSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

    }


    String getBorderColor() {
        if (styles != null && styles.containsKey("border-color")) {
            return styles.get("border-color");
        }
        // This default is used whenever no border-color style is set.
        return "#EEEEEE";
    }
}
