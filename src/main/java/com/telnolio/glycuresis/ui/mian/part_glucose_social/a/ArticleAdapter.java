/*
 * Fills a recycler list with article entries using two row layouts: getViewType picks the product
 * layout when an entry carries a non-empty price and the plain layout otherwise, and
 * OnCreateViewHolder returns an anonymous holder whose setData copies the entry's fields into that
 * layout's views. Both kinds of row share one set of image options. On tap, both record the same
 * analytics event and open the article detail screen, passing the entry's title, image, ids and
 * top flag as extras. The constructor also builds a 48 dp full-width view carrying the
 * no-more-conversations text.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social.a;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ArticleListBean;
import com.telnolio.glycuresis.customview.RoundImageView;
import com.telnolio.glycuresis.ui.mian.part_home.ArticleDetailActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.TimeFormatUtil;
import org.xutils.image.ImageOptions;

public class ArticleAdapter extends RecyclerArrayAdapter<ArticleListBean.ResultBean> {
    /**
     * Kept so click listeners can record analytics and start the detail activity.
     */
    private Context context;
    private ImageOptions imageOptions;

    public ArticleAdapter(Context context) {
        super(context);
        // Built once here from the loading mipmap, so every bound row reuses the same options.
        imageOptions = ImageUtils.createOptions(R.mipmap.ic_img_loading_80);
        this.context = context;
        // Inflated with no parent, so the layout params set below give its size: full width and 48
        // dp tall.
        View noMoreView = View.inflate(context, R.layout.view_nomore, null);
        TextView tvNoMore = (TextView) noMoreView.findViewById(R.id.tv_no_more);
        tvNoMore.setText(context.getString(R.string.no_more_conversations));
        noMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, 48.0F)));
        a(noMoreView);
        a(R.layout.view_error, new c_2() {
            @Override
            public void a() {
                ArticleAdapter.this.c();
            }

            @Override
            public void b() {
                ArticleAdapter.this.c();
            }
        });
    }

    // View type 1 is an article with product price information
    @Override
    public int getViewType(int position) {
        // With no data list yet, every position maps to the plain layout.
        if (getAllData() == null) {
            return 0;
        }
        // TextUtils.isEmpty is true for both null and "", so only an entry with at least one
        // character of price gets type 1; e.g. price "" gives 0, price "9.9" gives 1.
        if (!TextUtils.isEmpty(getAllData().get(position).getPrice())) {
            return 1;
        }
        return 0;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 builds the product row; every other value, including 0, falls to the default
        // plain row, and the case returns so it never falls through.
        switch (viewType) {
            case 1:
                return new RecommendProductHolder(parent) {
                    @Override
                    public void setData(final ArticleListBean.ResultBean bean) {
                        // The base setData runs first, then the views are filled; the click
                        // listener is replaced on each bind so it refers to the bean now shown.
                        super.setData(bean);
                        ImageUtils.displayImage(icon,
                                bean.getImage_url(), imageOptions);
                        title.setText(bean.getTitle());
                        price.setText(bean.getPrice());
                        originalPrice.setText(bean.getOriginal_price());
                        // setFlags replaces the whole flag set with strike-through plus
                        // anti-aliasing, so the original price is drawn crossed out.
                        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        discount.setText(bean.getDiscount());
                        channel.setText(bean.getChannel());
                        // add_time is scaled by 1000 before formatting; the long literal makes the
                        // product long, so e.g. 1,600,000,000 × 1000 = 1,600,000,000,000 does not
                        // wrap as int arithmetic would.
                        time.setText(" | " + TimeFormatUtil.formatTimestamp(bean.getAdd_time() * 1000L));
                        readingCount.setText("阅读数：" + bean.getReading_number());
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsUtils.onEvent(context, "101_001011", null);
                                Intent intent = new Intent(context,
                                        ArticleDetailActivity.class);
                                intent.putExtra("titleStr", bean.getTitle());
                                intent.putExtra("imgUrl", bean.getImage_url());
                                // The numeric id and classification id are sent as String extras,
                                // built by concatenating with an empty string.
                                intent.putExtra("articleId", bean.getId() + "");
                                intent.putExtra("classifyId", "" + bean.getClassification_id());
                                intent.putExtra("top", bean.getTop());
                                context.startActivity(intent);
                            }
                        });
                    }
                };
            default:
                return new RecommendArticleHolder(parent) {
                    @Override
                    public void setData(final ArticleListBean.ResultBean bean) {
                        super.setData(bean);
                        ImageUtils.displayImage(icon,
                                bean.getImage_url(), imageOptions);
                        title.setText(bean.getTitle());
                        readingCount.setText("阅读数：" + bean.getReading_number());
                        // Unlike the product row, the time here has no leading separator.
                        time.setText(TimeFormatUtil.formatTimestamp(bean.getAdd_time() * 1000L));
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsUtils.onEvent(context, "101_001011", null);
                                Intent intent = new Intent(context,
                                        ArticleDetailActivity.class);
                                intent.putExtra("titleStr", bean.getTitle());
                                intent.putExtra("imgUrl", bean.getImage_url());
                                intent.putExtra("articleId", bean.getId() + "");
                                intent.putExtra("classifyId", "" + bean.getClassification_id());
                                intent.putExtra("top", bean.getTop());
                                context.startActivity(intent);
                            }
                        });
                    }
                };
        }
    }

    /**
     * Plain row views; in this layout tv_title2 holds the reading count and tv_title3 the time.
     */
    private static class RecommendArticleHolder extends BaseViewHolder<ArticleListBean.ResultBean> {
        public RoundImageView icon;
        public TextView title;
        public TextView readingCount;
        public TextView time;

        RecommendArticleHolder(ViewGroup parent) {
            super(parent, R.layout.item_article_recommend);
            icon = (RoundImageView) $(R.id.iv_icon);
            title = (TextView) $(R.id.tv_title);
            readingCount = (TextView) $(R.id.tv_title2);
            time = (TextView) $(R.id.tv_title3);
        }
    }

    /**
     * Product row views; tv_title2 to tv_title7 hold, in order, price, original price, discount,
     * channel, time and reading count.
     */
    private static class RecommendProductHolder extends BaseViewHolder<ArticleListBean.ResultBean> {
        public RoundImageView icon;
        public TextView title;
        public TextView price;
        public TextView originalPrice;
        public TextView discount;
        public TextView channel;
        public TextView time;
        public TextView readingCount;

        RecommendProductHolder(ViewGroup parent) {
            super(parent, R.layout.item_article_recommend_product);
            icon = (RoundImageView) $(R.id.iv_icon);
            title = (TextView) $(R.id.tv_title);
            price = (TextView) $(R.id.tv_title2);
            originalPrice = (TextView) $(R.id.tv_title3);
            discount = (TextView) $(R.id.tv_title4);
            channel = (TextView) $(R.id.tv_title5);
            time = (TextView) $(R.id.tv_title6);
            readingCount = (TextView) $(R.id.tv_title7);
        }
    }
}
