/*
 * Marks whether a list load is a refresh, a load-more or the first load.
 */
package com.fendatro.base.contants;

public enum LoadMode {
    /**
     * 数据刷新
     */
    Refresh,

    /**
     *加载更多
     */
    LoadMore,

    /**
     * 列表初始化
     */
    Normal;
}
