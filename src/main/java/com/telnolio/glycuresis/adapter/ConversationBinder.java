/*
 * Fills one post row from a ConversationBean.ResultBean and wires each tappable part of it to a
 * new listener holding that bean. setData runs on every bind, so each conditional view is set in
 * both of its states, as a recycled row may still show the previous post. Text spans and count
 * formatting are delegated to the adapter. The listeners reach the adapter, its context, its type
 * and the shared delete dialog through this binder.
 */
package com.telnolio.glycuresis.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ConversationBean;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

class ConversationBinder extends ConversationAdapter2.ConversationHolder {

    /**
     * Owning adapter; the listeners use it for context, list type, the delete dialog and list
     * updates.
     */
    final ConversationAdapter2 adapter;

    ConversationBinder(ConversationAdapter2 adapter, ViewGroup parent) {
        super(parent);
        this.adapter = adapter;
    }

    @Override
    public void setData(ConversationBean.ResultBean resultBean) {
        // The listener is attached before setList receives the bean's saved text_status, and it
        // writes later changes back into the bean, so the expand state is kept per post rather
        // than per row.
        content.setOnExpandOrCollapseListener(new com.telnolio.glycuresis.adapter.ExpandStateListener(this, resultBean));
        content.setList(resultBean.getText_status());
        adapter.bindContent(content, resultBean);
        content.setOnContentClickListener(new ContentClickListener(this, resultBean));
        name.setText(resultBean.getNick_name());
        ImageUtils.displayImage(icon, resultBean.getHead_url(), adapter.imageOptions);
        name.setOnClickListener(new NameClickListener(this, resultBean));
        icon.setOnClickListener(new AvatarClickListener(this, resultBean));

        // A topic of "0" counts as no topic, like null or empty text; any other value is shown
        // wrapped as #topic#.
        if (!TextUtils.isEmpty(resultBean.getTopic()) && !"0".equals(resultBean.getTopic())) {
            topic.setText("#" + resultBean.getTopic() + "#");
            topic.setVisibility(View.VISIBLE);
        } else
            topic.setVisibility(View.GONE);
        // Attached even when the topic is hidden; a GONE view takes no taps.
        topic.setOnClickListener(new TopicClickListener(this, resultBean));

        // 1 and 2 show their icon. 3, 0, or any other value hides it.
        switch (resultBean.getSex()) {
            case 0:
            default:
                sexIcon.setVisibility(View.GONE);
                break;
            case 1:
                sexIcon.setVisibility(View.VISIBLE);
                sexIcon.setImageResource(R.mipmap.ic_avatar_boy);
                break;
            case 2:
                sexIcon.setVisibility(View.VISIBLE);
                sexIcon.setImageResource(R.mipmap.ic_avatar_girl);
                break;
            case 3:
                sexIcon.setVisibility(View.GONE);
                break;
        }

        if (TextUtils.isEmpty(resultBean.getLabel())) {
            job.setVisibility(View.GONE);
        } else {
            job.setVisibility(View.VISIBLE);
            job.setText(resultBean.getLabel());
            // Only the exact label 官方 gets the alternative background; any other non-empty label
            // uses bg_job_text.
            if ("官方".equals(resultBean.getLabel()))
                job.setBackgroundResource(R.drawable.bg_job_text_office);
            else
                job.setBackgroundResource(R.drawable.bg_job_text);
        }

        // The tag shows for any nonzero flag, not just 1, and the same holds for the essence and
        // top tags below.
        if (resultBean.getIs_recommend() == 0) {
            recommendTag.setVisibility(View.GONE);
        } else {
            recommendTag.setVisibility(View.VISIBLE);
        }

        if (resultBean.getIs_essence() == 0) {
            essenceTag.setVisibility(View.GONE);
        } else {
            essenceTag.setVisibility(View.VISIBLE);
        }

        if (resultBean.getIs_top() == 0) {
            topTag.setVisibility(View.GONE);
        } else {
            topTag.setVisibility(View.VISIBLE);
        }

        // The fallback is written to the view and read back on the next line, so the word checks
        // below see it.
        if (TextUtils.isEmpty(resultBean.getDiabetes_type())) {
            diabetesType.setText(adapter.context.getString(R.string.unknown));
        } else {
            diabetesType.setText(resultBean.getDiabetes_type());
        }

        // The time shows only when the time and the raw type are both non-empty and the displayed
        // type is none of the three listed words.
        String diabete = diabetesType.getText().toString();
        if (TextUtils.isEmpty(resultBean.getDiagnosis_time()) || TextUtils.isEmpty(resultBean.getDiabetes_type())
                || "未知".equals(diabete) || "正常".equals(diabete) || "其他".equals(diabete)) {
            glucoseTime.setVisibility(View.GONE);
        } else {
            glucoseTime.setVisibility(View.VISIBLE);
            glucoseTime.setText(resultBean.getDiagnosis_time());
        }

        // Shown when either part is present, with the two joined by a space; for example, pro A
        // and city B give "A B".
        if (TextUtils.isEmpty(resultBean.getPro()) && TextUtils.isEmpty(resultBean.getCity())) {
            poi.setVisibility(View.GONE);
        } else {
            poi.setVisibility(View.VISIBLE);
            poi.setText(resultBean.getPro() + " " + resultBean.getCity());
        }
        // add_time is taken as seconds; multiplying by 1000L makes the arithmetic long, so large
        // values don't overflow int.
        time.setText(TimeFormatUtil.formatTimestamp(resultBean.getAdd_time() * 1000L));

        // A zero count shows the comment or praise label instead of a number.
        commentCount.setText(adapter.formatCount(resultBean.getComment_count(), adapter.context.getString(R.string.comment)));
        praiseCount.setText(adapter.formatCount(resultBean.getLike_count(), adapter.context.getString(R.string.praise)));

        // Delete is offered only when is_self is nonzero.
        if (resultBean.getIs_self() == 0) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
        deleteButton.setOnClickListener(new DeleteClickListener(this, resultBean));
        // Both branches set the icon and the color, because the row may still show the previous
        // post's like state.
        if (resultBean.getLike_status() == 1) {
            praiseIcon.setImageResource(R.mipmap.choose_thumbs);
            praiseCount.setTextColor(getContext().getResources().getColor(R.color.green_05d380));
        } else {
            praiseCount.setTextColor(getContext().getResources().getColor(R.color.black_313131));
            praiseIcon.setImageResource(R.mipmap.thumbs);
        }

        // Precondition: getImage must return a list; an empty one leaves both url lists empty.
        List<ConversationBean.ResultBean.ImageBean> list = resultBean.getImage();
        ArrayList<String> urlList = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Index i of both lists is the same image, so the grid shows resized urls and a tap
            // opens the full-size list at the tapped index.
            urlList.add(list.get(i).getImage_url_resize()); // 小图
            urls.add(list.get(i).getImage_url()); // 大图
        }

        praiseLayout.setOnClickListener(new LikeClickListener(this, resultBean));
        nineGrid.setOnClickImageListener(new ImageClickListener(this, urls));
        nineGrid.setUrlList(urlList);
        commentLayout.setOnClickListener(new CommentClickListener(this, resultBean));
        // A tap on the row opens the same detail screen as a tap on the text.
        itemView.setOnClickListener(new ItemClickListener(this, resultBean));
    }
}
