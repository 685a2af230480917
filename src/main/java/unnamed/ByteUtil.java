/*
 * Static helpers for the packet and resource formats: 32-bit integers are little-endian, strings
 * take two bytes per char with the low byte first, and a resource block is a big-endian 16-bit
 * length followed by its bytes. The class also loads PNG images and percent-encodes or decodes
 * form text.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ByteUtil {
   /**
    * Skips offset bytes, reads the signed big-endian length, then fills that many bytes; a failure
    * before the array exists returns null.
    */
   public static final byte[] readResource(String resourcePath, int offset) {
      byte[] data = null;
      InputStream resource = ByteUtil.class.getResourceAsStream(resourcePath);
      DataInputStream in = new DataInputStream(resource);

      try {
         in.skip(offset);
         short length = in.readShort();
         data = new byte[length];
         in.readFully(data);
      } catch (IOException e) {
         ;
      } finally {
         try {
            in.close();
         } catch (IOException e) {
            ;
         }

      }

      return data;
   }

   /**
    * Bytes 01 02 00 00 give 513; masking each byte stops a negative byte from sign-extending over
    * the higher bytes.
    */
   public static final int readInt(byte[] src, int offset) {
      return src[offset++] & 255 | src[offset++] << 8 & 0xFF00 | src[offset++] << 16 & 0xFF0000 | src[offset] << 24 & 0xFF000000;
   }

   /**
    * Inverse of readInt: 513 is stored as 01 02 00 00 starting at offset.
    */
   public static final void writeInt(int value, byte[] dest, int offset) {
      dest[offset++] = (byte)(value & 255);
      dest[offset++] = (byte)((value & 0xFF00) >> 8);
      dest[offset++] = (byte)((value & 0xFF0000) >> 16);
      dest[offset] = (byte)((value & 0xFF000000) >> 24);
   }

   /**
    * On IOException it prints the name and returns null.
    */
   public static final Image loadImage(String resourceName) {
      Image image = null;

      try {
         StringBuffer path = (new StringBuffer("/image/")).append(resourceName);
         image = Image.createImage(path.append(".png").toString());
      } catch (IOException e) {
         System.out.println((new StringBuffer("file:")).append(resourceName).toString());
      }
      return image;
   }

   /**
    * "ab" becomes 61 00 62 00; null becomes two zero bytes, which readString reads back as an
    * empty string.
    */
   public static final byte[] toBytes(String text) {
      if(text == null) {
         return new byte[2];
      } else {
         char[] chars = text.toCharArray();
         int length = chars.length;
         byte[] bytes = new byte[length << 1];
         int pos = 0;

         for(int i = 0; i < length; ++i) {
            bytes[pos++] = (byte)(chars[i] & 255);
            bytes[pos++] = (byte)((chars[i] & 0xFF00) >> 8);
         }

         return bytes;
      }
   }

   /**
    * Reads byteLength/2 chars and stops at the first zero char, so a 16-byte field holding "ab"
    * followed by zeros yields "ab".
    */
   public static final String readString(byte[] src, int offset, int byteLength) {
      if(src == null) {
         return null;
      } else {
         int charCount = byteLength >> 1;
         int pos = offset;
         char[] data = new char[charCount];

         for(int i = 0; i < charCount; ++i) {
            data[i] = (char)(src[pos++] & 255 | src[pos++] << 8 & 0xFF00);
            if(data[i] == 0) {
               return new String(data, 0, i);
            }
         }

         return new String(data);
      }
   }

   /** Percent-encodes the UTF-8 bytes of a form value; letters, digits and "-_.*" stay as they are. */
   public static final String urlEncode(String input) {
      byte[] raw;
      try {
         raw = input.getBytes("UTF-8");
      } catch (IOException e) {
         // UnsupportedEncodingException is an IOException, so the platform default encoding is the
         // fallback.
         raw = input.getBytes();
      }
      StringBuffer encoded = new StringBuffer();
      for(int i = 0; i < raw.length; ++i) {
         int b = raw[i] & 255;
         if(b >= 97 && b <= 122 || b >= 65 && b <= 90 || b >= 48 && b <= 57 || b == 45 || b == 95 || b == 46 || b == 42) {
            encoded.append((char)b);
         } else {
            // A space therefore becomes %20, not +.
            encoded.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
         }
      }
      return encoded.toString();
   }

   /**
    * "a%20b+c" decodes to "a b c"; bad hex throws IllegalArgumentException and an unsupported
    * charset returns null.
    */
   public static final String urlDecode(String input, String charset) {
      // Each output byte uses at least one input char, so this array is always large enough.
      byte[] raw = new byte[input.length()];
      int pos = 0;

      for(int i = 0; i < input.length(); ++i) {
         switch(input.charAt(i)) {
            case 43:
               raw[pos] = 32;
               break;
            case 37:
               try {
                  raw[pos] = (byte)Integer.parseInt(input.substring(i + 1, i + 3), 16);
                  i += 2;
                  break;
               } catch (NumberFormatException e) {
                  throw new IllegalArgumentException();
               }
            default:
               raw[pos] = (byte)input.charAt(i);
         }

         ++pos;
      }

      String decoded = null;

      try {
         decoded = new String(raw, 0, pos, charset);
      } catch (Exception e) {
         ;
      }

      return decoded;
   }
}
