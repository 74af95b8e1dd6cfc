/*
 * Shows article rows in a ListView, each with a placeholder-backed image, a title, the read date
 * and a formatted value. When a non-empty keyword has been set, every literal occurrence of it in
 * a title is colored red, so the same adapter serves both plain and search-result lists.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ArticleBean;
import com.telnolio.glycuresis.holder.CommonItemHolder;
import com.telnolio.glycuresis.utils.ImageUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleListAdapter extends BaseAdapter {
    private Context context;
    private List<ArticleBean> articles;
    /**
     * Search term to highlight; null or an empty string turns highlighting off.
     */
    private String keyword;

    public ArticleListAdapter(Context context, List<ArticleBean> articles) {
        this.context = context;
        this.articles = articles;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and its holder stored as the tag, so nothing from a
        // passed-in view carries over.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_article_list, null);
        CommonItemHolder holder = new CommonItemHolder(convertView);
        convertView.setTag(holder);
        ArticleBean article = articles.get(position);
        ImageUtils.loadImageWithPlaceholder(context, holder.icon, article.getImgUrl(), R.mipmap.ic_img_loading_80);
        SpannableString title = new SpannableString(article.getTitle());
        if (keyword != null && !"".equals(keyword)) {
            // Pattern.quote makes the keyword match literally, so a+b finds the text a+b instead
            // of acting as a regex, and matching is case-sensitive. For the title "sugar and
            // sugar" and the keyword "sugar", find() succeeds twice and the spans cover 0 to 5 and
            // 10 to 15.
            Pattern pattern = Pattern.compile(Pattern.quote(keyword));
            Matcher matcher = pattern.matcher(title);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                title.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.titleText.setText(title);
        holder.subtitleText.setText(article.getReadDate());
        // The value is turned into a string before it fills the time_with_unit_renyuedu format.
        holder.thirdTitleText.setText(context.getString(R.string.time_with_unit_renyuedu, article.getValue() + ""));
        return convertView;
    }

    /**
     * Takes effect on the next getView, so callers need notifyDataSetChanged for rows already on
     * screen.
     */
    public void setKeyword(String keyword){
        this.keyword = keyword;
    }
}
