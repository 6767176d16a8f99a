/*
 * Plain holder for one cart entry; every field, price included, is a string.
 */
package com.selralio.own.people;

public class gouwuche_user
{
    public String uid;
    public String price;
    public String title;
    public String trade_id;
    public String img;//交易实物一张图
    public String user;
}
