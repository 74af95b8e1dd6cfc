/*
 * Builds styled and clickable text for TextViews with Android spans. The build methods wrap a
 * whole string in one span and return it. The set methods read the view's current text as a plain
 * string, attach spans at the first occurrence of each given substring and put a fresh
 * SpannableString back. Each later call therefore drops spans set earlier on that view. Clickable
 * variants also install LinkMovementMethod, without which a ClickableSpan gets no taps.
 */
package com.telnolio.glycuresis.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;
import org.xutils.x;


public class SpanUtil {

	public static SpannableString buildAppearanceText(Context context,
			String text, int appeanranceId) {
		SpannableString spanText = new SpannableString(text);
		spanText.setSpan(new TextAppearanceSpan(context, appeanranceId), 0,
				text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanText;
	}
	
	public static SpannableString buildColoredText(Context context,
            String text, int colorId) {
        SpannableString spanText = new SpannableString(text);
        // colorId is resolved through the context's resources, so it must be a color resource id
        // rather than a color value.
        spanText.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)), 0,
                text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }
	
	public static void setClickableSpan(TextView tv, String tvString, ClickableSpan span) {
	    // clickable
    	String text = tv.getText().toString();
    	// Only the first occurrence is marked; if tvString is absent, indexOf gives -1 and setSpan
    	// throws IndexOutOfBoundsException.
    	int indexStart = text.indexOf(tvString);
    	// The string is built from toString(), so spans already on the view's text are not carried
    	// over.
    	SpannableString sp = new SpannableString(text);


    	sp.setSpan(span, indexStart, indexStart + tvString.length(),
    	                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	tv.setText(sp);
    	tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	public static void setTwoClickableSpans(TextView tv, String tvString1, String tvString2, ClickableSpan span1, ClickableSpan span2) {
        // clickable
        String text = tv.getText().toString();
        // Each string is looked up on its own, so overlapping or identical strings put both spans
        // on the same chars; either string missing throws as in setClickableSpan.
        int indexStart1 = text.indexOf(tvString1);
        int indexStart2 = text.indexOf(tvString2);
        
        SpannableStringBuilder builder = new SpannableStringBuilder();

        SpannableString sp = new SpannableString(text);
        sp.setSpan(span1, indexStart1, indexStart1 + tvString1.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        sp.setSpan(span2, indexStart2, indexStart2 + tvString2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        tv.setText(sp);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
	
	public static void setClickableSpanWithColor(TextView tv, String tvString, ClickableSpan span, ForegroundColorSpan color) {
        // clickable
        String text = tv.getText().toString();
        int indexStart = text.indexOf(tvString);
        SpannableString sp = new SpannableString(text);


        sp.setSpan(span, indexStart, indexStart + tvString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        // The color span covers exactly the clickable range; for example, "here" in "Tap here"
        // gives start 4 and end 8 for both spans.
        sp.setSpan(color, indexStart, indexStart + tvString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        tv.setText(sp);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
	
	public static void setTwoClickableSpansWithColor(TextView tv, String tvString1, String tvString2, ClickableSpan span1, ClickableSpan span2, ForegroundColorSpan color1, ForegroundColorSpan color2) {
        // clickable
        String text = tv.getText().toString();
        int indexStart1 = text.indexOf(tvString1);
        int indexStart2 = text.indexOf(tvString2);
        

        SpannableString sp = new SpannableString(text);
        sp.setSpan(span1, indexStart1, indexStart1 + tvString1.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        

        // Each clickable range gets its matching color span: span1 with color1 and span2 with
        // color2.
        sp.setSpan(color1, indexStart1, indexStart1 + tvString1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        sp.setSpan(span2, indexStart2, indexStart2 + tvString2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        

        sp.setSpan(color2, indexStart2, indexStart2 + tvString2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        tv.setText(sp);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
	
	public static void setThreeClickableSpans(TextView tv, String tvString1, String tvString2, String tvString3, ClickableSpan span1, ClickableSpan span2, ClickableSpan span3) {
        // clickable
        String text = tv.getText().toString();
        // The same rules as the two-span version hold: first occurrences only, and any absent
        // string throws.
        int indexStart1 = text.indexOf(tvString1);
        int indexStart2 = text.indexOf(tvString2);
        int indexStart3 = text.indexOf(tvString3);
        
        SpannableStringBuilder builder = new SpannableStringBuilder();

        SpannableString sp = new SpannableString(text);
        sp.setSpan(span1, indexStart1, indexStart1 + tvString1.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        sp.setSpan(span2, indexStart2, indexStart2 + tvString2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        sp.setSpan(span3, indexStart3, indexStart3 + tvString3.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        tv.setText(sp);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
	
	public static void setTextAppearance(TextView textView, String s, int stringAppearance) {
        String text = textView.getText().toString();
        // There is no -1 check here, unlike setRelativeSize, so an absent s throws
        // IndexOutOfBoundsException.
        int start = text.indexOf(s);
        int end = start + s.length();
        SpannableString spanText = new SpannableString(text);
        // The Context comes from x.app(), not from a parameter as in buildAppearanceText.
        spanText.setSpan(new TextAppearanceSpan(x.app(), stringAppearance), start,
        		end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanText);
    }
	
	public static void setTextAppearanceForAll(TextView textView, int stringAppearance, String... strings) {
        String text = textView.getText().toString();
        SpannableString spanText = new SpannableString(text);
        // Each string gets its own new TextAppearanceSpan at its first occurrence; with no strings
        // the view just gets its text back without spans.
        for (int i  = 0; i < strings.length; i ++) {
        	int start = text.indexOf(strings[i]);
        	int end = start + strings[i].length();
        	spanText.setSpan(new TextAppearanceSpan(x.app(), stringAppearance), start,
                    end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spanText);
    }
	
	public static void setRelativeSize(TextView textView, String s, float sizeInRatio) {
        int startIndex = textView.getText().toString().indexOf(s);
        // An absent s leaves the view untouched, spans included; a ratio of 1.5 draws the match at
        // one and a half times the current size.
        if (startIndex < 0) {
        	return;
        }
        SpannableString spanTxtChn = new SpannableString(textView.getText().toString());
        spanTxtChn.setSpan(new RelativeSizeSpan(sizeInRatio), startIndex, startIndex + s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanTxtChn);
    }
}
