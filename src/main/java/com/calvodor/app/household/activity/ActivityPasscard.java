/*
 * Hosts the pass card tabs and handles the chat replies that follow pass actions. onCreate reads a
 * LoginBean from preferences: an owner (getOwner() == 1) gets three tabs (authorize, sent,
 * received), and anyone else gets only received. It then builds the header, the guide and the
 * pager, and registers a Linphone core listener. The listener parses each chat message as JSON and
 * acts on CMD 105, an authorization reply, and CMD 121, a cancellation reply, through the same
 * fragment instances the pager shows. onActivityResult passes results to UMShareAPI and then to
 * the fragment the request code points at, and onDestroy removes the listener and the RxBus
 * subscriptions.
 */
package com.calvodor.app.household.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodor.R;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.OpenDoorInfoActivity;
import com.calvodor.app.activity.SharedPassCardQRCodeActivity;
import com.calvodor.app.adapter.MessageAdapter;
import com.calvodor.app.community.fragment.GetPassCardFragment;
import com.calvodor.app.community.fragment.SendPassCardFragment;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.app.comunication.fragment.TestFragment;
import com.calvodor.app.household.fragment.FragmentPasscardAuthorize;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForGetPassCardFrag;
import com.calvodor.app.rxutil.RxForSendPassCardFrag;
import com.calvodor.app.rxutil.RxHomeFragmentUtil;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;
import com.umeng.socialize.UMShareAPI;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.UbiLinphoneManager;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

/**
 * 通行证主页面
 */
@SuppressLint("ResourceAsColor")
public class ActivityPasscard extends BaseActivity implements View.OnClickListener {

    /**
     * Added as the "houseName" extra after a successful CMD 105 reply, but only when it is neither
     * null nor empty.
     */
    public static String QRCODE_HOUSENAME;
    /**
     * Tab titles. Its length is the adapter's page count, so it must be set before initPager runs.
     */
    private String[] CONTENT;

    private LinearLayout callLL;
    private TextView nameTV;
    private ListView mListView;
    private MessageAdapter mMessageAdapter;
    private String mFriendSipId;

    /**
     * Held in a field so onDestroy can remove the same instance it registered.
     */
    private CoreListenerStub mListener;
    private Core lc = null;
    /**
     * Set to the selected page index each time the page changes.
     */
    public static int witchFragMent = 0; // 0授权 ，1发出，2收到

    /**
     * Public and static, so other code can read it. It is loaded from the preference key "ubi_key"
     * in onCreate.
     */
    public static LoginBean loginBean;
    /**
     * Created once per activity. For owners the adapter returns these same instances, so the
     * listener's reserveData and httpPost calls reach the fragments on screen.
     */
    private FragmentPasscardAuthorize fragmentPasscardAuthorize = new FragmentPasscardAuthorize();
    private SendPassCardFragment sendPassCardFragment = new SendPassCardFragment();
    private GetPassCardFragment getPassCardFragment = new GetPassCardFragment();



    /**
     * When it is true and the user is an owner, initPager opens the received tab and clears the
     * flag, so the jump happens once.
     */
    public static boolean isRecvPassCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginBean = (LoginBean) SharedPreferencesUtil.readBinary(this, "ubi_key");
        // Owner value 1 gives three tabs. Any other value, or a null bean, gives the single
        // received tab.
        if(loginBean!=null&& loginBean.getOwner()==1)
            CONTENT = new String[]{"授权", "已发出", "已收到",};
        else
            CONTENT = new String[]{"已收到",};
        setContentView(R.layout.activity_passcard);
        setVisibleOrGone(getTags(0));

        initView();
        initPager();
        // Calls RxHomeFragmentUtil.ShowPoints_ITEM_PASSCARD(false) each time the activity is
        // created.
        rxGo();

