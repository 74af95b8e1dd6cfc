package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for EasyRecyclerView's RecyclerArrayAdapter: holds a list of items, binds each through
 * the row that OnCreateViewHolder(parent, viewType) creates, shows header views before
 * the items and a footer after them that asks for more, reports an error or says there is no
 * more, and passes row clicks to its listeners.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /** A header view: created once for its parent, bound on every pass. */
    public interface b_2 {
        View a(ViewGroup parent);

        void onBindView(View headerView);
    }

    /** The error footer: a() when it shows, b() when it is tapped. */
    public interface c_2 {
        void a();

        void b();
    }

    /** A tap on the item at a data position. */
    public interface d_2 {
        void a(int position);
    }

    /** A long press on the item at a data position; true when handled. */
    public interface e_3 {
        boolean a(int position);
    }

    /** The list wants its next page. */
    public interface f {
        void c();
    }

    /** The "more" footer: a() when it shows (load the next page), b() when it is tapped. */
    public interface g {
        void a();

        void b();
    }

    private static final int TYPE_FOOTER = -1;
    private static final int TYPE_HEADER_BASE = -1000;

    private static final int FOOTER_NONE = 0;
    private static final int FOOTER_MORE = 1;
    private static final int FOOTER_ERROR = 2;
    private static final int FOOTER_NO_MORE = 3;

    private final Context context;
    private final List<T> items = new ArrayList<>();
    private final List<b_2> headers = new ArrayList<>();
    private d_2 itemClickListener;
    private e_3 itemLongClickListener;

    private int moreLayout;
    private int noMoreLayout;
    private View noMoreView;
    private int errorLayout;
    private g moreListener;
    private c_2 errorListener;
    private int footerState = FOOTER_NONE;
    /** Set once the more footer has asked for a page, cleared when items or a resume arrive. */
    private boolean moreRequested;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    /** Creates the row for a view type that getViewType(position) returned. */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /** The view type of the item at a data position. */
    public int getViewType(int position) {
        return 0;
    }

    public Context l() {
        return context;
    }

    public List<T> getAllData() {
        return items;
    }

    public T h(int position) {
        return items.get(position);
    }

    public int c(T item) {
        return items.indexOf(item);
    }

    /** Number of items, headers and footer not counted. */
    public int m() {
        return items.size();
    }

    /** Adds a page of items; an empty page means the list has no more. */
    public void a(Collection<? extends T> collection) {
        if (collection != null) {
            items.addAll(collection);
        }
        if (moreLayout != 0 || noMoreLayout != 0 || noMoreView != null) {
            footerState = collection == null || collection.isEmpty() ? FOOTER_NO_MORE : FOOTER_MORE;
        }
        moreRequested = false;
        notifyDataSetChanged();
    }

    public void f(int position) {
        items.remove(position);
        notifyItemRemoved(headers.size() + position);
    }

    public void clear() {
        items.clear();
        moreRequested = false;
        notifyDataSetChanged();
    }

    public void a(b_2 header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    public void a(d_2 listener) {
        itemClickListener = listener;
    }

    public void a(e_3 listener) {
        itemLongClickListener = listener;
    }

    /** Shows layout res at the end of the list and asks the listener for the next page there. */
    public void a(int res, final f listener) {
        a(res, new g() {
            @Override
            public void a() {
                listener.c();
            }

            @Override
            public void b() {
            }
        });
    }

    public void a(int res, g listener) {
        moreLayout = res;
        moreListener = listener;
        footerState = FOOTER_MORE;
        moreRequested = false;
        notifyDataSetChanged();
    }

    /** The footer shown once the list has no more. */
    public void d(int res) {
        noMoreLayout = res;
        noMoreView = null;
    }

    /** The footer shown once the list has no more, as a view. */
    public void a(View view) {
        noMoreView = view;
        noMoreLayout = 0;
    }

    /** The footer shown when loading a page failed. */
    public void e(int res) {
        errorLayout = res;
    }

    public void a(int res, c_2 listener) {
        errorLayout = res;
        errorListener = listener;
    }

    /** Loading failed: the error footer replaces the more footer. */
    public void b() {
        setFooter(FOOTER_ERROR);
    }

    /** Loading goes on: the more footer shows again and asks for the page. */
    public void c() {
        moreRequested = false;
        setFooter(FOOTER_MORE);
    }

    /** The list has no more: the no-more footer ends it. */
    public void a() {
        setFooter(FOOTER_NO_MORE);
    }

    private void setFooter(int state) {
        footerState = state;
        notifyDataSetChanged();
    }

    /** Spans for a grid of maxCount columns: headers and the footer fill a row, items one cell. */
    public GridLayoutManager.SpanSizeLookup a(final int maxCount) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position < headers.size() || position >= headers.size() + items.size() ? maxCount : 1;
            }
        };
    }

    int headerCount() {
        return headers.size();
    }

    /** Whether the footer of the current state has a view to show. */
    private boolean hasFooter() {
        if (items.isEmpty()) {
            return false;
        }
        switch (footerState) {
            case FOOTER_MORE:
                return moreLayout != 0;
            case FOOTER_ERROR:
                return errorLayout != 0;
            case FOOTER_NO_MORE:
                return noMoreLayout != 0 || noMoreView != null;
            default:
                return false;
        }
    }

    private View footerView(ViewGroup frame) {
        if (footerState == FOOTER_NO_MORE && noMoreView != null) {
            if (noMoreView.getParent() instanceof ViewGroup) {
                ((ViewGroup) noMoreView.getParent()).removeView(noMoreView);
            }
            return noMoreView;
        }
        int layout = footerState == FOOTER_MORE ? moreLayout : footerState == FOOTER_ERROR ? errorLayout : noMoreLayout;
        return LayoutInflater.from(frame.getContext()).inflate(layout, frame, false);
    }

    @Override
    public int getItemCount() {
        return headers.size() + items.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER_BASE - position;
        }
        int dataPosition = position - headers.size();
        if (dataPosition >= items.size()) {
            return TYPE_FOOTER;
        }
        return getViewType(dataPosition);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new BaseViewHolder<Object>(new android.widget.FrameLayout(parent.getContext()));
        }
        if (viewType <= TYPE_HEADER_BASE) {
            View header = headers.get(TYPE_HEADER_BASE - viewType).a(parent);
            return new BaseViewHolder<Object>(header);
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getDataPosition();
                if (itemClickListener != null && position >= 0) {
                    itemClickListener.a(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getDataPosition();
                return itemLongClickListener != null && position >= 0 && itemLongClickListener.a(position);
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.owner = this;
        if (position < headers.size()) {
            headers.get(position).onBindView(holder.itemView);
            return;
        }
        int dataPosition = position - headers.size();
        if (dataPosition >= items.size()) {
            bindFooter((ViewGroup) holder.itemView);
            return;
        }
        holder.setData(items.get(dataPosition));
    }

    private void bindFooter(ViewGroup frame) {
        frame.removeAllViews();
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(footerView(frame));
        final int state = footerState;
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == FOOTER_MORE && moreListener != null) {
                    moreListener.b();
                } else if (state == FOOTER_ERROR && errorListener != null) {
                    errorListener.b();
                }
            }
        });
        // Told after the pass, so the listener may change the list at once.
        if (state == FOOTER_MORE && moreListener != null && !moreRequested) {
            moreRequested = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    moreListener.a();
                }
            });
        } else if (state == FOOTER_ERROR && errorListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    errorListener.a();
                }
            });
        }
    }
}
