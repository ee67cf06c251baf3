/*
 * Holds one protocol message: command byte, text content, acknowledgement flag, and an id used to
 * match replies.
 */
package cn.fensatec.base.socket;

import java.util.Random;

public class Msg {

    public byte cmd;
    public String content;
    public boolean needConfirm;
    public int id;

    public Msg() {
        Random random = new Random();
        // Top byte random, low 16 bits from the clock, bits 16–23 zero: random 0x12 and time
        // ending 0xABCD give 0x1200ABCD.
        id = (random.nextInt(0x100) << 24) | (int) (System.currentTimeMillis() & 0xFFFF);
    }

    @Override
    public int hashCode() {
        int result = cmd * 37 | content.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return MsgProtocol.getCmdName(cmd) + ":" + (content == null ? "" : content);
    }
}
