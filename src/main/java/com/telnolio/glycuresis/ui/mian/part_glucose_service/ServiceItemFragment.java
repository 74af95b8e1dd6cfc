/*
 * Inflates an item layout and shows a StringListAdapter in a two-column FullyGridLayoutManager
 * grid, built each time the view is created.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.StringListAdapter;
import com.telnolio.glycuresis.utils.FullyGridLayoutManager;

public class ServiceItemFragment extends Fragment{

    private View rootView;
    private RecyclerView recyclerView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout parameters are not resolved against
        // the container.
        rootView = View.inflate(getActivity(),R.layout.fragment_item,null);
        Log.d("haha","fangfazaid..............");
        initRecycler();
        return rootView;
    }
    /**
     * 初始化recyclerView
     */
    private void initRecycler() {
        recyclerView= (RecyclerView) rootView.findViewById(R.id.recyclerview);
        StringListAdapter adapter=new StringListAdapter(getActivity());
        // The adapter and the two-column layout manager are created anew on each view creation.
        FullyGridLayoutManager gridLayoutManager=new FullyGridLayoutManager(getContext(),2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

    }
}
