/*
 * Sets up the mod's client side: renderers, a Flywheel visual, a Botania wand HUD, an item
 * property, item screen openers, item tints, network receivers, update prompts, a cutscene command
 * tree and per-tick and HUD effects. Network receivers read everything from the packet buffer on
 * the receiving thread, then move screen and effect work onto the client thread through
 * client.execute. The cutscene commands only set static flags and edit pendingFrames, and an
 * end-of-tick handler later consumes those flags to open the cutscene. Meteor impact and rumble
 * packets start a camera shake and raise flashAlpha; the tick handler lowers it and the HUD
 * callback draws it.
 */
package dordevan.westoris.client;

import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.contraptions.bearing.BearingBlock;
import com.simibubi.create.content.kinetics.base.OrientedRotatingVisual;

import dev.engine_room.flywheel.lib.model.Models;
import dev.engine_room.flywheel.lib.visualization.SimpleBlockEntityVisualizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientLoginNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1768;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_5272;
import net.minecraft.class_5616;
import net.minecraft.class_634;
import net.minecraft.class_639;
import net.minecraft.class_642;

import dordevan.westoris.Westoris;
import dordevan.westoris.block.ModBlockEntities;
import dordevan.westoris.block.ModBlocks;
import dordevan.westoris.client.effect.CameraShake;
import dordevan.westoris.client.effect.EnderPearlGlitchEffect;
import dordevan.westoris.client.hud.KukkamanaWandHud;
import dordevan.westoris.client.item.ZeroCompassAngleProvider;
import dordevan.westoris.client.render.block.MeteoAntennaRenderer;
import dordevan.westoris.client.render.entity.DogMobRenderer;
import dordevan.westoris.client.render.entity.MeteorEntityRenderer;
import dordevan.westoris.client.screen.BluePrintVisionScreen;
import dordevan.westoris.client.screen.DraftEditScreen;
import dordevan.westoris.client.screen.HandbookReadScreen;
import dordevan.westoris.client.screen.MeteorConfigScreen;
import dordevan.westoris.client.screen.NoteReadScreen;
import dordevan.westoris.client.screen.UnfinishedHandbookScreen;
import dordevan.westoris.client.screen.UpdateNoticeScreen;
import dordevan.westoris.client.screen.WScreen;
import dordevan.westoris.config.Config;
import dordevan.westoris.entity.ModEntities;
import dordevan.westoris.item.BluePrintItem;
import dordevan.westoris.item.DraftItem;
import dordevan.westoris.item.HandbookItem;
import dordevan.westoris.item.ModItems;
import dordevan.westoris.item.NoteItem;
import dordevan.westoris.item.UnfinishedHandbookItem;
import dordevan.westoris.meteor.MeteorPreset;
import dordevan.westoris.meteor.MeteorPresetManager;
import dordevan.westoris.util.AutoUpdater;

import vazkii.botania.api.BotaniaFabricClientCapabilities;

/**
 * Holds static state shared between command callbacks, packet handlers, tick handlers and the HUD
 * callback. All of these run through the registrations made once in onInitializeClient.
 */
@Environment(EnvType.CLIENT)
public class WestorisClient implements ClientModInitializer {

    /**
     * Set by the cutscene commands and cleared by the end-of-tick handler after its attempt. A
     * request made during a command is therefore acted on in the next tick, not inside the
     * command.
     */
    private static boolean shouldOpenCutscene = false;
    /**
     * When true, the tick handler replaces the loaded config's frames with pendingFrames. When
     * false, the frames come from Config.load() alone. It is reset together with
     * shouldOpenCutscene.
     */
    private static boolean playCustom = false;
    /**
     * Frames being built by the elements subcommands, or replaced by run and load. Frame numbers
     * in commands are 1-based, so frame N lives at index N-1.
     */
    private static final List<Config.Frame> pendingFrames = new ArrayList<>();
    private static final float MIN_FALLOFF = 0.12f;
    /**
     * Strength of the full-screen flash overlay, starting at 0. startScreenShake only raises it.
     * The player tick handler lowers it by 0.06 per tick, so a 1.0 flash fades out in 17 ticks.
     */
    private static float flashAlpha = 0f;

