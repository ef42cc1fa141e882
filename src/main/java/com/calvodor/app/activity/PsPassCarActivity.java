/*
 * Hosts the pass screen: a header, a one-time guide image for owners, and a ViewPager with three
 * tabs for authorising, sent passes and received passes. onCreate builds the header and guide and
 * fills the tab titles, then attaches the pager. The titles must exist first, because the adapter
 * takes its page count and labels from them. The pager shows three fragment instances created with
 * the activity, and the tab indicator keeps the static witchFragMent in step with the selected
 * page. successAddResult lets other code jump straight to the sent tab.
 */
package com.calvodor.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.app.comunication.fragment.TestFragment;
import com.calvodor.app.fragment.GetGetCarPassFragment;
import com.calvodor.app.fragment.GetSendCarPassFragment;
import com.calvodor.app.fragment.PsPasscarAuthFragment;
import com.calvodor.util.SharedPreferencesUtil;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Locale;

/**
 * @name 访客通页面
 */
public class PsPassCarActivity extends BaseActivity implements View.OnClickListener {

    public static String QRCODE_HOUSENAME;
    public static boolean isRecvPassCard = false;    /* 是否访客通行证  */

    private String[] CONTENT;
    public ViewPager pager;

    /**
     * Index of the selected tab, shared statically; it starts at 0 and is updated on every page
     * selection.
     */
    public static int witchFragMent = 0;

    /**
     * Created once per activity and returned by the adapter for pages 0 to 2, so each tab keeps
     * the same fragment object.
     */
    private PsPasscarAuthFragment fragmentPasscarAuth = new PsPasscarAuthFragment();
    private GetSendCarPassFragment sendPassCardFragment = new GetSendCarPassFragment();
    private GetGetCarPassFragment getPassCardFragment = new GetGetCarPassFragment();

    public static LoginBean loginBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ps_pass_car);

        // Tab 0 is the page shown first, so its tags are applied at start.
        setVisibleOrGone(getTags(0));
        initView();
        initPager();
    }

    private void setVisibleOrGone(int[] tags) {
    }


    /**
     * Maps a tab index to a one-element array: tab 0 gives {8}, tabs 1 and 2 give {0}, and any
     * other index gives null.
     */
    private int[] getTags(int whichFrag) {
        int[] tags = null;
        switch (whichFrag) {
            case 0:
                tags = new int[]{8};
                break;
            case 1:
            case 2:
                tags = new int[]{0};
                break;
        }
        return tags;
    }

    private void initView() {
    	initTitle();
        initGuaidView();
        // The order of the titles fixes the page order and matches getItem: 0 authorise, 1 sent, 2
        // received.
        CONTENT = new String[]{"授权", "已发出", "已收到"};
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

    public void successAddResult() {
        // Index 1 is the sent tab.
        pager.setCurrentItem(1);
    }

    private void initPager() {
        PasscardAdapter adapter = new PasscardAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.passcard_pager);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.passcard_indicator);
        indicator.setViewPager(pager);

        // The listener is registered on the indicator, which is bound to the pager just above.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each selection records the new tab index and applies that tab's tags.
                witchFragMent = position;
                setVisibleOrGone(getTags(position));
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;

        }
    }

    class PasscardAdapter extends FragmentPagerAdapter {


        public PasscardAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return fragmentPasscarAuth;
                case 1:
                    return sendPassCardFragment;
                case 2:
                    return getPassCardFragment;
                default:
                    System.out.println("TestFragment()");
                    return new TestFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the title array; upper-casing leaves the Chinese
            // titles unchanged.
            return CONTENT[position % CONTENT.length].toUpperCase(Locale.US);
        }

        @Override
        public int getCount() {
            // Three pages, one per title.
            return CONTENT.length;
        }


    }


    private void initGuaidView() {
        final ImageView iv_guaid = (ImageView) findViewById(R.id.iv_guaid);
        iv_guaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the guide hides it for the rest of this screen's life.
                v.setVisibility(View.GONE);
            }
        });

        // NewMainActivity.loginBean must be set here; only a user whose owner value is 1 can see
        // the guide.
        if (NewMainActivity.loginBean.getOwner() == 1) {
            // The flag defaults to true, so the guide shows on the first visit. It is saved as
            // false straight away, so later visits skip the guide even if it was never tapped.
            if ((Boolean) SharedPreferencesUtil.getObject(getApplicationContext(), "SP_FIRST_IN", "SP_FIRST_DOORINFO", true)) {
                SharedPreferencesUtil.saveObject(getApplicationContext(), "SP_FIRST_IN", "SP_FIRST_DOORINFO", false);
                iv_guaid.setVisibility(View.VISIBLE);
            }
        }
    }

}
