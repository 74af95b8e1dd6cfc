/*
 * Base for fragments that inflate one layout once, reuse it when the view is recreated, and turn
 * the user-visible hint into onVisible/onHidden callbacks. Subclasses supply the layout id and
 * wire widgets in initViews. onVisible fires only when the view exists and the hint is true, so it
 * is triggered by whichever of setUserVisibleHint or onCreateView runs last. The lifecycle
 * overrides only log with the tag prefix before delegating, and failed requests reported through
 * ErrorReporter are logged by URL.
 */
package com.telnolio.glycuresis.customviewgroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnolio.glycuresis.listener.ErrorReporter;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.Map;

public abstract class BaseFragment extends Fragment implements ErrorReporter {

    public Context activity;
    public View rootView;
    /**
     * Prefixed to every lifecycle log line with no separator, so lines read like
     * "BaseFragmentonCreate"; replaced by the String constructor.
     */
    public String tag = "BaseFragment";
    protected abstract int getLayoutId();

    /**
     * 依赖view完成的操作，
     */
    protected abstract void initViews(View view);

    protected void onPageReady() {

    }

    protected abstract void onVisible();

    protected abstract void onHidden();

    /**
     * Mirrors the latest user-visible hint so that onCreateView can fire an onVisible that arrived
     * before the view existed.
     */
    public boolean visible;//Fragment是否被看到了

    public Map<String, String> params;

    /**
     * When the framework recreates a fragment it uses the no-argument constructor, which leaves
     * tag at its default.
     */
    @SuppressLint("ValidFragment")
    public BaseFragment(String tag) {
        this.tag = tag;
    }

    public BaseFragment() {
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtils.logVerbose(tag + " setUserVisibleHint.isVisibleToUser=" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // The hidden branch calls onHidden even when viewCreated is false, so onHidden
        // implementations may run before initViews and must tolerate unbound views.
        if (getUserVisibleHint()) {
            visible = true;

            //所有执行在用户可视之后的操作要在这个判断之后进行
            if (viewCreated) {
                onVisible();
            }
        } else {
            visible = false;
            onHidden();
        }


    }


    /**
     * /////////////////系统生命周期与状态管理///////////////
     */
    @Override
    public void onAttach(Context context) {
        LogUtils.logVerbose(tag + "onAttach");
        super.onAttach(context);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.logVerbose(tag + "onCreate");
        // Captured before super.onCreate; getActivity already returns the host here because
        // onAttach has run.
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    /**
     * Set once rootView is inflated and never reset, because rootView itself is kept through
     * onDestroyView.
     */
    public boolean viewCreated = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.logVerbose(tag + "onCreateView");
        // Inflates only the first time. Later calls reuse the same view tree, so initViews runs
        // once per fragment instance and widget state survives.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container,false);
            viewCreated = true;
            initViews(rootView);
            if (visible) {
                onVisible();//这一步是为了防止setUserVisibleHint()方法早于onCreateView方法而调用
            }
        }
        // A reused rootView may still belong to the container of an earlier view; detaching it
        // first prevents adding a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtils.logVerbose(tag + "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        LogUtils.logVerbose(tag + "onStart");
        super.onStart();

    }

    @Override
    public void onResume() {
        LogUtils.logVerbose(tag + "onResume");
        super.onResume();

    }

    @Override
    public void onPause() {
        LogUtils.logVerbose(tag + "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtils.logVerbose(tag + "onStop");
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        LogUtils.logVerbose(tag + "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtils.logVerbose(tag + "onDestroy");
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        LogUtils.logVerbose(tag + "onDetach");
        super.onDetach();
    }
//----------------- system life cycle end

    public String getFragmentTag() {
        return tag;
    }

    /**
     * 请求失败时记录出错的url
     *
     * @param url
     * @param e
     * @param params
     */
    @Override
    public void report(String url, Throwable e, Map params) {
        // Only the URL is logged; the throwable and params are ignored.
        LogUtils.logError("url error : " + url);
    }
}
