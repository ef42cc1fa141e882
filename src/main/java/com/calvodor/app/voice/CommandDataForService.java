/*
 * Fills a frame that has ReceiveAndSendManagerForService's SubnetID and DeviceID as sender and the
 * given command, target subnet and device, payload and host:port, then hands it to that manager's
 * Send.
 */
package com.calvodor.app.voice;

import com.vallavel.sdk.CommandData;

import java.net.UnknownHostException;

/**
 * The voice service's HDL frame: the same frame as CommandData, sent through
 * ReceiveAndSendManagerForService's socket from that manager's address.
 */
public class CommandDataForService extends CommandData {

    /**
     * UnknownHostException can only come from fill or Send, the two calls made here; nothing is
     * caught.
     */
    public static void AddSendData(int command, int subnetID, int deviceID, byte[] addBytes, String host, int port) throws UnknownHostException {
        CommandDataForService data = new CommandDataForService();
        data.fill(ReceiveAndSendManagerForService.SubnetID, ReceiveAndSendManagerForService.DeviceID, command, subnetID, deviceID, addBytes, host, port);
        ReceiveAndSendManagerForService.Send(data);
    }
}
