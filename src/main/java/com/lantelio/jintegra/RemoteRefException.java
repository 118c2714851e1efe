/*
 * IOException that carries the numeric ID of a remote reference and serializes it as a fixed wire
 * record. writeTo emits four zeroed header fields, the ID as a 32-bit value and a trailing zero
 * word, all between traceBegin and traceEnd. The PacketReader constructor reads the same header
 * fields, discarding them, and then keeps the ID.
 */
package com.lantelio.jintegra;

import java.io.IOException;

final class RemoteRefException extends IOException {
   private long refId;

   long getRefId() {
      return refId;
   }
   
   RemoteRefException(long refId) {
      this.refId = refId;
   }
   
   void writeTo(PacketWriter out)
   throws IOException {
      out.traceBegin(decode(""));
      // The header widths and order (32, 16, 8 and 8 bits) must match the reads in the
      // PacketReader constructor, or the ID would be read from the wrong offset.
      out.writeInt32(0L, decode(""), decode(""));
      out.writeShort(0, decode(""), decode(""));
      out.writeByte(0, decode(""), decode(""));
      out.writeByte(0, decode(""), decode(""));
      out.writeInt32(refId, decode(""), decode(""));
      out.writeInt32(0L, decode(""), decode(""));
      out.traceEnd();
   }

   RemoteRefException(PacketReader in)
   throws IOException {
      in.traceBegin(decode(""));
      in.readUnsignedInt(decode(""), decode(""));
      in.readUnsignedShort(decode(""), decode(""));
      in.readUnsignedByte(decode(""), decode(""));
      in.readUnsignedByte(decode(""), decode(""));
      // readUnsignedInt returns a long, so an ID above the signed 32-bit range is kept as a
      // positive value.
      refId = in.readUnsignedInt(decode(""), decode(""));
      in.traceEnd();
   }

   // Decodes an obfuscated string literal.
   private static String decode(String in) {
      char c[] = in.toCharArray();
      int len = c.length;

      for (int i = 0; i<len; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 89;
               break;
            case 1:
               key = 7;
               break;
            case 2:
               key = 47;
               break;
            case 3:
               key = 30;
               break;
            default:
               key = 47;
               break;
         }
         c[i] = (char) (c[i] ^ key);
      }
      return new String(c);
   }
}
