/*
 * Drives household tests from two sides: post and issue reach the server directly, the way another
 * user's device would, to set up invitations and passes, while the other steps click through
 * login, the Mine tab, the home list, the pass screen and their dialogs and popups under
 * Robolectric. account registers through ProfileSteps and then logs out, so member can invite and
 * accept on its behalf while no one is signed in. switchTo begins from Host.start(), so it must
 * follow such a log-out. openForResult leaves its request in ProfileSteps' shared field, so
 * ProfileSteps.finish must be the next result handed back.
 */
package com.calvodor.testing;

import android.widget.ListView;

import com.calvodor.R;
import com.calvodor.app.activity.MyTenementActivity;
import com.calvodor.app.activity.NewMainActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Steps of the household tests: the backend's own calls for a test's setup, and the Mine tab's home list. */
public final class HouseholdSteps {
    private HouseholdSteps() {
    }

    /** Posts a CMD to the backend stand-in, as another user's app would; returns its answer. */
    public static JSONObject post(String... pairs) {
        try {
            // Every body starts with PV=1 and SEQ=1001, then the caller's pairs; for example
            // post("CMD","224","xqid","1") sends PV=1&SEQ=1001&CMD=224&xqid=1, with only the
            // values URL-encoded and the names written as given.
            StringBuilder body = new StringBuilder("PV=1&SEQ=1001");
            // Pairs are read two at a time as name then value; an odd count reads past the array,
            // and that ends as the AssertionError below.
            for (int i = 0; i < pairs.length; i += 2) {
                body.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("https://www.ubicell.com:8443/interface.php").openConnection();
            // Enabling output makes HttpURLConnection send a POST, whose form body is written
            // before the reply is read.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // The reply is read byte by byte to its end and then decoded as UTF-8 JSON; an HTTP
            // error status fails at getInputStream, and a reply that is not JSON fails in the
            // JSONObject constructor.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                for (int b; (b = in.read()) >= 0; ) {
                    bytes.write(b);
                }
            }
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            // Any failure, whether network, encoding or parse, becomes an AssertionError, so
            // callers need not handle checked exceptions and the test simply fails.
            throw new AssertionError(e);
        }
    }

    /** A new account, logged out afterwards; returns its SIP number and home number. */
    public static String[] account(String phone, String password) {
        // newAccount leaves the new account signed in, so its SIP number and username are read
        // here, before logOut clears the session.
        ProfileSteps.newAccount(phone, password);
        String[] sipAndName = {com.calvodor.app.UbiApplication.getInstance().getMySipAccount(),
                NewMainActivity.loginBean.getUsername()};
        logOut();
        return sipAndName;
    }

    /** A new account, which JY10001 invites into 阳光花园 1栋101 and which accepts; returns its SIP number. */
    public static String member(String phone, String password) {
        // The invite and the acceptance must run in this order, and both carry community 1, house
        // 101 and host JY10001; CMD 224 names the client by the phone number, while CMD 226 with
        // type 0 names it by the username that account returned.
        String[] account = account(phone, password);
        post("CMD", "224", "xqid", "1", "houseid", "101", "jyhidhost", "JY10001", "jyhidclient", phone);
        post("CMD", "226", "type", "0", "xqid", "1", "houseid", "101", "jyhidhost", "JY10001", "jyhidclient", account[1]);
        return account[0];
    }

    /** Logs out from the Mine tab. */
    public static void logOut() {
        // ProfileSteps.logOut clicks mine_fzjy, which is on the Mine tab, so the tab is shown and
        // given 1000 to settle first.
        NewMainActivity.instance().findViewById(R.id.tab_mine).performClick();
        Host.settle(1000);
        ProfileSteps.logOut();
    }

    /** From the start after a log-out, logs in as another account (切换账号 on the login screen). */
    public static NewMainActivity switchTo(String account, String password) {
        // Starts on the login screen; rl_more_box opens a popup, and its row 0 is picked before
        // the account and password fields are filled.
        android.app.Activity login = Host.start();
        login.findViewById(R.id.rl_more_box).performClick();
        ((ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        ((android.widget.EditText) login.findViewById(R.id.edt_account)).setText(account);
        ((android.widget.EditText) login.findViewById(R.id.edt_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Login counts as done once the login screen is finishing, with a limit of 15; the main
        // screen it started is then opened and given 1500 to settle.
        Host.waitFor(login::isFinishing, 15);
        NewMainActivity main = Host.openNext(NewMainActivity.class);
        Host.settle(1500);
        return main;
    }

    /** The Mine tab's 我的物业 entry: the list of my homes, once it shows them. */
    public static MyTenementActivity homes(NewMainActivity main) {
        main.findViewById(R.id.tab_mine).performClick();
        Host.settle(1000);
        main.findViewById(R.id.mine_life_tenement).performClick();
        MyTenementActivity homes = Host.openNext(MyTenementActivity.class);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) homes.findViewById(R.id.refresh_listview)).getRefreshableView();
        // The pull-to-refresh list's count includes its header and footer views, so waiting for
        // more than their sum means at least one home row has loaded; with one header and one
        // footer, the count must reach 3.
        Host.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10);
        return homes;
    }

    /** The screen that caller started for a result, opened with these extras; the request is kept for ProfileSteps.finish(). */
    public static <T extends android.app.Activity> T openForResult(android.app.Activity caller, Class<T> type, String key, String value) {
        // Peeking leaves the request in the queue for ProfileSteps.openForResult to take, and the
        // extra is added to the queued intent first, so the screen it opens sees the extra.
        org.robolectric.shadows.ShadowActivity.IntentForResult r = org.robolectric.Shadows.shadowOf(caller).peekNextStartedActivityForResult();
        r.intent.putExtra(key, value);
        return ProfileSteps.openForResult(caller, type);
    }

    /** Picks the row of the list that shows this text, then taps the screen's 完成. */
    public static void pick(android.app.Activity screen, String text) {
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // Waits until some row contains the text; rows writes one row per line with inner newlines
        // flattened, so line i of the split is used as item position i, and only the first
        // matching row is clicked.
        Host.waitFor(() -> list.getAdapter() != null && PropertySteps.rows(list.getAdapter(), list).contains(text), 10);
        String[] rows = PropertySteps.rows(list.getAdapter(), list).split("\n");
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].contains(text)) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        // head_righ is tapped after the row click, to confirm the choice.
        screen.findViewById(R.id.head_righ).performClick();
    }

    /** The member grid of the home list's row i. */
    public static android.widget.GridView grid(MyTenementActivity homes, int i) {
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) homes.findViewById(R.id.refresh_listview)).getRefreshableView();
        // Adds the header count so that i counts homes only, and builds a fresh row view with no
        // convertView, so the grid reflects the adapter's current data.
        android.view.View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
        return (android.widget.GridView) row.findViewById(R.id.item_gridview);
    }

    /** Taps the accept button of the two-button dialog the screen shows. */
    public static void confirm(android.support.v4.app.FragmentActivity screen) {
        // Waits 300 so a dialog that was just requested is attached; every DialogFragment that has
        // a view gets its btn_accept clicked, so two shown dialogs would both be accepted.
        Host.settle(300);
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof android.support.v4.app.DialogFragment && f.getView() != null) {
                f.getView().findViewById(R.id.btn_accept).performClick();
            }
        }
    }

    /** The pager page of this type, once the screen's pager has laid it out. */
    public static <F extends android.support.v4.app.Fragment> F page(android.support.v4.app.FragmentActivity screen, Class<F> type) {
        android.view.View root = screen.getWindow().getDecorView();
        // Measures and lays out the whole window at 1080 by 1920, because a ViewPager adds its
        // page fragments during measure and layout; before that pass, pages may have no view yet.
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // A one-element array lets the lambda record its match; if several fragments match, the
        // last one in the manager's list wins.
        final Object[] found = new Object[1];
        Host.waitFor(() -> {
            for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        }, 10);
        return type.cast(found[0]);
    }

    /** Picks row i of the popup list that shows. */
    public static void popup(int i) {
        // Reads the latest popup the application showed, so this must follow the tap that opens
        // it.
        ListView list = (ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        list.performItemClick(null, i, i);
    }

    /** Issues a visitor pass from the host to the client (home numbers), as the pass screen's SIP CMD 104 does. */
    public static void issue(String hostSip, String host, String client, int xqid, int houseid, String end, String remark) {
        // The JSON is built by hand: host, client, end and remark are spliced in without escaping,
        // so they must contain no quotes; the start time is fixed and type is always 3.
        CallsSteps.send(hostSip, "ubicell_accs", "{\"CMD\":104,\"PV\":1,\"SEQ\":1001,\"params\":{\"xqid\":" + xqid
                + ",\"houseid\":" + houseid + ",\"jyhidhost\":\"" + host + "\",\"jyhidclient\":\"" + client
                + "\",\"starttime\":\"2026-01-01 08:00:00\",\"endtime\":\"" + end + "\",\"type\":3,\"remark\":\""
                + remark + "\"}}");
    }

    /** The texts of the pass list's rows, one a line, once it shows n rows. */
    public static String passes(android.support.v4.app.Fragment page, int n) {
        ListView list = (ListView) page.getView().findViewById(R.id.lv_passcard);
        // Waits for exactly n rows rather than at least n, so a list that grows past n also runs
        // out the limit of 10.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n, 10);
        return PropertySteps.rows(list.getAdapter(), list);
    }

    /** Taps the edit button of the pass list's row i, then the popup's one entry (撤回 or 删除). */
    public static void edit(android.support.v4.app.Fragment page, int i) {
        ListView list = (ListView) page.getView().findViewById(R.id.lv_passcard);
        // Builds row i's view afresh and clicks its ll_itemedit; the popup this shows is then read
        // for its single entry, text_one.
        list.getAdapter().getView(i, null, list).findViewById(R.id.ll_itemedit).performClick();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.text_one).performClick();
    }

    /** The Home tab's pass screen; a received pass's jump to 已收到 is cleared first, as a new process has it. */
    public static com.calvodor.app.household.activity.ActivityPasscard passScreen(NewMainActivity main) {
        // isRecvPassCard is static and so outlives earlier tests in the same JVM; it is cleared
        // before the tap so the screen does not start on its received list.
        com.calvodor.app.household.activity.ActivityPasscard.isRecvPassCard = false;
        main.findViewById(R.id.ll_pass).performClick();
        return Host.openNext(com.calvodor.app.household.activity.ActivityPasscard.class);
    }
}
