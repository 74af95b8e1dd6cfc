/*
 * Models a Wi-Fi cooker by decoding its incoming pipe packets into cooking-state fields and
 * passing the result on to the rest of the app. Packets arrive through onRecvPipeData, and
 * onCommandReceived forwards to it as well. The byte at offset 5 picks the packet kind, and for
 * status packets the byte at offset 8 picks which layout follows: times, rice type, stage,
 * remaining minutes, countdown and level. Status packets are checked against statusLength before
 * any field is read. After any packet of six or more bytes, the device is pushed to DeviceManager
 * and each registered DeviceCallback gets the raw bytes; some reports also store a
 * DeviceMessageInfo row and show a notification or toast.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device.hypogly_cooker;

import android.content.Intent;

import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.DeviceBean;
import com.telnolio.glycuresis.bean.DeviceMessageInfo;
import com.telnolio.glycuresis.bean.WIFIDeviceBean;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.ByteUtil;
import com.telnolio.glycuresis.utils.DbManager;
import com.telnolio.glycuresis.utils.DeviceManager;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.telnolio.glycuresis.ui.mian.part_mine.device.DeviceCallback;
import io.xlink.wifi.sdk.c_2;
import io.xlink.wifi.sdk.a.a_2;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import org.xutils.ex.DbException;

/**
 * The type parameter ties the base class's command factory to HypoglyCookerCommands, and both
 * constructors install a fresh instance through setCmdFactory before the object is used.
 */
public class HypoglyCookerDevice extends WIFIDeviceBean<HypoglyCookerCommands> {
    /**
     * Offset of the status byte in a pipe packet. statusLength and every field read in the status
     * cases are counted from here, so moving it shifts every layout below.
     */
    private final int statusIndex = 8;
    /**
     * Offset of the byte that picks the packet kind; onRecvPipeData first checks that the packet
     * is long enough to contain it.
     */
    private final int commandIndex = 5;
    /**
     * Two bytes, taken from offsets +1 and +2 after the status in most modes, or +21 and +22 in
     * modes 0x05 and 0x0B where a 20-byte menu name comes first.
     */
    private byte[] targetTime = new byte[2];
    /**
     * Two bytes laid out like targetTime; a byte equal to 0x66 is shown as "--" by
     * getCurrentTimeStr instead of being formatted.
     */
    private byte[] currentTime = new byte[2];
    private byte cookLevel;
    private byte cookMode;
    /**
     * Combined into one short by getCountdown. Only modes 0x04, 0x05 and 0x0B write it, so in
     * other modes it keeps the value from the last packet that carried it.
     */
    private byte[] countdown = new byte[2];
    /**
     * Written only by mode 0x04 packets. getRiceName maps codes 0x01, 0x02, 0x33 and 0x34 to names
     * and any other code to an empty string.
     */
    private byte riceType;
    /**
     * Codes 1, 2 and 3 are mapped to text by getStageName; any other value, including the initial
     * 0, shows as "--".
     */
    private byte stage;
    private byte remainMinutes;
    private String riceName;
    /**
     * Set from the byte after the status only by 0x12 packets with status 2; most other 0x12 and
     * 0x15 status cases reset it to 0.
     */
    private byte waitingStep;
    /**
     * Set from the byte after the status only by 0x12 packets with status 3; it is reset alongside
     * waitingStep.
     */
    private byte waitingCount;

    /**
     * Wraps the given SDK device handle through the base constructor, then installs the command
     * factory so commands can be built for this device.
     */
    public HypoglyCookerDevice(c_2 device) {
        super(device);
        setCmdFactory(new HypoglyCookerCommands());
    }

    /**
     * Copies the default name, type, product ID and local icon from the DEVICE_MAP entry when the
     * lookup finds one. When it returns null, those fields stay at the base-class defaults.
     */
    public HypoglyCookerDevice() {
        DeviceBean deviceBean = AppConstants.DeviceConstants.DEVICE_MAP.get("");
        if (deviceBean != null) {

            setDevDefaultName(deviceBean.getDevDefaultName());
            setDevType(deviceBean.getDevType());
            setProductID(deviceBean.getProductID());
            setDevLocalIcon(deviceBean.getDevLocalIcon());
        }
        // Outside the null check, so every instance gets a command factory even when no map entry
        // was found.
        setCmdFactory(new HypoglyCookerCommands());
    }

    @Override
    public String getDeviceStatusName() {
        // For status 2 the stored name is reset before it is returned; every other status returns
        // the stored name unchanged. getDeviceStatus must return at least one element, or this
        // index throws.
        switch (getDeviceStatus()[0]) {
            case 2:
                setDeviceStatusName("");
                break;
        }
        return super.getDeviceStatusName();
    }

