// Stand-in for Minecraft 1.20.1's FriendlyByteBuf: a netty ByteBuf with Minecraft's encodings (VarInt, UTF-8
// strings, UUIDs, packed block positions, NBT).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.WrappedByteBuf;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf extends WrappedByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((b & 128) != 0);
        return value;
    }

    public FriendlyByteBuf writeUtf(String value) {
        return m_130072_(value, MAX_STRING_LENGTH);
    }

    public FriendlyByteBuf m_130072_(String value, int maxLength) {
        if (value.length() > maxLength) {
            // Minecraft throws netty's EncoderException for this check.
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        return m_130136_(MAX_STRING_LENGTH);
    }

    public String m_130136_(int maxLength) {
        int length = m_130242_();
        if (length > maxLength * 3 || length < 0) {
            // Minecraft throws DecoderException here and for the character-count check below.
            throw new IllegalArgumentException("The received encoded string buffer length is invalid: " + length);
        }
        String value = toString(readerIndex(), length, StandardCharsets.UTF_8);
        readerIndex(readerIndex() + length);
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        }
        return value;
    }

    public FriendlyByteBuf m_130077_(UUID value) {
        writeLong(value.getMostSignificantBits());
        writeLong(value.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() {
        return new UUID(readLong(), readLong());
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        writeLong(pos.m_121878_());
        return this;
    }

    public BlockPos m_130135_() {
        return BlockPos.m_122022_(readLong());
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) {
        return writeUtf(id.toString());
    }

    public ResourceLocation readResourceLocation() {
        return new ResourceLocation(m_130136_(MAX_STRING_LENGTH));
    }

    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) {
            writeByte(0);
            return this;
        }
        try {
            NbtIo.write(tag, new ByteBufOutputStream(this));
        } catch (IOException e) {
            // Minecraft wraps NBT I/O failures in EncoderException here and in m_130260_.
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public CompoundTag m_130260_() {
        int start = readerIndex();
        if (readByte() == 0) {
            return null;
        }
        readerIndex(start);
        try {
            return NbtIo.m_128934_(new ByteBufInputStream(this), new NbtAccounter(2097152L));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
