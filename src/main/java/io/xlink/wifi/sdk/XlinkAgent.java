/*
 * Validates arguments and service state, then sends device commands either over the local network
 * through UdpSender and PacketFactory or over the cloud connection through CloudSender. A lazily
 * created single instance holds the ack setting, while static flags (initialized, paused) and the
 * UDP and TCP service flags control which calls may proceed. init must run before start or
 * connectCloud; otherwise most calls return -1. Each call returns a negative code for the first
 * failed precondition, or 0 or the sender's result once a send is dispatched; the outcome of a
 * send arrives later through a listener. stop shuts down both services, waits for the UDP shutdown
 * to finish, then shuts down TaskScheduler.
 */
package io.xlink.wifi.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import io.xlink.wifi.sdk.callback.AckListener;
import io.xlink.wifi.sdk.callback.ListenerRegistry;
import io.xlink.wifi.sdk.callback.TimedListener;
import io.xlink.wifi.sdk.cloud.CloudSender;
import io.xlink.wifi.sdk.cloud.TaskScheduler;
import io.xlink.wifi.sdk.config.Config;
import io.xlink.wifi.sdk.data.DataPoint;
import io.xlink.wifi.sdk.listener.EventListener;
import io.xlink.wifi.sdk.listener.LegacyListener;
import io.xlink.wifi.sdk.listener.MessageListener;
import io.xlink.wifi.sdk.listener.ReadListener;
import io.xlink.wifi.sdk.listener.ResponseListener;
import io.xlink.wifi.sdk.listener.ResultListener;
import io.xlink.wifi.sdk.listener.SendListener;
import io.xlink.wifi.sdk.listener.StatusListener;
import io.xlink.wifi.sdk.manager.DeviceRegistry;
import io.xlink.wifi.sdk.manager.NetworkManager;
import io.xlink.wifi.sdk.net.UdpSender;
import io.xlink.wifi.sdk.packet.IntRequest;
import io.xlink.wifi.sdk.packet.OutgoingRequest;
import io.xlink.wifi.sdk.packet.Packet;
import io.xlink.wifi.sdk.packet.PacketFactory;
import io.xlink.wifi.sdk.packet.PacketHelper;
import io.xlink.wifi.sdk.packet.StringRequest;
import io.xlink.wifi.sdk.util.AppContext;
import io.xlink.wifi.sdk.util.XlinkLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a class for managing all the devices
 */
public final class XlinkAgent {

	/**
	 * Read by sendRequest, sendIntRequest, sendIntPairRequest and sendRequestWithCallback when
	 * they build a request. Because the agent is a single shared instance, a change here affects
	 * every later request from any caller.
	 */
	private boolean ackRequired = false;

	/**
	 * use to set request need ack or not.
	 * @param ackRequired default is false.when it is set to true,the packet will send with ack flag.
	 */
	public void setAckRequired(boolean ackRequired) {
		this.ackRequired = ackRequired;
	}

	/**
	 * Starts true, so sendRawCloud returns -8 until setPaused(false) is called. No other sender in
	 * this class reads the flag.
	 */
	private static boolean paused = true;

	public static void setPaused(boolean value) {
		paused = value;
	}

	public static boolean isPaused() {
		return paused;
	}

	/**
	 * Only init sets this flag, and stop does not clear it. Most entry points return -1 while it
	 * is false.
	 */
	protected static boolean initialized = false;

	public static void init(Context context) {
		// The context is placed on AppContext before AppContext.init runs. The flag is set last,
		// after both steps.
		AppContext.context = context;
		AppContext.init();
		initialized = true;
	}

	/**
	 * get a XlinkAgent instance
	 * @return the instance of xlinkagent.
	 */
	public static XlinkAgent getInstance() {
		// The holder class is loaded on the first call, so the instance is created lazily, and JVM
		// class initialization makes that creation thread-safe.
		return SingletonHolder.instance;
	}

	private XlinkAgent() {

	}

	/**
	 * start clears this field and stop sets it. Nothing else in this class reads it.
	 */
	public boolean stopRequested = false;
	/**
	 * to start udpsocket receive/send. so you can use {@link #sendMessage(String, MessageListener)}, {@link #sendDefaultRequest(Device, AckListener)},
	 * {@link #sendStringWithHandler} and {@link #sendIntWithHandler}
	 * @return 0 start success.-1 possible xlinagent not init.-7 service already started.
	 */
	public int start(){
		// Cleared before the init check, so even a call that returns -1 resets it.
		stopRequested = false;
		if (!initialized)
		{
			return -1;
		}
		// The monitor is started before the running check, so a repeated start that returns -7
		// still calls startMonitor.
		NetworkManager.getInstance().startMonitor();

		if(XlinkUdpService.isRunning()){
			return -7;
		}
		startUdpService();
		return 0;
	}

	/**
	 * to start cloud service. support send payload by cloud connect. use {@link #sendBytesToCloud(int, byte[], StatusListener)}, {@link #sendRawCloud(int, short, byte)},
	 * {@link #sendText(Device, String, ResultListener)}, {@link #sendInt(Device, int, ResultListener)}, {@link #sendTextNoReply(Device, String, ResultListener)},
	 * {@link #sendIntNoReply(Device, int, ResultListener)} and {@link #sendBytes(Device, byte[], StatusListener)}
	 * @param cloudServerId
	 * @param address cloud server address.
	 * @return 0 start success.-1 possible xlinkagent not init.-7 service already started.-8 pass bad params.
	 */
	public int connectCloud(int cloudServerId, String address) {
		// Bad parameters are rejected before the init check, so a zero id returns -8 even before
		// init.
		if (cloudServerId == 0 || TextUtils.isEmpty(address)) {
			return -8;
		}
		if (!initialized)
		{
			return -1;
		}
		// A connection that is still in progress counts as started, so a second call returns -7
		// and launches no second service.
		if (XlinkTcpService.isConnected() || XlinkTcpService.connecting)
		{
			return -7;
		}
		if (cloudServerId == 0 || TextUtils.isEmpty(address)) {
			return -8;
		}
		NetworkManager.getInstance().startMonitor();
		startCloudService(cloudServerId, address);
		return 0;
	}


