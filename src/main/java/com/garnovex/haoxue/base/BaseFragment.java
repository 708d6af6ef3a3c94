/*
 * Base for fragments: onCreateView inflates the subclass layout into rootView, then calls initView
 * and initData in that order, so both can find views through rootView. Requests go into one
 * composite that is cleared when the view is destroyed, and setOnClickListener binds ids inside
 * rootView to the subclass onClick.
 */
package com.garnovex.haoxue.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Fragment 基类：把 getLayoutId() 加载为 rootView 后依次调用 initView()、initData()；
 * 请求在视图销毁时取消
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Assigned in onCreateView, so it is null before the first view is created and
     * setOnClickListener must not run earlier.
     */
    protected View rootView;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes attachToRoot as false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        initData();
        return rootView;
    }

    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * 给 rootView 中这些 id 的控件设置点击监听（本 Fragment 的 onClick）
     */
    public void setOnClickListener(int... ids) {
        for (int id : ids) {
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    public void showToast(String msg) {
        // Needs the fragment to be attached, since getContext returns null otherwise.
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        // clear, not dispose: the fragment may create its view again (replace and back)
        compositeDisposable.clear();
        super.onDestroyView();
    }
}
