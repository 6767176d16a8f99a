package com.selralio.my_adpter;

/**
 * 只被 pinglunqu 声明为字段类型, 从未创建。
 */
public class pinglun_hlist_adpter {
}
