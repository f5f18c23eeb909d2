package com.bralevo.masugui.client.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Downloads web textures on the client, registers them with Minecraft's texture
 * manager, and caches them on disk.
 */
@OnlyIn(Dist.CLIENT)
public final class RemoteTextureManager {
    /**
     * Log messages from this class carry the "MasuGUI/Textures" logger name.
     */
    private static final Logger LOGGER = LogManager.getLogger("MasuGUI/Textures");

    /**
     * Keyed by the exact URL string, so URLs that differ only in case or a trailing slash download
     * and register separately.
     */
    private static final Map<String, ResourceLocation> resolvedTextures = new ConcurrentHashMap<>();
    private static final Map<String, int[]> textureDimensions = new ConcurrentHashMap<>();
    /**
     * A URL sits in pending from the first resolve until registration succeeds or fails. This
     * stops later frames from queueing a second download.
     */
    private static final Set<String> pendingDownloads = ConcurrentHashMap.newKeySet();
    /**
     * A failed URL is never retried until clearCache empties this set. Until then, resolve returns
     * null for it without touching the network.
     */
    private static final Set<String> failedDownloads = ConcurrentHashMap.newKeySet();
    /** Invalid texture NAMES (not URLs) already warned about, so each warns once. */
    private static final Set<String> invalidNames = ConcurrentHashMap.newKeySet();

    /**
     * Two daemon threads let at most two downloads run at once, and the rest queue. Daemon threads
     * also keep a stalled download from holding the JVM open on exit.
     */
    private static final ExecutorService downloadPool =
            Executors.newFixedThreadPool(2, r -> {
                Thread t = new Thread(r, "MasuGUI-TextureDownload");
                t.setDaemon(true);
                return t;
            });

    /** 2 MB download limit; only PNG files are accepted. */
    private static final long MAX_FILE_SIZE = 2 * 1024 * 1024;
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int READ_TIMEOUT_MS = 10000;

    private static Path cacheDir;

    public static boolean isUrl(String texture) {
        return texture != null && (texture.startsWith("http://") || texture.startsWith("https://"));
    }

    /**
     * Returns the texture resource for a name or URL. For URLs, returns the
     * resolved resource if already downloaded, or starts the download and
     * returns null - callers draw a plain fallback for that frame.
     *
     * <p>Plain names go through {@link ResourceLocation#m_135820_} (non-raising)
     * and return {@code null} - drawing the fallback - when the name is
     * invalid. The warning fires once per distinct name so a per-frame draw
     * call cannot spam the log.
     */
    public static ResourceLocation resolve(String textureOrUrl) {
        if (!isUrl(textureOrUrl)) {
            ResourceLocation location = ResourceLocation.m_135820_(textureOrUrl);
            // add returns true only the first time a name is seen, which is what limits the
            // warning to once per name.
            if (location == null && invalidNames.add(textureOrUrl)) {
                LOGGER.warn("Invalid texture name '{}', drawing the plain fallback instead", textureOrUrl);
            }
            return location;
        }
        ResourceLocation cached = resolvedTextures.get(textureOrUrl);
        if (cached != null) {
            return cached;
        }
        if (failedDownloads.contains(textureOrUrl)) {
            return null;
        }
        // The URL is marked pending before submitting, so a resolve on the next frame finds it and
        // does not submit again.
        if (!pendingDownloads.contains(textureOrUrl)) {
            pendingDownloads.add(textureOrUrl);
            downloadPool.submit(() -> downloadAndRegister(textureOrUrl));
        }
        return null;
    }

    /** True for plain texture names, and for URLs once their texture is registered. */
    public static boolean isReady(String textureOrUrl) {
        // This is true for any non-URL, including names that resolve rejects as invalid.
        if (!isUrl(textureOrUrl)) {
            return true;
        }
        return resolvedTextures.containsKey(textureOrUrl);
    }

    private static void downloadAndRegister(String url) {
        try {
            ensureCacheDir();
            String hash = hashUrl(url);
            // The same URL always maps to the same file name, so a download from an earlier
            // session is reused.
            File cacheFile = cacheDir.resolve(hash + ".png").toFile();

            // An existing cache file skips the network entirely. Only renamed, PNG-checked files
            // ever get this name.
            if (!cacheFile.exists()) {
                downloadToFile(url, cacheFile);
            }

            // Decoding and registering happen on the Minecraft client thread, not on the download
            // pool.
            Minecraft.m_91087_().execute(() -> registerTexture(url, cacheFile));
        } catch (Exception ex) {
            LOGGER.warn("Failed to download texture: {} - {}", url, ex.getMessage());
            // The URL is added to failed before it leaves pending, so a concurrent resolve never
            // sees it in neither set and submits it again.
            failedDownloads.add(url);
            pendingDownloads.remove(url);
        }
    }

    private static void downloadToFile(String urlString, File targetFile) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        connection.setRequestProperty("User-Agent", "MasuGUI/1.0");
        connection.setInstanceFollowRedirects(true);

