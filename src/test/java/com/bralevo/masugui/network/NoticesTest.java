/*
 * Checks the delayed chat notices MasuGUI sends a player on the integrated test host. Each test
 * logs in a vanilla operator through HostFixture, moves host time forward with tick and waitMs,
 * compares the player's chat text, and then uses assertLink on the first message. The hint test
 * expects no chat on the first tick and the hint after 3300 ms. The outdated test first sends a
 * ClientHelloPacket from the player, so that the tracker records feature level 2. It then waits
 * 4300 ms and expects only the outdated notice, which names the version read from
 * META-INF/mods.toml.
 */
package com.bralevo.masugui.network;

import static com.bralevo.masugui.HostFixture.chat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masugui.HostFixture;
import com.bralevo.masugui.network.packets.ClientHelloPacket;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.server.IntegratedHost;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The delayed chat notices: the client-mod hint (enabled in the fixture's config file) and the outdated-client notice. */
class NoticesTest {
    /**
     * The page the link in each notice must open; it is compared inside the text form of the click
     * event.
     */
    private static final String URL = "https://www.curseforge.com/minecraft/mc-mods/masugui";
    private final IntegratedHost host = HostFixture.host();

    /**
     * JUnit runs this after every test, including failed ones, so the vanilla players a test
     * created are always logged out through the fixture.
     */
    @AfterEach
    void logout() {
        HostFixture.logoutVanilla();
    }

    /**
     * Takes the last sibling of the message as the link. Its text must be the link label, and its
     * m_7383_() string must hold an OPEN_URL click event whose value is URL. The method reference
     * builds the failure message only when the check fails.
     */
    private static void assertLink(Component message) {
        Component link = message.getSiblings().get(message.getSiblings().size() - 1);
        assertEquals("MasuGUI on CurseForge", link.getString());
        assertTrue(link.m_7383_().toString().contains("clickEvent=ClickEvent{action=OPEN_URL, value='" + URL + "'}"),
                link.m_7383_()::toString);
    }

    @Test
    void clientModHintAfterItsDelay() {
        ServerPlayer player = HostFixture.vanillaOp("Hinted");
        host.tick();
        assertTrue(player.chat().isEmpty());
        // 3300 ms of host time after login is enough for the hint to arrive, and the hint is then
        // the only chat line.
        host.waitMs(3300);
        assertEquals(List.of("[MasuGUI] This server's menus look and work better with the MasuGUI client mod: "
                + "MasuGUI on CurseForge"), chat(player));
        assertLink(player.chat().get(0));
    }

    @Test
    void outdatedClientNoticeAfterAnOldHello() throws IOException {
        ServerPlayer player = HostFixture.vanillaOp("Oldtimer");
        // The player's id is passed to connectModdedClient before anything is sent.
        NetworkRegistry.connectModdedClient(player.m_142081_());
        ServerPlayer localClient = NetworkRegistry.getLocalClientPlayer();
        // The player stands in as the local client player only for the send, and the finally block
        // puts the saved player back even if send throws.
        NetworkRegistry.setLocalClientPlayer(player);
        try {
            MasuGuiNetwork.CHANNEL.send(PacketDistributor.SERVER.noArg(), new ClientHelloPacket(2, false));
        } finally {
            NetworkRegistry.setLocalClientPlayer(localClient);
        }
        host.server.runTasks();  // the server reads the hello from its task queue
        // The first constructor value, 2, is what the tracker reports back as the feature level.
        assertEquals(2, PlayerTracker.featureLevel(player.m_142081_()));
        // 4300 ms is longer than the 3300 ms after which the first test sees the hint, so the
        // hint's time has passed when chat is checked.
        host.waitMs(4300);
        // the hello arrived before the hint was due, so only the notice comes
        assertEquals(List.of("[MasuGUI] Your MasuGUI client mod is out of date, so some menus or boss bars show in the"
                + " simple vanilla style. Update to " + modsTomlVersion() + " or newer for the full look: "
                + "MasuGUI on CurseForge"), chat(player));
        assertLink(player.chat().get(0));
    }

    /**
     * Returns the first quoted value of a line that begins with version in META-INF/mods.toml on
     * the test class path; if no such line exists, the test fails on the find assertion.
     */
    private static String modsTomlVersion() throws IOException {
        try (InputStream in = NoticesTest.class.getClassLoader().getResourceAsStream("META-INF/mods.toml")) {
            // (?m) lets ^ match at the start of every line, so only a line that begins with the
            // key matches. Spaces are allowed around =, and group 1 is the text between the
            // quotes.
            Matcher version = Pattern.compile("(?m)^version\\s*=\\s*\"([^\"]+)\"")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(version.find());
            return version.group(1);
        }
    }
}
