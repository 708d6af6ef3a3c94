/*
 * Stores login session data in the private "info" SharedPreferences file. It keeps a token,
 * LoginBean and InImDataBean objects stored as fastjson JSON strings, a boolean flag, a bound id,
 * an info-content string, and the date of the last daily-login check. Setters open an editor and
 * write synchronously with commit, except the date, which is written with apply. Getters fall back
 * to an empty string or false when a key is absent.
 */
package com.garnovex.haoxue.utils.sharepre;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.garnovex.haoxue.bean.InImDataBean;
import com.garnovex.haoxue.bean.LoginBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SharedPreferetokenAndInfo {
    SharedPreferences sharedPreferences;

    public SharedPreferetokenAndInfo(Context context){
        sharedPreferences = context.getSharedPreferences("info",context.MODE_PRIVATE);
    }
    public void setToken(String token) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("token",token);
        editor.commit();
    }
    public String getToken(){
        return sharedPreferences.getString("token","");
    }

    public void CleanToken(){
        // Clears every key in the file, not just the token, so the login data, bind id and saved
        // date are also gone afterwards.
        sharedPreferences.edit().clear().commit();
    }

    public void setLoginBean(LoginBean LoginBean) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("logindata", JSON.toJSONString(LoginBean));
        editor.commit();
    }

    public LoginBean getLoginBean(){

        return  JSON.parseObject(sharedPreferences.getString("logindata",""),LoginBean.class);
    }

    public boolean isTodayFirstLogin(){
        // With no stored date, this fallback string does not match today's date, so the first
        // check reports a first login.
        String time = sharedPreferences.getString("LoginTime","2017-04-08");
        // Compares whole-day strings in the default time zone. A stored value equal to today's
        // date returns false; any other value saves today's date and returns true, so a second
        // call on the same day returns false.
        if (time.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))){
            return false;
        }else {
            saveExitTime();
            return true;
        }
    }

    /**
     * 保存当天的日期
     */
    private void saveExitTime(){
        String exitTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("LoginTime", exitTime);
        // apply updates the in-memory values at once, so an immediate repeat check already sees
        // today's date.
        editor.apply();
    }

    public void saveJupushBean(InImDataBean InImDataBean){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("jupushdata", JSON.toJSONString(InImDataBean));
        editor.commit();
    }

    public InImDataBean getJupushBean(){
        return  JSON.parseObject(sharedPreferences.getString("jupushdata", ""),InImDataBean.class);
    }

    public void saveIsHaveCounst(boolean isBind){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IsHaveCounst",isBind);
        editor.commit();
    }

    public boolean getIsHaveCounst(){
        return sharedPreferences.getBoolean("IsHaveCounst",false);
    }

    /**
     * 存储绑定的id
     * @param id
     */
    public void saveBindId(String id){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("bindId",id);
        editor.commit();
    }

    /**
     * Reads the key that saveBindId writes.
     */
    public String getBind(){
        return sharedPreferences.getString("bindId","");
    }



    public void setInfoContent(String infocontent) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("infocontent",infocontent);
        editor.commit();
    }
    public String getInfoContent(){
        return sharedPreferences.getString("infocontent","");
    }
}
