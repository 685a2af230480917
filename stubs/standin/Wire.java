/*
 * Stand-in for the game's servers: not the real server; wire helpers shared by the stand-in
 * login/game socket server (GameServer). Layout as the client's packet classes use it
 * (unnamed.ByteUtil / SocketClient): little-endian 32-bit ints, strings as UTF-16LE in fixed
 * NUL-padded slots, packet = module int @0, [4..11] zero, msg id @12, body from @16; each packet
 * travels in a frame with an 8-byte header (version 0 @0, payload length @4).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

final class Wire {

    private Wire() {
    }

    /** Module id the client's ParserThread expects for a reply id: 1 below 512, then (msg >> 8) + 1. */
    static int moduleOf(int msg) {
        return (msg >> 8) + 1;
    }

    /** A zeroed reply packet of exactly len bytes with module and msg id filled in. */
    static byte[] packet(int msg, int len) {
        byte[] p = new byte[len];
        putInt(p, 0, moduleOf(msg));
        putInt(p, 12, msg);
        return p;
    }

    static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    static int getInt(byte[] b, int off) {
        if (off + 4 > b.length) {
            return 0;
        }
        return (b[off] & 255) | (b[off + 1] & 255) << 8 | (b[off + 2] & 255) << 16 | (b[off + 3] & 255) << 24;
    }

    /** Writes s as UTF-16LE into a slot of slotBytes bytes, cut to fit (the slot stays NUL-padded). */
    static void putStr(byte[] b, int off, int slotBytes, String s) {
        if (s == null) {
            return;
        }
        int n = Math.min(s.length(), slotBytes / 2);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            b[off + 2 * i] = (byte) c;
            b[off + 2 * i + 1] = (byte) (c >> 8);
        }
    }

    /**
     * Reads a UTF-16LE slot up to its first NUL. Control characters end the string too: a request
     * whose int was written inside a string slot (SsoLoginRequest writes 130 at 56, inside the
     * nickname slot 48..63) then yields the part before it.
     */
    static String getStr(byte[] b, int off, int slotBytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < slotBytes && off + i + 1 < b.length; i += 2) {
            char c = (char) ((b[off + i] & 255) | (b[off + i + 1] & 255) << 8);
            if (Character.isISOControl(c)) {
                break;
            }
            sb.append(c);
        }
        return sb.toString().trim();
    }

    /** Frame = 8-byte header (version 0, payload length) + packet. */
    static byte[] frame(byte[] packet) {
        byte[] f = new byte[8 + packet.length];
        putInt(f, 0, 0);
        putInt(f, 4, packet.length);
        System.arraycopy(packet, 0, f, 8, packet.length);
        return f;
    }

    /**
     * Reads one frame and returns its packet, or null at end of stream. Throws on a length the
     * client would never send (it sends 16..1024 bytes).
     */
    static byte[] readFrame(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        byte[] head = new byte[8];
        try {
            din.readFully(head);
        } catch (java.io.EOFException e) {
            return null;
        }
        int len = getInt(head, 4);
        if (len < 16 || len > 4096) {
            throw new IOException("bad frame length " + len);
        }
        byte[] p = new byte[len];
        din.readFully(p);
        return p;
    }

    /** Percent-decodes bytes (and '+' as space), then reads them as UTF-8. */
    static String urlDecode(String s) {
        if (s == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length()) {
                try {
                    out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                } catch (NumberFormatException e) {
                    out.write('%');
                }
            } else if (c < 256) {
                // request lines reach us as ISO-8859-1, so raw UTF-8 bytes arrive as chars < 256
                out.write(c);
            } else {
                byte[] u = String.valueOf(c).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                out.write(u, 0, u.length);
            }
        }
        return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
    }

    static String urlEncode(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return s;
        }
    }
}