        int responseCode = connection.getResponseCode();
        if (responseCode != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + responseCode + " for " + urlString);
        }

        // The length is -1 when the server sends none, which passes this check. The byte count in
        // the loop below is the limit that always applies.
        long contentLength = connection.getContentLengthLong();
        if (contentLength > MAX_FILE_SIZE) {
            throw new IOException("Texture too large: " + contentLength + " bytes (max " + MAX_FILE_SIZE + ")");
        }

        // Download to a sibling .part file, validate it is actually a PNG by its
        // magic bytes, and only then rename it into place. The cache check above
        // is "does the file exist", so a truncated or non-PNG body that reached
        // the final name would stay broken for every later open - renaming last
        // keeps the cache dir free of poison entries.
        Path partial = targetFile.toPath().resolveSibling(targetFile.getName() + ".part");
        try (InputStream in = connection.getInputStream();
             OutputStream out = Files.newOutputStream(partial)) {
            byte[] buffer = new byte[8192];
            long total = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                total += read;
                // The check runs before the write, so the .part file never holds more than
                // MAX_FILE_SIZE bytes.
                if (total > MAX_FILE_SIZE) {
                    throw new IOException("Texture exceeded " + MAX_FILE_SIZE + " bytes while downloading");
                }
                out.write(buffer, 0, read);
            }
        } catch (IOException ex) {
            Files.deleteIfExists(partial);
            throw ex;
        }

        if (!isPng(partial)) {
            Files.deleteIfExists(partial);
            throw new IOException("Not a PNG image (only PNG textures are supported): " + urlString);
        }
        // If the filesystem cannot move atomically, this throws an IOException and the URL is
        // marked failed.
        Files.move(partial, targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);

        LOGGER.info("Downloaded texture: {} ({} bytes)", urlString, targetFile.length());
    }

    private static boolean isPng(Path file) throws IOException {
        // This is the fixed 8-byte PNG file signature.
        byte[] signature = new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};
        try (InputStream in = Files.newInputStream(file)) {
            // A file shorter than 8 bytes gives a shorter array, so the comparison returns false
            // instead of throwing.
            byte[] header = in.readNBytes(signature.length);
            return Arrays.equals(header, signature);
        }
    }

    private static void registerTexture(String url, File cacheFile) {
        try (InputStream fis = Files.newInputStream(cacheFile.toPath())) {
            // Decode the PNG once: the same image supplies the dimensions and
            // backs the DynamicTexture.
            NativeImage image = NativeImage.m_85058_(fis);
            // Stored as {width, height}.
            textureDimensions.put(url, new int[]{image.m_84982_(), image.m_85084_()});

            DynamicTexture dynamicTexture = new DynamicTexture(image);

            String hash = hashUrl(url);
            ResourceLocation location = Minecraft.m_91087_().m_91097_()
                    .m_118490_("masugui_remote_" + hash, dynamicTexture);
            // The location is published before the URL leaves pending, so resolve always finds it
            // in one of the two.
            resolvedTextures.put(url, location);
            pendingDownloads.remove(url);

            LOGGER.info("Registered remote texture: {} ({}x{}) -> {}", url, image.m_84982_(), image.m_85084_(), location);
        } catch (Exception ex) {
            LOGGER.warn("Failed to register texture from cache: {} - {}", url, ex.getMessage());
            // Delete the unreadable cached file so a later attempt downloads it
            // again instead of failing on the same file.
            if (!cacheFile.delete()) {
                LOGGER.warn("Could not delete unreadable cached texture {}", cacheFile);
            }
            failedDownloads.add(url);
            pendingDownloads.remove(url);
        }
    }

    /** Dimensions of a resolved remote texture, or null if not yet registered. */
    public static int[] getDimensions(String url) {
        return textureDimensions.get(url);
    }

    private static void ensureCacheDir() {
        if (cacheDir == null) {
            // The path is fixed to <game dir>/config/masugui/texture_cache. If creating it fails,
            // cacheDir stays set and the later file write fails that download.
            cacheDir = Minecraft.m_91087_().f_91069_.toPath()
                    .resolve("config").resolve("masugui").resolve("texture_cache");
            try {
                // createDirectories also succeeds when the directory already exists.
                Files.createDirectories(cacheDir);
            } catch (IOException e) {
                LOGGER.error("Failed to create texture cache directory", e);
            }
        }
    }

    private static String hashUrl(String url) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(url.getBytes());
            StringBuilder sb = new StringBuilder();
            // The first 8 of 32 digest bytes give 16 hex characters, and %02x keeps leading zeros,
            // e.g. 0x0a becomes "0a".
            for (int i = 0; i < 8; i++) {
                sb.append(String.format("%02x", digest[i]));
            }
            return sb.toString();
        } catch (Exception ex) {
            return Integer.toHexString(url.hashCode());
        }
    }

    /**
     * The in-memory state is cleared and registered textures are released. Cached files on disk
     * stay and are reused, and every URL is attempted again on its next resolve.
     */
    public static void clearCache() {
        List<ResourceLocation> registered = new ArrayList<>(resolvedTextures.values());
        Minecraft.m_91087_().execute(() -> registered.forEach(Minecraft.m_91087_().m_91097_()::m_118513_));
        resolvedTextures.clear();
        textureDimensions.clear();
        pendingDownloads.clear();
        failedDownloads.clear();
    }
}