    @Override
    public void setDeviceStatusName(String deviceStatusName) {
        super.setDeviceStatusName(deviceStatusName);
        // For job statuses 0x04 through 0x0D the name is also kept as the last status string.
        // Later 0x15 event reports (status byte 0x14) read it to name the job in their messages,
        // after the status has moved on.
        if (getDeviceStatus()[0] >= 0x04 && getDeviceStatus()[0] <= 0x0D) {
            // For status 0x0B the cloud menu name is stored instead of the given name, so callers
            // must set the menu names before calling this setter.
            if (getDeviceStatus()[0] == 0x0B) {
                setLastDeviceStatusStr(getCloudMenuNameStr());
            } else {
                setLastDeviceStatusStr(deviceStatusName);
            }

        }
    }

    public byte getRiceType() {
        return riceType;
    }

    public String getRiceName() {
        // Recomputes riceName from riceType on every call, which overwrites any value passed to
        // setRiceName. For example, riceType 0x33 selects the simiao_rice string resource and 0x05
        // gives "".
        switch (riceType) {
            case 0x01:
                riceName = GlycuresisApplication.getInstance().getString(R.string.dong_bei_rice);
                break;
            case 0x02:
                riceName = GlycuresisApplication.getInstance().getString(R.string.zhen_zhu_rice);
                break;
            case 0x33:
                riceName = GlycuresisApplication.getInstance().getString(R.string.simiao_rice);
                break;
            case 0x34:
                riceName = GlycuresisApplication.getInstance().getString(R.string.xiang_rice);
                break;
            default:
                riceName = "";
                break;
        }
        return riceName;
    }

    /**
     * The value stored here lasts only until the next getRiceName call replaces it.
     */
    public void setRiceName(String riceName) {
        this.riceName = riceName;
    }

    /**
     * @return 倒计时间
     */
    public short getCountdown() {
        // Reads the two countdown bytes copied from the latest 0x04, 0x05 or 0x0B status; the byte
        // order is whatever ByteUtil.bytesToShort uses.
        return ByteUtil.bytesToShort(countdown);
    }

    public byte getRemainMinutes() {
        return remainMinutes;
    }

    public String getStageName() {
        // Default shown when stage holds none of the three known codes.
        String stageName = "--";
        switch (stage) {
            case 1:
                stageName = GlycuresisApplication.getInstance().getString(R.string.yy_ing);
                break;
            case 2:
                stageName = GlycuresisApplication.getInstance().getString(R.string.cook_ing);
                break;
            case 3:
                stageName = GlycuresisApplication.getInstance().getString(R.string.warm_ing);
                break;
        }
        return stageName;
    }

    public byte[] getCurrentTime() {
        // Returns the live array rather than a copy, so a caller that writes into it changes this
        // device's state.
        return currentTime;
    }

    public String getCurrentTimeStr() {
        // Each byte is handled on its own and the two parts are joined with a colon, so a value of
        // {0x66, 0x66} gives "--:--".
        return (currentTime[0] == 0x66 ? "--" : String.format("", currentTime[0]))
                + ":" +
                (currentTime[1] == 0x66 ? "--" : String.format("", currentTime[1]));
    }

    public byte[] getTargetTime() {
        // Returns the live array rather than a copy, just as getCurrentTime does.
        return targetTime;
    }

    public String getTargetTimeStr() {
        // Unlike getCurrentTimeStr, there is no 0x66 placeholder check here; both bytes are always
        // formatted.
        return String.format("", targetTime[0]) + ":" + String.format("", targetTime[1]);
    }

    public byte getCookLevel() {
        return cookLevel;
    }

