// Stand-in for Minecraft's Utf8String: a string written as a VarInt byte length followed by its UTF-8 bytes.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public final class Utf8String {
    public static void write(ByteBuf buf, CharSequence text, int maxLength) {
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
        VarInt.write(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    public static String read(ByteBuf buf, int maxLength) {
        int length = VarInt.read(buf);
        // Minecraft throws DecoderException here and also limits the byte length by maxLength;
        // this stub throws IllegalArgumentException.
        if (length < 0 || length > buf.readableBytes()) {
            throw new IllegalArgumentException("Bad string length " + length + " (readable " + buf.readableBytes() + ")");
        }
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("The received string is longer than allowed " + text.length() + " > " + maxLength);
        }
        return text;
    }
}
