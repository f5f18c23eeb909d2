package com.bralevo.masugui.network.packets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masugui.fallback.ComponentFallbacks;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class CursorItemPacketTest {

    private static ItemStack roundTrip(ItemStack stack) {
        ByteBuf wire = Unpooled.buffer();
        FriendlyByteBuf buf = new FriendlyByteBuf(wire);
        CursorItemPacket.encode(new CursorItemPacket(stack), buf);
        ItemStack read = CursorItemPacket.decode(buf).item();
        assertEquals(0, wire.readableBytes());
        return read;
    }

    @Test
    void carriesTheStackWithNameAndLore() {
        ItemStack stack = new ItemStack(Items.f_42616_, 12).m_41714_(new TextComponent("Payment"));
        ComponentFallbacks.addLore(stack, List.of(new TextComponent("Line one"), new TextComponent("Line two")));
        ItemStack read = roundTrip(stack);
        assertEquals(Items.f_42616_, read.m_41720_());
        assertEquals(12, read.m_41613_());
        assertEquals("Payment", read.m_41786_().getString());
        assertEquals(stack.m_41783_(), read.m_41783_());

        assertTrue(roundTrip(ItemStack.f_41583_).m_41619_());
    }
}