    /**
     * Saves a DeviceMessageInfo record for this device and then shows the text in the tips field.
     * Callers set tips first, and the field is cleared at the end so each message is shown once. A
     * null status or procedure is stored as an empty string.
     */
    private void sendNotification(String status, String procedure, boolean warning) {
        // Creation time in epoch milliseconds, stored as the record's gen_date.
        long current_time = Calendar.getInstance().getTimeInMillis();
        DeviceMessageInfo deviceMessageInfo = new DeviceMessageInfo();
        // The user ID comes from preferences under SKEY_APP_ID, so the record is tied to whichever
        // account is stored there now.
        deviceMessageInfo.setUser_id(AppPrefs.getInt("SKEY_APP_ID"));
        deviceMessageInfo.setDevice_id(getDeviceID());
        deviceMessageInfo.setDevice_name(getDeviceName());
        deviceMessageInfo.setDevice_pid(getProductID());
        deviceMessageInfo.setGen_date(current_time);
        deviceMessageInfo.setStatus(status == null ? "" : status);
        deviceMessageInfo.setProcedure(procedure == null ? "" : procedure);
        deviceMessageInfo.setWarning(warning);
        try {
            // A database failure is only printed; the notification steps below still run, so the
            // user sees the message even when it was not saved.
            DbManager.save(deviceMessageInfo);
        } catch (DbException exception) {
            exception.printStackTrace();
        }

        // When no caller has prepared tips, the text is built from the device name and procedure
        // and posted at once; the background/foreground branch below then still runs with that
        // same text.
        if (tips == null) {
            tips = deviceMessageInfo.getDevice_name() + " " + deviceMessageInfo.getProcedure();
            GlycuresisApplication.getInstance().showNotification("", tips);
        }
        // In the background the text goes to the system notification; in the foreground it is
        // shown as a toast.
        if (GlycuresisApplication.isInBackground()) {
            LogUtils.logError("TianjiApplication.isBackground()yes");
            GlycuresisApplication.getInstance().showNotification("", tips);
        } else {
            LogUtils.logError("TianjiApplication.isBackground()no");
            ToastUtils.showToast(tips);
        }
        // Cleared so that the next report must set its own text and does not reuse this one.
        tips = null;
        return;
    }

    /**
     * Minimum total packet length for a given status byte, counted from the packet start.
     * onRecvPipeData drops shorter packets, so each status case can index freely. For example,
     * status 0x04 needs 8 + 11 = 19 bytes, which makes index 18, the level byte, the last one
     * read. Unknown statuses need only the status byte itself, 9 bytes.
     */
    private int statusLength(byte status) {
        switch (status) {
            case 0x02:
            case 0x03:
            case 0x14:
                // Statuses 0x02, 0x03 and the 0x14 event report each read one byte after the
                // status, at index 9.
                return statusIndex + 2;
            case 0x04:
                return statusIndex + 11;
            case 0x05:
                // Status 0x05 reads up to offset +31, the level byte at index 39, so it needs 40
                // bytes.
                return statusIndex + 32;
            case 0x06:
            case 0x07:
            case 0x08:
                return statusIndex + 8;
            case 0x09:
                return statusIndex + 9;
            case 0x0A:
            case 0x0C:
            case 0x0D:
                return statusIndex + 7;
            case 0x0B:
                // Status 0x0B has the same layout as 0x05 without the level byte, so it needs one
                // byte less.
                return statusIndex + 31;
            default:
                return statusIndex + 1;
        }
    }

