/*
 * Base for screens: onCreate inflates the subclass layout and then calls initView before initData,
 * so initData can use views that initView looked up. Requests passed to addDisposable share one
 * composite that is disposed in onDestroy. setOnClickListener routes clicks on the given ids to
 * the subclass onClick.
 */
package com.garnovex.haoxue.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Activity 基类：setContentView(getLayoutId()) 后依次调用 initView()、initData()；
 * 请求在页面销毁时取消
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * 给这些 id 的控件设置点击监听（本页面的 onClick）
     */
    public void setOnClickListener(int... ids) {
        for (int id : ids) {
            // Each id must exist in the current layout, because findViewById returns null for a
            // missing one and this call then throws a NullPointerException.
            findViewById(id).setOnClickListener(this);
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Once disposed, the composite disposes anything added later straight away, so an
        // addDisposable call after onDestroy cancels that request at once.
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
