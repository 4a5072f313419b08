/*
 * Task listener whose update hands the fetched list to the handler.
 */
package com.dalnotra.task;

import java.util.List;

/***
 * 回调处理,将获取到的List作为参数传递给处理者.
 */
public abstract class AbTaskListListener extends AbTaskListener {
    public abstract void update(List<?> list);
}
