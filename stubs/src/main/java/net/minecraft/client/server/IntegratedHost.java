// Stand-in for the game itself (singleplayer's integrated server and its client): the host that loads the mod.
package net.minecraft.client.server;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.DrawnTextLog;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.lwjgl.glfw.GLFW;

/**
 * Starts the server in a game directory, constructs the {@code @Mod} class as FML does and fires
 * the events Forge fires. One player at a time can be the in-process client (the one logged in
 * with the client mod); the client calls below act on its open screen.
 */
public final class IntegratedHost {
    public final MinecraftServer server = new MinecraftServer();
    private ServerPlayer clientPlayer;
    private AbstractContainerMenu clientMenu;
    private double mouseX = -1;
    private double mouseY = -1;

    public IntegratedHost(Path gameDir, Class<?> modClass) {
        FMLPaths.setGameDir(gameDir);
        FMLEnvironment.dist = Dist.CLIENT;
        Minecraft.m_91087_().f_91069_ = gameDir.toFile();
        ServerLifecycleHooks.setCurrentServer(server);
        ModLoadingContext.constructMod(modClass);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
    }

    // --- server side ---

    /**
     * Logs a player in (op level 0; set it with setPermissionLevel). With the client mod the
     * player gets the channel and becomes the in-process client, whose login event sends its hello.
     */
    public ServerPlayer login(String name, boolean clientMod) {
        if (clientMod && clientPlayer != null) {
            throw new IllegalStateException("The in-process client already plays as "
                    + clientPlayer.m_36316_().getName());
        }
        ServerPlayer player = new ServerPlayer(server, Player.m_36283_(name), name);
        server.m_6846_().add(player);
        if (clientMod) {
            NetworkRegistry.connectModdedClient(player.m_142081_());
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91403_() != null) {
            mc.m_91403_().addPlayer(player.m_36316_());
        }
        if (clientMod) {
            clientPlayer = player;
            NetworkRegistry.setLocalClientPlayer(player);
            ClientPacketListener connection = new ClientPacketListener();
            server.m_6846_().getPlayers().forEach(online -> connection.addPlayer(online.m_36316_()));
            mc.setConnection(connection);
            mc.f_91073_ = new ClientLevel();
            mc.f_91074_ = new LocalPlayer(player.m_150109_());
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggedInEvent());
        }
        runTasks();
        return player;
    }

    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_6915_();
        for (ServerBossEvent bar : player.bossEvents()) {
            bar.removePlayer(player);
        }
        server.m_6846_().remove(player);
        NetworkRegistry.disconnect(player.m_142081_());
        Minecraft mc = Minecraft.m_91087_();
        if (player == clientPlayer) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggedOutEvent());
            mc.m_91152_(null);
            mc.f_91074_ = null;
            mc.f_91073_ = null;
            mc.setConnection(null);
            NetworkRegistry.setLocalClientPlayer(null);
            clientPlayer = null;
        } else if (mc.m_91403_() != null) {
            mc.m_91403_().removePlayer(player.m_142081_());
        }
        runTasks();
    }

    public ServerPlayer player(String name) {
        for (ServerPlayer player : server.m_6846_().getPlayers()) {
            if (player.m_36316_().getName().equals(name)) {
                return player;
            }
        }
        return null;
    }

    /** The player logged in with the client mod, or null. */
    public ServerPlayer clientPlayer() {
        return clientPlayer;
    }

    /** Runs a command line as the player typed it; returns its result (0 on failure). */
    public int command(ServerPlayer player, String line) {
        int result = server.getCommands().performCommand(new CommandSourceStack(player), line);
        runTasks();
        return result;
    }

    /** One game tick: the server tick with its START and END events, then the client screen's. */
    public void tick() {
        runTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        server.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        runTasks();
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen != null) {
            screen.m_96624_();
        }
        runTasks();
    }

    /** Lets real time pass, one tick every 50 ms. */
    public void waitMs(long ms) {
        for (long waited = 0; waited < ms; waited += 50) {
            try {
                Thread.sleep(Math.min(50, ms - waited));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            tick();
        }
    }

    /** The open container menu: a title line, then "slot N: item xCount "name" | lore..." lines. */
    public List<String> describeMenu(ServerPlayer player) {
        List<String> lines = new ArrayList<>();
        AbstractContainerMenu menu = player.f_36096_;
        if (menu == player.f_36095_) {
            return lines;
        }
        Component title = player.menuTitle();
        lines.add("Menu \"" + (title == null ? "" : title.getString()) + "\" ("
                + menu.getClass().getSimpleName() + ", " + menu.f_38839_.size() + " slots)");
        for (Slot slot : menu.f_38839_) {
            ItemStack stack = slot.m_7993_();
            if (!stack.m_41619_()) {
                lines.add("  slot " + slot.f_40219_ + ": " + describe(stack));
            }
        }
        return lines;
    }

    public static String describe(ItemStack stack) {
        StringBuilder line = new StringBuilder(String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_())))
                .append(" x").append(stack.m_41613_());
        List<Component> tooltip = stack.m_41651_(null, null);
        line.append(" \"").append(tooltip.get(0).getString()).append('"');
        for (Component lore : tooltip.subList(1, tooltip.size())) {
            line.append(" | ").append(lore.getString());
        }
        return line.toString();
    }

    /** A slot click: "left", "right" or "shift" (shift + left). */
    public void clickSlot(ServerPlayer player, int slot, String how) {
        switch (how) {
            case "right" -> player.clickSlot(slot, 1, ClickType.PICKUP);
            case "shift" -> player.clickSlot(slot, 0, ClickType.QUICK_MOVE);
            default -> player.clickSlot(slot, 0, ClickType.PICKUP);
        }
        runTasks();
    }

    /** Types the name into the open anvil and takes the result (slot 2). */
    public void anvil(ServerPlayer player, String text) {
        player.renameItem(text);
        runTasks();
        clickSlot(player, 2, "left");
    }

    // --- client side (the in-process client) ---

    public Screen screen() {
        return Minecraft.m_91087_().f_91080_;
    }

    /** Client chat: what the client itself printed (server chat is ServerPlayer.chat()). */
    public List<Component> clientMessages() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player == null ? List.of() : player.messages();
    }

    /** Mouse button pressed at (x, y); button 0 left, 1 right. */
    public boolean click(double x, double y, int button) {
        return click(x, y, button, false);
    }

    /** A press with shift held. */
    public boolean click(double x, double y, int button, boolean shift) {
        mouseX = x;
        mouseY = y;
        Screen.holdModifiers(shift, false);
        try {
            return after(screen() != null && screen().m_6375_(x, y, button));
        } finally {
            Screen.holdModifiers(false, false);
        }
    }

    public boolean release(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        return after(screen() != null && screen().m_6348_(x, y, button));
    }

    /** The mouse moved to (x, y) with the button held, from where it was. */
    public boolean drag(double x, double y, int button) {
        double dx = x - mouseX;
        double dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        return after(screen() != null && screen().m_7979_(x, y, button, dx, dy));
    }

    public boolean scroll(double x, double y, double delta) {
        mouseX = x;
        mouseY = y;
        return after(screen() != null && screen().m_6050_(x, y, delta));
    }

    /** Types the characters, one charTyped each. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            if (screen() != null) {
                screen().m_5534_(c, 0);
            }
        }
        after(true);
    }

    /** Presses and releases a key named as in GLFW (ESCAPE, ENTER, S ...), with shift / ctrl held. */
    public boolean key(String name, boolean shift, boolean ctrl) {
        int code;
        try {
            code = GLFW.class.getField("GLFW_KEY_" + name.toUpperCase(Locale.ROOT)).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Unknown key " + name);
        }
        int modifiers = (shift ? 1 : 0) | (ctrl ? 2 : 0);
        Screen.holdModifiers(shift, ctrl);
        try {
            Screen screen = screen();
            boolean used = screen != null && screen.m_7933_(code, 0, modifiers);
            if (screen() != null) {
                screen().m_7920_(code, 0, modifiers);
            }
            return after(used);
        } finally {
            Screen.holdModifiers(false, false);
        }
    }

    /** Renders the open screen once with the mouse where it last was; lines "x,y text". */
    public List<String> render() {
        DrawnTextLog.clear();
        if (screen() != null) {
            screen().m_6305_(new PoseStack(), (int) mouseX, (int) mouseY, 0);
        }
        return drawn();
    }

    /**
     * The boss bar rows of the HUD, as the game draws them: a BossInfo event for each bar the
     * client player sees, from y 12 down; a row not cancelled shows the vanilla bar's name.
     */
    public List<String> hud() {
        DrawnTextLog.clear();
        Minecraft mc = Minecraft.m_91087_();
        if (clientPlayer == null) {
            return List.of();
        }
        int width = mc.m_91268_().m_85445_();
        int y = 12;
        for (ServerBossEvent bar : clientPlayer.bossEvents()) {
            LerpingBossEvent event = new LerpingBossEvent(bar.m_18860_(), bar.m_18861_(), bar.m_142717_(),
                    bar.m_18862_(), bar.m_18863_());
            PoseStack pose = new PoseStack();
            RenderGameOverlayEvent.BossInfo info = new RenderGameOverlayEvent.BossInfo(pose, mc.m_91268_(), event, y,
                    10 + mc.f_91062_.f_92710_);
            if (!MinecraftForge.EVENT_BUS.post(info)) {
                Component name = event.m_18861_();
                mc.f_91062_.m_92763_(pose, name, width / 2f - mc.f_91062_.m_92852_(name) / 2f, y - 9, 0xFFFFFF);
            }
            y += info.getIncrement();
            if (y >= mc.m_91268_().guiScaledHeight() / 3) {
                break;
            }
        }
        return drawn();
    }

    private static List<String> drawn() {
        List<String> lines = new ArrayList<>();
        for (DrawnTextLog.Entry entry : DrawnTextLog.entries()) {
            int alpha = entry.color() >>> 24;
            lines.add(Math.round(entry.x()) + "," + Math.round(entry.y()) + " "
                    + (entry.item() ? "[" + entry.text() + "]" : entry.text())
                    + (entry.item() || alpha == 0 || alpha == 0xFF ? "" : " (alpha " + alpha + ")"));
        }
        return lines;
    }

    private boolean after(boolean result) {
        runTasks();
        return result;
    }

    /**
     * Runs the server's queued tasks. A menu the server opens for the in-process client replaces
     * its screen, as the game's container screen would (that screen is not stood in: none shows).
     */
    public void runTasks() {
        server.runTasks();
        if (clientPlayer != null && clientPlayer.f_36096_ != clientMenu) {
            clientMenu = clientPlayer.f_36096_;
            if (clientMenu != clientPlayer.f_36095_ && screen() != null) {
                Minecraft.m_91087_().m_91152_(null);
            }
        }
    }
}
