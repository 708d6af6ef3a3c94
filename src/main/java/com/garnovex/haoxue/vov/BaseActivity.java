package com.garnovex.haoxue.vov;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 页面基类（子类自己在 onCreate 中 setContentView）
 */
public class BaseActivity extends AppCompatActivity {
}
