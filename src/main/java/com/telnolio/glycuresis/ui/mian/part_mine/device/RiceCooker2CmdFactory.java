/*
 * Command factory offering only the inherited query, start and stop packets.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device;

public class RiceCooker2CmdFactory extends DeviceCmdBase {
}