        // Registered last. No listener is added when the Linphone core is unavailable.
        listenerBase();
    }

    private void rxGo() {

        RxHomeFragmentUtil.ShowPoints_ITEM_PASSCARD(false);

    }


    private void initView() {
        initTitle();
        initGuaidView();

    }

    private void initTitle() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);

        headTitle = (TextView) findViewById(R.id.head_title);
        headRighimg = (ImageView) findViewById(R.id.head_righimg);

        headRigh = (LinearLayout) findViewById(R.id.head_righ);
        headBack.setVisibility(View.VISIBLE);
        headRigh.setOnClickListener(this);
        headBack.setOnClickListener(this);

        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("通行证");

        headRighimg.setImageResource(R.mipmap.app_pass_msg);

    }

    private void initPager() {
        final PasscardAdapter adapter = new PasscardAdapter(getSupportFragmentManager());

        final ViewPager pager = (ViewPager) findViewById(R.id.passcard_pager);
        pager.setAdapter(adapter);


        final TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.passcard_indicator);

        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // The page index is stored in the public static field, so code outside this
                // activity can read it.
                witchFragMent = arg0;
                setVisibleOrGone(getTags(arg0));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        /**
         * 收到了通行证时切换到"已收到"页
         */
        if(loginBean!=null&& loginBean.getOwner()==1){
            // Only owners have a page at index 2, so the jump is limited to them.
            if (isRecvPassCard){
                if (indicator != null){
                    isRecvPassCard = false;
                    indicator.setCurrentItem(2);
                }
            }
        }

    }

    private void setVisibleOrGone(int[] tags) {


    }


    /**
     * Maps a page index to one visibility value: 0 gives GONE, 1 and 2 give VISIBLE, and any other
     * index returns null.
     */
    private int[] getTags(int id) {
        int[] tag = null;
        switch (id) {
            case 0:
                tag = new int[]{View.GONE,};
                break;
            case 1:
            case 2:
                tag = new int[]{View.VISIBLE};
                break;
        }
        return tag;
    }

    class PasscardAdapter extends FragmentPagerAdapter {
        public PasscardAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            //判断该业主是不是授权人
            if (loginBean != null && loginBean.getOwner() == 1) {
                // Owners get the shared instance for each position, and a position above 2 falls
                // through to TestFragment. Non-owners get a new GetPassCardFragment each time the
                // pager asks.
                switch (position) {
                    case 0:
                        return fragmentPasscardAuthorize;
                    case 1:
                        return sendPassCardFragment;
                    case 2:
                        return getPassCardFragment;
                }
            } else {

                return new GetPassCardFragment();
            }
            System.out.println("TestFragment()");
            return new TestFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside CONTENT. With the single non-owner tab, any
            // position maps to 0. Upper-casing leaves the Chinese titles unchanged.
            return CONTENT[position % CONTENT.length].toUpperCase(Locale.US);
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.head_righ:
                // The right header button opens OpenDoorInfoActivity.
                Intent intent = new Intent(this, OpenDoorInfoActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK sees every result before the fragment routing below.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        //下面部分语句是为了 umeng分享 回调
//        获取当前的FragmentManager
        FragmentManager fm = this.getSupportFragmentManager();

//        取requestCode高16位，因为前面Fragment启动startActivityForResult(intent,requestCode)的时候有做过处理
        int index = requestCode >> 16;
//        如果高16位不为空，说明该requestCode是由Fragment处理的
        if (index != 0) {
            //减一是因为前面有加一操作
            index--;

//            检查一下fragment是不是为空
            if (fm.getFragments() == null || index < 0
                    || index >= fm.getFragments().size()) {
                // If the decoded index is outside the fragment list, the result goes only to the
                // share SDK.
                return;
            }
//            获取对应标签的Fragment
            Fragment frag = fm.getFragments().get(index);

            if (frag != null) {
                //把回调分发给该Fragment及其嵌套的子Fragment
                handleResult(frag, requestCode, resultCode, data);
            }
        }
    }

    private void handleResult(Fragment frag, int requestCode, int resultCode,
                              Intent data) {
        // The mask strips the fragment index from the code. For example, requestCode 0x20005 gives
        // index 2, which becomes fragment list entry 1, and that fragment receives 5.
        frag.onActivityResult(requestCode & 0xffff, resultCode, data);
        // Recurses through nested child fragments, skipping null entries. Each fragment gets the
        // same masked code.
        List<Fragment> frags = frag.getChildFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment f : frags) {
                if (f != null)
                    handleResult(f, requestCode, resultCode, data);
            }
        }
    }

    private void listenerBase() {
        mListener = new CoreListenerStub(){

            @Override
            public void onMessageReceived(Core core, ChatRoom cr, ChatMessage message) {

                Log.v("SendPassCardFragment", "messageReceived is >>>" + message.getText());
                // The loading dialog is hidden for every incoming message, before its text is
                // checked or parsed.
                Tools.hideLoadingDialog();
                String data = message.getText();
                if (data != null) {
                    try {
                        JSONObject json = new JSONObject(data);
                        // getInt and getString throw JSONException when "CMD" or "resultNote" is
                        // missing. The catch prints the error and drops the message.
                        int cmd = json.getInt("CMD");
                        String resultNote = json.getString("resultNote");
                        if (cmd == 105) {

                            String pass_card_qr = json.getString("passcard");

                            // Success needs resultNote to equal "Success" and a non-empty
                            // "passcard". Anything else shows the failure toast.
                            if (resultNote != null && resultNote.equals("Success")&& pass_card_qr != null && !pass_card_qr.equals("")) {

                                int passcardid = json.getInt("passcardid");

                                // Passes the reply's passcardid to the authorize fragment instance
                                // that the pager shows.
                                fragmentPasscardAuthorize.reserveData(passcardid);

                                Toast.makeText(ActivityPasscard.this, "通行证授权成功！", Toast.LENGTH_SHORT).show();

                                // Posts RxForSendPassCardFrag(false) on RxBus, the event type
                                // onDestroy unsubscribes.
                                RxBus.getInstance().post(new RxForSendPassCardFrag(false));

                                Intent intent = new Intent(ActivityPasscard.this,
                                        SharedPassCardQRCodeActivity.class);
                                intent.putExtra("title", "授权成功");
                                intent.putExtra("passcard_data", pass_card_qr);
                                if (!TextUtils.isEmpty(QRCODE_HOUSENAME)) {
                                    intent.putExtra("houseName", QRCODE_HOUSENAME);
                                }

                                //通行证时间
                                intent.putExtra("passcard_time", FragmentPasscardAuthorize.time);
                                // The pass time is read from the static
                                // FragmentPasscardAuthorize.time.
                                startActivity(intent);

                            } else {
                                Toast.makeText(ActivityPasscard.this, "通行证授权失败！", Toast.LENGTH_SHORT).show();

                            }
                        } else if (cmd == 121) {

                            // CMD 121 is a cancellation reply. Only "Success" counts as cancelled.
                            if (resultNote != null && resultNote.equals("Success")) {
                                Tools.showToast(ActivityPasscard.this, "通行证取消成功！");

                                // After a successful cancel, calls the sent-tab instance's
                                // httpPost with an empty string.
                                sendPassCardFragment.httpPost("");
                            } else {
                                Tools.showToast(ActivityPasscard.this, "通行证取消失败！");

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        };
        // Returns null when the manager is destroyed. In that case no messages are handled on this
        // screen.
        lc= UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.addListener(mListener);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fetches the core again and removes the mListener instance added in listenerBase.
        Core lc=UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.removeListener(mListener);
        }

        // Both pass card event types are unsubscribed when the activity is destroyed.
        RxBus.getInstance().unSubscribe(RxForSendPassCardFrag.class);
        RxBus.getInstance().unSubscribe(RxForGetPassCardFrag.class);
    }



    /**
     * 初始化引导页面
     */
    private void initGuaidView() {
        final ImageView iv_guaid = (ImageView) findViewById(R.id.iv_guaid);
        iv_guaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the guide image hides it.
                v.setVisibility(View.GONE);
            }
        });

        // Only owners see the guide, and this check reads NewMainActivity.loginBean rather than
        // this class's field. The "SP_FIRST_DOORINFO" flag defaults to true and is saved as false
        // before the guide is shown, so it appears on the first visit only.
        if (NewMainActivity.loginBean.getOwner() == 1) {

            boolean isFirst;
            isFirst = (Boolean) SharedPreferencesUtil.getObject
                    (getApplicationContext(), "SP_FIRST_IN", "SP_FIRST_DOORINFO", Boolean.valueOf(true));

            if (isFirst) {
                SharedPreferencesUtil.saveObject(getApplicationContext(), "SP_FIRST_IN", "SP_FIRST_DOORINFO", Boolean.valueOf(false));
                iv_guaid.setVisibility(View.VISIBLE);
            }
        }

    }

}
