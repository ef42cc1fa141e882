/*
 * Robolectric tests of the voice control setting and of spoken commands on the main screen. The
 * main test first has the owner tap mode_zaijia on the hub screen so that HDL key data is saved.
 * It then chooses the house and switches voice on in settings, which shows the voice layout on the
 * main screen. With the voice link connected, it feeds canned recognition answers through
 * AudioRecordService.hear, checks what the TTS service spoke, and reads the air conditioner's
 * status back over UDP. The second test checks that a non-owner can neither choose the house nor
 * switch voice on, and the voice link is closed after every test.
 */
package com.calvodor.app.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.calvodor.R;
import com.calvodor.app.activity.IntelligenceDevActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.testing.Host;
import com.calvodor.testing.ProfileSteps;
import com.calvodor.testing.SmartHomeSteps;
import com.calvodor.util.SharedPreferencesUtil;
import com.sonnhe.voicecommand.voicelib.service.AudioRecordService;
import com.sonnhe.voicecommand.voicelib.service.SonnheTTSService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Voice control set up in the voice settings, then spoken to from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SetVoiceActivityTest {

    /**
     * Opens the voice settings from the main screen's Mine page through ProfileSteps and returns
     * the screen that opens.
     */
    private static SetVoiceActivity voiceSettings(NewMainActivity main) {
        ProfileSteps.mine(main).findViewById(R.id.mine_voice).performClick();
        return Host.openNext(SetVoiceActivity.class);
    }

    @After
    public void closeVoiceLink() {
        // Runs after every test, including one that fails, so the voice link opened by the main
        // test does not stay open for the next test.
        ReceiveAndSendManagerForService.Close();
    }

    @Test
    public void turnOnAndSpeakToTheLightsAndTheAirConditioner() throws Exception {
        // The HDL configuration comes with the hub's scene settings; the house's owner chooses it.
        IntelligenceDevActivity hub = SmartHomeSteps.hub("13800000001", "123456");
        hub.findViewById(R.id.mode_zaijia).performClick();
        // Polls until shared preferences hold binary data under hdl_keydata, which is written
        // after the hub tap.
        Host.waitFor(() -> SharedPreferencesUtil.readBinary(hub, "hdl_keydata") != null, 10);
        // SmartHomeSteps.hub returns only the hub screen, so the main screen is taken from
        // NewMainActivity.instance().
        NewMainActivity main = NewMainActivity.instance();

        SetVoiceActivity settings = voiceSettings(main);
        SmartHomeSteps.tapRow(settings, "1栋101", R.id.ly_item);
        settings.findViewById(R.id.cb_is_open).performClick();
        Host.waitFor(() -> !Host.dialogRoots().isEmpty(), 5);
        // Switching voice on shows a dialog. Host.dialogRoots lists the root views of the shown
        // dialogs, and the first one's accept button confirms.
        Host.dialogRoots().get(0).findViewById(R.id.btn_accept).performClick();
        Host.settle(300);
        // After the dialog is accepted, the main screen shows its voice layout.
        assertEquals(View.VISIBLE, main.findViewById(R.id.voice_layout).getVisibility());
        settings.findViewById(R.id.head_back).performClick();
        // Another device on the network sends a packet that is not HDL; the voice link skips it.
        try (java.net.DatagramSocket other = new java.net.DatagramSocket()) {
            byte[] noise = "not an HDL frame, just noise".getBytes();
            // The packet goes to port 6000 at the host given by the stub.address system property,
            // which defaults to 127.0.0.1.
            other.send(new java.net.DatagramPacket(noise, noise.length,
                    java.net.InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1")), 6000));
        }

        // The assistant signs in to the HDL cloud relay for the chosen house.
        Host.waitFor(() -> StartVoice.getInstance().isConnect, 30);
        // SPOKEN is cleared so that speech from earlier steps cannot satisfy the waits below.
        SonnheTTSService.SPOKEN.clear();
        main.findViewById(R.id.voice_btn).performClick();
        // The first button tap starts listening and the second ends it. In between, hear()
        // supplies the recognised text and the cloud's JSON answer, whose tts field is the line to
        // be spoken.
        AudioRecordService.hear("打开客厅的灯", "{\"code\":200,\"message\":\"ok\",\"data\":{\"domain\":\"LIGHT\","
                + "\"text\":\"打开客厅的灯\",\"tts\":\"好的，客厅的灯已打开\",\"result\":{\"description\":\"打开灯\","
                + "\"attributes\":[{\"attrname\":\"room\",\"value\":\"roomName\"},{\"attrname\":\"roomName\",\"value\":\"客厅\"},"
                + "{\"attrname\":\"action\",\"value\":\"open_light\"}]}}}");
        main.findViewById(R.id.voice_btn).performClick();
        // The command counts as handled when its tts line reaches SPOKEN within five seconds.
        Host.waitFor(() -> SonnheTTSService.SPOKEN.contains("好的，客厅的灯已打开"), 5);

        // The bedroom's air conditioner: set to the lowest 16 degrees, then one degree up.
        speak(main, "卧室空调调到16度", "好的，已调到16度", "set_airconditioner_temperature", "16");
        // No temperature is passed for the step up, so speak() leaves the temperature attribute
        // out of the JSON.
        speak(main, "卧室空调调高一度", "好的，已调高一度", "adjustUp_airconditioner_temperature", null);
        Host.settle(300);
        // A one-element array lets the callback lambda store the reply that the waits then read.
        byte[][] status = new byte[1][];
        StartVoice.getInstance().callBackAir(data -> status[0] = data.AddBytes);
        // Sends a request straight to the relay host and port stored in StartVoice.dataBean, using
        // the HDL_SWITCH_TYPE entry at index 9 with the arguments 1, 24 and {1}. The reply reaches
        // the callBackAir callback registered just above.
        CommandDataForService.AddSendData(com.calvodor.app.Constants.HDL_SWITCH_TYPE[9], 1, 24, new byte[]{1},
                StartVoice.dataBean.getProjectParam().getServerHost(), Integer.parseInt(StartVoice.dataBean.getProjectParam().getServerPort()));
        Host.waitFor(() -> status[0] != null, 5);
        // Byte 3 of the reply's AddBytes must be the temperature: 16 was set and then raised by
        // one, which gives 17.
        assertEquals(17, status[0][3]);
    }

    /** Holds the voice button while the user says the text, which the cloud answers with the air conditioner action. */
    private static void speak(NewMainActivity main, String text, String tts, String action, String temperature) {
        main.findViewById(R.id.voice_btn).performClick();
        // The temperature attribute is added before the action only when it is not null.
        AudioRecordService.hear(text, "{\"code\":200,\"message\":\"ok\",\"data\":{\"domain\":\"AIRCONDICTIONER\","
                + "\"text\":\"" + text + "\",\"tts\":\"" + tts + "\",\"result\":{\"description\":\"空调\",\"attributes\":["
                + "{\"attrname\":\"room\",\"value\":\"roomName\"},{\"attrname\":\"roomName\",\"value\":\"卧室\"},"
                + (temperature == null ? "" : "{\"attrname\":\"temperature\",\"value\":\"" + temperature + "\"},")
                + "{\"attrname\":\"action\",\"value\":\"" + action + "\"}]}}}");
        main.findViewById(R.id.voice_btn).performClick();
        Host.waitFor(() -> SonnheTTSService.SPOKEN.contains(tts), 5);
    }

    @Test
    public void aMemberCannotChooseTheHouseNorSwitchOnWithoutOne() {
        NewMainActivity main = Host.loginAs("13800000002", "654321");
        SetVoiceActivity settings = voiceSettings(main);
        SmartHomeSteps.tapRow(settings, "1栋101", R.id.ly_item);
        // Tapping the house as a non-owner is refused with this toast, so no house is chosen.
        assertEquals("您不是该物业业主!", ShadowToast.getTextOfLatestToast());
        CheckBox open = (CheckBox) settings.findViewById(R.id.cb_is_open);
        open.performClick();
        Host.settle(300);
        // With no house chosen, the switch stays unchecked, opens no dialog, and its toast asks
        // the user to choose a house first.
        assertFalse(open.isChecked());
        assertTrue(Host.dialogRoots().isEmpty());
        assertEquals("请先选择需要开启语音的物业!", ShadowToast.getTextOfLatestToast());
    }
}
