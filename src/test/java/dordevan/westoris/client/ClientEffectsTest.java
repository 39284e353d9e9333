/*
 * Checks client-side effects by driving a test game and reading their results: the ender-pearl
 * glitch that bursts while certain items are carried, the flash and camera shake sent by meteor
 * impact and rumble packets, and the zero compass's needle angle. Helpers send the packets from
 * the server to the client, test whether the camera shake has a nonzero offset, and read the flash
 * alpha by running the HUD callbacks against a drawing context that records the fill colour. All
 * tests share one client and its player, so each restores the settings and position it changes.
 */
package dordevan.westoris.client;

import dordevan.westoris.TestGame;
import dordevan.westoris.Westoris;
import dordevan.westoris.client.effect.CameraShake;
import dordevan.westoris.client.effect.EnderPearlGlitchEffect;
import dordevan.westoris.config.ModConfig;
import dordevan.westoris.item.ModItems;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1800;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_5272;
import net.minecraft.class_746;
import org.junit.jupiter.api.Test;
import standin.Loopback;

import static org.junit.jupiter.api.Assertions.*;

class ClientEffectsTest {
    private static final class_310 CLIENT = class_310.method_1551();

    @Test
    void glitchBurstsWhileCarryingAPearlOrEye() {
        TestGame.player();
        class_1661 inventory = CLIENT.field_1724.method_31548();
        // The configured flag is saved so the finally block can restore it after the toggling
        // below.
        boolean flag = ModConfig.isEnderPearlGlitchEnabled();
        try {
            // Turning the glitch off and on again resets its timer, so the burst timing counted
            // below starts from a known point.
            TestGame.run("/westoris glitch false");
            TestGame.run("/westoris glitch true");
            TestGame.tick(1);
            assertTrue(EnderPearlGlitchEffect.isEnabled());
            // With the pearl in slot 5, nothing shows 40 ticks later; two more ticks are needed
            // before the effect is active and the camera shakes.
            inventory.field_7547.set(5, new class_1799(class_1802.field_8634));
            // After the reset by "false" the first burst waits 40 ticks, fires on the next and draws on the one after.
            TestGame.tick(40);
            assertFalse(EnderPearlGlitchEffect.isActive());
            TestGame.tick(2);
            assertTrue(EnderPearlGlitchEffect.isActive());
            assertTrue(shaking());

            // Emptying the slot ends the effect on the next tick; an eye in slot 0 of the other
            // list then follows the same 40 + 2 tick timing.
            inventory.field_7547.set(5, class_1799.field_8037);
            TestGame.tick(1);
            assertFalse(EnderPearlGlitchEffect.isActive());
            inventory.field_7544.set(0, new class_1799(class_1802.field_8449));
            TestGame.tick(42);
            assertTrue(EnderPearlGlitchEffect.isActive());

            // Disconnecting turns the effect off; joining again and one tick are enough for it to
            // be on again.
            Loopback.disconnect();
            assertFalse(EnderPearlGlitchEffect.isEnabled());
            Loopback.join(TestGame.start(), TestGame.player());
            TestGame.tick(1);
            assertTrue(EnderPearlGlitchEffect.isEnabled());
        } finally {
            inventory.field_7544.set(0, class_1799.field_8037);
            TestGame.run("/westoris glitch " + flag);
            TestGame.tick(1);
        }
    }

