/*
 * Plain holder for a date and time, each part stored as a string.
 */
package com.selralio.own.people;

public class all_time//获取时间
{
    public String day;
    public String hour;
    public String minute;
    public String month;
    public String second;
    public String year;
}
