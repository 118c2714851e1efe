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
   
   void writeTo(MarshalStream out)
   throws IOException {
      out.beginObject(decode(""));
      out.writeLong(0L, decode(""), decode(""));
      out.writeObjectField(0, decode(""), decode(""));
      out.writeArrayField(0, decode(""), decode(""));
      out.writeArrayField(0, decode(""), decode(""));
      out.writeLong(refId, decode(""), decode(""));
      out.writeLong(0L, decode(""), decode(""));
      out.endObject();
   }

   RemoteRefException(MarshalReader in)
   throws IOException {
      in.beginObject(decode(""));
      in.readLong(decode(""), decode(""));
      in.readObjectField(decode(""), decode(""));
      in.readArrayField(decode(""), decode(""));
      in.readArrayField(decode(""), decode(""));
      refId = in.readLong(decode(""), decode(""));
      in.endObject();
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