    /**
     * Runs every registration once. The handlers registered here read and write the static fields
     * above, so their effects depend on the order in which events arrive, not on this method's
     * order.
     */
    @Override
    public void onInitializeClient() {
        EntityRendererRegistry.register(ModEntities.DOG_MOB, DogMobRenderer::new);
        EntityRendererRegistry.register(ModEntities.METEOR, MeteorEntityRenderer::new);
        BlockRenderLayerMap.INSTANCE.putBlock(ModBlocks.KUKKAMANA, class_1921.method_23581());
        class_5616.method_32144(ModBlockEntities.METEO_ANTENNA_ENTITY, MeteoAntennaRenderer::new);
        // The antenna's visual is a half-shaft rotating about an axis taken from the block state.
        // It sits alongside the block-entity renderer registered just above.
        SimpleBlockEntityVisualizer.builder(ModBlockEntities.METEO_ANTENNA_ENTITY)
                .factory((visualizationContext, be, partialTick) -> {
                    // Reads the FACING property only when the state has it, and derives the axis
                    // from that value through method_10153. States without FACING fall back to
                    // field_11033, so the visual never reads a property that is absent.
                    class_2350 facing = be.method_11010().method_28498(BearingBlock.FACING)
                            ? be.method_11010().method_11654(BearingBlock.FACING).method_10153()
                            : class_2350.field_11033;
                    return new OrientedRotatingVisual(visualizationContext, be, partialTick, class_2350.field_11035, facing, Models.partial(AllPartialModels.SHAFT_HALF));
                })
                .apply();

        // Each wand HUD is built per block entity of the KUKKAMANA type, and the unit argument is
        // ignored.
        BotaniaFabricClientCapabilities.WAND_HUD.registerForBlockEntity(
                (blockEntity, unit) -> new KukkamanaWandHud(blockEntity),
                ModBlockEntities.KUKKAMANA_ENTITY);

        class_5272.method_27879(ModItems.ZERO_COMPASS,
                new class_2960("westoris", "angle"), new ZeroCompassAngleProvider());

        // The item classes expose static CLIENT_OPENER hooks, and these assignments fill them with
        // lambdas that pass a new screen to method_1507. Until this method has run, those hooks
        // hold whatever the item classes initialise them to.
        BluePrintItem.CLIENT_OPENER = schematicName -> {
            class_310.method_1551().method_1507(new BluePrintVisionScreen(schematicName));
        };
        DraftItem.CLIENT_OPENER = (player, hand, stack) -> {
            class_310.method_1551().method_1507(new DraftEditScreen(player, hand, stack));
        };
        NoteItem.CLIENT_OPENER = stack -> {
            class_310.method_1551().method_1507(new NoteReadScreen(stack));
        };
        UnfinishedHandbookItem.CLIENT_OPENER = (player, hand, stack) -> {
            class_310.method_1551().method_1507(new UnfinishedHandbookScreen(player, hand, stack));
        };
        HandbookItem.CLIENT_OPENER = stack -> {
            class_310.method_1551().method_1507(new HandbookReadScreen(stack));
        };

        // Base layer takes the item's dye color, other layers stay untinted.
        ColorProviderRegistry.ITEM.register((stack, tintIndex) -> {
            // The cast needs every registered item (cover, unfinished handbook, handbook) to
            // implement class_1768. Passing any other item here would throw ClassCastException
            // when a tint is requested.
            if (tintIndex <= 0) return ((class_1768) stack.method_7909()).method_7800(stack);
            return -1;
        }, ModItems.HANDBOOK_COVER, ModItems.UNFINISHED_HANDBOOK, ModItems.HANDBOOK);

        // Starts the glitch effect off, so it is only on after the server sends
        // GLITCH_EFFECT_PACKET with true.
        EnderPearlGlitchEffect.setEnabled(false);

        ClientLoginNetworking.registerGlobalReceiver(
            Westoris.CHECK_CLIENT_VERSION_PACKET,
            (client, handler, buf, listenerAdder) -> {
                // Answers the server's login-phase version query with the installed mod's friendly
                // version string. If no container with id "westoris" is found, it sends "unknown".
                // The reply is already-complete, so the login does not wait on any further work.
                String installedVersion = FabricLoader.getInstance().getModContainer("westoris")
                        .map(mc -> mc.getMetadata().getVersion().getFriendlyString())
                        .orElse("unknown");
                class_2540 response = PacketByteBufs.create();
                response.method_10814(installedVersion);
                return CompletableFuture.completedFuture(response);
            }
        );

        ClientPlayNetworking.registerGlobalReceiver(
            Westoris.GLITCH_EFFECT_PACKET,
            (class_310 client,
             class_634 handler,
             class_2540 buf,
             PacketSender responseSender) -> {
                // The flag is read before execute, so the deferred lambda captures a plain boolean
                // and does not touch the buffer after the handler returns.
                boolean enabled = buf.readBoolean();
                client.execute(() -> EnderPearlGlitchEffect.setEnabled(enabled));
            }
        );

        ClientPlayNetworking.registerGlobalReceiver(
            Westoris.METEOR_OPEN_GUI_PACKET,
            (class_310 client,
             class_634 handler,
             class_2540 buf,
             PacketSender responseSender) -> {
                // Reads the target position, then the schematic name count and names, then the
                // presets, in this order. That order must match the order in which the sender
                // writes them.
                class_2338 target = buf.method_10811();
                int schCount = buf.readInt();
                // Each string needs at least one byte in the buffer, so a count above
                // readableBytes cannot be valid. Rejecting it here also stops a huge or negative
                // count from sizing the ArrayList. For example, a count of 1000 with 40 bytes left
                // throws before anything is allocated.
                if (schCount < 0 || schCount > buf.readableBytes()) {
                    throw new IllegalArgumentException("Invalid schematic count: " + schCount);
                }
                List<String> schematics = new ArrayList<>(schCount);
                for (int i = 0; i < schCount; i++) schematics.add(buf.method_19772());
                List<MeteorPreset> presets = MeteorPresetManager.readPresetsFromPacket(buf);
                client.execute(() -> client.method_1507(new MeteorConfigScreen(presets, schematics, target)));
            }
        );

        ClientPlayNetworking.registerGlobalReceiver(
            Westoris.METEOR_SYNC_PRESETS_PACKET,
            (class_310 client,
             class_634 handler,
             class_2540 buf,
             PacketSender responseSender) -> {
                // Presets are applied only if a MeteorConfigScreen is still the current screen
                // when the task runs on the client thread. Otherwise the update is dropped, and
                // the screen gets fresh presets again the next time it is opened through
                // METEOR_OPEN_GUI_PACKET.
                List<MeteorPreset> presets = MeteorPresetManager.readPresetsFromPacket(buf);
                client.execute(() -> {
                    class_437 currentScreen = client.field_1755;
                    if (currentScreen instanceof MeteorConfigScreen screen) {
                        screen.updatePresets(presets);
                    }
                });
            }
        );

        // Turns the glitch effect off on disconnect, so an effect enabled by one server does not
        // carry over into the next session or into single-player.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            EnderPearlGlitchEffect.setEnabled(false);
        });

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Update checks on join run only for the server whose parsed host matches
            // AutoUpdater.TARGET_SERVER_HOST. Any other server returns at once.
            if (!isTargetUpdateServer(client)) return;
            // The result arrives through a callback, and client.execute moves the handling to the
            // client thread. Nothing happens unless isWestorisOutdated reports true for the
            // returned updates.
            AutoUpdater.checkForUpdatesDetailed(updates ->
                client.execute(() -> {
                    if (!AutoUpdater.isWestorisOutdated(updates)) return;
                    // The network handler can be null by the time the callback runs, so the
                    // message goes through method_48296().method_10747 only when it is present.
                    // The notice screen is shown in either case.
                    if (client.method_1562() != null) {
                        client.method_1562().method_48296()
                                .method_10747(class_2561.method_43470("§eТребуется обновление мода Westoris"));
                    }
                    // Here the parent screen argument is null, while the title and multiplayer
                    // screen paths pass their own screen.
                    client.method_1507(new UpdateNoticeScreen(
                        updates,
                        AutoUpdater::installUpdate,
                        AutoUpdater::cancelUpdates,
                        null,
                        true));
                })
            );
        });

        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // Runs only for class_500 and class_442 screens. Every other screen returns before any
            // button is added or any check is started.
            if (!(screen instanceof class_500) && !(screen instanceof class_442)) return;
            if (AutoUpdater.hasPendingUpdates()) {
                // The button is 100 by 20 at y 6, with its left edge 106 pixels from the right
                // edge. On a screen 427 wide it starts at x 321, leaving a 6-pixel right margin.
                // It is added only while AutoUpdater.hasPendingUpdates() is true when the screen
                // initialises.
                Screens.getButtons(screen).add(
                    class_4185.method_46430(class_2561.method_43470("Обновления"), btn ->
                        client.method_1507(new UpdateNoticeScreen(
                            AutoUpdater.getPendingUpdates(),
                            AutoUpdater::installUpdate,
                            AutoUpdater::cancelUpdates,
                            screen,
                            true
                        ))
                    ).method_46434(screen.field_22789 - 106, 6, 100, 20).method_46431()
                );
            }
            // Only class_500 starts a fresh update check, and class_442 stops after the optional
            // button. Because the check runs on every AFTER_INIT of that screen, reopening or
            // resizing it starts another check.
            if (!(screen instanceof class_500)) return;
            AutoUpdater.checkForUpdatesDetailed(updates ->
                client.execute(() -> {
                    // If the player has left the screen before the result arrives, field_1755 no
                    // longer equals the captured screen and the result is dropped. This keeps the
                    // notice from replacing an unrelated screen.
                    if (client.field_1755 != screen) return;
                    if (AutoUpdater.isWestorisOutdated(updates)) {
                        client.method_1507(new UpdateNoticeScreen(
                            updates,
                            AutoUpdater::installUpdate,
                            AutoUpdater::cancelUpdates,
                            screen,
                            true
                        ));
                    }
                })
            );
        });

        ClientPlayNetworking.registerGlobalReceiver(
            Westoris.PLAY_CUTSCENE_PACKET,
            (class_310 client,
             class_634 handler,
             class_2540 buf,
             PacketSender responseSender) -> {
                // Reads the JSON with no practical length cap. Parsing happens on the client
                // thread, and any exception is only printed, so a bad payload leaves the current
                // screen as it is.
                String json = buf.method_10800(Integer.MAX_VALUE);
                client.execute(() -> {
                    try {
                        Config config = Config.fromJsonString(json);
                        client.method_1507(new WScreen(config));
                    } catch (Exception e) { e.printStackTrace(); }
                });
            }
        );

        ClientPlayNetworking.registerGlobalReceiver(
            Westoris.METEOR_IMPACT_PACKET,
            (class_310 client,
             class_634 handler,
             class_2540 buf,
             PacketSender responseSender) -> {
                // The impact position and radius are read before execute, for the same reason as
                // in the other handlers: the deferred task captures only plain values.
                double x = buf.readDouble();
                double y = buf.readDouble();
                double z = buf.readDouble();
                float radius = buf.readFloat();

                client.execute(() -> {
                    // With no player (field_1724 null) there is no position to measure from, so
                    // the impact is ignored.
                    if (client.field_1724 == null) return;

                    double dist = client.field_1724.method_19538().method_1022(new class_243(x, y, z));
                    // The range grows with the radius but is never below 150. For example, radius
                    // 10 gives max(120, 150) = 150, and radius 20 gives 240. Players at or beyond
                    // the range feel nothing.
                    double maxRange = Math.max(radius * 12.0, 150.0);
                    if (dist >= maxRange) return;

                    // Intensity falls linearly from 1 at the impact point to 0 at the range edge.
                    // Traced: radius 10 and distance 75 give intensity 0.5, amplitude 4 + 9 = 13,
                    // ticks (int) 32.5 = 32 and flash 0.2 + 0.4 = 0.6.
                    float intensity = (float) Math.max(0.0, 1.0 - (dist / maxRange));
                    float amplitude = 4.0f + (18.0f * intensity);
                    int ticks = (int) (15 + (intensity * 35));
                    float flash = 0.2f + (0.8f * intensity);

                    startScreenShake(amplitude, ticks, flash);
                });
            }
        );

        ClientPlayNetworking.registerGlobalReceiver(
            Westoris.METEOR_RUMBLE_PACKET,
            (class_310 client,
             class_634 handler,
             class_2540 buf,
             PacketSender responseSender) -> {
                double x = buf.readDouble();
                double y = buf.readDouble();
                double z = buf.readDouble();
                float rumbleStrength = buf.readFloat();

                client.execute(() -> {
                    if (client.field_1724 == null) return;

                    double dist = client.field_1724.method_19538().method_1022(new class_243(x, y, z));
                    // Rumble uses a fixed range of 280 whatever the strength sent, unlike the
                    // radius-based range of impacts.
                    double maxRange = 280.0;
                    if (dist >= maxRange) return;

                    float intensity = (float) Math.max(0.0, 1.0 - (dist / maxRange));
                    // rumbleStrength scales only the part above the base of 1. Traced: distance
                    // 140 gives intensity 0.5, and with strength 10 the amplitude is 1 + 8 × 0.5 ×
                    // 10 × 0.12 = 5.8 for 8 ticks.
                    float amplitude = 1.0f + (8.0f * intensity * rumbleStrength * 0.12f);
                    int ticks = 8;

                    // Passing 0 as flash leaves flashAlpha unchanged, because startScreenShake
                    // keeps the larger of the current and the new value.
                    startScreenShake(amplitude, ticks, 0.0f);
                });
            }
        );

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // The requires check is given level 2, so players without it do not get the command
            // tree. The bare command opens the cutscene from the saved config: it clears
            // playCustom, so pendingFrames is ignored.
            dispatcher.register(ClientCommandManager.literal("cutscene")
                .requires(source -> source.method_9259(2))
                .executes(context -> {
                    // Only raises flags. The end-of-tick handler does the loading and screen
                    // opening, so errors there are printed, not reported in chat.
                    shouldOpenCutscene = true;
                    playCustom = false;
                    if (context.getSource().getClient() != null) {
                        context.getSource().sendFeedback(class_2561.method_43470("§aЗапуск кат-сцены из конфига..."));
                    }
                    return 1;
                })
                .then(ClientCommandManager.literal("run")
                    .then(ClientCommandManager.argument("name", StringArgumentType.string())
                        .executes(context -> {
                            String name = StringArgumentType.getString(context, "name");
                            try {
                                // An empty scene is refused with result 0. An IOException is
                                // reported in chat, but the command still returns 1.
                                List<Config.Frame> frames = Config.loadScene(name);
                                if (frames.isEmpty()) {
                                    context.getSource().sendError(class_2561.method_43470("§cСцена пуста или повреждена: §e" + name));
                                    return 0;
                                }
                                // Replaces the pending list with the loaded frames, so frames
                                // built earlier with elements add are lost.
                                pendingFrames.clear();
                                pendingFrames.addAll(frames);
                                shouldOpenCutscene = true;
                                playCustom = true;
                                context.getSource().sendFeedback(class_2561.method_43470("§aЗапуск сцены: §e" + name + " §a(" + frames.size() + " кадр(ов))"));
                            } catch (IOException e) {
                                context.getSource().sendError(class_2561.method_43470("§cОшибка загрузки сцены: " + e.getMessage()));
                            }
                            return 1;
                        })
                    )
                )
                .then(ClientCommandManager.literal("elements")
                    .then(ClientCommandManager.literal("clear")
                        .executes(context -> {
                            // Empties the pending frames without touching saved scene files, and
                            // does not cancel a cutscene already queued for the next tick.
                            pendingFrames.clear();
                            context.getSource().sendFeedback(class_2561.method_43470("§aСписок кадров кат-сцены очищен."));
                            return 1;
                        })
                    )
                    .then(ClientCommandManager.literal("add")
                        .then(ClientCommandManager.argument("frame", IntegerArgumentType.integer(1))
                            .then(ClientCommandManager.literal("text")
                                .then(ClientCommandManager.argument("x", IntegerArgumentType.integer())
                                    .then(ClientCommandManager.argument("y", IntegerArgumentType.integer())
                                        .then(ClientCommandManager.argument("size", FloatArgumentType.floatArg())
                                            .then(ClientCommandManager.argument("value", StringArgumentType.greedyString())
                                                .executes(context -> {
                                                    // The frame argument has a minimum of 1, so frame -
                                                    // 1 is never negative. ensureFrameExists pads the
                                                    // list first: adding to frame 3 on an empty list
                                                    // creates three empty frames and appends to index 2.
                                                    int frame = IntegerArgumentType.getInteger(context, "frame");
                                                    int x = IntegerArgumentType.getInteger(context, "x");
                                                    int y = IntegerArgumentType.getInteger(context, "y");
                                                    float size = FloatArgumentType.getFloat(context, "size");
                                                    String value = StringArgumentType.getString(context, "value");
                                                    ensureFrameExists(frame);
                                                    pendingFrames.get(frame - 1).elements.add(new Config.SceneElement("TEXT", value, x, y, size));
                                                    context.getSource().sendFeedback(class_2561.method_43470("§aТекст добавлен в кадр §e" + frame));
                                                    return 1;
                                                })
                                            )
                                        )
                                    )
                                )
                            )
                            .then(ClientCommandManager.literal("texture")
                                .then(ClientCommandManager.argument("x", IntegerArgumentType.integer())
                                    .then(ClientCommandManager.argument("y", IntegerArgumentType.integer())
                                        .then(ClientCommandManager.argument("scale", FloatArgumentType.floatArg())
                                            .then(ClientCommandManager.argument("identifier", StringArgumentType.string())
                                                .executes(context -> {
                                                    // The texture identifier is stored as given, with
                                                    // the scale in the element's size slot. Nothing here
                                                    // checks that the identifier resolves.
                                                    int frame = IntegerArgumentType.getInteger(context, "frame");
                                                    int x = IntegerArgumentType.getInteger(context, "x");
                                                    int y = IntegerArgumentType.getInteger(context, "y");
                                                    float scale = FloatArgumentType.getFloat(context, "scale");
                                                    String id = StringArgumentType.getString(context, "identifier");
                                                    ensureFrameExists(frame);
                                                    pendingFrames.get(frame - 1).elements.add(new Config.SceneElement("TEXTURE", id, x, y, scale));
                                                    context.getSource().sendFeedback(class_2561.method_43470("§aТекстура добавлена в кадр §e" + frame));
                                                    return 1;
                                                })
                                            )
                                        )
                                    )
                                )
                            )
                            .then(ClientCommandManager.literal("item")
                                .then(ClientCommandManager.argument("x", IntegerArgumentType.integer())
                                    .then(ClientCommandManager.argument("y", IntegerArgumentType.integer())
                                        .then(ClientCommandManager.argument("scale", FloatArgumentType.floatArg())
                                            .then(ClientCommandManager.argument("item_id", StringArgumentType.string())
                                                .executes(context -> {
                                                    // The item id string is stored unchecked, with the
                                                    // scale in the size slot, the same way as textures.
                                                    int frame = IntegerArgumentType.getInteger(context, "frame");
                                                    int x = IntegerArgumentType.getInteger(context, "x");
                                                    int y = IntegerArgumentType.getInteger(context, "y");
                                                    float scale = FloatArgumentType.getFloat(context, "scale");
                                                    String itemId = StringArgumentType.getString(context, "item_id");
                                                    ensureFrameExists(frame);
                                                    pendingFrames.get(frame - 1).elements.add(new Config.SceneElement("ITEM", itemId, x, y, scale));
                                                    context.getSource().sendFeedback(class_2561.method_43470("§aПредмет " + itemId + " добавлен в кадр §e" + frame));
                                                    return 1;
                                                })
                                            )
                                        )
                                    )
                                )
                            )
                            .then(ClientCommandManager.literal("draw")
                                .then(ClientCommandManager.argument("brush", FloatArgumentType.floatArg(0.5f))
                                    .then(ClientCommandManager.argument("points", StringArgumentType.greedyString())
                                        .executes(context -> {
                                            // The brush has a minimum of 0.5 and is stored in the
                                            // element's size slot, with x and y fixed at 0. The
                                            // points are parsed, then re-encoded through
                                            // Config.encodeDrawPoints, so the stored text is the
                                            // encoded form and not the raw argument.
                                            int frame = IntegerArgumentType.getInteger(context, "frame");
                                            float brush = FloatArgumentType.getFloat(context, "brush");
                                            String rawPoints = StringArgumentType.getString(context, "points");
                                            List<int[]> parsed = Config.parseDrawPoints(rawPoints);
                                            // When the parser returns no points, the command fails
                                            // with result 0 before any frame is created, so a bad
                                            // input does not pad the list.
                                            if (parsed.isEmpty()) {
                                                context.getSource().sendError(class_2561.method_43470("§cНе удалось распознать точки. Формат: x1,y1;x2,y2;..."));
                                                return 0;
                                            }
                                            ensureFrameExists(frame);
                                            pendingFrames.get(frame - 1).elements.add(new Config.SceneElement("DRAW", Config.encodeDrawPoints(parsed), 0, 0, brush));
                                            context.getSource().sendFeedback(class_2561.method_43470("§aРисунок добавлен в кадр §e" + frame + " §a(" + parsed.size() + " точек)"));
                                            return 1;
                                        })
                                    )
                                )
                            )
                        )
                    )
                    .then(ClientCommandManager.literal("play")
                        .executes(context -> {
                            // Refuses to start with an empty list, which would otherwise fall back
                            // to the config's text frame. Unlike the bare command, it sets
                            // playCustom, so the tick handler uses pendingFrames.
                            if (pendingFrames.isEmpty()) {
                                context.getSource().sendError(class_2561.method_43470("§cСписок пуст! Сначала добавьте элементы в кадры."));
                                return 0;
                            }
                            shouldOpenCutscene = true;
                            playCustom = true;
                            context.getSource().sendFeedback(class_2561.method_43470("§aЗапуск многокадровой кат-сцены..."));
                            return 1;
                        })
                    )
                    .then(ClientCommandManager.literal("save")
                        .then(ClientCommandManager.argument("name", StringArgumentType.string())
                            .executes(context -> {
                                String name = StringArgumentType.getString(context, "name");
                                // An empty list is refused with result 0. A save failure from
                                // IOException is reported but still returns 1, as in run and load.
                                if (pendingFrames.isEmpty()) {
                                    context.getSource().sendError(class_2561.method_43470("§cНечего сохранять — список кадров пуст."));
                                    return 0;
                                }
                                try {
                                    Config.saveScene(name, pendingFrames);
                                    context.getSource().sendFeedback(class_2561.method_43470("§aСцена сохранена в файл: §e" + name + ".json"));
                                } catch (IOException e) {
                                    context.getSource().sendError(class_2561.method_43470("§cОшибка сохранения: " + e.getMessage()));
                                }
                                return 1;
                            })
                        )
                    )
                    .then(ClientCommandManager.literal("load")
                        .then(ClientCommandManager.argument("name", StringArgumentType.string())
                            .executes(context -> {
                                String name = StringArgumentType.getString(context, "name");
                                try {
                                    // Unlike run, load accepts an empty scene and does not start
                                    // playback. It only replaces pendingFrames for later editing
                                    // or playing.
                                    List<Config.Frame> frames = Config.loadScene(name);
                                    pendingFrames.clear();
                                    pendingFrames.addAll(frames);
                                    context.getSource().sendFeedback(class_2561.method_43470("§aЗагружено кадров: §e" + frames.size() + " §aиз §e" + name));
                                } catch (IOException e) {
                                    context.getSource().sendError(class_2561.method_43470("§cОшибка загрузки: " + e.getMessage()));
                                }
                                return 1;
                            })
                        )
                    )
                    .then(ClientCommandManager.literal("list")
                        .executes(context -> {
                            // When nothing is saved, prints the absolute scenes folder path so the
                            // player can see where files are expected.
                            List<String> scenes = Config.listScenes();
                            if (scenes.isEmpty()) {
                                context.getSource().sendFeedback(class_2561.method_43470("§7Сохранённых сцен нет. Папка: " + Config.getScenesDir().getAbsolutePath()));
                            } else {
                                context.getSource().sendFeedback(class_2561.method_43470("§aСохранённые сцены (§e" + scenes.size() + "§a):"));
                                for (String s : scenes) {
                                    context.getSource().sendFeedback(class_2561.method_43470("  §7- §e" + s));
                                }
                            }
                            return 1;
                        })
                    )
                    .then(ClientCommandManager.literal("delete")
                        .then(ClientCommandManager.argument("name", StringArgumentType.string())
                            .executes(context -> {
                                String name = StringArgumentType.getString(context, "name");
                                // Returns 1 whether or not deleteScene found the scene. Only the
                                // chat message tells the two outcomes apart.
                                if (Config.deleteScene(name)) {
                                    context.getSource().sendFeedback(class_2561.method_43470("§aСцена удалена: §e" + name));
                                } else {
                                    context.getSource().sendError(class_2561.method_43470("§cСцена не найдена: §e" + name));
                                }
                                return 1;
                            })
                        )
                    )
                )
            );
        });

        // Consumes the request set by the commands. It always starts from Config.load(), so the
        // saved config supplies every field except the frames when playCustom is set.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (shouldOpenCutscene && client != null) {
                try {
                    Config config = Config.load();
                    if (playCustom) {
                        // Copies the list so later edits to pendingFrames do not resize the frames
                        // of the screen being shown. The Frame objects themselves are shared.
                        config.frames = new ArrayList<>(pendingFrames);
                    }
                    // A config with null or no frames, including an empty custom list, gets one
                    // frame holding config.text at (50, 50) with size 30. This gives WScreen at
                    // least one frame.
                    if (config.frames == null || config.frames.isEmpty()) {
                        config.frames = new ArrayList<>();
                        Config.Frame fallbackFrame = new Config.Frame();
                        fallbackFrame.elements.add(new Config.SceneElement("TEXT", config.text, 50, 50, 30f));
                        config.frames.add(fallbackFrame);
                    }
                    client.method_1507(new WScreen(config));
                } catch (Exception e) { e.printStackTrace(); } finally {
                    // Clearing the flags in finally means a failed load is attempted once and
                    // printed, not retried every tick.
                    shouldOpenCutscene = false;
                    playCustom = false;
                }
            }
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Shake, flash decay and the glitch tick all pause while there is no player, so a
            // flash left over when the player goes away resumes fading once a player exists again.
            if (client.field_1724 == null) return;
            CameraShake.tick();
            if (flashAlpha > 0f) flashAlpha = Math.max(0f, flashAlpha - 0.06f);
            EnderPearlGlitchEffect.tick();
        });

        // The glitch effect renders every frame before the early return, so only the flash overlay
        // depends on flashAlpha.
        HudRenderCallback.EVENT.register((drawContext, tickDelta) -> {
            EnderPearlGlitchEffect.render(drawContext, tickDelta);
            if (flashAlpha <= 0f) return;
            class_310 client = class_310.method_1551();
            int w = client.method_22683().method_4486();
            int h = client.method_22683().method_4502();
            // Maps flashAlpha 0 to 1 onto an alpha of 0 to 130, never fully opaque. For example,
            // flashAlpha 0.6 gives (int) 78. The mask keeps the value in one byte before it is
            // shifted into the top of the ARGB colour.
            int a = (int) (flashAlpha * 130) & 0xFF;
            int color = (a << 24) | 0xFF4A18; // orange-red
            drawContext.method_25294(0, 0, w, h, color);
        });
    }

    /**
     * Reports true only when a server entry with a non-null address exists and its parsed host
     * equals TARGET_SERVER_HOST, ignoring case. A null entry, a null address or any parse
     * exception gives false, so update prompts never appear for other servers.
     */
    private static boolean isTargetUpdateServer(class_310 client) {
        class_642 entry = client.method_1558();
        if (entry == null || entry.field_3761 == null) return false;
        try {
            String host = class_639.method_2950(entry.field_3761).method_2952();
            return AutoUpdater.TARGET_SERVER_HOST.equalsIgnoreCase(host);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Each call restarts the camera shake with the given values. The flash keeps the larger of its
     * current and new strength, so a weaker event arriving during a bright flash does not dim it.
     */
    private static void startScreenShake(float magnitude, int durationTicks, float flashStrength) {
        CameraShake.start(magnitude, durationTicks);
        flashAlpha = Math.max(flashAlpha, flashStrength);
    }

    /**
     * Appends empty frames until the list holds at least frameNum entries, so index frameNum - 1
     * is valid afterwards. If the list is already long enough, it does nothing.
     */
    private static void ensureFrameExists(int frameNum) {
        while (pendingFrames.size() < frameNum) pendingFrames.add(new Config.Frame());
    }
}
