package com.galreren.ui.base;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * 所有 Fragment 的底层基类
 */
public class BaseFragment extends SherlockFragment {
}
