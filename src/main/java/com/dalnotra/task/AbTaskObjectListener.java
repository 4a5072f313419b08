/*
 * Task listener whose generic update hands one fetched object to the handler.
 */
package com.dalnotra.task;

/**
 * 回调处理,将获取到的Object作为参数传递给处理者.
 */
public abstract class AbTaskObjectListener extends AbTaskListener {
    public abstract <T> void update(T t);
}
