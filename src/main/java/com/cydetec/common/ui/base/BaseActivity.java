package com.cydetec.common.ui.base;

import androidx.fragment.app.FragmentActivity;

/**
 * The ui library's base of its pages: a FragmentActivity (its pages host fragments and ask for
 * permissions).
 */
public class BaseActivity extends FragmentActivity {
}
