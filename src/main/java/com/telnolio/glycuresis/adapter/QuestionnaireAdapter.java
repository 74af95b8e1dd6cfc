/*
 * Renders a questionnaire as one recycler list in which each item's type decides the row kind: a
 * count header, the question kinds, or a save row. getItemViewType returns the bean's type and
 * onCreateViewHolder builds the matching holder. onBindViewHolder then dispatches by holder class,
 * giving each question holder its item, position and this adapter. The save row receives the whole
 * item list, the RecyclerView and the tag instead of a single item.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.QuestionnaireNameListBean;
import com.telnolio.glycuresis.holder.CountViewHolder;
import com.telnolio.glycuresis.holder.EditTextQuestionHolder;
import com.telnolio.glycuresis.holder.MultiAnswerHolder;
import com.telnolio.glycuresis.holder.QuestionnaireSaveHolder;
import com.telnolio.glycuresis.holder.QuestionnaireViewHolder;
import com.telnolio.glycuresis.holder.RadioQuestionHolder;
import com.telnolio.glycuresis.holder.SingleAnswerHolder;

import java.util.List;

public class QuestionnaireAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<QuestionnaireNameListBean.ResultBean.JsonListBean> items;
    private String tag;
    /**
     * Used only to pass to the save holder.
     */
    private RecyclerView recyclerView;
    /**
     * 问卷初始页
     */
    public static final int TYPE_NORMAL = 0;
    /**
     * 单选题
     */
    public static final int TYPE_SINGLE_CHOICE = 1;
    /**
     * 多选题
     */
    public static final int TYPE_MULTIPLE_CHOICE = 2;
    /**
     * Built on item_single_answer with EditTextQuestionHolder.
     */
    public static final int TYPE_SINGLE_ANSWER = 3;
    /**
     * Built on item_line_answer with MultiAnswerHolder.
     */
    public static final int TYPE_LINE_ANSWER = 4;
    /**
     * 问答题
     */
    public static final int TYPE_ESSAY = 5;
    /**
     * 保存按钮
     */
    public static final int TYPE_SAVE = 6;

    public QuestionnaireAdapter(Context context, List<QuestionnaireNameListBean.ResultBean.JsonListBean> items, RecyclerView recyclerView, String tag) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.recyclerView = recyclerView;
        this.tag = tag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All seven layouts are inflated with the parent for layout params but are not attached,
        // and only the one chosen by viewType is used. The case numbers match the TYPE_ constants
        // above.
        View normalView = inflater.inflate(R.layout.item_nomrmal, parent, false);
        View saveView = inflater.inflate(R.layout.item_save, parent, false);
        View single_choice = inflater.inflate(R.layout.item_single_choice, parent, false);
        View multiple_choice = inflater.inflate(R.layout.item_multiple_choice, parent, false);
        View single_answer = inflater.inflate(R.layout.item_single_answer, parent, false);
        View line_answer = inflater.inflate(R.layout.item_line_answer, parent, false);
        View essay_question = inflater.inflate(R.layout.item_essay_question, parent, false);
        // A type outside 0 to 6 leaves holder null, and null is what gets returned.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new CountViewHolder(normalView);
                break;
            case 1:
                holder = new RadioQuestionHolder(single_choice, context);
                break;
            case 2:
                holder = new QuestionnaireViewHolder(multiple_choice, context);
                break;
            case 3:
                holder = new EditTextQuestionHolder(single_answer, context);
                break;
            case 4:
                holder = new MultiAnswerHolder(line_answer, context);
                break;
            case 5:
                holder = new SingleAnswerHolder(essay_question, context);
                break;
            case 6:
                holder = new QuestionnaireSaveHolder(saveView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header reads 共N题 with N taken from the item's rs_id; for example, rs_id 10 shows
        // 共10题.
        if (holder instanceof CountViewHolder) {
            ((CountViewHolder) holder).countView.setText("共" + items.get(position).getRs_id() + "题");
        } else if (holder instanceof RadioQuestionHolder) {
            RadioQuestionHolder radioQuestionHolder = (RadioQuestionHolder) holder;
            radioQuestionHolder.bind(items.get(position), position, this);
        } else if (holder instanceof QuestionnaireViewHolder) {
            QuestionnaireViewHolder viewHolder = (QuestionnaireViewHolder) holder;
            viewHolder.bind(items.get(position), position, this);
        } else if (holder instanceof EditTextQuestionHolder) {
            EditTextQuestionHolder viewHolder = (EditTextQuestionHolder) holder;
            viewHolder.bind(items.get(position), position, this);
        } else if (holder instanceof MultiAnswerHolder) {
            MultiAnswerHolder viewHolder = (MultiAnswerHolder) holder;
            viewHolder.bind(items.get(position), position, this);
        } else if (holder instanceof SingleAnswerHolder) {
            SingleAnswerHolder viewHolder = (SingleAnswerHolder) holder;
            viewHolder.bind(items.get(position), position, this);
        } else if (holder instanceof QuestionnaireSaveHolder) {
            QuestionnaireSaveHolder viewHolder = (QuestionnaireSaveHolder) holder;
            // The save holder receives the full item list plus the adapter, the RecyclerView, the
            // context and the tag.
            viewHolder.bindSaveAction(items, this, recyclerView, context, tag);
        }
    }

    @Override
    public int getItemCount() {
        // The header and save rows are items in this list too, so the count includes them.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type must be one of the TYPE_ values for onCreateViewHolder to build a
        // holder.
        return items.get(position).getType();
    }
}
