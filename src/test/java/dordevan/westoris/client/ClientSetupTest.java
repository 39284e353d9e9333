/*
 * Checks client setup in a running test game: note images loaded from a local HTTP server and from
 * a file, and the registration of entity and block entity renderers, a render layer, an item tint
 * and a meteor renderer that picks up a schematic written during the test. Image loading and
 * schematic reading run in the background, so both tests poll with short sleeps until a result
 * changes or about four seconds pass. Both build their inputs by hand, a 3 × 2 PNG and a small
 * gzipped structure file, so the expected sizes are known.
 */
package dordevan.westoris.client;

import com.sun.net.httpserver.HttpServer;
import dordevan.westoris.TestGame;
import dordevan.westoris.block.ModBlockEntities;
import dordevan.westoris.block.ModBlocks;
import dordevan.westoris.client.render.block.MeteoAntennaRenderer;
import dordevan.westoris.client.render.entity.DogMobRenderer;
import dordevan.westoris.client.render.entity.MeteorEntityRenderer;
import dordevan.westoris.client.util.NoteImageLoader;
import dordevan.westoris.entity.MeteorEntity;
import dordevan.westoris.entity.ModEntities;
import dordevan.westoris.item.ModItems;
import dordevan.westoris.util.LitematicaSchematicReader;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.minecraft.class_1768;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_310;
import net.minecraft.class_326;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_5616;
import net.minecraft.class_5617;
import net.minecraft.class_5619;
import org.junit.jupiter.api.Test;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPOutputStream;

import static org.junit.jupiter.api.Assertions.*;

class ClientSetupTest {

    @Test
    void noteImagesLoadOverHttpAndFromFiles() throws Exception {
        TestGame.start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An empty 3 × 2 ARGB image is enough, since only its width of 3 is checked later.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", png);
        Path file = Files.write(TestGame.gameDir().resolve("note.png"), png.toByteArray());
        // Port 0 lets the system pick a free port, which getAddress reads back to build the URLs.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (String path : new String[]{"/note.png", "/page.txt"}) {
            http.createContext(path, exchange -> {
                // Each context serves a body chosen by its path, so the text page answers 200 with
                // bytes that are not an image.
                byte[] body = path.endsWith(".png") ? png.toByteArray() : "not an image".getBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        // Four cases: the PNG over HTTP, the same PNG as a file URI, a path with no context, and a
        // page that is not an image.
        String[] urls = {base + "/note.png", file.toUri().toString(), base + "/missing.png", base + "/page.txt"};
        try {
            for (String url : urls) {
                NoteImageLoader.get(url);
            }
            // The loop waits while any URL is still loading, up to 200 rounds of 20 ms with a tick
            // each, so loaded images can become textures.
            for (int i = 0; i < 200 && java.util.Arrays.stream(urls).anyMatch(NoteImageLoader::isLoading); i++) {
                Thread.sleep(20);
                TestGame.tick(1);
            }
            for (int i = 0; i < 2; i++) {
                NoteImageLoader.ImageEntry image = NoteImageLoader.get(urls[i]);
                assertEquals(3, image.width);
                // Both readable sources must load with width 3 and a texture registered under
                // their id.
                assertNotNull(class_310.method_1551().method_1531().method_4619(image.textureId));
            }
            // The missing path and the text page must both end as failed rather than stay loading.
            assertTrue(NoteImageLoader.isFailed(urls[2]));
            assertTrue(NoteImageLoader.isFailed(urls[3]));
        } finally {
            http.stop(0);
        }
    }

    @Test
    void renderersLayerAndTintAreRegistered() throws Exception {
        TestGame.start();
        // The renderer maps are built from fresh contexts, which shows what the mod registered
        // without rendering anything.
        var renderers = class_5619.method_32176(new class_5617.class_5618());
        assertInstanceOf(DogMobRenderer.class, renderers.get(ModEntities.DOG_MOB));
        assertInstanceOf(MeteoAntennaRenderer.class,
                class_5616.method_32145(new class_5614.class_5615()).get(ModBlockEntities.METEO_ANTENNA_ENTITY));
        assertSame(class_1921.method_23581(), BlockRenderLayerMap.BLOCKS.get(ModBlocks.KUKKAMANA));

        // One tint provider is shared by the handbook and its two related items.
        class_326 tint = ColorProviderRegistry.ITEM.get(ModItems.HANDBOOK);
        assertSame(tint, ColorProviderRegistry.ITEM.get(ModItems.HANDBOOK_COVER));
        assertSame(tint, ColorProviderRegistry.ITEM.get(ModItems.UNFINISHED_HANDBOOK));
        class_1799 handbook = new class_1799(ModItems.HANDBOOK);
        ((class_1768) ModItems.HANDBOOK).method_7799(handbook, 0x3355AA);
        // Layer 0 returns the dyed colour, while layer 1 returns -1 regardless of the dye.
        assertEquals(0x3355AA, tint.getColor(handbook, 0));
        assertEquals(-1, tint.getColor(handbook, 1));

        // A 15 x 1 x 1 structure: the capsule's shell gets radius 8 in place of the default 3 once it is read.
        Path schematic = LitematicaSchematicReader.getSchematicsDir().toPath().resolve("j35_capsule.nbt");
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(schematic)))) {
            // The bytes follow NBT: 10 opens the unnamed root compound, 9 a list named "size"
            // whose element type 3 holds the ints 15, 1 and 1, then a "palette" list holding one
            // compound with the string tag 8 "Name".
            out.writeByte(10);
            out.writeUTF("");
            out.writeByte(9);
            out.writeUTF("size");
            out.writeByte(3);
            for (int value : new int[]{3, 15, 1, 1}) { // length 3: 15, 1, 1
                out.writeInt(value);
            }
            out.writeByte(9);
            out.writeUTF("palette");
            out.writeByte(10);
            out.writeInt(1);
            out.writeByte(8);
            out.writeUTF("Name");
            out.writeUTF("minecraft:stone");
            out.writeShort(0); // ends the palette entry and the root
        }
        MeteorEntityRenderer meteorRenderer = (MeteorEntityRenderer) renderers.get(ModEntities.METEOR);
        MeteorEntity meteor = new MeteorEntity(ModEntities.METEOR, TestGame.start().method_30002());
        meteor.setSchematicName("j35_capsule");
        // The first render happens while the schematic is still being read, so it counts the
        // default shell; polling until the count changes shows the larger one built from the file.
        int loading = blocksDrawn(meteorRenderer, meteor);
        int built = loading;
        for (int i = 0; i < 200 && built == loading; i++) {
            Thread.sleep(20);
            built = blocksDrawn(meteorRenderer, meteor);
        }
        assertTrue(built > loading, loading + " -> " + built);
    }

    /** Renders the meteor once; each block of its visual is moved into place once. */
    private static int blocksDrawn(MeteorEntityRenderer renderer, MeteorEntity meteor) {
        int[] blocks = {0};
        renderer.method_3936(meteor, 0f, 0f, new class_4587() {
            // Each call to the overridden method_22904 adds one block, while the empty buffer
            // provider receives the drawing without effect.
            @Override
            public void method_22904(double x, double y, double z) {
                blocks[0]++;
            }
        }, new class_4597() {
        }, 0);
        return blocks[0];
    }
}
