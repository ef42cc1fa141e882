/*
 * Checks the profile's QR card and another member's profile screen. The card must show the
 * nickname and home number and hold a QR drawable. The other profile is opened directly with an
 * extras bundle built the way a tribe member grid would build it.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.calvodor.R;
import com.calvodor.app.activity.interesttribe.bean.InterestTribeInfoBean;
import com.calvodor.app.entity.CommonOtherMsgBean;
import com.calvodor.app.mine.Mine;
import com.calvodor.testing.Host;
import com.calvodor.testing.ProfileSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My QR business card from the profile, and another member's profile. */
@RunWith(RobolectricTestRunner.class)
public class QRcodeActivityTest {

    @Test
    public void showsMyCardAndAnotherMembersProfile() {
        Mine mine = ProfileSteps.mine(Host.loginAs("13800000001", "123456"));
        // Waits until the profile has loaded the nickname, as the card reads it from there.
        Host.waitFor(() -> Host.screen(mine).contains("张三"), 10);
        mine.findViewById(R.id.show_scan).performClick();
        QRcodeActivity card = Host.openNext(QRcodeActivity.class);
        String shown = Host.screen(card);
        assertTrue(shown, shown.contains("昵称：张三") && shown.contains("家园号：13800000001"));
        // A set drawable shows the QR image was generated.
        assertTrue(((android.widget.ImageView) card.findViewById(R.id.img_qrcode)).getDrawable() != null);

        // A member of an interest tribe, as the tribe's member grid hands it on.
        InterestTribeInfoBean.Member member = new InterestTribeInfoBean().new Member();
        member.setSysJyh("JY10002");
        member.setNickname("李四");
        CommonOtherMsgBean bean = new CommonOtherMsgBean();
        // The member travels wrapped in CommonOtherMsgBean under the "bean" extra, which the
        // profile screen reads.
        bean.setBean(member);
        Bundle extras = new Bundle();
        extras.putSerializable("bean", bean);
        ShowOtherOneMsgActivity other = Host.open(new Intent(mine, ShowOtherOneMsgActivity.class).putExtras(extras));
        assertEquals("李四", ((android.widget.TextView) other.findViewById(R.id.mine_nickname)).getText().toString());
        assertEquals("JY10002", ((android.widget.TextView) other.findViewById(R.id.tv_home)).getText().toString());
    }
}
