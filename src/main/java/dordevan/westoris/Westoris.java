/*
 * Runs once when the mod loads on a Fabric server. It loads the config, registers entities, items,
 * block entities, blocks, recipes and a Botania mana-receiver capability, and initialises the
 * tracker and scheduler subsystems. It then registers the network channels for note drafts,
 * handbooks and the meteor GUI. Each receiver decodes its packet on the network thread and hands
 * item or world changes to the server thread through server.execute. A login query can require
 * connecting clients to run the same mod version, and every join pushes the ender-pearl glitch
 * flag to that player. All operator tools sit under one /westoris command tree, whose leaves call
 * shared helpers that create and configure a MeteorEntity.
 */
package dordevan.westoris;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.item.v1.FabricItemSettings;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerLoginConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerLoginNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1768;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2262;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import dordevan.westoris.block.EndPortalFrameEyes;
import dordevan.westoris.block.MeteorScannerHandler;
import dordevan.westoris.block.ModBlockEntities;
import dordevan.westoris.block.ModBlocks;
import dordevan.westoris.config.Config;
import dordevan.westoris.config.ModConfig;
import dordevan.westoris.entity.ExplosiveDebrisTracker;
import dordevan.westoris.entity.MeteorEntity;
import dordevan.westoris.entity.ModEntities;
import dordevan.westoris.eye.CustomEyeTracker;
import dordevan.westoris.item.BluePrintItem;
import dordevan.westoris.item.DraftItem;
import dordevan.westoris.item.HandbookItem;
import dordevan.westoris.item.ModItems;
import dordevan.westoris.item.NoteItem;
import dordevan.westoris.item.NotePageData;
import dordevan.westoris.item.UnfinishedHandbookItem;
import dordevan.westoris.item.WestorisBadgeItem;
import dordevan.westoris.item.ZeroCompassWarningHandler;
import dordevan.westoris.meteor.MeteorPreset;
import dordevan.westoris.meteor.MeteorPresetManager;
import dordevan.westoris.recipe.ModRecipes;
import dordevan.westoris.util.AutoUpdater;
import dordevan.westoris.util.LitematicaSchematicReader;
import dordevan.westoris.util.MeteorEventScheduler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vazkii.botania.api.BotaniaFabricCapabilities;

public class Westoris implements ModInitializer {
    public static final String MOD_ID = "westoris";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * Every channel id below is namespaced by MOD_ID, so the client side must use the same path
     * strings for its senders and receivers or the packets will not be matched to a handler.
     */
    public static final class_2960 PLAY_CUTSCENE_PACKET = new class_2960(MOD_ID, "play_cutscene");

    // Пакет эффекта удара метеорита
    public static final class_2960 METEOR_IMPACT_PACKET = new class_2960(MOD_ID, "meteor_impact");

    // Пакет гула (румбл) метеорита
    public static final class_2960 METEOR_RUMBLE_PACKET = new class_2960(MOD_ID, "meteor_rumble");

    // --- Пакеты для GUI управления метеоритами ---
    public static final class_2960 METEOR_OPEN_GUI_PACKET = new class_2960(MOD_ID, "meteor_open_gui"); // S2C: открыть меню
    /**
     * Payload read by the server: a block position, then a preset in the format
     * MeteorPreset.readFromPacket expects; the GUI writer must emit exactly this order.
     */
    public static final class_2960 METEOR_LAUNCH_PACKET = new class_2960(MOD_ID, "meteor_launch"); // C2S: запустить
    /**
     * Payload is a single preset in the MeteorPreset.readFromPacket format; saving reuses the
     * preset's own id, so a known id overwrites the stored preset.
     */
    public static final class_2960 METEOR_SAVE_PRESET_PACKET = new class_2960(MOD_ID, "meteor_save_preset"); // C2S:
                                                                                                              // сохранить
                                                                                                              // пресет
    public static final class_2960 METEOR_DELETE_PRESET_PACKET = new class_2960(MOD_ID, "meteor_delete_preset"); // C2S:
                                                                                                                 // удалить
                                                                                                                 // пресет
    public static final class_2960 METEOR_SYNC_PRESETS_PACKET = new class_2960(MOD_ID, "meteor_sync_presets"); // S2C:
                                                                                                               // синхронизировать
                                                                                                               // пресеты
    public static final class_2960 GLITCH_EFFECT_PACKET = new class_2960(MOD_ID, "glitch_effect");
    /**
     * The server sends this query with an empty body; a client that understands it is expected to
     * reply with its mod version string, which the login receiver compares.
     */
    public static final class_2960 CHECK_CLIENT_VERSION_PACKET = new class_2960(MOD_ID, "check_client_version");
    // Пакеты для системы черновиков записок и справочников
    public static final class_2960 SAVE_DRAFT_PACKET = new class_2960(MOD_ID, "save_draft");
    /**
     * Same wire layout as SAVE_DRAFT_PACKET (hand, title, page count, pages), so the client can
     * reuse one writer for both actions.
     */
    public static final class_2960 FINALIZE_NOTE_PACKET = new class_2960(MOD_ID, "finalize_note");
    /**
     * Carries only hand, title and author; pages are taken from the held unfinished handbook, not
     * from the packet.
     */
    public static final class_2960 FINALIZE_HANDBOOK_PACKET = new class_2960(MOD_ID, "finalize_handbook");

    /**
     * Built when the class loads but entered into the registry only at the end of onInitialize;
     * maxCount(1) stops badges from stacking.
     */
    public static final class_1792 BADGE_ITEM = new WestorisBadgeItem(
            new FabricItemSettings().maxCount(1).rarity(class_1814.field_8904));

    int delayTicks = 0;

