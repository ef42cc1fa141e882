/*
 * Turns a voice-command bean into device commands. The constructor stores the bean and at once
 * dispatches on a type code. Each control method then walks every integer list in the bean's
 * command list, packs some entries into a byte payload, and passes it to
 * CommandDataForService.AddSendData with the server host and port read from StartVoice.dataBean.
 * Entries 0 and 1 of each list are always passed as the two leading arguments and entries 3 onward
 * form the payload, so each list needs at least five entries, or six for the air method.
 */
package com.calvodor.app.voice;

import com.vallavel.entity.HDLScreensBean;
import com.calvodor.app.Constants;

import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;

public class ScreensControl {

    /**
     * Set by the constructor before any control method runs; every control method reads its
     * command lists from it.
     */
    private HDLScreensBean bean;

    /**
     * The work happens inside the constructor, so creating the object sends the commands; a type
     * other than 8, 2, 6 or 3 sends nothing.
     */
    public ScreensControl(int type, HDLScreensBean bean) {
        this.bean = bean;
        switch (type) {
            case 8:
                controlSCREENS();
                break;
            case 2:
                controlLight();
                break;
            case 6:
                controlCurtain();
                break;
            case 3:
                controlAir();
                break;
        }
    }

    /**
     * Entry 3 of each list selects the first payload byte and entry 4 supplies the second. For
     * codes 16 to 19 the value is offset by 16, so entry 3 = 16 with entry 4 = 5 gives de 0x04 and
     * data 21. A code outside 11 to 19 still sends, with both bytes left at 0.
     */
    private void controlAir() {
        Iterator<List<Integer>> listIt = bean.getCmd().iterator();
        while (listIt.hasNext()) {
            List<Integer> list = listIt.next();
            byte de = 0x00;
            byte data = 0;
            if (list.get(3) == 11) {
                de = 0x03;
                // Inverted: entry 4 of 0 yields 1, and any other value yields 0.
                data = (byte) (list.get(4) == 0 ? 1 : 0);
            } else if (list.get(3) == 12) {
                de = 0x06;
                data = (byte) (int) list.get(4);
            } else if (list.get(3) == 13) {
                de = 0x05;
                data = (byte) (int) list.get(4);
            } else if (list.get(3) == 14) {
                de = 0x09;
                data = (byte) (int) list.get(4);
            } else if (list.get(3) == 15) {
                de = 0x0a;
                data = (byte) (int) list.get(4);
            } else if (list.get(3) == 16) {
                de = 0x04;
                data = (byte) (16 + list.get(4));
            } else if (list.get(3) == 17) {
                de = 0x07;
                data = (byte) (16 + list.get(4));
            } else if (list.get(3) == 18) {
                de = 0x08;
                data = (byte) (16 + list.get(4));
            } else if (list.get(3) == 19) {
                de = 0x13;
                data = (byte) (16 + list.get(4));
            }
            try {
                // Entry 5 becomes the third byte and the fourth is always 0; each (byte) cast
                // keeps only the low 8 bits, so 300 becomes 44.
                byte[] da = new byte[]{de, data, (byte) (int) list.get(5), 0x00};
                CommandDataForService.AddSendData(Constants.HDL_SWITCH_TYPE[7], list.get(0), list.get(1), da,
                        StartVoice.dataBean.getProjectParam().getServerHost(), Integer.parseInt(StartVoice.dataBean.getProjectParam().getServerPort()));
            } catch (Exception e) {
                // Any exception, including a port string that Integer.parseInt rejects, is printed
                // and the loop continues with the next list.
                e.printStackTrace();
            }
        }
    }

    private void controlCurtain() {
        Iterator<List<Integer>> listIt = bean.getCmd().iterator();
        while (listIt.hasNext()) {
            List<Integer> list = listIt.next();
            try {
                // Entries 3 and 4 are sent unchanged as a two-byte payload, each cut to its low 8
                // bits.
                byte[] da = new byte[]{(byte) (int) list.get(3), (byte) (int) list.get(4)};
                CommandDataForService.AddSendData(Constants.HDL_SWITCH_TYPE[3], list.get(0), list.get(1), da,
                        StartVoice.dataBean.getProjectParam().getServerHost(), Integer.parseInt(StartVoice.dataBean.getProjectParam().getServerPort()));
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
    }

    private void controlSCREENS() {
        Iterator<List<Integer>> listIt = bean.getCmd().iterator();
        while (listIt.hasNext()) {
            List<Integer> list = listIt.next();
            try {
                byte[] da = new byte[]{(byte) (int) list.get(3), (byte) (int) list.get(4)};
                // Uses switch type index 0, the same index controlLight sends with, so both types
                // differ only in which constructor code reaches them.
                CommandDataForService.AddSendData(Constants.HDL_SWITCH_TYPE[0], list.get(0), list.get(1), da,
                        StartVoice.dataBean.getProjectParam().getServerHost(), Integer.parseInt(StartVoice.dataBean.getProjectParam().getServerPort()));
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
    }

    private void controlLight() {
        Iterator<List<Integer>> listIt = bean.getCmd().iterator();
        while (listIt.hasNext()) {
            List<Integer> list = listIt.next();
            try {
                byte[] da = new byte[]{(byte) (int) list.get(3), (byte) (int) list.get(4)};
                CommandDataForService.AddSendData(Constants.HDL_SWITCH_TYPE[0], list.get(0), list.get(1), da,
                        StartVoice.dataBean.getProjectParam().getServerHost(), Integer.parseInt(StartVoice.dataBean.getProjectParam().getServerPort()));
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
    }
}
