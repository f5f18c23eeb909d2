/*
 * Serves three files from a local HTTP server and opens a JSON template whose background and
 * images point at them, plus one path the server answers with 404. The test waits until
 * RemoteTextureManager reports the background ready, checks that it is drawn in place of the plain
 * titled frame and has the PNG's 4 x 2 size, then reopens the GUI and counts requests per path.
 * Each path must be fetched exactly once, and the on-disk cache must hold only the valid image's
 * bytes.
 */
package com.bralevo.masugui.client;

import static com.bralevo.masugui.client.ModdedClient.HOST;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masugui.HostFixture;
import com.bralevo.masugui.client.texture.RemoteTextureManager;
import com.bralevo.masugui.json.ActionRegistry;
import com.bralevo.masugui.json.DataProviderRegistry;
import com.bralevo.masugui.json.JsonGui;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** A template's web textures are downloaded once, cached and drawn; bad ones are refused once. */
class RemoteTextureTest {
    @Test
    void downloadsOnceCachesAndDrawsAndRefusesBadFilesWithoutRetry() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB), "png", png);
        // text.png is HTML, not an image, and big.png is one byte past 2 MiB. missing.png is
        // absent from the map, so the handler answers it with 404.
        Map<String, byte[]> files = Map.of("/good.png", png.toByteArray(),
                "/text.png", "<html>no image</html>".getBytes(StandardCharsets.UTF_8),
                "/big.png", new byte[2 * 1024 * 1024 + 1]);
        // Request counts per path, filled in by the handler and read by the test thread.
        Map<String, Integer> hits = new ConcurrentHashMap<>();
        // Port 0 lets the system pick a free port, which the next lines read back to build the
        // URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            byte[] body = files.get(path);
            // A length of -1 sends no body, which suits the 404 since nothing is written for it.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ServerPlayer player = ModdedClient.player();
        Path dir = HostFixture.GAME_DIR.resolve("config/texturetest/gui/web");
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("Enhanced.json"), """
                {"version": 2, "width": 120, "height": 60, "title": "Web", "backgroundTexture": "%1$s/good.png",
                 "elements": [
                   {"type": "IMAGE", "id": "missing", "width": 8, "height": 8, "texture": "%1$s/missing.png"},
                   {"type": "IMAGE", "id": "text", "width": 8, "height": 8, "texture": "%1$s/text.png"},
                   {"type": "IMAGE", "id": "big", "width": 8, "height": 8, "texture": "%1$s/big.png"}]}
                """.formatted(base));
        try {
            JsonGui.open("texturetest", "web", player, key -> null, new ActionRegistry(), new DataProviderRegistry());
            assertTrue(ModdedClient.shows("Web"), "the plain frame until the texture is ready");
            // Polls at most 60 times, 50 ms apart (about 3 s), for the background download to
            // finish.
            for (int i = 0; i < 60 && !RemoteTextureManager.isReady(base + "/good.png"); i++) {
                HOST.waitMs(50);
                HOST.render();
            }
            HOST.waitMs(200);
            assertFalse(ModdedClient.shows("Web"), "the downloaded background is drawn instead");
            assertArrayEquals(new int[] {4, 2}, RemoteTextureManager.getDimensions(base + "/good.png"));
            ModdedClient.closeAll();
            // On the second open the title must be gone at once, because the texture that is
            // already ready is reused.
            JsonGui.open("texturetest", "web", player, key -> null, new ActionRegistry(), new DataProviderRegistry());
            assertFalse(ModdedClient.shows("Web"), "drawn at once on the next open");
            HOST.render();

            // One hit per path across both opens: the good file is not fetched again, and the
            // three bad ones are not retried.
            assertEquals(Map.of("/good.png", 1, "/missing.png", 1, "/text.png", 1, "/big.png", 1), hits);
            List<Path> cached;
            try (Stream<Path> list = Files.list(HostFixture.GAME_DIR.resolve("config/masugui/texture_cache"))) {
                cached = list.toList();
            }
            assertEquals(1, cached.size(), cached.toString());
            assertArrayEquals(png.toByteArray(), Files.readAllBytes(cached.get(0)));
        } finally {
            ModdedClient.closeAll();
            server.stop(0);
        }
    }
}
