package com.lanvevik.mobile.io.model;

/**
 * 注册页的协议和消息
 */
public class PushRemind {
}
