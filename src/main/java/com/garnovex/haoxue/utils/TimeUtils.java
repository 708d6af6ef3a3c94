/*
 * Static helpers that turn epoch-second values into clock strings, relative day labels and
 * millisecond differences, and turn second counts into "m:s" or "h:m:s" text. Epoch seconds arrive
 * as strings or longs and are scaled to milliseconds, either by appending "000" or through
 * IntToLong. Every date step uses the device's default time zone through SimpleDateFormat. getTime
 * calls IntToLong and getDate.
 */
package com.garnovex.haoxue.utils;

import android.util.Log;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    public static String getHM(String timetemp){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Appending "000" turns the epoch-second text into milliseconds, so the input must be a
        // plain digit string.
        String date = formatter.format(new Date(Long.parseLong(timetemp + "000")));
        DateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        try {
            d1 = formatter1.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Adding the zone offset makes the later division give local wall-clock hours and minutes;
        // e.g. "3600" at offset 0 gives 3600000 ms, 0 days, 1 hour, 0 minutes, so the result is
        // "1:0" with no zero padding.
        long diff = d1.getTime() + TimeZone.getDefault().getOffset(d1.getTime());
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60))/ (1000 * 60);
        String time = hours+":"+minutes;
        Log.i("viewDataFill", "时间: "+time);
        return time;
    }

    /**
     * Returns the local "HH:mm" of an epoch-second value, or null if any step throws; the
     * remaining pieces are only printed.
     */
    public static String getTime(long timetemp){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String temp1 = null;
        try {
            Date date = new Date();
            long s = (date.getTime()/1000- timetemp)/60 ;
            Timestamp currentTimestamp = new Timestamp(System.currentTimeMillis());
            String temp = df.format(new Timestamp(TimeUtils.IntToLong(timetemp)));
            // Characters 11 to 16 of "yyyy-MM-dd HH:mm:ss" are exactly "HH:mm".
            temp1 = temp.substring(11, 16);
            String year = temp.substring(0, 4);
            String month = temp.substring(5, 7);
            String day = temp.substring(8, 10);
            System.out.println(temp);
            System.out.println(temp1);
            System.out.println(getDate(year,month,day));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp1;
    }
    /**
     * Compares only the day-of-month of the given date with today's; e.g. today 05 and day "06"
     * give c = 1, so the result is "明".
     */
    public static String getDate(String year,String month,String day){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = df.format(new Date());
        String month1 = time.substring(5, 7);
        String day1 = time.substring(8, 10);
        String temp = "";
        int a = Integer.parseInt(day1);
        int b = Integer.parseInt(day);
        int c = b -a;
        switch (c){
            case 0:
                temp = "今";
                break;
            case 1:
                temp = "明";
                break;
            case 2:
                temp = "后";
                break;
            default:
                temp = year + '-'+month+'-'+day + ' ';
                break;
        }
        return temp;
    }
    /**
     * Returns end minus start in milliseconds; e.g. start "100" and end "160" give 60000. The
     * days, hours and minutes below do not affect the result.
     */
    public static long getHMS(String start_time,String end_time){
        SimpleDateFormat format = new SimpleDateFormat
                ("yyyy-MM-dd HH:mm:ss");
        String date = format.format(new Date(Long.parseLong(end_time + "000")));
        String date2 = format.format(new Date(Long.parseLong(start_time + "000")));
        DateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        Date d22 = null;
        try {
            d1 = formatter1.parse(date);
            d22 = formatter1.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long diff = d1.getTime() - d22.getTime();
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60))
                / (1000 * 60);
        return diff ;
    }
    /**
     * Formats the seconds left after whole hours as "minute:second"; e.g. 3725 leaves 125, so
     * minute 2 and second 5 give "2:5", while 59 gives "0:59".
     */
    public static String cal(int number){
        int secondAll = number;
        int hour = secondAll%3600;//不足一小时的秒数
        int minute = 0;//分钟
        int second = hour;//秒
        String dur = "0";
        if (secondAll>3600){//若大于1小时
            if (hour != 0){//若小时数不为整数
                if (hour > 60){//若小时数大于一分钟
                    minute = hour/60;//获得分钟
                    second = hour%60;//获得秒
                    if (0 == second){
                        second = 0;
                    }
                }
            }else{
                second = 0;
            }
        }else{//若小于一个小时
            // Exactly 3600 takes this branch and gives "60:0".
            minute = secondAll/60;//获得分钟
            second = secondAll%60;//获得秒
            if (0 == second){
                second = 0;
            }
        }
        dur = minute+":"+second;
        return dur;
    }
    /**
     * Splits seconds into unpadded hours, minutes and seconds; e.g. 3725 gives "1:2:5".
     */
    public static String sfm(int number){
        int hour = number / 3600;
        int m = number % 3600;
        int minute = m/60;
        int s = m%60;
        return hour+":"+minute+":"+s;
    }
    /**
     * Converts epoch seconds to milliseconds.
     */
    public static long IntToLong(long i) {
        return i*1000L;
    }
}
