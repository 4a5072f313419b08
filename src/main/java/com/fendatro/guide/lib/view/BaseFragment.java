package com.fendatro.guide.lib.view;

import com.fendatro.base.FendatroBaseFragment;

/**
 * 向导端 Fragment 基类：共同工作都在基础库的 FendatroBaseFragment 里。
 */
public abstract class BaseFragment extends FendatroBaseFragment {
}
