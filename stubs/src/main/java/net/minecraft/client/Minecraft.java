// Stand-in for Minecraft 1.18.2's Minecraft: the client singleton with its screen, window, font, player and managers.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.sounds.SoundManager;

/**
 * The host logs a client in by setting {@link #f_91074_} (player), {@link #f_91073_} (level) and
 * {@link #setConnection}, and sets {@link #f_91069_} to the game directory.
 */
public class Minecraft {
    private static Minecraft instance;

    /** font. */
    public final Font f_91062_ = new Font();
    /** options. */
    public final Options f_91066_ = new Options();
    /** gameDirectory (host sets it). */
    public File f_91069_ = new File(".");
    /** level: null while no world is loaded. */
    public ClientLevel f_91073_;
    /** player: null while not logged in. */
    public LocalPlayer f_91074_;
    /** screen: the open screen, or null. */
    public Screen f_91080_;
    private ClientPacketListener connection;
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final SkinManager skinManager = new SkinManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();

    /** getInstance. */
    public static synchronized Minecraft m_91087_() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** setScreen: the old screen is told it was removed; the new one is initialised at the scaled window size. */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) {
            f_91080_.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, window.m_85445_(), window.guiScaledHeight());
        }
    }

    /** Runs the task now: the host has one thread. */
    public void execute(Runnable task) {
        task.run();
    }

    /** getWindow. */
    public Window m_91268_() {
        return window;
    }

    /** getSoundManager. */
    public SoundManager m_91106_() {
        return soundManager;
    }

    /** getTextureManager. */
    public TextureManager m_91097_() {
        return textureManager;
    }

    /** getSkinManager. */
    public SkinManager m_91109_() {
        return skinManager;
    }

    /** getItemRenderer. */
    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    /** getConnection: null while not connected. */
    public ClientPacketListener m_91403_() {
        return connection;
    }

    /** Host: the connection of a logged-in client, or null after logout. */
    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }
}
