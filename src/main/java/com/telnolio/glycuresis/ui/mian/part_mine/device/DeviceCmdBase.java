package com.telnolio.glycuresis.ui.mian.part_mine.device;

import com.telnolio.glycuresis.utils.ByteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the fixed-layout command packets shared by all device command factories. Each packet
 * starts with five zero bytes, then one command byte, then a two-byte zero field; only the start
 * packet carries a trailing byte. Subclasses inherit these builders unchanged, and callers pass
 * the returned array straight to the send path.
 */
public abstract class DeviceCmdBase {

    public static final byte CMD_NONE = 0x00;
    public static final short CMD_NONE_SHORT = 0x00;

    /**
     * The suffix of each name is the decimal value of its byte, e.g. CMD_CODE_18 is 0x12 = 18.
     */
    public static final byte CMD_CODE_16 = 0x10;
    public static final byte CMD_CODE_17 = 0x11;
    public static final byte CMD_CODE_18 = 0x12;
    public static final byte CMD_CODE_19 = 0x13;
    public static final byte CMD_CODE_20 = 0x14;
    public static final byte CMD_CODE_21 = 0x15;
    public static final byte CMD_CODE_22 = 0x16;

    /**
     * Produces 8 bytes: 00 00 00 00 00 12 00 00. The list is filled in packet order, so the
     * command byte must be added after the five zero bytes and before the two-byte field.
     */
    public byte[] buildQueryCmd() {
        List<Byte> cmd = new ArrayList<>();
        byte[] level1 = {CMD_NONE, CMD_NONE, CMD_NONE, CMD_NONE, CMD_NONE};  //五字节全0位一级包
        for (byte b : level1) {
            cmd.add(b);
        }
        cmd.add(CMD_CODE_18);
        // The short is zero, so both bytes are zero whatever byte order shortToBytes uses.
        byte[] level2 = ByteUtil.shortToBytes(CMD_NONE_SHORT); //二级包域为2字节的0
        cmd.add(level2[0]);
        cmd.add(level2[1]);
        return ByteUtil.listToBytes(cmd);
    }

    /**
     * Produces 9 bytes: 00 00 00 00 00 14 00 00 01, one more than the query and stop packets
     * because of the trailing 0x01.
     */
    public byte[] buildStartCmd() {
        List<Byte> cmd = new ArrayList<>();
        byte[] level1 = {CMD_NONE, CMD_NONE, CMD_NONE, CMD_NONE, CMD_NONE};  //五字节全0位一级包
        for (byte b : level1) {
            cmd.add(b);
        }
        cmd.add(CMD_CODE_20);
        byte[] level2 = ByteUtil.shortToBytes(CMD_NONE_SHORT); //二级包域为2字节的0
        cmd.add(level2[0]);
        cmd.add(level2[1]);
        cmd.add((byte) 0x01);
        return ByteUtil.listToBytes(cmd);
    }

    /**
     * Produces 8 bytes with command byte 0x11: 00 00 00 00 00 11 00 00.
     */
    public byte[] buildStopCmd() {
        List<Byte> cmd = new ArrayList<>();
        byte[] level1 = {CMD_NONE, CMD_NONE, CMD_NONE, CMD_NONE, CMD_NONE};  //五字节全0位一级包
        for (byte b : level1) {
            cmd.add(b);
        }
        cmd.add(CMD_CODE_17);
        byte[] level2 = ByteUtil.shortToBytes(CMD_NONE_SHORT); //二级包域为2字节的0
        cmd.add(level2[0]);
        cmd.add(level2[1]);
        return ByteUtil.listToBytes(cmd);
    }
}
