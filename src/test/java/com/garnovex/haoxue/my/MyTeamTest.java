/*
 * Robolectric tests cover the tutoring side of the my tab: station, applications, team, release,
 * assistant page and certificate. Most tests first set the server's state through API sessions for
 * several phones: the plain user, the leader and 13800000002. They then open the screen under test
 * with my/tool/next and compare what it shows with what the server returns afterwards.
 * prenticeOfLeader links the plain user to master 1 ahead of several tests. Events collects what
 * the app posts on EventBus between a register and an unregister.
 */
package com.garnovex.haoxue.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.MyStationBean;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.helper.Event;
import com.garnovex.haoxue.consult.activity.ConsultPagerActivity;
import com.garnovex.haoxue.home.activity.HomeStateActivity;
import com.garnovex.haoxue.my.activity.MyCredentialActivity;
import com.garnovex.haoxue.my.activity.MySiteTeachingListActivity;
import com.garnovex.haoxue.my.activity.MyStationActivity;
import com.garnovex.haoxue.my.activity.MyStationHeTeamActivity;
import com.garnovex.haoxue.my.activity.MyStationSiteDetailsActivity;
import com.garnovex.haoxue.my.activity.MyTeachingActivity;
import com.garnovex.haoxue.my.activity.MyTeachingDelMasterActivity;
import com.garnovex.haoxue.my.activity.MyTeachingSelectActivity;
import com.garnovex.haoxue.my.activity.MyTeamActivity;
import com.garnovex.haoxue.my.activity.MyTeamApplyListActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Station, tutoring applications, team, release, assistant page, certificate. */
public class MyTeamTest extends MyTabBase {
    /** Receives what the app posts on EventBus. */
    public static class Events {
        /**
         * Messages in the order they were posted while registered.
         */
        public final List<String> got = new ArrayList<>();

        @Subscribe
        public void on(Event e) {
            // Stores the message text of each received Event.
            got.add(e.getMessgae());
        }
    }

    /** The plain user applies to master 1 (张老师) and the leader agrees, both from their own phones. */
    private void prenticeOfLeader() {
        // The order is needed: the application must exist before the leader reads it. The first
        // entry of the leader's prentice list is taken as that application and agreed.
        JsonObject me = session(PHONE), leader = session(LEADER);
        assertEquals(0, as(me, "/teacher/v2/user/choose_master", "master_id", "1").get("error").getAsInt());
        String id = as(leader, "/teacher/v2/user/my_prentice_list").getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
        assertEquals(0, as(leader, "/teacher/v2/user/agree_prentice", "id", id).get("error").getAsInt());
    }

    @Test
    public void stationOverviewMembersAndStudyDetails() {
        prenticeOfLeader();
        my(LEADER);
        tool("我的站点");
        MyStationActivity station = next(MyStationActivity.class);
        until(() -> text(station, R.id.tvUserName).equals("广州站"));
        // The station lists two masters. The one in row 1 has no members and only gives a toast;
        // row 0 opens its team.
        assertEquals("助教列表2人", text(station, R.id.tvTitle));
        assertTrue(shown(station.findViewById(R.id.tvRed)));
        RecyclerView masters = station.findViewById(R.id.recyclerView);
        row(masters, 1).findViewById(R.id.tvCheckDetails).performClick();
        assertEquals("暂无团队成员", toast());
        row(masters, 0).findViewById(R.id.tvCheckDetails).performClick();
        MyStationHeTeamActivity team = next(MyStationHeTeamActivity.class);
        assertEquals("学员列表：1人", text(team, R.id.tvListTitle));
        assertEquals("小明", text(row(team.findViewById(R.id.recyclerView), 0), R.id.tvName));
        // With the first member selected, that member's list shows two rows.
        assertEquals(2, count(team, R.id.rvList));
        row(team.findViewById(R.id.recyclerView), 0).performClick();
        assertEquals("小明", text(team, R.id.tvGrade));
        // a member with no missions yet shows an empty detail list, not the previous member's
        ArrayList<MyStationBean.MemberBean> members = new ArrayList<>((List<MyStationBean.MemberBean>) team.getIntent().getSerializableExtra("data"));
        members.add(new Gson().fromJson("{\"name\":\"小红\",\"mission\":[]}", MyStationBean.MemberBean.class));
        // Reopens with a copy of the original intent so only the data extra changes, now holding
        // the added member.
        MyStationHeTeamActivity two = open(MyStationHeTeamActivity.class, new Intent(team.getIntent()).putExtra("data", members));
        row(two.findViewById(R.id.recyclerView), 1).performClick();
        assertEquals("小红", text(two, R.id.tvGrade));
        assertEquals(0, count(two, R.id.rvList));

        // The station screen is still open and goes on to its study details, which load one row.
        click(station, R.id.tvSiteDetails);
        MyStationSiteDetailsActivity study = next(MyStationSiteDetailsActivity.class);
        until(() -> count(study, R.id.recyclerView) == 1);
    }

