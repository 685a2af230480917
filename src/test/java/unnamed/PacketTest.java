/*
 * Checks that the client's packet classes parse replies laid out byte by byte and encode one
 * request. Each parse test builds a zero-filled buffer of an exact length with module and command
 * ints in the header. It writes fields at the offsets the parser reads, then asserts on the parsed
 * arrays. One test shows parsers refuse buffers of other lengths, one shows a record count above
 * five is refused, and the last reads back the bytes an encoder wrote.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class PacketTest {

    /**
     * The command goes at offset 12, where Peer reads a message id. All other bytes stay zero, so
     * any count not written parses as 0.
     */
    private static byte[] reply(int length, int module, int command) {
        byte[] data = new byte[length];
        ByteUtil.writeInt(module, data, 0);
        ByteUtil.writeInt(command, data, 12);
        return data;
    }

    /**
     * Copies the encoded bytes with no terminator or length. It relies on the zeroed buffer to end
     * the string, and throws if the bytes run past the buffer.
     */
    private static void putString(String text, byte[] data, int offset) {
        byte[] bytes = ByteUtil.toBytes(text);
        System.arraycopy(bytes, 0, data, offset, bytes.length);
    }

    @Test
    public void serverListIsParsed() {
        // The count sits at 16, and 24-byte records start at 20, each a 16-byte name, an id and a
        // state. So the second record's name is at 44, its id at 60 and its state at 64.
        byte[] data = reply(260, 1, 80);
        ByteUtil.writeInt(2, data, 16);
        putString("电信一区", data, 20);
        ByteUtil.writeInt(11, data, 36);
        ByteUtil.writeInt(0, data, 40);
        putString("网通二区", data, 44);
        ByteUtil.writeInt(12, data, 60);
        ByteUtil.writeInt(2, data, 64);
        GroupListPacket servers = new GroupListPacket();
        assertTrue(servers.parse(data));
        assertEquals(2, servers.count);
        assertEquals("网通二区", servers.names[1]);
        assertEquals(12, servers.ids[1]);
        assertEquals(2, servers.states[1]);
    }

    @Test
    public void emptyServerListIsParsed() {
        GroupListPacket servers = new GroupListPacket();
        // A header with a zero count still parses as true, giving an empty list rather than a
        // refusal.
        assertTrue(servers.parse(reply(260, 1, 80)));
        assertEquals(0, servers.count);
    }

    @Test
    public void levelTablePageIsParsed() {
        byte[] data = reply(728, 3, 672);
        // Records of 140 bytes start at 16, so the second begins at 156. Its id is at +4, its name
        // at +8 and its note at +124.
        int second = 16 + 140;
        ByteUtil.writeInt(7, data, second + 4);
        putString("第二关", data, second + 8);
        putString("note", data, second + 124);
        ByteUtil.writeInt(2, data, 716);
        ByteUtil.writeInt(1, data, 720);
        ByteUtil.writeInt(3, data, 724);
        LevelTablePacket page = new LevelTablePacket();
        assertTrue(page.parse(data));
        assertEquals(2, page.count);
        assertEquals(3, page.maxId);
        assertEquals(7, page.ids[1]);
        assertEquals("第二关", page.names[1]);
        assertEquals("note", page.notes[1]);
    }

    @Test
    public void repliesOfTheWrongLengthAreRefused() {
        // The last two buffers are 4 bytes shorter than the 260 and 728 the tests above accept.
        // Length alone makes the parsers return false.
        assertFalse(new CountPacket().parse(reply(28, 1, 72)));
        assertFalse(new GroupListPacket().parse(reply(256, 1, 80)));
        assertFalse(new LevelTablePacket().parse(reply(724, 3, 672)));
    }

    @Test
    public void rankCategoryPageHoldsAtMostFiveRecords() {
        byte[] data = reply(128, 13, 1294);
        // The count at 0x7C is 6 first, which is refused, and then 5, which parses. With 20-byte
        // records from 16 and the name at +4, the fifth and last record's name is at 100.
        ByteUtil.writeInt(6, data, 0x7C);
        assertFalse(new RankCategoryReply().parse(data));
        ByteUtil.writeInt(5, data, 0x7C);
        putString("财富榜", data, 16 + 4 * 20 + 4);
        RankCategoryReply page = new RankCategoryReply();
        assertTrue(page.parse(data));
        assertEquals("财富榜", page.names[4]);
    }

    @Test
    public void mCoinConfirmationCarriesNameAndValue() {
        NamedRequestPacket request = new NamedRequestPacket();
        request.setNameAndValue("player", 500);
        byte[] buffer = new byte[1024];
        // The result is 40 bytes: id 660 at 12, a 16-byte name from 20 and the value at 36, so 36
        // + 4 = 40.
        assertEquals(40, request.encode(buffer));
        assertEquals(660, ByteUtil.readInt(buffer, 12));
        assertEquals("player", ByteUtil.readString(buffer, 20, 16));
        assertEquals(500, ByteUtil.readInt(buffer, 36));
    }
}
