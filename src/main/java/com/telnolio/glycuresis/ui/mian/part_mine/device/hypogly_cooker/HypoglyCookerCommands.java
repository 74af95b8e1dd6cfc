/*
 * Builds the byte frames sent to the cooker, one method per command. Commands 4 to 10 append to a
 * byte list: five zero bytes, 0x14 at index 5, the two bytes ByteUtil.shortToBytes gives for 0 at
 * indices 6 and 7, the command code at index 8, then the payload. ByteUtil.listToBytes turns that
 * list into the array. Commands 11 to 13, the data frame and the stop frame instead fill a
 * fixed-size array, where unset slots stay zero as Java initialises them. The data and stop frames
 * reuse code 0x05 but put a different byte at index 5.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device.hypogly_cooker;

import com.telnolio.glycuresis.ui.mian.part_mine.device.DeviceCmdBase;
import com.telnolio.glycuresis.utils.ByteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 控制指令构造
 */

public class HypoglyCookerCommands extends DeviceCmdBase {
    /**
     * Command codes written at index 8 by the matching buildCommandN method; commandCode10 to
     * commandCode13 are the hex values 0x0a to 0x0d.
     */
    public static final byte commandCode4 = 0x04;//预约煲汤
    public static final byte commandCode5 = 0x05;//文件传输
    public static final byte commandCode6 = 0x06;//手动模式1
    public static final byte commandCode7 = 0x07;//手动模式2
    public static final byte commandCode8 = 0x08;//杂菜汤
    public static final byte commandCode9 = 0x09;//取消功能
    public static final byte commandCode10 = 0x0a;//取消预约
    public static final byte commandCode11 = 0x0b;//对时
    public static final byte commandCode12 = 0x0c;//查询预约
    public static final byte commandCode13 = 0x0d;//查询执行后信息
    public static final String riceTag = "riceT";