    @Override
    public void onInitialize() {
        // Loaded first, so the flags read by the handlers registered below (glitch effect, client
        // version requirement, meteor events) come from the stored config and not from built-in
        // defaults.
        ModConfig.loadConfig();
        ModEntities.registerModEntities();
        ModItems.registerModItems();
        ModBlockEntities.registerModBlockEntities();
        ModBlocks.registerModBlocks();
        ModRecipes.registerModRecipes();
        // Dereferences ModBlockEntities.KUKKAMANA_ENTITY, so it has to come after
        // registerModBlockEntities; moving it earlier would hand Botania a type that has not been
        // set up yet.
        BotaniaFabricCapabilities.MANA_RECEIVER.registerSelf(ModBlockEntities.KUKKAMANA_ENTITY);
        ZeroCompassWarningHandler.init();
        MeteorScannerHandler.init();
        ExplosiveDebrisTracker.init();
        MeteorEventScheduler.init();

        // Preset storage is set up before the GUI receivers and command suggestions that read and
        // write presets are registered.
        MeteorPresetManager.init();
        registerNotePackets();
        registerMeteorGuiPackets();

        // The update check is deferred until the server has fully started and is called with a
        // null argument.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> AutoUpdater.checkForUpdate(null));

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Pushing the flag on join means that players who connect after a /westoris glitch
            // toggle still get the same state that the broadcast gave to players already online.
            sendGlitchEffectState(handler.method_32311(), ModConfig.isEnderPearlGlitchEnabled());
        });

        ServerLoginConnectionEvents.QUERY_START.register((handler, server, sender, synchronizer) -> {
            // The query goes out only while the requirement flag is on; with the flag off, clients
            // log in with no version exchange at all.
            if (ModConfig.isRequireClientModVersionEnabled()) {
                sender.sendPacket(CHECK_CLIENT_VERSION_PACKET, PacketByteBufs.create());
            }
        });

        // Handles the client's reply to the version query. Because the flag is read again here,
        // turning the requirement off also makes any late reply be ignored.
        ServerLoginNetworking.registerGlobalReceiver(CHECK_CLIENT_VERSION_PACKET,
                (server, handler, understood, buf, synchronizer, responseSender) -> {
                    if (!ModConfig.isRequireClientModVersionEnabled()) {
                        return;
                    }

                    // The required version is the server's own installed mod version string; it is
                    // null only when the mod container lookup comes back empty.
                    String requiredVersion = FabricLoader.getInstance()
                            .getModContainer(MOD_ID)
                            .map(mc -> mc.getMetadata().getVersion().getFriendlyString())
                            .orElse(null);

                    // understood is false when the client has no handler for the channel, which is
                    // how a client without the mod shows up; such a client is disconnected with a
                    // message naming the required version.
                    if (!understood) {
                        handler.method_14380(class_2561.method_43470(
                                "§cНа сервере обязателен мод Westoris.\n§7Установите мод (актуальная версия: "
                                        + requiredVersion + "), чтобы зайти на сервер."));
                        return;
                    }

                    // The reply body is read as the client's version string. Any difference from
                    // the server's string disconnects the player, and when requiredVersion is null
                    // every understood reply is rejected.
                    String clientVersion = buf.method_19772();
                    if (requiredVersion == null || !requiredVersion.equals(clientVersion)) {
                        handler.method_14380(class_2561.method_43470("§cВаша версия мода Westoris устарела (" + clientVersion
                                + ").\n§eТребуется версия: " + requiredVersion
                                + ".\n§7Обновите мод, чтобы зайти на сервер."));
                    }
                });
        // Registers the badge under the id westoris:badge, after all other registration, using the
        // instance created in the static field.
        class_2378.method_10230(class_7923.field_41178, new class_2960(MOD_ID, "badge"), BADGE_ITEM);
    }

    /**
     * Регистрирует C2S-пакеты сохранения/финализации записок и справочников,
     * а также серверную команду /westoris.
     */
    private void registerNotePackets() {
        // --- Черновик записки: сохранение ---
        ServerPlayNetworking.registerGlobalReceiver(SAVE_DRAFT_PACKET,
                (server, player, handler, buf, responseSender) -> {
                    // The whole payload is decoded here, before scheduling, so the task queued on
                    // the server thread captures only plain values (hand, title, pages) and never
                    // touches the buffer.
                    class_1268 hand = buf.method_10818(class_1268.class);
                    // The read limit caps the title at 64 characters, the same cap the other note
                    // and handbook packets use.
                    String title = buf.method_10800(64);
                    // The claimed page count is clamped to 1..50: a client sending 0 still has one
                    // page read, and a client sending 200 has only 50 read, with the remaining
                    // bytes left unread.
                    int pageCount = class_3532.method_15340(buf.method_10816(), 1, 50);
                    List<NotePageData> pages = new ArrayList<>();
                    for (int i = 0; i < pageCount; i++) {
                        // Each page holds up to 4096 characters of text and an image reference of
                        // up to 512 characters; both limits come from the string reads.
                        String pText = buf.method_10800(4096);
                        String pImg = buf.method_10800(512);
                        NotePageData pData = new NotePageData(pText, pImg);

                        // Читаем параметры изображения, если они есть в пакете
                        if (buf.isReadable()) {
                            byte sizeOrd = buf.readByte();
                            byte alignOrd = buf.readByte();
                            boolean frame = buf.readBoolean();
                            // The raw bytes are mapped through fromOrdinal rather than indexing
                            // values() directly, so what happens with an out-of-range ordinal is
                            // decided by those enums.
                            pData.setImageSize(NotePageData.ImageSize.fromOrdinal(sizeOrd));
                            pData.setImageAlign(NotePageData.ImageAlign.fromOrdinal(alignOrd));
                            pData.setHasFrame(frame);
                        }

                        pages.add(pData);
                    }
                    server.execute(() -> {
                        // The hand is resolved again when the task runs; if the player no longer
                        // holds a draft in that hand, the save is dropped without any reply.
                        class_1799 stack = player.method_5998(hand);
                        if (!stack.method_31574(ModItems.DRAFT))
                            return;
                        // Gets the stack's NBT compound, creating it if the draft had none, so the
                        // Title write below always has a target.
                        class_2487 nbt = stack.method_7948();
                        // A blank or missing title removes the Title key instead of storing an
                        // empty string, so clearing the title in the editor is saved as "no
                        // title".
                        if (title != null && !title.isBlank()) {
                            nbt.method_10582("Title", title.trim());
                        } else {
                            nbt.method_10551("Title");
                        }
                        // The page list is stored through DraftItem.setPages, which keeps the page
                        // NBT layout in one place for drafts.
                        DraftItem.setPages(stack, pages);
                    });
                });

        // --- Черновик записки: финализация ---
        // Создаёт новую "Записку" с данными страниц и копирует заголовок.
        ServerPlayNetworking.registerGlobalReceiver(FINALIZE_NOTE_PACKET,
                (server, player, handler, buf, responseSender) -> {
                    // The decoding mirrors the save handler step for step; if the client's page
                    // format changes, both decoders must change together or the fields will shift.
                    class_1268 hand = buf.method_10818(class_1268.class);
                    String title = buf.method_10800(64);
                    int pageCount = class_3532.method_15340(buf.method_10816(), 1, 50);
                    List<NotePageData> pages = new ArrayList<>();
                    for (int i = 0; i < pageCount; i++) {
                        String pText = buf.method_10800(4096);
                        String pImg = buf.method_10800(512);
                        NotePageData pData = new NotePageData(pText, pImg);

                        // Читаем параметры изображения, если они есть в пакете
                        if (buf.isReadable()) {
                            byte sizeOrd = buf.readByte();
                            byte alignOrd = buf.readByte();
                            boolean frame = buf.readBoolean();
                            pData.setImageSize(NotePageData.ImageSize.fromOrdinal(sizeOrd));
                            pData.setImageAlign(NotePageData.ImageAlign.fromOrdinal(alignOrd));
                            pData.setHasFrame(frame);
                        }

                        pages.add(pData);
                    }
                    server.execute(() -> {
                        class_1799 draft = player.method_5998(hand);
                        // Finalisation happens only if the hand still holds a draft when the task
                        // runs; otherwise nothing is created or consumed.
                        if (!draft.method_31574(ModItems.DRAFT))
                            return;

                        // A brand-new note stack is built. Nothing from the draft's NBT is copied
                        // over; only the title and pages from the packet end up on the note.
                        final class_1799 note = new class_1799(ModItems.NOTE);
                        class_2487 nbt = note.method_7948();
                        // Unlike the save handler, a blank title simply leaves Title unset,
                        // because the new note has no old value to clear.
                        if (title != null && !title.isBlank()) {
                            nbt.method_10582("Title", title.trim());
                        }
                        NoteItem.setPages(note, pages);
                        // The author is always the sending player's own name; the note packet has
                        // no author field, so clients cannot set it.
                        nbt.method_10582("Author", player.method_5477().getString());
                        // The timestamp uses the server's local clock and time zone in
                        // day.month.year hour:minute form.
                        nbt.method_10582("Date",
                                DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")
                                        .format(LocalDateTime.now()));

                        // Замена в руке или списание одного Черновика из стопки
                        if (draft.method_7947() == 1) {
                            // With a single draft in hand, the note takes its place in the same
                            // hand, so no inventory slot is needed.
                            player.method_6122(hand, note);
                        } else {
                            // From a larger stack one draft is used up and the note goes into the
                            // inventory; when insertion fails, for example with a full inventory,
                            // the note is dropped at the player instead of being lost.
                            draft.method_7934(1);
                            if (!player.method_31548().method_7394(note)) {
                                player.method_7328(note, false);
                            }
                        }

                        // Plays the sound at the player's position with a null player argument, so
                        // the sound is not tied to one source player and the sender hears it too.
                        player.method_37908().method_43128(null, player.method_23317(), player.method_23318(),
                                player.method_23321(), class_3417.field_17481, class_3419.field_15248, 1f, 1f);
                    });
                });

        // --- Справочник: финализация (из Незаконченного Справочника) ---
        ServerPlayNetworking.registerGlobalReceiver(FINALIZE_HANDBOOK_PACKET,
                (server, player, handler, buf, responseSender) -> {
                    // Only the title and author come from the client; the pages are read on the
                    // server from the held unfinished handbook itself.
                    class_1268 hand = buf.method_10818(class_1268.class);
                    String title = buf.method_10800(64);
                    String author = buf.method_10800(64);
                    server.execute(() -> {
                        class_1799 unfinished = player.method_5998(hand);
                        if (!unfinished.method_31574(ModItems.UNFINISHED_HANDBOOK))
                            return;
                        // An unfinished handbook with no pages cannot be finalised; the request is
                        // ignored without a message and the item stays as it is.
                        List<NotePageData> pages = UnfinishedHandbookItem.getPages(unfinished);
                        if (pages.isEmpty())
                            return;

                        // Создаём Справочник, переносим страницы
                        final class_1799 handbook = new class_1799(ModItems.HANDBOOK);
                        // The pages are copied from the unfinished item onto the new handbook
                        // stack before the metadata is set.
                        HandbookItem.setPages(handbook, pages);
                        if (title != null && !title.isBlank()) {
                            HandbookItem.setTitle(handbook, title.trim());
                        }
                        // A custom author is accepted only from a player who passes the level-2
                        // permission check and sends a non-blank name. A regular player who sends
                        // some other name still ends up as the author under their own name.
                        String finalAuthor = player.method_5687(2)
                                && author != null && !author.isBlank()
                                        ? author.trim()
                                        : player.method_5477().getString();
                        HandbookItem.setAuthor(handbook, finalAuthor);
                        HandbookItem.setDate(handbook,
                                DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")
                                        .format(LocalDateTime.now()));
                        // A finalised handbook starts at generation 0, which marks it as the first
                        // generation of that book.
                        HandbookItem.setGeneration(handbook, 0);

                        // Переносим цвет переплёта, если он есть
                        class_1792 heldItem = unfinished.method_7909();
                        // If the unfinished item is dyeable and carries a custom colour, that
                        // colour is copied to the handbook; the cast expects the handbook item to
                        // be dyeable as well.
                        if (heldItem instanceof class_1768 dyeable
                                && dyeable.method_7801(unfinished)) {
                            ((class_1768) handbook.method_7909())
                                    .method_7799(handbook, dyeable.method_7800(unfinished));
                        }

                        // Заменяем в руке
                        if (unfinished.method_7947() == 1) {
                            // Same replacement rule as for notes: with a single item the handbook
                            // takes its hand slot, otherwise one item is used up and the handbook
                            // goes to the inventory or is dropped.
                            player.method_6122(hand, handbook);
                        } else {
                            unfinished.method_7934(1);
                            if (!player.method_31548().method_7394(handbook)) {
                                player.method_7328(handbook, false);
                            }
                        }

                        player.method_37908().method_43128(null, player.method_23317(), player.method_23318(),
                                player.method_23321(), class_3417.field_17481, class_3419.field_15248, 1f, 1f);
                    });
                });

        // The permission check sits on the root /westoris literal, so every subcommand attached
        // below inherits the level-2 requirement without checking it again.
        CommandRegistrationCallback.EVENT
                .register((dispatcher, registryAccess, environment) -> {
                    LiteralArgumentBuilder<class_2168> westoris = class_2170.method_9247("westoris")
                            .requires(source -> source.method_9259(2))
                            .executes(context -> {
                                // The bare /westoris command sends a help summary only to the
                                // sender (the broadcast flag is false) and returns 1.
                                context.getSource().method_9226(() -> class_2561.method_43470(
                                        "§6=== Команды мода Westoris ===\n" +
                                                "§e/westoris meteor §7— управление метеоритами (gui, strike, mini, rock, event, auto, preset)\n"
                                                +
                                                "§e/westoris eyes §7— статус и сброс кастомных очей Края (status, reset)\n"
                                                +
                                                "§e/westoris portals §7— управление порталами (nether, end)\n" +
                                                "§e/westoris glitch §7— переключение глитч-эффекта жемчуга Края\n" +
                                                "§e/westoris oldpaper §7— выдача чертежей зодчих (give, list)\n" +
                                                "§e/westoris cutscene §7— отправка катсцен игрокам"),
                                        false);
                                return 1;
                            })
                            .then(buildMeteorCommand("meteor"))
                            .then(buildEyesCommand("eyes"))
                            .then(buildPortalsCommand("portals"))
                            .then(buildGlitchCommand("glitch"))
                            .then(buildGlitchCommand("glitcheffect"))
                            .then(buildOldPaperCommand("oldpaper"))
                            .then(buildCutsceneCommand("cutscene"))
                            .then(buildCutsceneCommand("playcutscene"));
                    // The aliases glitch/glitcheffect and cutscene/playcutscene are separate
                    // literal nodes built by the same builder methods, so the two names in each
                    // pair behave identically.
                    dispatcher.register(westoris);
                });

        LOGGER.info("Westoris мод загружен!");
    }

    /**
     * Replaces the frame list of the base Config with the frames of the named scene and serialises
     * the whole config, so a cutscene packet carries the shared settings together with that
     * scene's frames.
     */
    private static String buildCutsceneJson(String sceneName) throws IOException {
        // Both loads may throw IOException; callers catch it and report it as a missing scene
        // file.
        List<Config.Frame> frames = Config.loadScene(sceneName);
        Config configToSend = Config.load();
        configToSend.frames = frames;
        return configToSend.toJsonString();
    }

    private static void sendCutscene(class_3222 player, String jsonString) {
        class_2540 buf = PacketByteBufs.create();
        // The length limit Integer.MAX_VALUE puts no practical cap on the JSON size when it is
        // written.
        buf.method_10788(jsonString, Integer.MAX_VALUE);
        ServerPlayNetworking.send(player, PLAY_CUTSCENE_PACKET, buf);
    }

    private static void sendGlitchEffectState(class_3222 player, boolean enabled) {
        class_2540 buf = PacketByteBufs.create();
        // The glitch packet is one boolean; the same payload serves both the join sync and the
        // broadcast.
        buf.writeBoolean(enabled);
        ServerPlayNetworking.send(player, GLITCH_EFFECT_PACKET, buf);
    }

    private static void broadcastGlitchEffectState(MinecraftServer server, boolean enabled) {
        // Goes through every player in the server's player list, so only currently connected
        // players receive the new state.
        for (class_3222 player : server.method_3760().method_14571()) {
            sendGlitchEffectState(player, enabled);
        }
    }

    /**
     * Регистрирует C2S-пакеты GUI метеоритов (запуск, сохранение и удаление
     * пресетов).
     * S2C-пакеты (открытие меню и синхронизация пресетов) отправляются напрямую из
     * команд и обработчиков пакетов.
     */
    private static void registerMeteorGuiPackets() {
        // --- Запуск метеорита с параметрами из GUI ---
        ServerPlayNetworking.registerGlobalReceiver(METEOR_LAUNCH_PACKET,
                (server, player, handler, buf, responseSender) -> {
                    // The target position comes from the client's GUI and is used exactly as sent.
                    class_2338 targetPos = buf.method_10811();
                    // The preset is built straight from the packet and is launched as sent; it
                    // does not have to exist in the preset storage.
                    MeteorPreset preset = MeteorPreset.readFromPacket(buf);

                    server.execute(() -> {
                        // This path does not go through the command tree, so this level-2 check is
                        // the only thing that stops a non-operator client from launching meteors
                        // through the GUI channel.
                        if (!player.method_5687(2)) {
                            player.method_7353(
                                    class_2561.method_43470("§cУ вас нет прав для запуска метеоритов!"),
                                    false);
                            return;
                        }

                        class_3218 world = (class_3218) player.method_37908();
                        // Preset durations below 1 are raised to 1, so a preset saved with 0
                        // seconds falls for one second.
                        int flightSeconds = Math.max(1, preset.getFlightDurationSeconds());
                        MeteorEntity meteor = MeteorEntity.launch(world, targetPos, preset.getSchematicName(), 0, flightSeconds);
                        meteor.setImpactRadius(preset.getRadius());
                        meteor.setImpactDamage(preset.getDamage());
                        meteor.setScatterSpeed(preset.getScatterSpeed());
                        meteor.setGentle(preset.isGentle());
                        meteor.setStructureless(preset.isStructureless());
                        // The structureless radius reuses the preset's impact radius, so one
                        // preset value drives both the explosion and the shape of a structureless
                        // rock.
                        meteor.setStructurelessRadius(preset.getRadius());
                        meteor.setIncludeAlloyCore(preset.isHasCore());
                        meteor.setCoreBlockId(preset.getCoreBlockId());
                        meteor.setPaletteString(preset.toPaletteString());
                        meteor.setVisualScale(preset.getVisualScale());

                        player.method_7353(
                                class_2561.method_43470("§aМетеорит §e" + preset.getName() + " §aуспешно запущен в точку "
                                        + targetPos.method_23854() + "!"),
                                false);
                    });
                });

        // --- Сохранение/перезапись пресета метеорита ---
        ServerPlayNetworking.registerGlobalReceiver(METEOR_SAVE_PRESET_PACKET,
                (server, player, handler, buf, responseSender) -> {
                    MeteorPreset preset = MeteorPreset.readFromPacket(buf);

                    server.execute(() -> {
                        // Non-operators are ignored here without any feedback message.
                        if (!player.method_5687(2))
                            return;
                        MeteorPresetManager.savePreset(preset);
                        sendPresetsSync(player); // Немедленно синхронизируем список пресетов на клиенте
                        player.method_7353(
                                class_2561.method_43470("§aПресет метеорита §e" + preset.getName() + " §aсохранён!"),
                                false);
                    });
                });

        // --- Удаление пресета метеорита ---
        ServerPlayNetworking.registerGlobalReceiver(METEOR_DELETE_PRESET_PACKET,
                (server, player, handler, buf, responseSender) -> {
                    // The delete payload is just the preset id string.
                    String id = buf.method_19772();

                    server.execute(() -> {
                        if (!player.method_5687(2))
                            return;
                        // Confirmation and the list sync happen only when the manager reports a
                        // deletion; an unknown id gets no reply at all.
                        boolean deleted = MeteorPresetManager.deletePreset(id);
                        if (deleted) {
                            sendPresetsSync(player);
                            player.method_7353(
                                    class_2561.method_43470("§eПресет метеорита удалён."),
                                    false);
                        }
                    });
                });
    }

    /** Отправляет текущий список пресетов игроку по S2C-пакету. */
    private static void sendPresetsSync(class_3222 player) {
        List<MeteorPreset> presets = MeteorPresetManager.getAllPresets();
        class_2540 buf = PacketByteBufs.create();
        // The presets use the same encoding as the tail of the open-GUI packet, so the client can
        // decode both with one reader.
        MeteorPresetManager.writePresetsToPacket(buf, presets);
        ServerPlayNetworking.send(player, METEOR_SYNC_PRESETS_PACKET, buf);
    }

    /** Отправляет S2C-пакет с открытием GUI-меню метеоритов. */
    private static int openMeteorGui(class_3222 player) {
        // The GUI opens pre-aimed at the block under the crosshair within 128 blocks, or at the
        // player's own position if the ray hits nothing.
        class_2338 target = getRaycastTarget(player, 128);
        List<String> schematics = listAvailableSchematicNames();
        List<MeteorPreset> presets = MeteorPresetManager.getAllPresets();

        class_2540 buf = PacketByteBufs.create();
        // Packet layout: target position, schematic count as an int, each schematic name, then the
        // presets. The client reader must consume the fields in this exact order.
        buf.method_10807(target);
        buf.writeInt(schematics.size());
        for (String s : schematics) {
            buf.method_10814(s);
        }
        MeteorPresetManager.writePresetsToPacket(buf, presets);
        ServerPlayNetworking.send(player, METEOR_OPEN_GUI_PACKET, buf);
        // Returns 1 as the command result, so a GUI open counts as a success.
        return 1;
    }

    /** Возвращает блок под курсором игрока, или позицию игрока, если блок не найден. */
    private static class_2338 getRaycastTarget(class_3222 player, double maxDistance) {
        // The ray starts at the eye position and follows the look vector scaled by maxDistance;
        // looking straight down from eye height 70 with 128 puts the end point at y -58.
        class_243 eyePos = player.method_5836(1.0f);
        class_243 rot = player.method_5828(1.0f);
        class_243 end = eyePos.method_1031(rot.field_1352 * maxDistance, rot.field_1351 * maxDistance,
                rot.field_1350 * maxDistance);
        // The shape and fluid modes come from the nested constants passed here, and the player is
        // given as the context entity.
        class_3959 context = new class_3959(
                eyePos, end,
                class_3959.class_3960.field_17559,
                class_3959.class_242.field_1347,
                player);
        class_3965 hit = player.method_37908().method_17742(context);
        // Only a block hit gives that block's position; any other result falls back to the block
        // position of the player's feet.
        if (hit.method_17783() == class_239.class_240.field_1332) {
            return hit.method_17777();
        }
        return player.method_24515();
    }

    // --- Общие хелперы автодополнения схем и пресетов ---

    private static final SuggestionProvider<class_2168> METEOR_PRESET_SUGGESTIONS = (context, builder) -> class_2172.method_9265(
            listAvailablePresetIds(), builder);

    /**
     * The ids are read from the manager each time suggestions are requested, so presets saved
     * through the GUI appear without the commands being registered again.
     */
    private static List<String> listAvailablePresetIds() {
        return MeteorPresetManager.getAllPresets().stream().map(MeteorPreset::getId).toList();
    }

    /** Собирает ветку запуска метеорита по ID пресета (для /meteor launch и /meteor preset). */
    private static LiteralArgumentBuilder<class_2168> buildPresetCommandTree(String literalName) {
        // Shape: <literal> <preset> fires at the block the sender is looking at; adding <target>
        // fires at that player; "at" <pos> fires at a fixed point. Each form takes an optional
        // landTimeSeconds from 1 to 300, and -1 means no override. The bare literal lists the
        // presets.
        return class_2170.method_9247(literalName)
                .then(class_2170.method_9244("preset", StringArgumentType.string())
                        .suggests(METEOR_PRESET_SUGGESTIONS)
                        .executes(context -> launchPresetAtSelf(context, -1))
                        .then(class_2170.method_9244("target", class_2186.method_9305())
                                .executes(context -> launchPresetAtPlayer(context, -1))
                                .then(class_2170.method_9244("landTimeSeconds", IntegerArgumentType.integer(1, 300))
                                        .executes(context -> launchPresetAtPlayer(context, IntegerArgumentType.getInteger(context, "landTimeSeconds")))))
                        .then(class_2170.method_9247("at")
                                .then(class_2170.method_9244("pos", class_2262.method_9698())
                                        .executes(context -> launchPresetAtPos(context, -1))
                                        .then(class_2170.method_9244("landTimeSeconds", IntegerArgumentType.integer(1, 300))
                                                .executes(context -> launchPresetAtPos(context, IntegerArgumentType.getInteger(context, "landTimeSeconds")))))))
                .executes(Westoris::listMeteorPresets);
    }

    /** Собирает ветку отправки катсцен (общая для /cutscene и /playcutscene). */
    private static LiteralArgumentBuilder<class_2168> buildCutsceneCommand(String literalName) {
        return class_2170.method_9247(literalName)
                .then(class_2170.method_9244("target", class_2186.method_9305())
                        .then(class_2170.method_9244("scene_name", StringArgumentType.string())
                                .executes(context -> {
                                    // The target argument must resolve to exactly one player, and
                                    // the scene name is given as a quoted or simple string.
                                    class_3222 targetPlayer = class_2186.method_9315(context, "target");
                                    String sceneName = StringArgumentType.getString(context, "scene_name");
                                    try {
                                        String jsonString = buildCutsceneJson(sceneName);
                                        sendCutscene(targetPlayer, jsonString);
                                        context.getSource().method_9226(() -> class_2561.method_43470(
                                                "§aСцена §e" + sceneName + " §aуспешно отправлена игроку "
                                                        + targetPlayer.method_5477().getString()),
                                                false);
                                    } catch (IOException e) {
                                        // Any IOException is reported as a missing scene file, and
                                        // the command still returns 1 because the exception is
                                        // caught.
                                        context.getSource().method_9213(class_2561.method_43470(
                                                "§cОшибка: Файл сцены '" + sceneName + ".json' не найден на сервере."));
                                    }
                                    return 1;
                                })))
                .then(class_2170.method_9247("all")
                        .then(class_2170.method_9244("scene_name", StringArgumentType.string())
                                .executes(context -> {
                                    String sceneName = StringArgumentType.getString(context, "scene_name");
                                    try {
                                        // The JSON is built once and then reused for every online
                                        // player, so the scene file is read only once per command.
                                        String jsonString = buildCutsceneJson(sceneName);
                                        List<class_3222> players = context.getSource().method_9211()
                                                .method_3760()
                                                .method_14571();
                                        for (class_3222 player : players) {
                                            sendCutscene(player, jsonString);
                                        }
                                        // The reported count is the size of the player list at the
                                        // moment of sending.
                                        context.getSource().method_9226(() -> class_2561.method_43470(
                                                "§aСцена §e" + sceneName + " §aотправлена всем игрокам (§e"
                                                        + players.size() + "§a)"),
                                                false);
                                    } catch (IOException e) {
                                        context.getSource().method_9213(class_2561.method_43470(
                                                "§cОшибка: Файл сцены '" + sceneName + ".json' не найден на сервере."));
                                    }
                                    return 1;
                                })));
    }

    /**
     * Собирает ветку метеоритов (/westoris meteor).
     * Подкоманды: gui, launch, preset, presets, strike, mini, rock, event, auto.
     */
    private static LiteralArgumentBuilder<class_2168> buildMeteorCommand(String literalName) {
        // gui and the bare literal open the GUI, while launch and preset are identical preset
        // trees. strike defaults to radius 6, damage 40, speed 1 and the default flight time,
        // within radius 1-32, damage 0 or more, speed 0.1-10 and land time 1-300. mini defaults to
        // the default flight time with no core. rock defaults to radius 3 (range 1-12); its
        // palette is a greedy string, so it must come last.
        return class_2170.method_9247(literalName)
                .then(class_2170.method_9247("gui")
                        .executes(context -> openMeteorGui(context.getSource().method_9207())))
                .then(buildPresetCommandTree("launch"))
                .then(buildPresetCommandTree("preset"))
                .then(class_2170.method_9247("presets")
                        .executes(Westoris::listMeteorPresets))
                .executes(context -> {
                    // The bare literal opens the GUI only when the source is a player entity; from
                    // the console or a command block it returns 0 with no message.
                    class_1297 sender = context.getSource().method_9228();
                    if (sender instanceof class_3222 player) {
                        return openMeteorGui(player);
                    }
                    return 0;
                })
                .then(class_2170.method_9247("strike")
                        .then(class_2170.method_9244("target", class_2186.method_9305())
                                .then(class_2170.method_9244("schematic", StringArgumentType.string())
                                        .executes(context -> launchMeteorAtPlayer(context, 6.0f, 40.0f, 1.0f, DEFAULT_FLIGHT_SECONDS))
                                        .then(class_2170.method_9244("radius", FloatArgumentType.floatArg(1.0f, 32.0f))
                                                .executes(context -> launchMeteorAtPlayer(context, FloatArgumentType.getFloat(context, "radius"), 40.0f, 1.0f, DEFAULT_FLIGHT_SECONDS))
                                                .then(class_2170.method_9244("damage", FloatArgumentType.floatArg(0.0f))
                                                        .executes(context -> launchMeteorAtPlayer(context, FloatArgumentType.getFloat(context, "radius"), FloatArgumentType.getFloat(context, "damage"), 1.0f, DEFAULT_FLIGHT_SECONDS))
                                                        .then(class_2170.method_9244("speed", FloatArgumentType.floatArg(0.1f, 10.0f))
                                                                .executes(context -> launchMeteorAtPlayer(context, FloatArgumentType.getFloat(context, "radius"), FloatArgumentType.getFloat(context, "damage"), FloatArgumentType.getFloat(context, "speed"), DEFAULT_FLIGHT_SECONDS))
                                                                .then(class_2170.method_9244("landTimeSeconds", IntegerArgumentType.integer(1, 300))
                                                                        .executes(context -> launchMeteorAtPlayer(context, FloatArgumentType.getFloat(context, "radius"), FloatArgumentType.getFloat(context, "damage"), FloatArgumentType.getFloat(context, "speed"), IntegerArgumentType.getInteger(context, "landTimeSeconds")))))))))
                        .then(class_2170.method_9247("at")
                                .then(class_2170.method_9244("pos", class_2262.method_9698())
                                        .then(class_2170.method_9244("schematic", StringArgumentType.string())
                                                .executes(context -> launchMeteorAtPos(context, 6.0f, 40.0f, 1.0f, DEFAULT_FLIGHT_SECONDS))
                                                .then(class_2170.method_9244("radius", FloatArgumentType.floatArg(1.0f, 32.0f))
                                                        .executes(context -> launchMeteorAtPos(context, FloatArgumentType.getFloat(context, "radius"), 40.0f, 1.0f, DEFAULT_FLIGHT_SECONDS))
                                                        .then(class_2170.method_9244("damage", FloatArgumentType.floatArg(0.0f))
                                                                .executes(context -> launchMeteorAtPos(context, FloatArgumentType.getFloat(context, "radius"), FloatArgumentType.getFloat(context, "damage"), 1.0f, DEFAULT_FLIGHT_SECONDS))
                                                                .then(class_2170.method_9244("speed", FloatArgumentType.floatArg(0.1f, 10.0f))
                                                                        .executes(context -> launchMeteorAtPos(context, FloatArgumentType.getFloat(context, "radius"), FloatArgumentType.getFloat(context, "damage"), FloatArgumentType.getFloat(context, "speed"), DEFAULT_FLIGHT_SECONDS))
                                                                        .then(class_2170.method_9244("landTimeSeconds", IntegerArgumentType.integer(1, 300))
                                                                                .executes(context -> launchMeteorAtPos(context, FloatArgumentType.getFloat(context, "radius"), FloatArgumentType.getFloat(context, "damage"), FloatArgumentType.getFloat(context, "speed"), IntegerArgumentType.getInteger(context, "landTimeSeconds")))))))))))
                .then(class_2170.method_9247("mini")
                        .then(class_2170.method_9244("target", class_2186.method_9305())
                                .then(class_2170.method_9244("schematic", StringArgumentType.string())
                                        .executes(context -> launchMiniMeteorAtPlayer(context, DEFAULT_FLIGHT_SECONDS, false))
                                        .then(class_2170.method_9244("landTimeSeconds", IntegerArgumentType.integer(1, 300))
                                                .executes(context -> launchMiniMeteorAtPlayer(context, IntegerArgumentType.getInteger(context, "landTimeSeconds"), false))
                                                .then(class_2170.method_9244("alloyCore", BoolArgumentType.bool())
                                                        .executes(context -> launchMiniMeteorAtPlayer(context, IntegerArgumentType.getInteger(context, "landTimeSeconds"), BoolArgumentType.getBool(context, "alloyCore")))))))
                        .then(class_2170.method_9247("at")
                                .then(class_2170.method_9244("pos", class_2262.method_9698())
                                        .then(class_2170.method_9244("schematic", StringArgumentType.string())
                                                .executes(context -> launchMiniMeteorAtPos(context, DEFAULT_FLIGHT_SECONDS, false))
                                                .then(class_2170.method_9244("landTimeSeconds", IntegerArgumentType.integer(1, 300))
                                                        .executes(context -> launchMiniMeteorAtPos(context, IntegerArgumentType.getInteger(context, "landTimeSeconds"), false))
                                                        .then(class_2170.method_9244("alloyCore", BoolArgumentType.bool())
                                                                .executes(context -> launchMiniMeteorAtPos(context, IntegerArgumentType.getInteger(context, "landTimeSeconds"), BoolArgumentType.getBool(context, "alloyCore")))))))))
                .then(class_2170.method_9247("rock")
                        .then(class_2170.method_9244("target", class_2186.method_9305())
                                .executes(context -> launchMiniRockAtPlayer(context, DEFAULT_MINI_ROCK_RADIUS, DEFAULT_FLIGHT_SECONDS, false))
                                .then(class_2170.method_9244("radius", IntegerArgumentType.integer(1, 12))
                                        .executes(context -> launchMiniRockAtPlayer(context, IntegerArgumentType.getInteger(context, "radius"), DEFAULT_FLIGHT_SECONDS, false))
                                        .then(class_2170.method_9244("landTimeSeconds", IntegerArgumentType.integer(1, 300))
                                                .executes(context -> launchMiniRockAtPlayer(context, IntegerArgumentType.getInteger(context, "radius"), IntegerArgumentType.getInteger(context, "landTimeSeconds"), false))
                                                .then(class_2170.method_9244("alloyCore", BoolArgumentType.bool())
                                                        .executes(context -> launchMiniRockAtPlayer(context, IntegerArgumentType.getInteger(context, "radius"), IntegerArgumentType.getInteger(context, "landTimeSeconds"), BoolArgumentType.getBool(context, "alloyCore"), ""))
                                                        .then(class_2170.method_9244("palette", StringArgumentType.greedyString())
                                                                .executes(context -> launchMiniRockAtPlayer(context, IntegerArgumentType.getInteger(context, "radius"), IntegerArgumentType.getInteger(context, "landTimeSeconds"), BoolArgumentType.getBool(context, "alloyCore"), StringArgumentType.getString(context, "palette"))))))))
                        .then(class_2170.method_9247("at")
                                .then(class_2170.method_9244("pos", class_2262.method_9698())
                                        .executes(context -> launchMiniRockAtPos(context, DEFAULT_MINI_ROCK_RADIUS, DEFAULT_FLIGHT_SECONDS, false, ""))
                                        .then(class_2170.method_9244("radius", IntegerArgumentType.integer(1, 12))
                                                .executes(context -> launchMiniRockAtPos(context, IntegerArgumentType.getInteger(context, "radius"), DEFAULT_FLIGHT_SECONDS, false, ""))
                                                .then(class_2170.method_9244("landTimeSeconds", IntegerArgumentType.integer(1, 300))
                                                        .executes(context -> launchMiniRockAtPos(context, IntegerArgumentType.getInteger(context, "radius"), IntegerArgumentType.getInteger(context, "landTimeSeconds"), false, ""))
                                                        .then(class_2170.method_9244("alloyCore", BoolArgumentType.bool())
                                                                .executes(context -> launchMiniRockAtPos(context, IntegerArgumentType.getInteger(context, "radius"), IntegerArgumentType.getInteger(context, "landTimeSeconds"), BoolArgumentType.getBool(context, "alloyCore"), ""))
                                                                .then(class_2170.method_9244("palette", StringArgumentType.greedyString())
                                                                        .executes(context -> launchMiniRockAtPos(context, IntegerArgumentType.getInteger(context, "radius"), IntegerArgumentType.getInteger(context, "landTimeSeconds"), BoolArgumentType.getBool(context, "alloyCore"), StringArgumentType.getString(context, "palette"))))))))))
                .then(class_2170.method_9247("event")
                        .executes(context -> {
                            // This form needs a player as its source. When the scheduler declines,
                            // the command returns 0 and sends no message.
                            boolean ok = MeteorEventScheduler.spawnEventNearPlayer(context.getSource().method_9207());
                            if (ok) {
                                context.getSource().method_9226(
                                        () -> class_2561.method_43470("§aСлучайное падение метеорита инициировано!"), true);
                            }
                            return ok ? 1 : 0;
                        }))
                .then(class_2170.method_9247("auto")
                        .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                .executes(context -> {
                                    boolean enabled = BoolArgumentType.getBool(context, "enabled");
                                    // Only the config flag is changed here; it is
                                    // MeteorEventScheduler that acts on it when it schedules
                                    // periodic falls.
                                    ModConfig.setMeteorEventsEnabled(enabled);
                                    context.getSource().method_9226(() -> class_2561.method_43470("§aПериодические падения метеоритов теперь "
                                            + (enabled ? "§aвключены" : "§cвыключены")), true);
                                    return 1;
                                }))
                        .executes(context -> {
                            // Without an argument, auto just reports the current flag to the
                            // sender.
                            context.getSource().method_9226(() -> class_2561.method_43470("§7Периодические падения метеоритов: "
                                    + (ModConfig.isMeteorEventsEnabled() ? "§aвключены" : "§cвыключены")), false);
                            return 1;
                        }));
    }

    /** /portals — включение/выключение порталов Незера и Края. */
    private static LiteralArgumentBuilder<class_2168> buildPortalsCommand(String literalName) {
        return class_2170.method_9247(literalName)
                .then(class_2170.method_9247("nether")
                        .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                .executes(context -> {
                                    boolean enabled = BoolArgumentType.getBool(context, "enabled");
                                    // The Nether and End switches only store config flags; the
                                    // teleport blocking itself is handled wherever those flags are
                                    // read.
                                    ModConfig.setNetherEnabled(enabled);
                                    context.getSource().method_9226(() -> class_2561.method_43470("§aТелепорт через портал §6Незера §aтеперь "
                                            + (enabled ? "§aвключён" : "§cвыключен")), true);
                                    return 1;
                                })))
                .then(class_2170.method_9247("end")
                        .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                .executes(context -> {
                                    boolean enabled = BoolArgumentType.getBool(context, "enabled");
                                    ModConfig.setEndEnabled(enabled);
                                    context.getSource().method_9226(() -> class_2561.method_43470("§aТелепорт через портал §5Энда §aтеперь "
                                            + (enabled ? "§aвключён" : "§cвыключен")), true);
                                    return 1;
                                })))
                .executes(context -> {
                    // The bare portals literal reports both flags on one line to the sender only.
                    context.getSource().method_9226(() -> class_2561.method_43470("§7Портал Незера: "
                            + (ModConfig.isNetherEnabled() ? "§aвключён" : "§cвыключен")
                            + " §7| Портал Энда: "
                            + (ModConfig.isEndEnabled() ? "§aвключён" : "§cвыключен")), false);
                    return 1;
                });
    }

    /** /glitch — глитч-эффект телепорта жемчугом Края. */
    private static LiteralArgumentBuilder<class_2168> buildGlitchCommand(String literalName) {
        return class_2170.method_9247(literalName)
                .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                        .executes(context -> {
                            boolean enabled = BoolArgumentType.getBool(context, "enabled");
                            // The config is updated first, then the new state is broadcast so that
                            // players already online switch at once; players who join later get it
                            // from the JOIN handler.
                            ModConfig.setEnderPearlGlitchEnabled(enabled);
                            broadcastGlitchEffectState(context.getSource().method_9211(), enabled);
                            context.getSource().method_9226(() -> class_2561.method_43470("§aГлитч-эффект телепорта эндер-жемчугом теперь "
                                    + (enabled ? "§aвключён" : "§cвыключен") + " §7(применено ко всем игрокам)"), true);
                            return 1;
                        }))
                .executes(context -> {
                    context.getSource().method_9226(() -> class_2561.method_43470("§7Глитч-эффект телепорта эндер-жемчугом: "
                            + (ModConfig.isEnderPearlGlitchEnabled() ? "§aвключён" : "§cвыключен")), false);
                    return 1;
                });
    }

    /** /oldpaper — выдача «старых бумаг» (старых чертежей зодчих) с привязкой к схеме. */
    private static LiteralArgumentBuilder<class_2168> buildOldPaperCommand(String literalName) {
        // give accepts a selector that may match several players, with a count from 1 to 64; the
        // bare literal and list both print the schematic names.
        return class_2170.method_9247(literalName)
                .then(class_2170.method_9247("give")
                        .then(class_2170.method_9244("target", class_2186.method_9308())
                                .then(class_2170.method_9244("schematic", StringArgumentType.string())
                                        .suggests(OLD_PAPER_SCHEMATIC_SUGGESTIONS)
                                        .executes(context -> giveOldPaper(context, 1))
                                        .then(class_2170.method_9244("count", IntegerArgumentType.integer(1, 64))
                                                .executes(context -> giveOldPaper(context, IntegerArgumentType.getInteger(context, "count")))))))
                .then(class_2170.method_9247("list")
                        .executes(Westoris::listOldPaperSchematics))
                .executes(Westoris::listOldPaperSchematics);
    }

    /** /eyes — статус и сброс кастомных очей Края. */
    private static LiteralArgumentBuilder<class_2168> buildEyesCommand(String literalName) {
        // The suggestions offer "all" and twelve variant names, but any single word is accepted,
        // and resetEyeVariant and parseVariant decide whether it is valid.
        return class_2170.method_9247(literalName)
                .then(class_2170.method_9247("status")
                        .executes(context -> getEyesStatus(context.getSource())))
                .then(class_2170.method_9247("reset")
                        .then(class_2170.method_9244("variant", StringArgumentType.word())
                                .suggests((context, builder) -> class_2172.method_9265(
                                        List.of("all", "ice", "fire", "void", "nature", "corrupted", "celestial", "shadow", "radiant", "toxic", "blood", "storm", "abyss"), builder))
                                .executes(context -> resetEyeVariant(context.getSource(), StringArgumentType.getString(context, "variant")))))
                .executes(context -> getEyesStatus(context.getSource()));
    }

    private static int listMeteorPresets(CommandContext<class_2168> context) {
        List<MeteorPreset> presets = MeteorPresetManager.getAllPresets();
        context.getSource().method_9226(
                () -> class_2561.method_43470("§6=== Пресеты метеоритов (" + presets.size() + " шт.) ==="), false);
        // Each preset gets its own line with a clickable [Запустить] part that puts the launch
        // command and the preset id into the chat box, plus a hover tooltip.
        for (MeteorPreset p : presets) {
            String id = p.getId();
            String name = p.getName();
            // Structureless presets show a fixed "Обломок" label, because their schematic name
            // does not describe what lands.
            String sch = p.isStructureless() ? "Обломок" : p.getSchematicName();
            context.getSource().method_9226(
                    () -> class_2561.method_43470(" §e• §f" + name + " §7(ID: §e" + id + "§7, " + sch + ", R=" + p.getRadius()
                            + ") ")
                            .method_10852(class_2561.method_43470("§a[Запустить]").method_27694(style -> style
                                    .method_10958(
                                            new class_2558(
                                                    class_2558.class_2559.field_11745,
                                                    "/westoris meteor launch " + id + " ")) // подставляем команду запуска для
                                                                                   // дописывания
                                    .method_10949(new class_2568(
                                            class_2568.class_5247.field_24342,
                                            class_2561.method_43470("Нажмите, чтобы вставить команду запуска"))))),
                    false);
        }
        // The command result is the preset count, so an empty store returns 0 even though the
        // header line is still sent.
        return presets.size();
    }

    /** Запуск пресета в точку под курсором игрока. */
    private static int launchPresetAtSelf(CommandContext<class_2168> context, int overrideDuration) throws CommandSyntaxException {
        // This form requires a player source, because the target comes from that player's line of
        // sight.
        class_3222 player = context.getSource().method_9207();
        String presetId = StringArgumentType.getString(context, "preset");
        MeteorPreset preset = MeteorPresetManager.getPreset(presetId);

        if (preset == null) {
            context.getSource().method_9213(class_2561.method_43470("§cПресет метеорита с ID '" + presetId
                    + "' не найден! Список: §e/westoris meteor presets"));
            return 0;
        }

        // The same 128-block raycast as the GUI, so a preset launched by command lands where the
        // GUI would have aimed.
        class_2338 target = getRaycastTarget(player, 128);
        spawnMeteorFromPreset((class_3218) player.method_37908(), target, preset, overrideDuration);
        // The displayed duration follows the same override rule as spawnMeteorFromPreset.
        int dur = overrideDuration > 0 ? overrideDuration : preset.getFlightDurationSeconds();

        context.getSource().method_9226(() -> class_2561.method_43470("§aМетеорит §e" + preset.getName() + " §7(" + preset.getId()
                + ") §aзапущен в точку §e" + target.method_23854() + " §7(падение " + dur + " сек.)"), true);
        return 1;
    }

    /** Запуск пресета на позицию выбранного игрока. */
    private static int launchPresetAtPlayer(CommandContext<class_2168> context, int overrideDuration) throws CommandSyntaxException {
        class_3222 targetPlayer = class_2186.method_9315(context,
                "target");
        String presetId = StringArgumentType.getString(context, "preset");
        MeteorPreset preset = MeteorPresetManager.getPreset(presetId);

        if (preset == null) {
            context.getSource().method_9213(class_2561.method_43470("§cПресет метеорита с ID '" + presetId
                    + "' не найден! Список: §e/westoris meteor presets"));
            return 0;
        }

        // The meteor lands at the target player's block position in that player's own world, which
        // is not necessarily the sender's world.
        class_2338 target = targetPlayer.method_24515();
        spawnMeteorFromPreset((class_3218) targetPlayer.method_37908(), target, preset, overrideDuration);
        int dur = overrideDuration > 0 ? overrideDuration : preset.getFlightDurationSeconds();

        context.getSource().method_9226(
                () -> class_2561.method_43470("§aМетеорит §e" + preset.getName() + " §7(" + preset.getId()
                        + ") §aзапущен на игрока §e" + targetPlayer.method_5477().getString() + " §7(падение " + dur
                        + " сек.)"),
                true);
        return 1;
    }

    /** Запуск пресета в конкретную точку мира. */
    private static int launchPresetAtPos(CommandContext<class_2168> context, int overrideDuration) throws CommandSyntaxException {
        class_2338 target = class_2262.method_48299(context, "pos");
        String presetId = StringArgumentType.getString(context, "preset");
        MeteorPreset preset = MeteorPresetManager.getPreset(presetId);

        if (preset == null) {
            context.getSource().method_9213(class_2561.method_43470("§cПресет метеорита с ID '" + presetId
                    + "' не найден! Список: §e/westoris meteor presets"));
            return 0;
        }

        // A fixed position is resolved and used in the command source's world.
        spawnMeteorFromPreset(context.getSource().method_9225(), target, preset, overrideDuration);
        int dur = overrideDuration > 0 ? overrideDuration : preset.getFlightDurationSeconds();

        context.getSource().method_9226(() -> class_2561.method_43470("§aМетеорит §e" + preset.getName() + " §7(" + preset.getId()
                + ") §aзапущен в точку §e" + target.method_23854() + " §7(падение " + dur + " сек.)"), true);
        return 1;
    }

    /**
     * Утилита: спавн метеорита по сохранённому пресету. overrideDuration > 0 переопределяет время падения пресета (в секундах).
     */
    private static void spawnMeteorFromPreset(class_3218 world, class_2338 target, MeteorPreset preset, int overrideDuration) {
        // A positive override is used as it is, while -1 falls back to the preset clamped to at
        // least 1. An override of 20 gives 20 seconds, -1 with a preset of 0 gives 1, and -1 with
        // a preset of 15 gives 15.
        int flightSeconds = overrideDuration > 0 ? overrideDuration : Math.max(1, preset.getFlightDurationSeconds());
        // Every preset setting is applied right after launch returns, so all of them are set on
        // the same entity before it lands.
        MeteorEntity meteor = MeteorEntity.launch(world, target, preset.getSchematicName(), 0, flightSeconds);
        meteor.setImpactRadius(preset.getRadius());
        meteor.setImpactDamage(preset.getDamage());
        meteor.setScatterSpeed(preset.getScatterSpeed());
        meteor.setGentle(preset.isGentle());
        meteor.setStructureless(preset.isStructureless());
        meteor.setStructurelessRadius(preset.getRadius());
        meteor.setIncludeAlloyCore(preset.isHasCore());
        meteor.setCoreBlockId(preset.getCoreBlockId());
        meteor.setPaletteString(preset.toPaletteString());
        meteor.setVisualScale(preset.getVisualScale());
    }

    // --- /oldpaper ---

    /** Автодополнение имён доступных схем. */
    private static final SuggestionProvider<class_2168> OLD_PAPER_SCHEMATIC_SUGGESTIONS =
            (context, builder) -> class_2172.method_9265(
                    listAvailableSchematicNames(), builder);

    /**
     * Возвращает список доступных имён схем.
     */
    private static List<String> listAvailableSchematicNames() {
        // Schematic names come from LitematicaSchematicReader on every call, both for the GUI
        // packet and for the suggestions.
        return LitematicaSchematicReader.listSchematics();
    }

    /** Стандартное время падения метеорита, в секундах. */
    private static final int DEFAULT_FLIGHT_SECONDS = 6;

    /** Значение по умолчанию для радиуса обломка без структуры (в блоках). */
    private static final int DEFAULT_MINI_ROCK_RADIUS = 3;

    /** /oldpaper give <targets> <schematic> [count] — выдать предмет "Старая бумага". */
    private static int giveOldPaper(CommandContext<class_2168> context, int count) throws CommandSyntaxException {
        // The selector may match several players; the schematic name is taken as typed, and the
        // suggestions only help with entering it.
        Collection<class_3222> targets = class_2186.method_9312(context,
                "target");
        String schematic = StringArgumentType.getString(context, "schematic");
        for (class_3222 player : targets) {
            // A fresh stack is built for each player, because inserting a stack into an inventory
            // can consume it, and a shared stack could leave later players with less.
            class_1799 stack = BluePrintItem.createStack(ModItems.BLUEPRINT, schematic);
            stack.method_7939(count);
            if (!player.method_31548().method_7394(stack)) {
                // Any part that does not fit into the inventory is dropped at that player instead
                // of being lost.
                player.method_7328(stack, false);
            }
        }
        context.getSource().method_9226(
                () -> class_2561.method_43470("§aВыдана §eстарая бумага §aсо схемой §e" + schematic + " §a(" + count
                        + " шт.) игрокам: §e" + targets.size()),
                true);
        // Returns the number of matched players as the command result.
        return targets.size();
    }

    /** /oldpaper list — list available schematic names. */
    private static int listOldPaperSchematics(CommandContext<class_2168> context) {
        List<String> names = listAvailableSchematicNames();
        context.getSource().method_9226(
                () -> class_2561.method_43470("§7Доступные схемы для §e/westoris oldpaper give§7: §f" + String.join("§7, §f", names)),
                false);
        // The result is the number of schematics; with none, the message ends right after the
        // colon and 0 is returned.
        return names.size();
    }

    // --- /meteor strike <player> ... ---

    /** /meteor strike <target> <schematic> [radius] [damage] [speed] [landTimeSeconds] — метеорит по схеме на игрока. */
    private static int launchMeteorAtPlayer(CommandContext<class_2168> context, float radius, float damage, float speed, int landTimeSeconds) throws CommandSyntaxException {
        class_3222 target = class_2186.method_9315(context, "target");
        String schematic = StringArgumentType.getString(context, "schematic");
        class_2338 pos = target.method_24515();
        // The meteor spawns at the target player's block position in that player's world, and the
        // radius, damage and speed come from the arguments or their defaults.
        spawnMeteor((class_3218) target.method_37908(), pos, schematic, radius, damage, speed, landTimeSeconds);
        context.getSource().method_9226(
                () -> class_2561.method_43470("§aМетеорит §e" + schematic + " §aзапущен на игрока "
                        + target.method_5477().getString() + " §7(радиус " + radius + ", урон " + damage + ", скорость разлёта "
                        + speed + ", падение " + landTimeSeconds + " сек.)"),
                false);
        return 1;
    }

    /** /meteor strike at <pos> <schematic> [radius] [damage] [speed] [landTimeSeconds] — метеорит по схеме в точку. */
    private static int launchMeteorAtPos(CommandContext<class_2168> context, float radius, float damage, float speed, int landTimeSeconds) throws CommandSyntaxException {
        class_2338 pos = class_2262.method_48299(context, "pos");
        String schematic = StringArgumentType.getString(context, "schematic");
        // A fixed position in the source's world is used, with the same defaults as the at-player
        // form.
        spawnMeteor(context.getSource().method_9225(), pos, schematic, radius, damage, speed, landTimeSeconds);
        context.getSource().method_9226(
                () -> class_2561.method_43470("§aМетеорит §e" + schematic + " §aзапущен в точку " + pos.method_23854()
                        + " §7(радиус " + radius + ", урон " + damage + ", скорость разлёта " + speed + ", падение "
                        + landTimeSeconds + " сек.)"),
                false);
        return 1;
    }

    /** /meteor mini <target> <schematic> [landTimeSeconds] [alloyCore] — со схемой, без взрыва, с опциональным ядром сплава. */
    private static int launchMiniMeteorAtPlayer(CommandContext<class_2168> context, int landTimeSeconds, boolean alloyCore) throws CommandSyntaxException {
        class_3222 targetPlayer = class_2186.method_9315(context,
                "target");
        String schematic = StringArgumentType.getString(context, "schematic");
        class_2338 target = targetPlayer.method_24515();
        // Mini meteors keep their schematic but are gentle and deal no damage; the alloyCore
        // argument decides whether a core is added.
        spawnMiniMeteor((class_3218) targetPlayer.method_37908(), target, schematic, landTimeSeconds, alloyCore);
        context.getSource().method_9226(
                () -> class_2561.method_43470("§aМини-метеорит §e" + schematic + " §aзапущен на игрока "
                        + targetPlayer.method_5477().getString() + " §7(без взрыва, ядро сплава: "
                        + (alloyCore ? "да" : "нет") + ", падение " + landTimeSeconds + " сек.)"),
                false);
        return 1;
    }

    /** /meteor mini at <pos> — со схемой, без взрыва, с опциональным ядром сплава. */
    private static int launchMiniMeteorAtPos(CommandContext<class_2168> context, int landTimeSeconds, boolean alloyCore) throws CommandSyntaxException {
        class_2338 target = class_2262.method_48299(context, "pos");
        String schematic = StringArgumentType.getString(context, "schematic");
        spawnMiniMeteor(context.getSource().method_9225(), target, schematic, landTimeSeconds, alloyCore);
        context.getSource().method_9226(
                () -> class_2561.method_43470("§aМини-метеорит §e" + schematic + " §aзапущен в точку " + target.method_23854()
                        + " §7(без взрыва, ядро сплава: " + (alloyCore ? "да" : "нет") + ", падение " + landTimeSeconds + " сек.)"),
                false);
        return 1;
    }

    /** /meteor rock <target> [radius] [landTimeSeconds] — упавший на игрока обломок/скала БЕЗ структуры и с опциональным ядром сплава. */
    private static int launchMiniRockAtPlayer(CommandContext<class_2168> context, int radius, int landTimeSeconds, boolean alloyCore) throws CommandSyntaxException {
        // Delegates with an empty palette, which spawnMiniRock treats as no custom palette.
        return launchMiniRockAtPlayer(context, radius, landTimeSeconds, alloyCore, "");
    }

    private static int launchMiniRockAtPlayer(CommandContext<class_2168> context, int radius, int landTimeSeconds, boolean alloyCore, String palette) throws CommandSyntaxException {
        class_3222 targetPlayer = class_2186.method_9315(context,
                "target");
        class_2338 target = targetPlayer.method_24515();
        spawnMiniRock((class_3218) targetPlayer.method_37908(), target, radius, landTimeSeconds, alloyCore, palette);
        // The palette note is added to the feedback only when a palette was actually given.
        String palInfo = (palette != null && !palette.isEmpty()) ? ", палитра: " + palette : "";
        context.getSource().method_9226(
                () -> class_2561.method_43470("§aМини-метеорит-обломок §aзапущен на игрока "
                        + targetPlayer.method_5477().getString() + " §7(без структуры, радиус " + radius
                        + ", ядро сплава: " + (alloyCore ? "да" : "нет") + ", падение " + landTimeSeconds + " сек." + palInfo + ")"),
                false);
        return 1;
    }

    /** /meteor rock at <pos> — упавший в точку обломок/скала БЕЗ структуры и с опциональным ядром сплава. */
    private static int launchMiniRockAtPos(CommandContext<class_2168> context, int radius, int landTimeSeconds, boolean alloyCore) throws CommandSyntaxException {
        // Same delegation as the at-player overload: an empty palette means the meteor's own
        // default blocks.
        return launchMiniRockAtPos(context, radius, landTimeSeconds, alloyCore, "");
    }

    private static int launchMiniRockAtPos(CommandContext<class_2168> context, int radius, int landTimeSeconds, boolean alloyCore, String palette) throws CommandSyntaxException {
        class_2338 target = class_2262.method_48299(context, "pos");
        spawnMiniRock(context.getSource().method_9225(), target, radius, landTimeSeconds, alloyCore, palette);
        String palInfo = (palette != null && !palette.isEmpty()) ? ", палитра: " + palette : "";
        context.getSource().method_9226(
                () -> class_2561.method_43470("§aМини-метеорит-обломок §aзапущен в точку " + target.method_23854()
                        + " §7(без структуры, радиус " + radius + ", ядро сплава: " + (alloyCore ? "да" : "нет")
                        + ", падение " + landTimeSeconds + " сек." + palInfo + ")"),
                false);
        return 1;
    }

    /** Спавн мини-метеорита по схеме, без взрыва и с опциональным ядром сплава. */
    private static void spawnMiniMeteor(class_3218 world, class_2338 target, String schematicName, int landTimeSeconds, boolean alloyCore) {
        // The land time is passed through as it is; the 1-300 range on the command arguments keeps
        // it at 1 or more for every command path.
        MeteorEntity meteor = MeteorEntity.launch(world, target, schematicName, 0, landTimeSeconds);
        meteor.setGentle(true); // без повреждений
        meteor.setImpactDamage(0f); // без урона
        meteor.setScatterSpeed(1.0); // стандартная скорость разлёта
        // Only the core flag is configurable here; the impact radius is not set, so the meteor's
        // default applies.
        meteor.setIncludeAlloyCore(alloyCore);
        meteor.setVisualScale(0.6f); // уменьшенный размер
    }

    /** Спавн мини-метеорита-обломка без структуры, без взрыва и с опциональным ядром сплава. */
    private static void spawnMiniRock(class_3218 world, class_2338 target, int radius, int landTimeSeconds, boolean alloyCore) {
        spawnMiniRock(world, target, radius, landTimeSeconds, alloyCore, "");
    }

    private static void spawnMiniRock(class_3218 world, class_2338 target, int radius, int landTimeSeconds, boolean alloyCore, String palette) {
        // The schematic name is empty; with the structureless flag set below, the size of the rock
        // is given by structurelessRadius instead of a schematic.
        MeteorEntity meteor = MeteorEntity.launch(world, target, "", 0, landTimeSeconds);
        meteor.setGentle(true); // без повреждений
        meteor.setImpactDamage(0f); // без урона
        meteor.setScatterSpeed(1.0); // стандартная скорость разлёта
        meteor.setStructureless(true); // без схемы
        meteor.setStructurelessRadius(radius);
        meteor.setIncludeAlloyCore(alloyCore);
        // Применяем персональную палитру блоков, если она передана
        if (palette != null && !palette.trim().isEmpty()) {
            // The palette is stored trimmed, so a string that is blank or whitespace-only leaves
            // the meteor's default palette in place.
            meteor.setPaletteString(palette.trim());
        }
        meteor.setVisualScale(0.6f); // уменьшенный размер
    }

    /** Спавн метеорита по схеме с заданными радиусом, уроном и скоростью разлёта. */
    private static void spawnMeteor(class_3218 world, class_2338 target, String schematicName, float radius, float damage, float speed, int landTimeSeconds) {
        MeteorEntity meteor = MeteorEntity.launch(world, target, schematicName, 0, landTimeSeconds);
        meteor.setImpactRadius(radius);
        meteor.setImpactDamage(damage);
        meteor.setScatterSpeed(speed);
        // The visual scale grows with the radius: radius 6 gives 1 + 6/32*0.5 = 1.09375, radius 32
        // gives 1.5 and radius 1 gives about 1.016.
        meteor.setVisualScale(1.0f + radius / 32f * 0.5f);
    }

    // --- /eyes ---
    private static int getEyesStatus(class_2168 source) {
        // The status is always read from the world returned by method_30002, whatever world the
        // sender is in, and the reset uses the same world.
        class_3218 world = source.method_9211().method_30002();
        CustomEyeTracker tracker = CustomEyeTracker.get(world);

        source.method_9226(() -> class_2561.method_43470("§6=== Статус кастомных очей Края (12 шт.) ==="), false);
        // Variants are numbered from 1 to 12, matching the count in the header line.
        for (int v = 1; v <= 12; v++) {
            final int variant = v;
            String name = EndPortalFrameEyes.nameOf(variant);
            class_1792 item = EndPortalFrameEyes.itemOf(variant);
            // Falls back to "Око #n" when no item is mapped to that variant.
            String itemDisplayName = item != null ? item.method_7848().getString() : "Око #" + variant;
            StringBuilder sb = new StringBuilder();
            sb.append("§e").append(variant).append(". ").append(itemDisplayName).append(" §7(").append(name)
                    .append("): ");
            // Placement takes priority over crafting: an eye in a frame is shown only as placed,
            // the crafted state is checked only after that, and "not created" is the remaining
            // case.
            if (tracker.isPlacedInFrame(variant)) {
                class_2338 p = tracker.getFramePos(variant);
                sb.append("§a[В РАМКЕ ПОРТАЛА]");
                if (p != null) {
                    sb.append(" §7(").append(p.method_10263()).append(", ").append(p.method_10264()).append(", ").append(p.method_10260())
                            .append(")");
                }
            } else if (tracker.isCrafted(variant)) {
                UUID uuid = tracker.getValidEyeUuid(variant);
                sb.append("§6[СКРАФЧЕНО / В МИРЕ]");
                if (uuid != null) {
                    // Only the first 8 characters of the UUID are shown, enough to tell the eyes
                    // apart in chat.
                    sb.append(" §8(id: ").append(uuid.toString().substring(0, 8)).append("...)");
                }
            } else {
                sb.append("§7[НЕ СОЗДАНО]");
            }
            // The builder is created fresh on each pass of the loop, so the lambda captures this
            // line's text only.
            source.method_9226(() -> class_2561.method_43470(sb.toString()), false);
        }
        return 1;
    }

    private static int resetEyeVariant(class_2168 source, String arg) {
        class_3218 world = source.method_9211().method_30002();
        CustomEyeTracker tracker = CustomEyeTracker.get(world);

        // "all" is matched without regard to case and resets every variant, and the result is 12.
        if ("all".equalsIgnoreCase(arg)) {
            tracker.resetAll();
            source.method_9226(
                    () -> class_2561.method_43470(
                            "§aСтатус всех 12 кастомных очей Края сброшен! Теперь их можно скрафтить заново."),
                    true);
            return 12;
        }

        // Any argument other than "all" goes through parseVariant; a null result means the text
        // matches no variant, so an error is sent and 0 is returned.
        Integer variant = EndPortalFrameEyes.parseVariant(arg);
        if (variant == null) {
            source.method_9213(class_2561.method_43470("§cНеизвестное око: '" + arg + "'. "
                    + "Допустимы: 1-12 или ice, fire, void, nature, corrupted, celestial, shadow, radiant, toxic, blood, storm, abyss, all"));
            return 0;
        }

        // Resetting one variant clears its tracker state so that it can be crafted again, and the
        // message confirms it by name and number.
        tracker.resetVariant(variant);
        String name = EndPortalFrameEyes.nameOf(variant);
        source.method_9226(() -> class_2561.method_43470("§aСтатус ока §e" + name + "§a (вариант " + variant
                + ") сброшен. Теперь его можно скрафтить заново."), true);
        return 1;
    }
}