    @Test
    public void notALeaderSeesTheServerMessage() {
        // Opened straight from main for a user who is not a leader; the server's refusal text
        // comes up as a toast.
        MyStationActivity.start(login(PHONE, PASSWORD));
        next(MyStationActivity.class);
        until(() -> "您还不是站长".equals(toast()));
    }

    @Test
    public void leaderAgreesAndRefusesTutoringApplications() {
        JsonObject me = session(PHONE);
        // The plain user joins station 1, so the leader's screens can list people of that station.
        as(me, "/api/v1/user/choose_station", "station_id", "1");
        my(LEADER);
        tool("我的站点");
        MyStationActivity station = next(MyStationActivity.class);
        click(station, R.id.tvTeachingDetails);
        MySiteTeachingListActivity list = next(MySiteTeachingListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        until(() -> rows.getAdapter().getItemCount() == 1);
        // The one pending application shows the agree label, and tapping it opens the decision
        // page for 小红.
        assertEquals("去同意", text(row(rows, 0), R.id.tvStatus));
        row(rows, 0).findViewById(R.id.tvStatus).performClick();
        HomeStateActivity agree = next(HomeStateActivity.class);
        assertEquals("申请人姓名：小红", text(agree, R.id.tvName));
        click(agree, R.id.tvTY);
        until(agree::isFinishing);
        assertEquals(0, as(session("13800000002"), "/api/v1/user/get_user_info").getAsJsonObject("res").getAsJsonObject("teacher").get("is_master").getAsInt());

        // A second application from the plain user makes the list two rows. The already agreed row
        // sits at index 1 and starts nothing when tapped.
        server.applyMaster(me.get("user_id").getAsString(), "想带团队");
        MySiteTeachingListActivity.start(main);
        RecyclerView again = next(MySiteTeachingListActivity.class).findViewById(R.id.recyclerView);
        until(() -> again.getAdapter().getItemCount() == 2);
        assertEquals("已同意", text(row(again, 1), R.id.tvStatus));
        row(again, 1).findViewById(R.id.tvStatus).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        row(again, 0).findViewById(R.id.tvStatus).performClick();
        HomeStateActivity refuse = next(HomeStateActivity.class);
        // Refusing needs a reason typed in the dialog. The server then has status 2 and that
        // reason on the first master application.
        click(refuse, R.id.tvJJ);
        ((EditText) dialog().findViewById(R.id.etText)).setText("经验不足");
        clickInDialog(R.id.tvConfirm);
        until(refuse::isFinishing);
        JsonObject refused = api("/teacher/v2/user/master_apply_list").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(2, refused.get("status").getAsInt());
        assertEquals("经验不足", refused.get("refuse_reason").getAsString());
    }

    @Test
    public void teamApplicationsAgreeRefuseAndRelease() {
        JsonObject me = session(PHONE), red = session("13800000002");
        as(me, "/teacher/v2/user/choose_master", "master_id", "1");
        // Both users apply to master 1, so the leader's apply list holds two rows while the team
        // itself still has 0 members.
        as(red, "/teacher/v2/user/choose_master", "master_id", "1");
        my(LEADER);
        tool("我的团队");
        MyTeamActivity team = next(MyTeamActivity.class);
        until(() -> text(team, R.id.tvUserName).equals("张老师"));
        assertEquals("学员列表：0人", text(team, R.id.tvListTitle));
        click(team, R.id.tvZJ);
        MyTeamApplyListActivity applies = next(MyTeamApplyListActivity.class);
        RecyclerView rows = applies.findViewById(R.id.recyclerView);
        until(() -> rows.getAdapter().getItemCount() == 2);
        row(rows, 0).findViewById(R.id.tvStatus).performClick();
        HomeStateActivity refuse = next(HomeStateActivity.class);
        assertEquals("申请人姓名：小红", text(refuse, R.id.tvName));
        click(refuse, R.id.tvJJ);
        ((EditText) dialog().findViewById(R.id.etText)).setText("名额已满");
        clickInDialog(R.id.tvConfirm);
        until(refuse::isFinishing);
        // The refused applicant gets the leader's reason on her own account. Agreeing to the other
        // row brings member_count to "1".
        row(rows, 1).findViewById(R.id.tvStatus).performClick();
        HomeStateActivity agree = next(HomeStateActivity.class);
        click(agree, R.id.tvTY);
        until(agree::isFinishing);
        assertEquals("1", api("/teacher/v2/user/my_team").getAsJsonObject("res").get("member_count").getAsString());
        assertEquals("名额已满", as(red, "/api/v1/user/get_user_info").getAsJsonObject("res").getAsJsonObject("teacher").get("master_refuse_reason").getAsString());

        tool("我的团队");
        MyTeamActivity again = next(MyTeamActivity.class);
        until(() -> text(again, R.id.tvListTitle).equals("学员列表：1人"));
        assertEquals("小明", text(again, R.id.tvGrade));
        Events events = new Events();
        // Registered just around the release, so the list holds only what that action posts:
        // exactly one "delMyMasterOk".
        EventBus.getDefault().register(events);
        click(again, R.id.tvUnbind);
        MyTeachingDelMasterActivity release = next(MyTeachingDelMasterActivity.class);
        type(release, R.id.etInput, "不再合作");
        click(release, R.id.btAffirm);
        until(release::isFinishing);
        EventBus.getDefault().unregister(events);
        assertEquals(List.of("delMyMasterOk"), events.got);
        JsonObject info = as(me, "/api/v1/user/get_user_info").getAsJsonObject("res");
        // After release the plain user's account has apply_type 4 and the typed reason.
        assertEquals(4, info.get("apply_type").getAsInt());
        assertEquals("不再合作", info.get("del_master_reason").getAsString());
    }

    @Test
    public void assistantPageGroupAndReleaseFromThePrenticeSide() {
        prenticeOfLeader();
        my(PHONE);
        tool("我的助教");
        // The assistant page is built from the started intent with its own controller, so it can
        // be paused, stopped and destroyed at the end.
        ActivityController<MyTeachingActivity> host = Robolectric.buildActivity(MyTeachingActivity.class, nextIntent()).setup();
        MyTeachingActivity page = host.get();
        until(() -> text(page, R.id.tvUserName).equals("张老师"));
        assertEquals("团队成员：1人", text(page, R.id.tvListTitle));
        assertEquals("小明", text(row(page.findViewById(R.id.recyclerView), 0), R.id.tvName));
        click(page, R.id.tvGroup);
        Intent group = nextIntent();
        assertEquals(ConsultPagerActivity.class.getName(), group.getComponent().getClassName());
        // The group button's types extra follows the user's order state. It is 41 with no order,
        // 43 after creating an order of type 5, and 42 once counsellor "2" takes it, which also
        // sets APP.TID to "2".
        assertEquals(41, group.getIntExtra("types", 0));
        api("/api/v1/order/create_order", "content", "最近总是失眠睡不好", "type", 5);
        click(page, R.id.tvGroup);
        assertEquals(43, nextIntent().getIntExtra("types", 0));
        server.takeOrder(APP.USERID, "2");
        click(page, R.id.tvGroup);
        assertEquals(42, nextIntent().getIntExtra("types", 0));
        assertEquals("2", APP.TID);
        click(page, R.id.tvZJ);
        MyTeachingDelMasterActivity release = next(MyTeachingDelMasterActivity.class);
        assertEquals("填写解除助教原因", text(release, R.id.tvTitle));
        // Submitting the release with no reason still goes on to the master selection page and
        // finishes the assistant page.
        click(release, R.id.btAffirm);
        next(MyTeachingSelectActivity.class);
        assertTrue(page.isFinishing());
        host.pause().stop().destroy();
        assertEquals(0, api("/api/v1/user/get_user_info").getAsJsonObject("res").get("del_master_status").getAsInt());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void certificateRenameAndSave() {
        prenticeOfLeader();
        my(PHONE);
        tool("我的证书");
        MyCredentialActivity cred = next(MyCredentialActivity.class);
        until(() -> text(cred, R.id.tvName).equals("小明"));
        assertTrue(text(cred, R.id.tvTate).startsWith("证书编号： HX"));
        click(cred, R.id.tvClick);
        ((EditText) dialog().findViewById(R.id.etText)).setText("王小明");
        clickInDialog(R.id.tvConfirm);
        // The new name shows at once and reaches the server's credential afterwards.
        assertEquals("王小明", text(cred, R.id.tvName));
        until(() -> "王小明".equals(api("/teacher/v2/user/my_credential").getAsJsonObject("res").get("name").getAsString()));
        // External storage is marked mounted before saving. The save then leaves one file in the
        // directory named from the external files path joined with "BarcodeBitmap".
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(cred, R.id.tvSave);
        File dir = new File(cred.getExternalFilesDir(null).getPath() + "BarcodeBitmap");
        assertEquals(1, dir.list().length);
    }

    @Test
    public void noCertificateYet() {
        // Without a master, the certificate page shows its hints view instead.
        my(PHONE);
        tool("我的证书");
        MyCredentialActivity cred = next(MyCredentialActivity.class);
        until(() -> shown(cred.findViewById(R.id.llHints)));
    }
}
