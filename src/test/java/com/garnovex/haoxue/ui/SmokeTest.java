package com.garnovex.haoxue.ui;

import android.content.Intent;
import com.alibaba.fastjson.JSON;
import com.garnovex.haoxue.MainActicity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SmokeTest extends UiTest {
    @Test
    public void all() {
        MainActicity main = uiLogin(PHONE);
        settle();
        System.out.println("TOKEN " + token());
        Class<?>[] cs = {SplashActivty.class, SplashActivty1.class, ApplyAgentActivty.class, BindLoginActivity.class, BindPhoneActivity.class,
                CommissionActivity.class, EditNameActivity.class, FillInApplyActivity.class, IMActivity.class, ImHistoryActivty.class,
                IntegralActivity.class, MailActivity.class, MailContentActivity.class, MaritalStatusActivty.class, MemberActivty.class,
                MyAgentActivty.class, MyConsultActivty.class, MyDataActivity.class, MyProfitActivty.class, NormalFristLoginActivity.class,
                PerfectDataActivity.class, SelectSexActivity.class, Setting.class, TargetImageActivity.class, WithdrawalActivity.class,
                com.garnovex.haoxue.consult.activity.ConsultActivity.class, com.garnovex.haoxue.chat.activity.ChatActivity.class,
                com.garnovex.haoxue.chat.activity.ChatMyConsultActivity.class, com.garnovex.haoxue.chat.activity.ChatListActivity.class,
                com.garnovex.haoxue.consult.activity.ConsultChekOrderActivity.class, com.garnovex.haoxue.home.activity.HomeFillInFormActivity.class,
                com.garnovex.haoxue.notifications.DialogActivity.class};
        String user = "{\"user_id\":1,\"user_name\":\"a\",\"identity_type\":3,\"new_money\":\"10\",\"point\":\"1\",\"image\":\"\",\"phone_num\":\"13800000000\",\"auth_code\":\"100001\"}";
        for (Class c : cs) {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("data", user).putExtra("tel", "13800000000")
                    .putExtra("phone", "13900000000").putExtra("name", "x").putExtra("url", "http://127.0.0.1/x.png").putExtra("queSn", "1").putExtra("orderSn", "1")
                    .putExtra("teamId", "team1").putExtra("yxToken", "t").putExtra("userAccid", "1").putExtra("msg_type", 1);
            try {
                open(c, i);
                settle();
                System.out.println("SMOKE OK " + c.getSimpleName());
            } catch (Throwable t) {
                System.out.println("SMOKE FAIL " + c.getSimpleName() + " " + t);
                for (StackTraceElement e : t.getStackTrace()) if (e.getClassName().startsWith("com.garnovex")) { System.out.println("   at " + e); break; }
                Throwable c2 = t.getCause(); if (c2 != null) System.out.println("   cause " + c2);
            }
        }
    }
}