	/**
	 * to stop xlinkagent udp and cloud service. the used resource will be released. 
	 * at the end of application, should remember invoked this method.
	 */
	public synchronized void stop(){
		// Returns silently if init was never called, so stop is harmless at any time.
		if(!initialized){
			return;
		}
		stopRequested = true;
		XlinkTcpService.serverId = 0;
		XlinkTcpService.serverAddress = null;
		NetworkManager.getInstance().stopMonitor();
		// stopUdpService returns at once and does its work in the background. The 300 ms pause
		// gives that task a head start before the cloud side is torn down.
		stopUdpService();
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		stopCloudService(0);
		// Blocks the caller, polling every 10 ms, until the background UDP shutdown clears
		// innerServiceStopping.
		while (innerServiceStopping) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The scheduler is shut down only after the background task finishes, so the offline
		// packets queued by notifyOffline are submitted before shutdown.
		TaskScheduler.getInstance().shutdown();
	}

	/**
	 * to send message to wifi device hosts by udp broadcast. all the device will receive this message. 
	 * you can set a MessageListener for serval device response.
	 * @param message your payload of this message
	 * @param listener the listener for message response from wifi device.
	 * @return 0 success.-1 xlinkagent not init.-4 udpsocket not start yet.-8 bad params.-10 network error.
	 */
	public int sendMessage(String message,MessageListener listener) {
		// The checks run in a fixed order that decides which code comes back. For example, with no
		// init and no network, the result is -1, not -10.
		if (!initialized)
		{
			return -1;
		}

		if (!NetworkManager.getInstance().isNetworkAvailable())
		{
			return -10;
		}

		if (!XlinkUdpService.isRunning()) {
			return -4;
		}

		if(TextUtils.isEmpty(message)){
			return -8;
		}

		// An empty local address is reported as a network error, -10, even when Wi-Fi reports
		// itself as available.
		if (TextUtils.isEmpty(AppContext.getLocalAddress())) {
			return -10;
		}

		// The listener is set before the broadcast goes out, so an early reply can reach it.
		ListenerRegistry.setMessageListener(listener);
		UdpSender.getInstance().sendText(message);
		return 0;
	}

	/**
	 * send default probe packet(ACK). for search a wifi device by mac address.
	 * @param device
	 * @param listener
	 * @return 0 send default request success.-1 xlinkagent not init.-4 udpsocket not start yet.-6 device not exist.
	 * {@link #connectDevice(Device, String, LegacyListener) connectDevice}
	 */
	public static int sendDefaultRequest(Device device, AckListener listener) {
		// The device must not be null, because its id is read without a check.
		if (!initialized)
		{
			return -1;
		}
		if (!XlinkUdpService.isRunning()) {
			return -4;
		}
		// Only ids already in the registry can be probed. The caller's object, not the registry
		// copy, is passed to sendAcked.
		if (DeviceRegistry.getInstance().getDevice(device.getId()) == null) {
			return -6;
		}
		UdpSender.getInstance().sendAcked(device, listener);
		return 0;
	}

	/**
	 * Convert parameter to {@link Device} object
	 * @param jsonObject
	 * @return the json parameter entity. null if parameter is null.
	 */
	public static Device fromJson(JSONObject jsonObject) {
		// A null input returns null; any other input is parsed by AlarmTextFormatter.
		if (jsonObject == null) {
			return null;
		}
		return AlarmTextFormatter.getInstance().fromJson(jsonObject);
	}