    @Test
    void meteorsShakeAndFlashByDistance() {
        TestGame.player();
        // Sixty ticks let effects from earlier tests die out before measuring.
        TestGame.tick(60);
        // At 300 blocks the impact lies beyond the 240-block reach of radius 20, so neither flash
        // nor shake follows.
        send(Westoris.METEOR_IMPACT_PACKET, 300, 20f);
        assertEquals(0, flash());
        assertFalse(shaking());
        // Radius 20 reaches 240 blocks: at 120 the flash is 0.6, at the centre 1.0, less 0.06 for the tick.
        send(Westoris.METEOR_IMPACT_PACKET, 120, 20f);
        // The expected alphas 70 and 122 keep the ratio of the intensities 0.54 and 0.94.
        assertEquals(70, flash());
        assertTrue(shaking());
        send(Westoris.METEOR_IMPACT_PACKET, 0, 20f);
        assertEquals(122, flash());
        // The camera mixin adds the shake's offset to the rotation on each update.
        class_4184 camera = new class_4184();
        // A fresh camera is updated from the client world and player, so its yaw and pitch must
        // equal the player's plus the shake offset.
        camera.method_19321(CLIENT.field_1687, CLIENT.field_1724, false, false, 1f);
        float[] offset = CameraShake.getInterpolatedOffset(1f);
        assertEquals(CLIENT.field_1724.method_36454() + offset[0], camera.method_19330(), 1e-4f);
        assertEquals(CLIENT.field_1724.method_5695(1f) + offset[1], camera.method_19329(), 1e-4f);
        // A short rumble during the long shake keeps the shake within its 22° amplitude.
        send(Westoris.METEOR_RUMBLE_PACKET, 0, 1f);
        for (int i = 0; i < 20; i++) {
            // For twenty ticks the horizontal offset must stay within 11 degrees while the rumble
            // overlaps the long shake.
            assertTrue(Math.abs(CameraShake.getInterpolatedOffset(1f)[0]) <= 11f);
            TestGame.tick(1);
        }

        // After sixty more quiet ticks a rumble alone gives no flash and a small shake of at most
        // 0.98 degrees that lasts through the seven checked ticks and is gone after them.
        TestGame.tick(60);
        send(Westoris.METEOR_RUMBLE_PACKET, 0, 1f);
        assertEquals(0, flash());
        for (int i = 1; i < 8; i++) {
            assertTrue(shaking());
            assertTrue(Math.abs(CameraShake.getInterpolatedOffset(1f)[0]) <= 0.98f);
            TestGame.tick(1);
        }
        assertFalse(shaking());
    }

    @Test
    void zeroCompassPointsAtTheOrigin() {
        TestGame.player();
        class_746 player = CLIENT.field_1724;
        class_1800 angle = class_5272.method_27878(ModItems.ZERO_COMPASS, new class_2960("westoris", "angle"));
        class_1799 compass = new class_1799(ModItems.ZERO_COMPASS);
        class_243 was = player.method_19538();
        try {
            // At x = 100 the origin lies toward negative x; facing yaw -90 the needle must settle
            // at 0.5, and facing yaw 90 at a whole number.
            player.method_5808(100, 64, 0, -90f, 0f);
            assertEquals(0.5f, settle(angle, compass), 1e-3f);
            player.method_5808(100, 64, 0, 90f, 0f);
            float ahead = settle(angle, compass);
            assertEquals(Math.round(ahead), ahead, 1e-3f);
            // With no client player the property returns 0; the field is set back in finally.
            CLIENT.field_1724 = null;
            assertEquals(0f, angle.call(compass, null, null, 0));
        } finally {
            CLIENT.field_1724 = player;
            player.method_5808(was.field_1352, was.field_1351, was.field_1350, 0f, 0f);
        }
    }

    /** The needle eases halfway each tick. */
    private static float settle(class_1800 angle, class_1799 compass) {
        float value = 0f;
        // Thirty ticks of halving leave a gap of 2^-30 of the start, far below the callers' 1e-3
        // tolerance.
        for (int i = 0; i < 30; i++) {
            value = angle.call(compass, null, null, 0);
            TestGame.tick(1);
        }
        return value;
    }

    /** The server sends a meteor packet from the given distance along x from the player; one tick passes. */
    private static void send(class_2960 channel, double distance, float value) {
        class_243 at = CLIENT.field_1724.method_19538();
        class_2540 buf = PacketByteBufs.create();
        // The payload is three doubles for the position, then one float for the radius or
        // strength.
        buf.writeDouble(at.field_1352 + distance);
        buf.writeDouble(at.field_1351);
        buf.writeDouble(at.field_1350);
        buf.writeFloat(value);
        ServerPlayNetworking.send(TestGame.player(), channel, buf);
        TestGame.tick(1);
    }

    private static boolean shaking() {
        float[] offset = CameraShake.getInterpolatedOffset(1f);
        // A nonzero value in either component counts as shaking.
        return offset[0] != 0f || offset[1] != 0f;
    }

    /** The alpha of the HUD's full-screen flash, 0 when none is drawn. */
    private static int flash() {
        int[] alpha = {0};
        // The drawing context overrides only the fill method: a colour whose top byte is 0x46
        // records 70, and if several fills happen the last one wins.
        HudRenderCallback.EVENT.invoker().onHudRender(new class_332() {
            @Override
            public void method_25294(int x1, int y1, int x2, int y2, int color) {
                alpha[0] = color >>> 24;
            }
        }, 0f);
        return alpha[0];
    }
}
