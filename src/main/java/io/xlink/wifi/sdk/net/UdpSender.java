/*
 * Builds outgoing packets for a device and hands them to the UDP service. Each public method asks
 * the shared PacketFactory for one kind of packet, wraps it in an OutgoingRequest with any
 * listener and timeout, and passes it to the XlinkUdpService singleton's send. Methods that return
 * an int give back the sequence read from the packet they built. The class keeps no state other
 * than its single lazily created instance.
 */
package io.xlink.wifi.sdk.net;

import io.xlink.wifi.sdk.XlinkUdpService;
import io.xlink.wifi.sdk.Device;
import io.xlink.wifi.sdk.data.DataPoint;
import io.xlink.wifi.sdk.packet.Packet;
import io.xlink.wifi.sdk.packet.PacketFactory;
import io.xlink.wifi.sdk.packet.OutgoingRequest;
import io.xlink.wifi.sdk.callback.AckListener;
import io.xlink.wifi.sdk.callback.TimedListener;
import io.xlink.wifi.sdk.listener.ReadListener;
import io.xlink.wifi.sdk.listener.ResponseListener;
import io.xlink.wifi.sdk.listener.SendListener;
import io.xlink.wifi.sdk.listener.StatusListener;
import io.xlink.wifi.sdk.util.XlinkLog;

import java.util.List;

public class UdpSender {

	private static UdpSender instance;

	/**
	 * The instance is created on the first call, and the same object is returned on every later
	 * call.
	 */
	public static UdpSender getInstance() {
		if (instance == null) {
			instance = new UdpSender();
		}
		return instance;
	}

	public int sendByStrings(Device device, String deviceId, String data,
			ResponseListener listener) {
		Packet po = PacketFactory.getInstance().createByStrings(device,
				deviceId, data);
		OutgoingRequest request = new OutgoingRequest(po, listener);
		XlinkUdpService.getInstance().send(request);
		return po.getSequence();
	}

	public int sendById(Device device, int dataId, ResponseListener listener) {
		Packet p = PacketFactory.getInstance().createById(device, dataId);
		OutgoingRequest request = new OutgoingRequest(p, listener);
		XlinkUdpService.getInstance().send(request);
		return p.getSequence();
	}

	public int sendDataPoints(Device device, List<DataPoint> list,
			SendListener listener) {
		Packet p = PacketFactory.getInstance().createDataPoints(device, list);
		OutgoingRequest request = new OutgoingRequest(p, listener);
		XlinkUdpService.getInstance().send(request);
		return p.getSequence();
	}

	/**
	 * Uses the one-argument constructor, so no listener is attached and there is no sequence to
	 * return.
	 */
	public void sendRequest(Device device) {
		Packet p = PacketFactory.getInstance().createRequest(device);

		OutgoingRequest request = new OutgoingRequest(p);
		XlinkUdpService.getInstance().send(request);
	}

	/**
	 * The three-argument constructor carries the caller's timeoutSeconds along with the request.
	 */
	public void sendTimedByString(Device device, String deviceId,
			TimedListener listener, int timeoutSeconds) {
		Packet p = PacketFactory.getInstance()
				.createTimedByString(device, deviceId);
		OutgoingRequest Request = new OutgoingRequest(p, listener, timeoutSeconds);
		XlinkUdpService.getInstance().send(Request);

	}

	public void sendTimedById(Device device, int dataId,
			TimedListener listener, int timeoutSeconds) {
		Packet p = PacketFactory.getInstance().createTimedById(device, dataId);
		OutgoingRequest Request = new OutgoingRequest(p, listener, timeoutSeconds);
		XlinkUdpService.getInstance().send(Request);
	}

	public void sendText(String text) {
		Packet p = PacketFactory.getInstance()
				.createText(2, text);
		// The flag is set before the packet is wrapped and sent. No device is passed here, unlike
		// in the other methods.
		p.flag = true;
		OutgoingRequest Request = new OutgoingRequest(p);
		XlinkUdpService.getInstance().send(Request);
	}
	
	/**
	 * Passes 2 where the timed methods pass timeoutSeconds. It then sets the device and a token on
	 * the packet before sending. The token is the session key with the text "1" appended, so a key
	 * "abc" gives "abc1".
	 */
	public void sendAcked(Device device, AckListener listener) {
		Packet p = PacketFactory.getInstance().createAckable(device,
				1);
		OutgoingRequest request = new OutgoingRequest(p, listener,
				2);
		p.setDevice(device);
		p.setToken(device.getSessionKey()
				+ "1");
		XlinkUdpService.getInstance().send(request);
	}

	private void logError(String str) {
		XlinkLog.error("UDPSend", str);
	}

	/**
	 * flagId and commandBytes go to the factory unchanged, and the caller gets the built packet's
	 * sequence back.
	 */
	public int sendBytes(Device device, byte flagId, byte[] commandBytes,
			int timeoutSeconds, StatusListener listener) {
		Packet packet = PacketFactory.getInstance().createBytes(device, flagId,
				commandBytes);
		OutgoingRequest request = new OutgoingRequest(packet, listener,
				timeoutSeconds);
		XlinkUdpService.getInstance().send(request);
		return packet.getSequence();
	}

	public int sendRead(Device device, int deviceDataId, ReadListener listener) {
		Packet p = PacketFactory.getInstance().createRead(device,
				deviceDataId);
		OutgoingRequest request = new OutgoingRequest(p, listener);
		XlinkUdpService.getInstance().send(request);
		return p.getSequence();
	}
}