	/**
	 * Convert parameter to {@link JSONObject} representation
	 * @param device
	 * @return the json represent. null if parameter is null.
	 */
	public static JSONObject toJson(Device device){
		if (device == null) {
			return null;
		}
		// When the registry holds a device with the same id, the argument's data is copied onto
		// that registered copy. Otherwise device2 is the argument itself.
		Device device2 = DeviceRegistry.getInstance().getDevice(device.getId());
		if (device2 == null) {
			device2 = device;
		}
		device2.setData(device.getData());
		JSONObject json = null;
		try {
			json = AlarmTextFormatter.getInstance().toJson(device);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Send text data over Xlink Cloud.
	 * @param device
	 * @param message
	 * @param resultListener
	 * @return -1 xlinkagent not init.-3 device null.-4 cloud service not started.-6 device not exist.-8 params error.
	 */
	@Deprecated
	public int sendText(Device device,String message,ResultListener resultListener){
		// Checks run in this order: init, empty message, invalid device, cloud connection,
		// registry lookup. The registered copy, entity, is what gets sent.
		if (!initialized) {
			return -1;
		}
		if(TextUtils.isEmpty(message)){
			return -8;
		}
		if(DeviceRegistry.getInstance().isInvalid(device)){
			return -3;
		}
		if (!XlinkTcpService.isConnected()) {
			return -4;
		}
		Device entity = DeviceRegistry.getInstance().getDevice(device.getId());
		if(entity == null){
			return -6;
		}
		CloudSender.getInstance().sendText(entity, message, resultListener);
		return 0;
	}
	/**
	 * Send integer data over Xlink Cloud.
	 * Devices below version 2 get the value sent as text.
	 * @param device
	 * @param message 0-999,999,999
	 * @param resultListener
	 * @return -1 xlinkagent not init.-3 device null.-4 cloud service not started.-6 device not exist.-8 params error.
	 */
	public int sendInt(Device device,int message,ResultListener resultListener) {
		// getVersion is called before any other check, so the device must not be null. Versions 2
		// and up send a real integer in the range 0 to 999,999,999.
		if (device.getVersion() >= 2) {
			if (!initialized) {
				return -1;
			}
			if(message < 0 || message > 999999999){
				return -8;
			}
			if (DeviceRegistry.getInstance().isInvalid(device)) {
				return -3;
			}
			if (!XlinkTcpService.isConnected()) {
				return -4;
			}
			Device entity = DeviceRegistry.getInstance().getDevice(device.getId());
			if(entity == null){
				return -6;
			}
			CloudSender.getInstance().sendInt(entity, message, resultListener);
			return 0;
		}else{
			// Older devices get the decimal text of the number through sendText; for example, 42
			// is sent as "42". The range check above does not run on this path.
			return this.sendText(device, "" + message, resultListener);
		}
	}

	@Deprecated
	public int sendTextNoReply(Device device,String message,ResultListener resultListener){
		// Runs the same checks in the same order as sendText, then sends through CloudSender's
		// no-reply variant.
		if (!initialized) {
			return -1;
		}
		if(TextUtils.isEmpty(message)){
			return -8;
		}
		if(DeviceRegistry.getInstance().isInvalid(device)){
			return -3;
		}
		if (!XlinkTcpService.isConnected()) {
			return -4;
		}
		Device entity = DeviceRegistry.getInstance().getDevice(device.getId());
		if(entity == null){
			return -6;
		}
		CloudSender.getInstance().sendTextNoReply(entity, message, resultListener);
		return 0;
	}
	@Deprecated
	public int sendIntNoReply(Device device,int message,ResultListener resultListener) {
		// Same version split as sendInt: version 2 and up send an integer in the range 0 to
		// 999,999,999; older devices fall back to sendTextNoReply with the number as text.
		if (device.getVersion() >= 2) {
			if (!initialized) {
				return -1;
			}
			if(message < 0 || message > 999999999){
				return -8;
			}
			if (DeviceRegistry.getInstance().isInvalid(device)) {
				return -3;
			}
			if (!XlinkTcpService.isConnected()) {
				return -4;
			}
			Device entity = DeviceRegistry.getInstance().getDevice(device.getId());
			if(entity == null){
				return -6;
			}
			CloudSender.getInstance().sendIntNoReply(entity, message, resultListener);
			return 0;
		}else{
			return this.sendTextNoReply(device, "" + message, resultListener);
		}
	}

	@Deprecated
	private int sendValue(Device device, String message, String data, ResponseListener listener) {
		if (!initialized)
		{
			return -1;
		}

		if (TextUtils.isEmpty(message) || TextUtils.isEmpty(data) || listener == null)
		{
			return -8;
		}

		if (DeviceRegistry.getInstance().isInvalid(device))
		{
			return -3;
		}
		Device device2 = DeviceRegistry.getInstance().getDevice(device.getId());
		if (device2 == null)
		{
			return -6;
		}
		device.setKeyText(data);
		try {
			// For example, data "25" sets the key to 25, while data "on" fails to parse and keeps
			// the key it already had.
			device.setKey(Integer.parseInt(data));
		} catch (Exception e) {
			// non-numeric data keeps only the text form
		}
		// The sender's return value is passed straight back to the caller.
		return UdpSender.getInstance().sendByStrings(device2, message, data, listener);
	}

	/**
	 * Accepts only 1 to 999,999,999; unlike sendInt, zero returns -8.
	 */
	private int sendIntValue(final Device device, final int data, final ResponseListener listener) {
		if (!initialized)
		{
			return -1;
		}

		if (data <= 0 || data > 999999999)
		{
			return -8;
		}

		if (DeviceRegistry.getInstance().isInvalid(device))
		{
			return -3;
		}
		final Device entity = DeviceRegistry.getInstance().getDevice(device.getId());
		if (entity == null)
		{
			return -6;
		}

		// The key is stored on the caller's object, while the packet goes to the registry copy.
		device.setKey(data);
		device.setKeyText(data + "");
		// On a result of 0, a device of version 3 or above is read back, and the listener fires
		// only after the read value has been stored. An older device takes the written number as
		// its value. Any non-zero result is passed on unchanged.
		return UdpSender.getInstance().sendById(entity, data, new ResponseListener() {

			@Override
			public void onResponse(Device device, int result, int value) {
				if (result == 0) {
					if (device.getVersion() >= 3) {
						// The read-back uses the key of the device handed to the callback, which
						// here shadows the outer device parameter.
						int code = getInstance().sendIntWithListener(device, device.getKey(), new ReadListener() {

							@Override
							public void onRead(Device readDevice, int readCode, int readValue) {
								device.setValue(readValue);
								listener.onResponse(device, result, value);
							}
						});
						// If the read cannot be issued, the write result is still reported,
						// without a value update.
						if (code < 0) {
							listener.onResponse(device, result, value);
						}
					}else{
						device.setValue(data);
						listener.onResponse(device, result, value);
					}
				}else{
					listener.onResponse(device, result, value);
				}
			}
		});
	}

	/**
	 * A device not marked local returns -2. The int argument goes to the sender's fourth
	 * parameter, which is where sendBytesWithType passes its type.
	 */
	private int sendBytesUdp(Device device, byte flag, byte[] message, int seqId, StatusListener resultListener){
		if (message == null || resultListener == null)
		{
			return -8;
		}
		if (!initialized)
		{
			return -1;
		}

		if (DeviceRegistry.getInstance().isInvalid(device))
		{
			return -3;
		}

		if (device == null)
		{
			return -6;
		}

		if (!device.isLocal()) {
			return -2;
		}

		return UdpSender.getInstance().sendBytes(device, flag, message, seqId, resultListener);
	}


	/**
	 * remove the device from Xlink's device list.
	 * @param device
	 * @return 0 success. -8 bad params.
	 */
	public int removeDevice(Device device) {
		// Rejects a missing device or id with -8; otherwise removal goes through removeDeviceById.
		if (device == null || device.getId() == null) {
			return -8;
		}
		removeDeviceById(device.getId());
		return 0;
	}
	/**
	 * remove the device from Xlink's device list.
	 * @param id
	 * @return 0 success. -8 bad params.
	 */
	public int removeDeviceById(String id) {
		if (null == id) {
			return -8;
		}
		DeviceRegistry.getInstance().removeDevice(id);
		return 0;
	}

	/**
	 * clear xlink device list.
	 */
	public void clearDevices(){
		DeviceRegistry.getInstance().clear();
	}

	/**
	 * Writes string data and picks a route. If UDP is running and the device is local, the write
	 * goes straight out over the LAN. If only the cloud is up, it goes through the cloud (-9 if
	 * the device is not cloud-enabled). If neither is up, the result is -4. Otherwise the device
	 * is first probed on the LAN and the ack decides the route.
	 */
	@Deprecated
	public int sendByMac(Device device, String message, String data, ResponseListener listener)
	{
		if(!NetworkManager.getInstance().isNetworkAvailable()){
			return -10;
		}
		// Data shorter than 3 characters is rejected. For example, "7" returns -8, while "100"
		// passes.
		if(TextUtils.isEmpty(data) || data.length() < 3 || listener == null){
			return -8;
		}

		if (!initialized) {
			return -1;
		}

		if (DeviceRegistry.getInstance().isInvalid(device)) {
			return -3;
		}
		final Device entity = DeviceRegistry.getInstance().getDevice(device.getId());
		if (entity == null) {
			return -6;
		}
		if (XlinkUdpService.isRunning() && entity.isLocal()) {
			return sendValue(entity, message, data, listener);
		}else{
			// send by cloud, or probe the device on the lan first.
			if (!XlinkUdpService.isRunning() && !XlinkTcpService.isConnected()) {
				return -4 ;
			}
			if (!XlinkUdpService.isRunning() && XlinkTcpService.isConnected()) {
				if (!entity.isCloudEnabled()) {
					return -9;
				}
				return CloudSender.getInstance().sendValue(entity, message, data, listener, Config.defaultType);
			}
			if (XlinkUdpService.isRunning()) {
				XlinkTcpService.isConnected();
			}
			int value = -1;
			try {
				// The parsed number is stored as key, key text and value. For example, "123" gives
				// 123 and "123"; "abc" gives -1 and "-1".
				value = Integer.parseInt(data);
			} catch (Exception e) {
				// keeps -1 for non-numeric data
			}
			device.setKey(value);
			device.setKeyText("" + value);
			device.setValue(value);
			return sendDefaultRequest(entity, new AckListener() {

				@Override
				public void onAck(PacketHelper trace) {
					int result = trace.code;
					switch (result) {
					// On a probe timeout with no cloud, the LAN write is still tried. With the
					// cloud up but the device not cloud-enabled, the write goes over the LAN if
					// UDP is still running; otherwise code 3 is reported.
					case -100://probe packet timeout, use cloud if possible.
						if (!XlinkTcpService.isConnected()) {
							result = sendValue(trace.device, message, data, listener);
							if (result < 0) {
								trace.code = -100;
								listener.onResult(trace);
							}
						}else{
							if (!trace.device.isCloudEnabled()) {
								if (isUdpRunning()) {
									result = sendValue(trace.device, message, data, listener);
									if (result < 0) {
										trace.code = -100;
										listener.onResult(trace);
									}
								}else{
									trace.code = 3;
									listener.onResult(trace);
								}
								return;
							}
							CloudSender.getInstance().sendValue(trace.device, message, data, listener, Config.defaultType);
						}
						break;
					case 0://send ip udp request.
						// A probe that succeeds leads to a LAN write. If that send fails, the
						// listener gets code -100. Other ack codes are ignored.
						result = sendValue(trace.device, message, data, listener);
						if (result < 0) {
							trace.code = -100;
							listener.onResult(trace);
						}
						break;
					default:
						break;
					}

				}
			});
		}
	}

	/**
	 * For version 2 and up, the value must be 1 to 999,999,999 and the registry copy goes to
	 * sendIntValue. Older devices go through sendByMac with the value as both message and data, so
	 * values below 100 fail its 3-character rule with -8.
	 */
	public int sendIntWithCallback(Device device, int value, ResponseListener listener) {
		if (device.getVersion() >= 2) {
			if(!NetworkManager.getInstance().isNetworkAvailable()){
				return -10;
			}
			if(value <= 0 || value > 999999999){
				return -8;
			}

			if (!initialized) {
				return -1;
			}

			if (DeviceRegistry.getInstance().isInvalid(device)) {
				return -3;
			}
			final Device entity = DeviceRegistry.getInstance().getDevice(device.getId());
			if (entity == null) {
				return -6;
			}

			return sendIntValue(entity, value, listener);
		}else{
			return sendByMac(device, "" + value, "" + value, listener);
		}
	}


	/**
	 * Read integer from wifi device over local network
	 * @param device
	 * @param message 0-999,999,999
	 * @param listener
	 * @return -1 xlinkagent not init. -3 device null. -6 device not found. -8 params error. -10 network error.
	 */
	public int sendIntWithListener(final Device device, int message, final ReadListener listener) {
		// Only devices of version 3 and up can be read. Older versions return -8 before any other
		// check runs.
		if (device.getVersion() >= 3) {
			if(!NetworkManager.getInstance().isNetworkAvailable()){
				return -10;
			}
			if(message < 0 || message > 999999999){
				return -8;
			}

			if (!initialized) {
				return -1;
			}

			if (DeviceRegistry.getInstance().isInvalid(device)) {
				return -3;
			}
			final Device entity = DeviceRegistry.getInstance().getDevice(device.getId());
			if (entity == null) {
				return -6;
			}
			// The result arrives through the ReadListener; sendIntValue uses this to refresh the
			// device's value after a write.
			return UdpSender.getInstance().sendRead(entity, message, listener);
		}else{
			return -8;
		}
	}

	public int sendBytes(Device device, byte[] message, StatusListener resultListener) {
		// Sends with type 7.
		return sendBytesWithType(device, message, 7, resultListener);
	}

	public int sendBytesWithType(Device device, byte[] message, int type, StatusListener resultListener) {
		if (message == null || resultListener == null)
		{
			return -8;
		}
		if(!NetworkManager.getInstance().isNetworkAvailable()){
			return -10;
		}
		if (!initialized)
		{
			return -1;
		}

		if (DeviceRegistry.getInstance().isInvalid(device))
		{
			return -3;
		}
		Device device2 = DeviceRegistry.getInstance().getDevice(device.getId());
		if (device2 == null)
		{
			return -6;
		}

		// Goes over the LAN only when UDP is running and the local state is 0. Otherwise the cloud
		// is used if connected, returning -9 when the device is not cloud-enabled and -4 when
		// there is no cloud connection.
		if (XlinkUdpService.isRunning() && device2.getLocalState() == 0) {
			return sendBytesUdp(device2, (byte) 0, message, type, resultListener);
		}

		if(XlinkTcpService.isConnected()){
			if (!device2.isCloudEnabled()) {
				return -9;
			}
			return CloudSender.getInstance().sendBytes(device2, (byte)0, message, resultListener, type);
		}else{
			return -4;
		}
	}

	/**
	 * handshake with the device over the lan.
	 * @param device
	 * @param message
	 * @param handler
	 * @param state
	 * @return 0 success.-1 xlinkagent not init.-3 device null.-4 udpsocket not start yet.-6 device not exist.-8 params error.
	 */
	protected int sendStringWithHandler(Device device, String message, TimedListener handler, int state) {
		// The state value is forwarded unchanged to the timed sender. connectDevice passes 2.
		if (TextUtils.isEmpty(message) || handler == null)
		{
			return -8;
		}
		if (!initialized)
		{
			return -1;
		}

		if (DeviceRegistry.getInstance().isInvalid(device))
		{
			return -3;
		}
		if (!XlinkUdpService.isRunning()) {
			return -4;
		}

		Device device2 = DeviceRegistry.getInstance().getDevice(device.getId());
		if (device2 == null)
		{
			return -6;
		}
		UdpSender.getInstance().sendTimedByString(device2, message, handler, state);
		return 0;
	}
	public int sendIntWithHandler(Device device, int message, TimedListener handler, int state) {
		// Same checks as sendStringWithHandler, but with an integer range of 0 to 999,999,999 in
		// place of the empty-text check.
		if(message < 0 || message > 999999999){
			return -8;
		}
		if (!initialized)
		{
			return -1;
		}

		if (DeviceRegistry.getInstance().isInvalid(device))
		{
			return -3;
		}
		if (!XlinkUdpService.isRunning()) {
			return -4;
		}

		Device device2 = DeviceRegistry.getInstance().getDevice(device.getId());
		if (device2 == null)
		{
			return -6;
		}
		UdpSender.getInstance().sendTimedById(device2, message, handler, state);
		return 0;
	}

	@Deprecated
	protected int connectDevice(Device device, String message, LegacyListener listener) {
		if (TextUtils.isEmpty(message) || listener == null)
		{
			return -8;
		}
		if (!initialized)
		{
			return -1;
		}
		if (!NetworkManager.getInstance().isNetworkAvailable())
		{
			return -10;
		}

		if (DeviceRegistry.getInstance().isInvalid(device))
		{
			return -3;
		}

		// look up the registered device.
		Device device2 = DeviceRegistry.getInstance().getDevice(device.getId());
		if (device2 == null)
		{
			return -6;
		}
		// The message is stored on the registry copy before any packet goes out.
		device2.setKeyText(message);

		// cloud subscribe listener.
		final ResultListener subscribeListener = new ResultListener() {
			@Override
			public void onState(Device device, int state) {
				PacketHelper packetHelper = new PacketHelper(state);
				int result = state;
				switch (result) {
				// Subscribe result codes are translated for the listener: state 2 becomes 102, and
				// any state other than 0 or 2 becomes 110.
				case 2:
					packetHelper.code = 102;
					packetHelper.device = device;
					listener.onResult(packetHelper);
					break;
				case 0:
					// A success that still leaves the subscribe state at 0 is reported as 104.
					// Only a real subscription goes on to sendRequest with the original message.
					if (device.getSubscribeState() == 0) {
						packetHelper.code = 104;
						packetHelper.device = device;
						listener.onResult(packetHelper);
						break;
					}
					XlinkAgent.log("subscribe device succeed ");
					sendRequest(device, message, listener);
					break;
				default:
					XlinkAgent.log("subscribe fail code:" + state);
					packetHelper.code = 110;
					packetHelper.device = device;
					listener.onResult(packetHelper);
					break;
				}
			}
		};

		// cloud probe request listener.
		final AckListener probeListener = new AckListener() {

			@Override
			public void onAck(PacketHelper packetHelper) {
				int result = packetHelper.code;
				switch (result) {
				case 0:
					log("cloud probe succeed  device state online ");
					// Code 0 reaches the listener as 1 before the device is marked state 1 and
					// written back to the registry, so the listener runs before that update.
					packetHelper.code = 1;
					listener.onResult(packetHelper);
					packetHelper.device.setState(1);
					DeviceRegistry.getInstance().updateDevice(packetHelper.device);
					break;
				case 3:
					packetHelper.code = 109;
					listener.onResult(packetHelper);
					break;
				// Code 5 starts a subscribe through sendText with subscribeListener. If that send
				// cannot be issued, the listener gets 200.
				case 5:
					log("cloud probe device not subscribe " + packetHelper.device.getSubscribeState());
					result = sendText(packetHelper.device, message, subscribeListener);
					if (result < 0) {
						packetHelper.code = 200;
						listener.onResult(packetHelper);
					}
					break;
				case 2:
					packetHelper.code = 102;
					listener.onResult(packetHelper);
					break;
				case -100:
					log("cloud probe packet timeout");
					packetHelper.code = 200;
					listener.onResult(packetHelper);
					break;
				default:
					log("cloud probe error code:" + packetHelper.code);
					packetHelper.code = 110;
					listener.onResult(packetHelper);
					break;
				}
			}
		};
		// lan handshake listener.
		final TimedListener handshakeListener = new TimedListener() {

			@Override
			public void onResult(Device device, int state) {
				PacketHelper packetHelper = new PacketHelper(0);
				int result = state;
				int code = -1;
				switch (result) {
				case 0:
					packetHelper.device = device;
					// Here the state is set to 0 and saved before the listener runs.
					packetHelper.device.setState(0);
					DeviceRegistry.getInstance().updateDevice(packetHelper.device);
					listener.onResult(packetHelper);
					break;
				case -100:
					// A handshake timeout becomes a cloud state request only when the cloud is
					// connected and the device is cloud-enabled; every other case reports 200.
					if (!XlinkTcpService.isConnected()) {
						packetHelper.code = 200;
						packetHelper.device = device;
						listener.onResult(packetHelper);
						break;
					}
					if (device.isCloudEnabled()) {
						code = requestStateWithCallback(device, probeListener);
						if (code < 0) {
							log("connectdevice subscribeDevice fail ret==" + code);
							packetHelper.device = device;
							packetHelper.code = 200;
							listener.onResult(packetHelper);
						}
					}else{
						packetHelper.device = device;
						packetHelper.code = 200;
						listener.onResult(packetHelper);
					}
					break;
				case 2:
					packetHelper.code = 102;
					packetHelper.device = device;
					listener.onResult(packetHelper);
					break;
				default:
					packetHelper.code = result;
					packetHelper.device = device;
					listener.onResult(packetHelper);
					log("handshake error code:" + result);
					break;
				}
			}
		};
		if (XlinkUdpService.isRunning()) {
			return sendDefaultRequest(device2, new AckListener() {

				@Override
				public void onAck(PacketHelper packetHelper) {
					// Both a successful probe and a probe timeout go on to the handshake: success
					// uses the device from the ack, timeout uses the registry copy.
					int code = -100;
					switch (packetHelper.code) {
					case 0:
						log("scan by mac succeed :" + packetHelper.device.getMacAddress());
						code = sendStringWithHandler(packetHelper.device, message, handshakeListener, 2);
						break;
					case -100:
						code = sendStringWithHandler(device2, message, handshakeListener, 2);
						break;
					default:
						// Any other probe code is set to 1, so no failure is reported from this
						// path and the listener is not called.
						code = 1;
						break;
					}
					if (code < 0) {
						log("call handshakeWithDevice fail code:" + code);
						packetHelper.device = device2;
						packetHelper.code = 200;
						listener.onResult(packetHelper);
					}

				}
			});
		}else{
			if (XlinkTcpService.isConnected()) {
				// A device that is not subscribed is subscribed first; otherwise a cloud state
				// request of type 7 is sent.
				if (device2.getSubscribeState() == 0) {
					return sendText(device2, message, subscribeListener);
				}
				CloudSender.getInstance().requestState(device2, 0, probeListener, 7);
				return 0;
			}
		}
		return -4;
	}


	/**
	 * write data to wifi device.
	 * @param device
	 * @param message
	 * @param listener
	 * @return -1 xlinkagent not init, otherwise the result of the request.
	 */

	@Deprecated
	public int sendRequest(Device device, String message, LegacyListener listener) {
		// Only init is checked. The request captures the current ackRequired value, and its send
		// result is returned.
		if (!initialized)
		{
			return -1;
		}
		StringRequest request = new StringRequest(device, message, listener);
		request.setAckRequired(ackRequired);
		return request.send();
	}
	@Deprecated
	public int sendIntRequest(Device device, int message, LegacyListener listener) {
		if (!initialized)
		{
			return -1;
		}

		// Version 2 and up send an IntRequest; older devices get the decimal text of the number.
		if (device.getVersion() >= 2) {
			IntRequest request = new IntRequest(device, message, listener);
			request.setAckRequired(ackRequired);
			return request.send();
		}else{
			StringRequest request = new StringRequest(device, "" + message, listener);
			request.setAckRequired(ackRequired);
			return request.send();
		}
	}
	public int sendIntPairRequest(Device device, int message, int value, LegacyListener listener) {
		if (!initialized)
		{
			return -1;
		}

		// Version 3 sends both numbers. Version 2 drops value; for example, (5, 9) sends only 5.
		// Older devices get "5" as text.
		if (device.getVersion() >= 3) {
			IntRequest request = new IntRequest(device, message, value, listener);
			request.setAckRequired(ackRequired);
			return request.send();
		}else if (device.getVersion() >= 2) {
			IntRequest request = new IntRequest(device, message, listener);
			request.setAckRequired(ackRequired);
			return request.send();
		}else{
			StringRequest request = new StringRequest(device, "" + message, listener);
			request.setAckRequired(ackRequired);
			return request.send();
		}
	}

	public int sendRequestWithCallback(Device device, LegacyListener listener) {
		if (!initialized) {
			return -1;
		}
		if (device.getVersion() >= 2) {
			// Sends the key and value already stored on the device, for example by sendByMac or
			// sendIntValue. Older devices get only the key, as text.
			IntRequest request = new IntRequest(device, device.getKey(), device.getValue(), listener);
			request.setAckRequired(ackRequired);
			return request.send();
		}else{
			StringRequest request = new StringRequest(device, "" + device.getKey(), listener);
			request.setAckRequired(ackRequired);
			return request.send();
		}
	}

	/**
	 * send a state request packet, over the lan when the device is local, otherwise over the cloud.
	 * @param device
	 * @return 0 send packet success.-4 network error.-6 device not found.-9 device not reachable by cloud.-10 network error.
	 */
	public int requestState(Device device) {
		// Does not check init. With no listener the request gets no callback. The LAN is preferred
		// when the registry copy is local and UDP is running.
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			return -10;
		}
		if (!XlinkTcpService.isConnected() && !XlinkUdpService.isRunning()) {
			return -4;
		}
		Device d = DeviceRegistry.getInstance().getDevice(device.getId());
		if (d == null) {
			return -6;
		}
		if (d.isLocal() && XlinkUdpService.isRunning()) {
			PacketFactory.getInstance().requestState(d, (AckListener) null);
			return 0;
		}else{
			if (!d.isCloudEnabled()) {
				return -9;
			}
			if (XlinkTcpService.isConnected()) {
				CloudSender.getInstance().requestState(device, 0, (AckListener) null, 7);
				return 0;
			}
			return -4;
		}
	}

	/**
	 * Same routing as requestState, but the listener is passed on. connectDevice uses this after a
	 * handshake timeout.
	 */
	protected int requestStateWithCallback(Device device, AckListener listener) {
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			return -10;
		}
		if (!XlinkTcpService.isConnected() && !XlinkUdpService.isRunning()) {
			return -4;
		}
		Device d = DeviceRegistry.getInstance().getDevice(device.getId());
		if (d == null) {
			return -6;
		}
		if (d.isLocal() && XlinkUdpService.isRunning()) {
			PacketFactory.getInstance().requestState(d, listener);
			return 0;
		}else{
			if (!d.isCloudEnabled()) {
				return -9;
			}
			if (XlinkTcpService.isConnected()) {
				CloudSender.getInstance().requestState(device, 0, listener, 7);
				return 0;
			}
			return -4;
		}
	}

