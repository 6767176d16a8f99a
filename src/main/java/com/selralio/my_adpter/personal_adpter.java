package com.selralio.my_adpter;

/**
 * 只被几个 adapter 声明为字段类型, 从未创建。
 */
public class personal_adpter {
}