    /**************************命令构造******************************/
    // 预约煲汤(需要rice文件确认)
    public byte[] buildCommand4(byte isOrder, byte hour, byte minute, byte freq) {
        // Produces a 13-byte frame: 9 header bytes, then the four arguments in order. For example
        // buildCommand4(1, 8, 30, 0) ends with 0x04, 0x01, 0x08, 0x1E, 0x00, an 08:30 appointment
        // with frequency 0.
        List<Byte> list = new ArrayList<>();
        // 指令头
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x14);
        list.add(ByteUtil.shortToBytes((short) 0)[0]);
        list.add(ByteUtil.shortToBytes((short) 0)[1]);
        list.add((byte) 0x04);
        list.add(isOrder);//（0：取消任务 1：开功能 01）
        list.add(hour);  //预约时间的 H（时） 00-1700
        list.add(minute);//预约时间的 M（分） 00-3B00（兼容大小端问题）
        list.add(freq);//0-12    从0开始，0是一次性(，是固定的)
        return ByteUtil.listToBytes(list);
    }

    // 文件传输(切换模式)：
    public byte[] buildCommand5(byte state, byte recipeId) {
        // Produces an 11-byte frame: header, code 0x05, then state and recipeId. buildDataCommand5
        // and buildStopCmd also use code 0x05 and differ in the byte at index 5.
        List<Byte> list = new ArrayList<>();
        // 指令头
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x14);
        list.add(ByteUtil.shortToBytes((short) 0)[0]);
        list.add(ByteUtil.shortToBytes((short) 0)[1]);
        list.add((byte) 0x05);
        list.add(state);    //00:不切换 01:切换到一键模式 02:暂停/继续
        list.add(recipeId);    //01:米饭流程   02:汤类流程(两个都一样下)  03：煲粥流程  04：蒸馒头  05：杂烩汤
        return ByteUtil.listToBytes(list);
    }

    /**
     * 手动模式1(需要确定文件存在)：
     *
     * @param stepCount 步数
     * @param temp      温度
     * @param time      时间（不写入指令）
     * @param action    动作
     * @param step      播放第几步
     */
    public byte[] buildCommand6(byte action, byte step, byte stepCount, byte temp, byte time) {
        // Produces a 14-byte frame. Arguments go out as action, step, stepCount, temp, which is
        // not the parameter order, and a constant zero fills the last slot.
        List<Byte> list = new ArrayList<>();
        // 指令头
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x14);
        list.add(ByteUtil.shortToBytes((short) 0)[0]);
        list.add(ByteUtil.shortToBytes((short) 0)[1]);
        list.add((byte) 0x06);
        list.add(action);      //00：保存模式  01：播放模式
        list.add(step);      //播放第几步  01：第一步
        list.add(stepCount);    //步数01-09
        list.add(temp);      //每步温度
        list.add((byte) 0x00);      //每步间的休闲时间(暂时没有使用)
        return ByteUtil.listToBytes(list);
    }

    /**
     * 手动模式2(需要确定文件存在)：
     *
     * @param action     00：保存   01 播放
     * @param totalSteps 总步数1-9
     * @param step       当前步数1-9
     * @param temp       温度        00-E0
     * @param time       时间
     */
    public byte[] buildCommand7(byte action, byte totalSteps, byte step, byte temp, byte time) {
        // Produces a 14-byte frame with all five arguments, time included, in parameter order.
        List<Byte> list = new ArrayList<>();
        // 指令头
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x14);
        list.add(ByteUtil.shortToBytes((short) 0)[0]);
        list.add(ByteUtil.shortToBytes((short) 0)[1]);
        list.add((byte) 0x07);
        list.add(action);
        list.add(totalSteps);
        list.add(step);
        list.add(temp);
        list.add(time);
        return ByteUtil.listToBytes(list);
    }

    /**
     * 杂菜汤(需要确定文件存在)：
     *
     * @param gjTime       骨肉时间 分钟数
     * @param rootTubeTime 根茎时间 分钟数
     * @param vegetableSix 六种菜的加热时间
     */
    public byte[] buildCommand8(byte gjTime, byte rootTubeTime, byte vegetableSix, byte recipeId, byte direction) {
        // Produces a 14-byte frame: code 0x08, the three durations in minutes, then recipeId and
        // direction.
        List<Byte> list = new ArrayList<>();
        // 指令头
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x14);
        list.add(ByteUtil.shortToBytes((short) 0)[0]);
        list.add(ByteUtil.shortToBytes((short) 0)[1]);
        list.add((byte) 0x08);
        list.add(gjTime);//骨肉时间(分钟)
        list.add(rootTubeTime);//根茎类时间(分钟)
        list.add(vegetableSix); //蔬菜的加热时间(分钟)
        list.add(recipeId);//文件id
        list.add(direction);//预约的类型，0 取消 1 一次 2 每周重复
        return ByteUtil.listToBytes(list);
    }

    /**
     * 取消模式：
     *
     * @param b1 00或者01
     * @param b2 功能：01/02--米饭   03/05--汤类  07--煲粥  08--蒸馒头 09--杂烩汤  00--自由模式  11--保温 00 空闲
     */
    public byte[] buildCommand9(byte b1, byte b2, byte b3, byte b4) {
        // Emits a 13-byte frame: header, code 0x09 and the four argument bytes unchanged.
        List<Byte> list = new ArrayList<>();
        // 指令头
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x14);
        list.add(ByteUtil.shortToBytes((short) 0)[0]);
        list.add(ByteUtil.shortToBytes((short) 0)[1]);
        list.add((byte) 0x09);
        list.add(b1);
        list.add(b2);
        list.add(b3);
        list.add(b4);
        return ByteUtil.listToBytes(list);
    }

    /**
     * 取消预约：
     *
     * @param b1 00
     * @param b2 00
     */
    public byte[] buildCommand10(byte b1, byte b2, byte b3, byte b4) {
        // Same 13-byte layout as buildCommand9, with code 0x0a.
        List<Byte> list = new ArrayList<>();
        // 指令头
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x14);
        list.add(ByteUtil.shortToBytes((short) 0)[0]);
        list.add(ByteUtil.shortToBytes((short) 0)[1]);
        list.add((byte) 0x0a);
        list.add(b1);
        list.add(b2);
        list.add(b3);
        list.add(b4);
        return ByteUtil.listToBytes(list);
    }

    /**
     * 对时：
     */
    public byte[] buildCommand11(byte b1 /*周*/, byte b2 /*月*/, String b3 /*16进制，年（period）*/,
                                 byte[] b4 /*日时分秒*/, byte[] b5 /*16进制，毫秒（period）*/) {
        // The frame is 133 bytes: weekday at 9, month at 10, year bytes from 11,
        // day-hour-minute-second bytes from 31, millisecond bytes from 131. The year fits in slots
        // 11 to 30 before b4 begins, b4 in up to 100 slots, and b5 in at most 2. A longer b5 makes
        // System.arraycopy throw IndexOutOfBoundsException.
        byte[] command = new byte[133];
        command[5] = 0x14;
        command[8] = (byte) 0x0b;
        command[9] = b1;
        command[10] = b2;
        byte[] bytes = ByteUtil.stringToBytes(b3);
        System.arraycopy(bytes, 0, command, 11, bytes.length);
        System.arraycopy(b4, 0, command, 31, b4.length);
        System.arraycopy(b5, 0, command, 131, b5.length);
        return command;
    }

    /**
     * 查询预约：
     *
     * @param b1 00
     * @param b2 00
     */
    public byte[] buildCommand12(byte b1, byte b2) {
        // Query frames are 11 bytes: zero header with 0x14 at index 5, the code at index 8, and
        // the two argument bytes at 9 and 10.
        byte[] command = new byte[11];
        command[5] = 0x14;
        command[8] = (byte) 0x0c;
        command[9] = b1;
        command[10] = b2;
        return command;
    }

    /**
     * 查询执行后信息
     */
    public byte[] buildCommand13(byte b1, byte b2) {
        // Same layout as buildCommand12, with code 0x0d.
        byte[] command = new byte[11];
        command[5] = 0x14;
        command[8] = (byte) 0x0d;
        command[9] = b1;
        command[10] = b2;
        return command;
    }

    //切换模式
    public byte[] buildDataCommand5(String filePath, byte[] buffer, byte[] buffer_pcm, byte length) {
        // 132 bytes (79 + 52 + 1). File name bytes start at 9 (20 slots before 29), buffer at 29
        // (100 slots before 129), buffer_pcm at 129, and length goes last at 131. Index 5 holds 19
        // (0x13) here instead of the 0x14 used by the command frames.
        byte[] command = new byte[79 + 52 + 1];
        command[5] = 19;
        command[8] = 0x05;
        byte[] fileNameBytes = ByteUtil.stringToBytes(filePath);
        System.arraycopy(fileNameBytes, 0, command, 9, fileNameBytes.length);
        System.arraycopy(buffer, 0, command, 29, buffer.length);
        System.arraycopy(buffer_pcm, 0, command, 129, buffer_pcm.length);
        command[131] = length;
        return command;
    }

    @Override
    public byte[] buildStopCmd() {
        // A header-only 9-byte frame: 17 (0x11) at index 5, 0x05 at index 8, and no payload.
        byte[] command = new byte[9];
        command[5] = 17;
        command[8] = 0x05;
        return command;
    }
}
