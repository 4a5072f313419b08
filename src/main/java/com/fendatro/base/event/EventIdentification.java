/*
 * Holds no data; the type itself is the whole message.
 */
package com.fendatro.base.event;

/**
 * 身份识别事件
 */
public class EventIdentification {

    public EventIdentification() {

    }
}