    @Override
    public void onRecvPipeData(short i, c_2 device, byte[] bytes, DeviceBean e2FlowerPodDevice) {
        super.onRecvPipeData(i, device, bytes, e2FlowerPodDevice);
        // statusIndex - 3 equals 5, so this guarantees that bytes[commandIndex] exists; it does
        // not guarantee that the status byte exists, and each case checks that for itself.
        if (bytes.length > statusIndex - 3) {
            // The byte is sign-extended to int. Every kind handled below is under 0x80, so the
            // sign does not affect which case matches.
            int u = bytes[commandIndex];
            switch (u) {
                case 0x11:
                    // Requires at least 26 bytes. The name is taken from indices 9 to 28, and
                    // Arrays.copyOfRange pads with zeros any of those that lie past the end of a
                    // shorter packet.
                    if (bytes.length > commandIndex + 20) {
                        byte[] preferName = Arrays.copyOfRange(bytes, commandIndex + 4, commandIndex + 24);
                        // The stored name comes from ByteUtil.bytesToHanzi; the UTF-8 decode below
                        // is only used for logging.
                        setPreferName(ByteUtil.bytesToHanzi(preferName));
                        String prefefr_name_str = "";
                        try {
                            prefefr_name_str = new String(preferName, "UTF-8");
                            LogUtils.logXlink("prefefr_name_str : " + prefefr_name_str);
                            // Names that start with "@" are split on "|" and each piece is logged;
                            // nothing else is done with the pieces.
                            if (prefefr_name_str.startsWith("@")) {
                                String items[] = prefefr_name_str.split("\\|");
                                LogUtils.logXlink("items : " + items.length);
                                for (String item : items) {
                                    LogUtils.logXlink("items : " + item);
                                }
                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // A packet too short to hold a name sets a placeholder, so the UI does not
                        // keep showing a stale name.
                        setPreferName("--");
                    }
                    break;
                case 0x12:
                    // Drops the packet when the status byte is missing or the packet is shorter
                    // than statusLength asks for that status, so every index read below is in
                    // bounds. The common update and callbacks still run after the break.
                    if (bytes.length <= statusIndex || bytes.length < statusLength(bytes[statusIndex])) {
                        break;
                    }
                    // Status plus two following bytes, copied only for the log line; copyOfRange
                    // zero-pads them if the packet ends early.
                    byte[] statArr = Arrays.copyOfRange(bytes, statusIndex, statusIndex + 3);
                    LogUtils.logInfo("statArr : " + Arrays.toString(statArr));
                    // The status has to be stored before any setDeviceStatusName call below,
                    // because that setter reads getDeviceStatus to decide whether to update the
                    // last status string.
                    setDeviceStatus(bytes[statusIndex]);
                    switch (bytes[statusIndex]) {
                        case 0:
                            setDeviceStatusName(GlycuresisApplication.getInstance().getString(R.string.online));
                            waitingStep = 0;
                            waitingCount = 0;
                            break;
                        case 1:
                            setDeviceStatusName(GlycuresisApplication.getInstance().getString(R.string.free));
                            waitingStep = 0;
                            waitingCount = 0;
                            break;
                        // Status 2 carries a step byte and status 3 a count byte; each case clears
                        // the other value so that only one is nonzero.
                        case 2:
                            setDeviceStatusName("");
                            waitingStep = bytes[statusIndex + 1];
                            waitingCount = 0;
                            break;
                        case 3:
                            setDeviceStatusName("");
                            waitingCount = bytes[statusIndex + 1];
                            waitingStep = 0;
                            break;
                        // Fields follow the status byte in order: two target-time bytes, two
                        // current-time bytes, rice type, stage, minutes, two countdown bytes and
                        // level. This is the only layout that carries a rice type.
                        case 4:/** 降糖饭 **/
                            setDeviceStatusName("");
                            targetTime[0] = bytes[statusIndex + 1];
                            targetTime[1] = bytes[statusIndex + 2];
                            currentTime[0] = bytes[statusIndex + 3];
                            currentTime[1] = bytes[statusIndex + 4];
                            riceType = bytes[statusIndex + 5];
                            stage = bytes[statusIndex + 6];
                            remainMinutes = bytes[statusIndex + 7];
                            countdown[0] = bytes[statusIndex + 8];
                            countdown[1] = bytes[statusIndex + 9];
                            cookLevel = bytes[statusIndex + 10];
                            waitingStep = 0;
                            waitingCount = 0;
                            break;
                        case 5:
                            // A 20-byte menu name sits at +1 to +20 and the times follow at +21 to
                            // +24. Byte +25 is never read, and mode, stage, minutes, countdown and
                            // level follow from +26.
                            setCloudMenuNames(Arrays.copyOfRange(bytes, statusIndex + 1, statusIndex + 21));
                            setDeviceStatusName("");
                            targetTime[0] = bytes[statusIndex + 21];
                            targetTime[1] = bytes[statusIndex + 22];
                            currentTime[0] = bytes[statusIndex + 23];
                            currentTime[1] = bytes[statusIndex + 24];
                            cookMode = bytes[statusIndex + 26];
                            stage = bytes[statusIndex + 27];
                            remainMinutes = bytes[statusIndex + 28];
                            countdown[0] = bytes[statusIndex + 29];
                            countdown[1] = bytes[statusIndex + 30];
                            cookLevel = bytes[statusIndex + 31];
                            waitingStep = 0;
                            waitingCount = 0;
                            break;
                        // Modes 6, 7 and 8 share one layout: two target-time bytes, two
                        // current-time bytes, then mode, stage and remaining minutes, ending at +7
                        // as statusLength allows.
                        case 6:
                            setDeviceStatusName("");
                            targetTime[0] = bytes[statusIndex + 1];
                            targetTime[1] = bytes[statusIndex + 2];
                            currentTime[0] = bytes[statusIndex + 3];
                            currentTime[1] = bytes[statusIndex + 4];
                            cookMode = bytes[statusIndex + 5];
                            stage = bytes[statusIndex + 6];
                            remainMinutes = bytes[statusIndex + 7];
                            waitingStep = 0;
                            waitingCount = 0;
                            break;
                        case 7:
                            setDeviceStatusName("");
                            targetTime[0] = bytes[statusIndex + 1];
                            targetTime[1] = bytes[statusIndex + 2];
                            currentTime[0] = bytes[statusIndex + 3];
                            currentTime[1] = bytes[statusIndex + 4];
                            cookMode = bytes[statusIndex + 5];
                            stage = bytes[statusIndex + 6];
                            remainMinutes = bytes[statusIndex + 7];
                            waitingStep = 0;
                            waitingCount = 0;
                            break;
                        case 8:
                            setDeviceStatusName("");
                            targetTime[0] = bytes[statusIndex + 1];
                            targetTime[1] = bytes[statusIndex + 2];
                            currentTime[0] = bytes[statusIndex + 3];
                            currentTime[1] = bytes[statusIndex + 4];
                            cookMode = bytes[statusIndex + 5];
                            stage = bytes[statusIndex + 6];
                            remainMinutes = bytes[statusIndex + 7];
                            waitingStep = 0;
                            waitingCount = 0;
                            break;
                        // Same as modes 6 to 8 except that byte +5 is never read, which moves
                        // mode, stage and minutes one place later and is why statusLength asks for
                        // one more byte.
                        case 9:
                            setDeviceStatusName("");
                            targetTime[0] = bytes[statusIndex + 1];
                            targetTime[1] = bytes[statusIndex + 2];
                            currentTime[0] = bytes[statusIndex + 3];
                            currentTime[1] = bytes[statusIndex + 4];
                            cookMode = bytes[statusIndex + 6];
                            stage = bytes[statusIndex + 7];
                            remainMinutes = bytes[statusIndex + 8];
                            waitingStep = 0;
                            waitingCount = 0;
                            break;
                        // This layout has no mode byte; stage and minutes come right after the
                        // times, ending at +6.
                        case 10:/** 煲汤 **/
                            setDeviceStatusName("");
                            targetTime[0] = bytes[statusIndex + 1];
                            targetTime[1] = bytes[statusIndex + 2];
                            currentTime[0] = bytes[statusIndex + 3];
                            currentTime[1] = bytes[statusIndex + 4];
                            stage = bytes[statusIndex + 5];
                            remainMinutes = bytes[statusIndex + 6];
                            waitingStep = 0;
                            waitingCount = 0;
                            break;
                        // Same layout as mode 5 without the level byte. The status name is set
                        // before the menu names here, so the last status string is taken from the
                        // menu names held before this packet.
                        case 11:/** 云菜谱 **/
                            setDeviceStatusName("");
                            setCloudMenuNames(Arrays.copyOfRange(bytes, statusIndex + 1, statusIndex + 21));
                            targetTime[0] = bytes[statusIndex + 21];
                            targetTime[1] = bytes[statusIndex + 22];
                            currentTime[0] = bytes[statusIndex + 23];
                            currentTime[1] = bytes[statusIndex + 24];
                            cookMode = bytes[statusIndex + 26];
                            stage = bytes[statusIndex + 27];
                            remainMinutes = bytes[statusIndex + 28];
                            countdown[0] = bytes[statusIndex + 29];
                            countdown[1] = bytes[statusIndex + 30];
                            waitingStep = 0;
                            waitingCount = 0;
                            break;
                        // Same layout as 0x0A and 0x0D: the four time bytes, then stage and
                        // minutes.
                        case 12:/** 热饭 **/
                            setDeviceStatusName("");
                            targetTime[0] = bytes[statusIndex + 1];
                            targetTime[1] = bytes[statusIndex + 2];
                            currentTime[0] = bytes[statusIndex + 3];
                            currentTime[1] = bytes[statusIndex + 4];
                            stage = bytes[statusIndex + 5];
                            remainMinutes = bytes[statusIndex + 6];
                            waitingStep = 0;
                            waitingCount = 0;
                            break;
                        case 13:/** 营养保温 **/
                            setDeviceStatusName("");
                            targetTime[0] = bytes[statusIndex + 1];
                            targetTime[1] = bytes[statusIndex + 2];
                            currentTime[0] = bytes[statusIndex + 3];
                            currentTime[1] = bytes[statusIndex + 4];
                            stage = bytes[statusIndex + 5];
                            remainMinutes = bytes[statusIndex + 6];
                            waitingStep = 0;
                            waitingCount = 0;
                            break;
                    }
                    break;
                // Only the status byte is required here, not the statusLength check. The reported
                // status is stored and the accepted mode is logged, while the name and fields wait
                // for the next status packet.
                case 0x14:/** 设置作业的回应 **/
                    if (bytes.length <= statusIndex) {
                        break;
                    }
                    byte[] statArr1 = Arrays.copyOfRange(bytes, statusIndex, statusIndex + 3);
                    LogUtils.logInfo("statArr : " + Arrays.toString(statArr1));
                    setDeviceStatus(bytes[statusIndex]);
                    switch (bytes[statusIndex]) {
                        case 0x01:
                            LogUtils.logInfo("设置成功空闲");
                            break;
                        case 0x04:
                            LogUtils.logInfo("设置成功降糖饭");
                            break;
                        case 0x05:
                            LogUtils.logInfo("设置成功降糖煮");
                            break;
                        case 0x06:
                            LogUtils.logInfo("设置成功蒸煮");
                            break;
                        case 0x07:
                            LogUtils.logInfo("设置成功煲粥");
                            break;
                        case 0x08:
                            LogUtils.logInfo("设置成功杂粮粥");
                            break;
                        case 0x09:
                            LogUtils.logInfo("设置成功煮饭");
                            break;
                        case 0x0A:
                            LogUtils.logInfo("设置成功煲汤");
                            break;
                        case 0x0B:
                            LogUtils.logInfo("设置成功云菜谱");
                            break;
                        case 0x0C:
                            LogUtils.logInfo("设置成功热饭");
                            break;
                        case 0x0D:
                            LogUtils.logInfo("设置成功营养保温");
                            break;
                    }
                    break;
                // Only checks that the status byte is present; the packet still gets the common
                // DeviceManager update and callbacks below.
                case 0x13:
                    if (bytes.length <= statusIndex) {
                        break;
                    }
                    byte execute = bytes[statusIndex];
                    break;
                case 0x15:/** 设备状态上报 **/
                    // Same length rule as the 0x12 case; failing packets skip the list broadcast
                    // but not the common update after the switch.
                    if (bytes.length <= statusIndex || bytes.length < statusLength(bytes[statusIndex])) {
                        break;
                    }
                    // Only job statuses up to 0x0D replace the stored status. The 0x14 event
                    // report leaves the current job status in place, because the check in that
                    // case reads it.
                    if (bytes[statusIndex] <= 0x0D) {
                        byte[] statArr3 = Arrays.copyOfRange(bytes, statusIndex, statusIndex + 3);
                        LogUtils.logInfo("D_REPORT_DEVICE_STA--statArr : " + Arrays.toString(statArr3));
                        setDeviceStatus(bytes[statusIndex]);
                    }
                    switch (bytes[statusIndex]) {
                        // Event report, where byte +1 names the event. It is announced only when
                        // the stored status is neither 2 nor 3 and both target-time bytes are zero
                        // or negative.
                        case 0x14:
                            if (getDeviceStatus()[0] != 2 && getDeviceStatus()[0] != 3 && targetTime[0] <= 0 && targetTime[1] <= 0) {
                                switch (bytes[statusIndex + 1]) {
                                    case 0x01:
                                        // Events 0x01 and 0x02 name the job with the last status
                                        // string that setDeviceStatusName saved while a mode from
                                        // 0x04 to 0x0D was running.
                                        tips = GlycuresisApplication.getInstance().getString(R.string.tuisong_tip_start, GlucoseTimeUtil.formatCurrentTime(""), getDeviceName(), getLastDeviceStatusStr());
                                        sendNotification("", getLastDeviceStatusStr(), false);
                                        break;
                                    case 0x02:
                                        tips = GlycuresisApplication.getInstance().getString(R.string.tuisong_tip_finish, GlucoseTimeUtil.formatCurrentTime(""), getDeviceName(), getLastDeviceStatusStr());
                                        sendNotification("", getLastDeviceStatusStr(), false);
                                        break;
                                    case 0x03:
                                        // Events 0x03, 0x04 and 0x05 share one message template
                                        // and save no procedure.
                                        tips = GlycuresisApplication.getInstance().getString(R.string.tuisong_tip_3, GlucoseTimeUtil.formatCurrentTime(""), getDeviceName(), "");
                                        // A null procedure is stored as an empty string by
                                        // sendNotification.
                                        sendNotification("", null, false);
                                        break;
                                    case 0x04:
                                        tips = GlycuresisApplication.getInstance().getString(R.string.tuisong_tip_3, GlucoseTimeUtil.formatCurrentTime(""), getDeviceName(), "");
                                        sendNotification("", null, false);
                                        break;
                                    case 0x05:
                                        tips = GlycuresisApplication.getInstance().getString(R.string.tuisong_tip_3, GlucoseTimeUtil.formatCurrentTime(""), getDeviceName(), "");
                                        sendNotification("", null, false);
                                        break;
                                    case 0x06:
                                        // Event 0x06 uses its own template and, like 0x01 and
                                        // 0x02, names the last job.
                                        tips = GlycuresisApplication.getInstance().getString(R.string.tuisong_tip_cancel, GlucoseTimeUtil.formatCurrentTime(""), getDeviceName(), getLastDeviceStatusStr());
                                        sendNotification("", getLastDeviceStatusStr(), false);
                                        break;
                                }
                            }
                            break;
                        case 0x01:
                            // Status 0x01 only resets the name; no fields are read and no message
                            // is sent.
                            setDeviceStatusName("");
                            break;
                        case 0x02:
                            setDeviceStatusName("");
                            // Statuses 2 and 3 are saved as warnings, with the current status name
                            // used as both status and procedure.
                            tips = GlycuresisApplication.getInstance().getString(R.string.tuisong_tip_3, GlucoseTimeUtil.formatCurrentTime(""), getDeviceName(), getDeviceStatusName());
                            sendNotification(getDeviceStatusName(), getDeviceStatusName(), true);
                            break;
                        case 0x03:
                            setDeviceStatusName("");
                            tips = GlycuresisApplication.getInstance().getString(R.string.tuisong_tip_3, GlucoseTimeUtil.formatCurrentTime(""), getDeviceName(), getDeviceStatusName());
                            sendNotification(getDeviceStatusName(), getDeviceStatusName(), true);
                            break;
                        // The field layouts from here to 0x0D match the 0x12 status cases above,
                        // so a change to one layout must be made in both places.
                        case 0x04:/** 降糖饭 **/
                            setDeviceStatusName("");
                            targetTime[0] = bytes[statusIndex + 1];
                            targetTime[1] = bytes[statusIndex + 2];
                            currentTime[0] = bytes[statusIndex + 3];
                            currentTime[1] = bytes[statusIndex + 4];
                            riceType = bytes[statusIndex + 5];
                            stage = bytes[statusIndex + 6];
                            remainMinutes = bytes[statusIndex + 7];
                            countdown[0] = bytes[statusIndex + 8];
                            countdown[1] = bytes[statusIndex + 9];
                            cookLevel = bytes[statusIndex + 10];
                            waitingStep = 0;
                            waitingCount = 0;
                            break;
                        case 0x05:
                            // Menu names are stored before the status name; for status 0x05 the
                            // last status string still takes the given name rather than the menu
                            // name.
                            setCloudMenuNames(Arrays.copyOfRange(bytes, statusIndex + 1, statusIndex + 21));
                            setDeviceStatusName("");
                            targetTime[0] = bytes[statusIndex + 21];
                            targetTime[1] = bytes[statusIndex + 22];
                            currentTime[0] = bytes[statusIndex + 23];
                            currentTime[1] = bytes[statusIndex + 24];
                            cookMode = bytes[statusIndex + 26];
                            stage = bytes[statusIndex + 27];
                            remainMinutes = bytes[statusIndex + 28];
                            countdown[0] = bytes[statusIndex + 29];
                            countdown[1] = bytes[statusIndex + 30];
                            cookLevel = bytes[statusIndex + 31];
                            waitingStep = 0;
                            waitingCount = 0;
                            break;
                        case 0x06:
                            setDeviceStatusName("");
                            targetTime[0] = bytes[statusIndex + 1];
                            targetTime[1] = bytes[statusIndex + 2];
                            currentTime[0] = bytes[statusIndex + 3];
                            currentTime[1] = bytes[statusIndex + 4];
                            cookMode = bytes[statusIndex + 5];
                            stage = bytes[statusIndex + 6];
                            remainMinutes = bytes[statusIndex + 7];
                            waitingStep = 0;
                            waitingCount = 0;
                            break;
                        case 0x07:
                            setDeviceStatusName("");
                            targetTime[0] = bytes[statusIndex + 1];
                            targetTime[1] = bytes[statusIndex + 2];
                            currentTime[0] = bytes[statusIndex + 3];
                            currentTime[1] = bytes[statusIndex + 4];
                            cookMode = bytes[statusIndex + 5];
                            stage = bytes[statusIndex + 6];
                            remainMinutes = bytes[statusIndex + 7];
                            waitingStep = 0;
                            waitingCount = 0;
                            break;
                        case 0x08:
                            setDeviceStatusName("");
                            targetTime[0] = bytes[statusIndex + 1];
                            targetTime[1] = bytes[statusIndex + 2];
                            currentTime[0] = bytes[statusIndex + 3];
                            currentTime[1] = bytes[statusIndex + 4];
                            cookMode = bytes[statusIndex + 5];
                            stage = bytes[statusIndex + 6];
                            remainMinutes = bytes[statusIndex + 7];
                            waitingStep = 0;
                            waitingCount = 0;
                            break;
                        case 0x09:
                            setDeviceStatusName("");
                            targetTime[0] = bytes[statusIndex + 1];
                            targetTime[1] = bytes[statusIndex + 2];
                            currentTime[0] = bytes[statusIndex + 3];
                            currentTime[1] = bytes[statusIndex + 4];
                            cookMode = bytes[statusIndex + 6];
                            stage = bytes[statusIndex + 7];
                            remainMinutes = bytes[statusIndex + 8];
                            waitingStep = 0;
                            waitingCount = 0;
                            break;
                        case 0x0A:/** 煲汤 **/
                            setDeviceStatusName("");
                            targetTime[0] = bytes[statusIndex + 1];
                            targetTime[1] = bytes[statusIndex + 2];
                            currentTime[0] = bytes[statusIndex + 3];
                            currentTime[1] = bytes[statusIndex + 4];
                            stage = bytes[statusIndex + 5];
                            remainMinutes = bytes[statusIndex + 6];
                            waitingStep = 0;
                            waitingCount = 0;
                            break;
                        case 0x0B:/** 云菜谱 **/
                            // Menu names are set first so that setDeviceStatusName, which for
                            // status 0x0B copies getCloudMenuNameStr into the last status string,
                            // picks up this packet's name.
                            setCloudMenuNames(Arrays.copyOfRange(bytes, statusIndex + 1, statusIndex + 21));
                            setDeviceStatusName("");
                            targetTime[0] = bytes[statusIndex + 21];
                            targetTime[1] = bytes[statusIndex + 22];
                            currentTime[0] = bytes[statusIndex + 23];
                            currentTime[1] = bytes[statusIndex + 24];
                            cookMode = bytes[statusIndex + 26];
                            stage = bytes[statusIndex + 27];
                            remainMinutes = bytes[statusIndex + 28];
                            countdown[0] = bytes[statusIndex + 29];
                            countdown[1] = bytes[statusIndex + 30];
                            waitingStep = 0;
                            waitingCount = 0;
                            break;
                        case 0x0C:/** 热饭 **/
                            setDeviceStatusName("");
                            targetTime[0] = bytes[statusIndex + 1];
                            targetTime[1] = bytes[statusIndex + 2];
                            currentTime[0] = bytes[statusIndex + 3];
                            currentTime[1] = bytes[statusIndex + 4];
                            stage = bytes[statusIndex + 5];
                            remainMinutes = bytes[statusIndex + 6];
                            waitingStep = 0;
                            waitingCount = 0;
                            break;
                        case 0x0D:/** 营养保温 **/
                            setDeviceStatusName("");
                            targetTime[0] = bytes[statusIndex + 1];
                            targetTime[1] = bytes[statusIndex + 2];
                            currentTime[0] = bytes[statusIndex + 3];
                            currentTime[1] = bytes[statusIndex + 4];
                            stage = bytes[statusIndex + 5];
                            remainMinutes = bytes[statusIndex + 6];
                            waitingStep = 0;
                            waitingCount = 0;
                            break;
                    }
                    // Sent only for 0x15 reports that pass the length check, so that listeners for
                    // the device list can refresh.
                    GlycuresisApplication.getInstance().sendBroadcast(new Intent("ACTION_UPDATE_LIST_DEVICE"));
                    break;
            }
            // Runs for every packet longer than five bytes, whatever its kind and even when its
            // status was dropped, so callbacks also get packets that were rejected.
            DeviceManager.getInstance().updateDevice(this);
            List<DeviceCallback> listDC = this.getListCallBack();
            for (DeviceCallback dc : listDC) {
                // Callbacks get this device rather than the bean that was passed in, so they see
                // the fields just decoded.
                dc.onRecvPipeData(i, device, bytes, this);
            }
        }
    }

    @Override
    public void onCommandReceived(short i, c_2 device, byte[] bytes) {
        // Commands go through the same decoding as pipe data, with this device as the bean, so
        // both paths update state the same way.
        onRecvPipeData(i, device, bytes, this);
    }

    @Override
    public void onDeviceDataReceived(c_2 device, List<a_2> list, int i) {
    }

    @Override
    public void onDeviceStateChanged(c_2 device, int i) {
        // State changes are not stored here; they are only passed on to each registered callback
        // in list order.
        List<DeviceCallback> listDC = this.getListCallBack();
        for (DeviceCallback dc : listDC) {
            dc.onDeviceStateChanged(device, i);
        }
    }
}