	public int deleteDevice(Device device)  {

		if(DeviceRegistry.getInstance().isInvalid(device)){
			return -3;
		}

		// Both states are set to -1 on the caller's object before the registry deletes it.
		device.setState(-1);
		device.setCloudState(-1);

		DeviceRegistry.getInstance().deleteDevice(device);
		return 0;
	}

	/**
	 * send batch commands.
	 * @param device
	 * @param infoValues
	 * @param listener
	 */
	public int sendBatch(Device device, List<DataPoint> infoValues, SendListener listener) {
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			return -10;
		}
		if (!XlinkTcpService.isConnected() && !XlinkUdpService.isRunning()) {
			return -4;
		}
		Device d = DeviceRegistry.getInstance().getDevice(device.getId());
		if (d == null) {
			return -6;
		}
		// A null list is checked only after the registry lookup, so an unknown device returns -6
		// even when the list is null.
		if (infoValues == null) {
			return -11;
		}
		// Same LAN-first routing as requestState: the local path when possible, otherwise the
		// cloud if the device is cloud-enabled.
		if (d.isLocal() && XlinkUdpService.isRunning()) {
			return UdpSender.getInstance().sendDataPoints(d, infoValues, listener);
		}else{
			if (!d.isCloudEnabled()) {
				return -9;
			}
			if (XlinkTcpService.isConnected()) {
				return CloudSender.getInstance().sendBatch(d, infoValues, listener);
			}
			return -4;
		}
	}

	public void registerListener(EventListener listener){
		// The key is the listener's runtime class name, so two instances of one class share a key,
		// and unregister matches by class, not by instance.
		ListenerRegistry.register(listener.getClass().getName(), listener);
	}

	public void unregisterListener(EventListener listener){
		ListenerRegistry.unregister(listener.getClass().getName());
	}

	private void startUdpService(){
		// The stopping flag is cleared before launch. From Android O onward,
		// startForegroundService is used in place of startService.
		XlinkUdpService.stopping = false;
		Intent intent = new Intent(AppContext.context, XlinkUdpService.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			AppContext.context.startForegroundService(intent);
		} else {
			AppContext.context.startService(intent);
		}
		log("start inner service");
	}

	/**
	 * volatile because stop polls this flag on its own thread while the background task writes it.
	 */
	volatile boolean innerServiceStopping = false;
	private void stopUdpService(){
		// While a shutdown is already running, further calls do nothing.
		if (!innerServiceStopping) {
			innerServiceStopping = true;
			XlinkUdpService.stopping = true;
			AppContext.runInBackground(new Runnable() {

				@Override
				public void run() {
					// One offline packet is queued per registered device, 30 ms apart. For
					// example, 10 devices take about 300 ms before the service is stopped.
					for (Device device : DeviceRegistry.getInstance().getDevices()) {
		                notifyOffline(device);
		                try {
		                    Thread.sleep(30);
		                } catch (InterruptedException e) {
		                    // ignored, keep notifying the rest
		                }
		            }
					if (XlinkUdpService.getInstance() != null) {
						XlinkUdpService.getInstance().setState(false,0);
					}

					Intent intent = new Intent(AppContext.context, XlinkUdpService.class);
					AppContext.context.stopService(intent);
					// The flag is cleared after stopService, which releases stop's wait loop.
					innerServiceStopping = false;
					XlinkAgent.log("stop inner service");

					DeviceRegistry.getInstance().clear();
				}
			});
		}
	}

	private void notifyOffline(Device device) {
		Packet packet = PacketFactory.getInstance().createOfflinePacket(device);
		// Devices for which no offline packet can be built are skipped.
		if (packet != null) {
			OutgoingRequest request = new OutgoingRequest(packet);
			TaskScheduler.getInstance().submit(request);
		}
	}

	private void startCloudService(int cloudServerId, String address) {
		// The server id and address are stored on the service's static fields before the service
		// starts. stop later resets them to 0 and null.
		XlinkTcpService.serverId = cloudServerId;
		XlinkTcpService.serverAddress = address;
		XlinkTcpService.stopped = false;
		Intent intent = new Intent(AppContext.context, XlinkTcpService.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			AppContext.context.startForegroundService(intent);
		} else {
			AppContext.context.startService(intent);
		}
		log("start cloud Service");
	}

	private void stopCloudService(int code) {
		// A disconnect is sent only when connected. The 100 ms pause gives it time before the
		// service is stopped; stop passes code 0.
		if (XlinkTcpService.isConnected()) {
			CloudSender.getInstance().disconnect(code);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		XlinkTcpService.stopped = true;
		if(XlinkTcpService.getInstance()!=null)
		{
			XlinkTcpService.getInstance().setState(false, 0,false);
		}
		Intent intent = new Intent(AppContext.context, XlinkTcpService.class);
		AppContext.context.stopService(intent);

		log("stop cloud Service");
	}

	private static class SingletonHolder{
		private static XlinkAgent instance = new XlinkAgent();
	}

	/**
	 * to determine your udpsocket has been open or not.
	 * @return true is open.
	 */
	public boolean isUdpRunning(){
		return XlinkUdpService.isRunning();
	}

	/**
	 * to determine connect xlink cloud or not, call {@link #connectCloud(int, String)} first.
	 * @return true if connect with cloud successfully.
	 */
	public boolean isCloudRunning(){
		return XlinkTcpService.isConnected();
	}

	private static void log(String message){
		// Every message goes out at error level under one fixed tag.
		XlinkLog.error("XlinkAgent", message);
	}

	public static void setLogEnabled(boolean log) {
		XlinkLog.enabled = log;
	}

	public int sendBytesToCloud(int deviceId, byte[] message, StatusListener listener) {
		// Sends by raw device id, with no registry lookup, and only when the cloud is connected.
		if (message == null || listener == null)
		{
			return -8;
		}
		if(!NetworkManager.getInstance().isNetworkAvailable()){
			return -10;
		}
		if (!initialized)
		{
			return -1;
		}
		if(XlinkTcpService.isConnected()){
			return CloudSender.getInstance().sendBytesById(deviceId, (byte)0, message, listener, Config.defaultType);
		}else{
			return -4;
		}
	}

	/**
	 * 发送通用协议
	 * @param deviceId 设备ID
	 * @param messageId 消息命令ID
	 * @param message 消息内容
	 * @return 接口调用状态
	 */
	public int sendRawCloud(int deviceId, short messageId, byte message) {
		// The paused flag is checked before network and init, so while paused the call returns -8
		// whatever the other state.
		if (paused) {
			return -8;
		}
		if(!NetworkManager.getInstance().isNetworkAvailable()){
			return -10;
		}
		if (!initialized)
		{
			return -1;
		}
		if(XlinkTcpService.isConnected() && !isPaused()){
			return CloudSender.getInstance().sendRaw(deviceId, messageId, message, Config.defaultType);
		}else{
			return -4;
		}
	}

	public static void setServerConfig(String host, int port) {
		// Stored on Config without validation.
		Config.host = host;
		Config.port = port;
	}

	public static void setRetryLimit(int retry) {
		// Stored on Config without validation.
		Config.retryLimit = retry;
	}

	public static void setCredentials(String key, String id) {
		// Key and id are set on XlinkTcpService.
		XlinkTcpService.setKey(key);
		XlinkTcpService.setId(id);
	}
}
