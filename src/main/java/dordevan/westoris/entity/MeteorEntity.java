/*
 * Flies a meteor entity from a computed start point down an eased straight path to a target block,
 * then turns its arrival into block changes, thrown blocks, damage, packets and a smoking site.
 * launch computes the path, mirrors it into field_6011, force-loads the chunks along it and adds
 * the entity. Each method_5773 call counts down the delay, moves the meteor by getFlightProgress
 * and steers escort entities. On the non-field_9236 side it also tests for ground and calls
 * impact. After impact or a gentle landing, method_5773 only emits site effects for 3600 ticks
 * before method_31472.
 */
package dordevan.westoris.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1540;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2604;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3230;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import dordevan.westoris.Westoris;
import dordevan.westoris.block.ModBlocks;
import dordevan.westoris.meteor.MeteorPreset;
import dordevan.westoris.util.LitematicaSchematicReader;

/**
 * Most state exists twice: a plain field used where field_9236 is false, and a field_6011 entry
 * that the setters, launch and method_5749 keep equal to it. The getters below choose between the
 * two by side.
 */
public class MeteorEntity extends class_1297 {

    /**
     * Keys for values carried through field_6011. Every key in this class, including the TRACKED_
     * keys declared further down, gets its starting value in method_5693. The string keys hold
     * text that getBlockPalette and getCoreBlockState parse on demand.
     */
    private static final class_2940<String> SCHEMATIC_NAME =
            class_2945.method_12791(MeteorEntity.class, class_2943.field_13326);
    private static final class_2940<Float> VISUAL_SCALE =
            class_2945.method_12791(MeteorEntity.class, class_2943.field_13320);

    private static final class_2940<String> TRACKED_PALETTE =
            class_2945.method_12791(MeteorEntity.class, class_2943.field_13326);
    /**
     * TRACKED_CORE_BLOCK starts at the same id that setCoreBlockId substitutes for null or empty
     * input, so the tracked core id is never blank.
     */
    private static final class_2940<String> TRACKED_CORE_BLOCK =
            class_2945.method_12791(MeteorEntity.class, class_2943.field_13326);

    /**
     * Flight-shaping constants. computeSpawnPosition multiplies AVG_CRUISE_SPEED_PER_TICK by the
     * flight ticks and clamps the product to [MIN_SPAWN_DISTANCE, MAX_SPAWN_DISTANCE]. A 100-tick
     * flight gives 200 blocks; a 400-tick flight gives 800, cut to 280; a 10-tick flight gives 20,
     * raised to 40. Flights longer than 140 ticks therefore cover the same 280 blocks, only more
     * slowly.
     */
    private static final int MAX_ESCORT_DEBRIS = 8;
    private static final double AVG_CRUISE_SPEED_PER_TICK = 2.0;
    private static final double MAX_SPAWN_DISTANCE = 280.0;
    private static final double MIN_SPAWN_DISTANCE = 40.0;
    /**
     * computeCurrentFlightPosition raises progress to this power, so the meteor starts slow and
     * speeds up. At progress 0.5 it has covered 0.25 of the path, and the last tenth of the time,
     * from 0.9 to 1.0, covers 0.19 of it.
     */
    private static final double EASE_POWER = 2.0;

    /**
     * Flight timing on the non-field_9236 side. delayTicks counts down before the flight starts.
     * flightStartGameTime stays -1 until the first tick after the delay records the world time
     * from method_8510. spawnPos and targetPos stay null on the field_9236 side until
     * computeCurrentFlightPosition rebuilds them from field_6011.
     */
    private int delayTicks = 0;
    private int flightDurationTicks = 120;
    private long flightStartGameTime = -1L;
    private class_243 spawnPos = null;
    private class_243 targetPos = null;
    /**
     * Distance moved during the latest flight tick, measured in method_5773 and used only to scale
     * the rumble strength.
     */
    private double currentSpeed = 1.0;

    /**
     * Impact tuning, set through the setters and saved in NBT. impactRadius feeds the crater size,
     * damage reach, fire spread, ring size and debris speed, so changing it moves all of them
     * together.
     */
    private float impactRadius = 6.0F;
    private float impactDamage = 40.0F;
    private double scatterChance = 0.18;
    private double scatterSpeed = 1.0;
    /**
     * impacted switches the tick loop from flight to the smoking phase, and impactGameTime is the
     * world time of that switch, which bounds the 3600-tick phase. escortSpawned limits
     * spawnEscortDebris to one run per entity, also across a save and load.
     */
    private boolean impacted = false;
    private long impactGameTime = -1L;
    private boolean escortSpawned = false;
    /**
     * Landing mode flags. gentle sends impact to impactGently instead of the crater path.
     * structureless swaps the schematic for a generated ball in the gentle path and forces the
     * core block in the crater path. includeAlloyCore adds the core block in both paths.
     */
    private boolean gentle = false;
    private boolean includeAlloyCore = false;
    private boolean structureless = false;

    /**
     * Ball radius for the structureless modes. The initializer gives 3, and setStructurelessRadius
     * keeps later values in [1, 12].
     */
    private int structurelessRadius = 3;

    /**
     * Share of cells thrown instead of placed in gentle landings. placeStructurelessGently tests
     * each cell against it, and placeSchematicGently passes it on to the schematic.
     */
    private static final double GENTLE_SCATTER_CHANCE = 0.4;

    /**
     * explodeCrater and findCraterFloor both compute round(max(EXPLOSION_MIN_RADIUS, impactRadius
     * * EXPLOSION_RADIUS_MULTIPLIER)), clamped to [5, EXPLOSION_MAX_RADIUS]. impactRadius 6 gives
     * 10.2, rounded to 10; 12 gives 20.4, rounded to 20; 30 gives 51, cut to 40. Because of the
     * max with 10, the result always lies between 10 and 40.
     */
    private static final double EXPLOSION_MIN_RADIUS = 10.0;
    private static final double EXPLOSION_RADIUS_MULTIPLIER = 1.7;
    private static final int EXPLOSION_MAX_RADIUS = 40;

    /**
     * Orbiting escort entities. spawnEscortDebris adds them, updateEscortFormation moves them each
     * flight tick, and releaseEscortDebris, discardEscortDebrisGently or method_5650 empties the
     * list. The list is not saved, so it is empty after method_5749.
     */
    private final List<EscortChunk> escortChunks = new ArrayList<>();

    /**
     * Schematic crust offsets that the escorts were drawn from. placeSchematic removes them from
     * the crust it scatters, so those cells are not thrown a second time at impact.
     */
    private final List<class_2338> escortRelPositions = new ArrayList<>();

    /**
     * Unseeded generator for trail and site effects. Its draws only pick particles and sound
     * pitches, never blocks.
     */
    private final Random trailRandom = new Random();

    /**
     * Separate generator for maybeShedDebris. That method counts its bursts in shedDebrisSpawned
     * against MAX_SHED_DEBRIS, so one entity emits at most 26 bursts over its flight.
     */
    private final Random shedRandom = new Random();

    private int shedDebrisSpawned = 0;

    private static final int MAX_SHED_DEBRIS = 26;

    private List<class_2338> shedShellCache = null;

    /**
     * Parsed palette and the string it came from. getBlockPalette reuses cachedPalette only while
     * the tracked palette string equals lastCachedPaletteString, and setPaletteString drops both
     * so the next call parses again.
     */
    private String lastCachedPaletteString = null;
    private class_2680[] cachedPalette = null;

    public MeteorEntity(class_1299<? extends MeteorEntity> type, class_1937 world) {
        super(type, world);
        this.field_5960 = true;
        this.field_5985 = true;
    }

    /**
     * Sets the starting value of every key before any setter runs. class_2338.field_10980 in the
     * position keys acts as the unset marker: computeCurrentFlightPosition, tickCraterSmoking and
     * method_5652 treat a position still equal to it as not yet known.
     */
    @Override
    protected void method_5693() {
        this.field_6011.method_12784(SCHEMATIC_NAME, "");
        this.field_6011.method_12784(VISUAL_SCALE, 1.0F);
        this.field_6011.method_12784(TRACKED_PALETTE, "");
        this.field_6011.method_12784(TRACKED_CORE_BLOCK, "westoris:infernal_alloy_hot");
        this.field_6011.method_12784(TRACKED_SPAWN, class_2338.field_10980);
        this.field_6011.method_12784(TRACKED_TARGET, class_2338.field_10980);
        this.field_6011.method_12784(TRACKED_DURATION, 120);
        this.field_6011.method_12784(TRACKED_START_TIME, -1L);
        this.field_6011.method_12784(TRACKED_DELAY, 0);
        this.field_6011.method_12784(TRACKED_IMPACTED, false);
        this.field_6011.method_12784(TRACKED_IMPACT_TIME, -1L);
        this.field_6011.method_12784(TRACKED_CRATER_POS, class_2338.field_10980);
        this.field_6011.method_12784(TRACKED_GENTLE, false);
        this.field_6011.method_12784(TRACKED_STRUCTURELESS, false);
        this.field_6011.method_12784(TRACKED_STRUCTURELESS_RADIUS, 3);
    }

    private static final class_2940<class_2338> TRACKED_SPAWN =
            class_2945.method_12791(MeteorEntity.class, class_2943.field_13324);
    private static final class_2940<class_2338> TRACKED_TARGET =
            class_2945.method_12791(MeteorEntity.class, class_2943.field_13324);

    private static final class_2940<Integer> TRACKED_DURATION =
            class_2945.method_12791(MeteorEntity.class, class_2943.field_13327);

    private static final class_2940<Long> TRACKED_START_TIME =
            class_2945.method_12791(MeteorEntity.class, class_2943.field_39965);

    private static final class_2940<Integer> TRACKED_DELAY =
            class_2945.method_12791(MeteorEntity.class, class_2943.field_13327);

    private static final class_2940<Boolean> TRACKED_IMPACTED =
            class_2945.method_12791(MeteorEntity.class, class_2943.field_13323);
    private static final class_2940<Long> TRACKED_IMPACT_TIME =
            class_2945.method_12791(MeteorEntity.class, class_2943.field_39965);

    private static final class_2940<class_2338> TRACKED_CRATER_POS =
            class_2945.method_12791(MeteorEntity.class, class_2943.field_13324);

    private static final class_2940<Boolean> TRACKED_GENTLE =
            class_2945.method_12791(MeteorEntity.class, class_2943.field_13323);

    private static final class_2940<Boolean> TRACKED_STRUCTURELESS =
            class_2945.method_12791(MeteorEntity.class, class_2943.field_13323);

    private static final class_2940<Integer> TRACKED_STRUCTURELESS_RADIUS =
            class_2945.method_12791(MeteorEntity.class, class_2943.field_13327);

    /**
     * Getters of this form pick their source by side: when field_9236 is true they read
     * field_6011, otherwise the plain field. isGentle, isStructureless and getStructurelessRadius
     * follow the same rule.
     */
    public boolean isImpacted() {
        if (method_37908() != null && method_37908().field_9236) {
            return this.field_6011.method_12789(TRACKED_IMPACTED);
        }
        return impacted;
    }

    /**
     * Null is stored as an empty string. getBlockPalette reads an empty string as no palette and
     * answers with the crust palette.
     */
    public void setPaletteString(String palette) {
        this.field_6011.method_12778(TRACKED_PALETTE, palette == null ? "" : palette);
        cachedPalette = null;
        lastCachedPaletteString = null;
    }

    public String getPaletteString() {
        return this.field_6011.method_12789(TRACKED_PALETTE);
    }

    public void setCoreBlockId(String coreBlockId) {
        this.field_6011.method_12778(TRACKED_CORE_BLOCK,
                coreBlockId == null || coreBlockId.isEmpty() ? "westoris:infernal_alloy_hot" : coreBlockId);
    }

    public String getCoreBlockId() {
        return this.field_6011.method_12789(TRACKED_CORE_BLOCK);
    }

    /**
     * Blank strings skip the cache and return LitematicaSchematicReader.getCrustPalette()
     * directly. A string equal to the cached one reuses the cached array. A new string is parsed
     * with MeteorPreset.parseBlockStates, and a null or empty parse falls back to the crust
     * palette, which is cached under that string so a bad string is not parsed again. Callers
     * index the result with rand.nextInt(length), so it needs at least one entry.
     */
    public class_2680[] getBlockPalette() {
        String current = getPaletteString();
        if (current == null || current.trim().isEmpty()) {
            return LitematicaSchematicReader.getCrustPalette();
        }

        if (cachedPalette != null && current.equals(lastCachedPaletteString)) {
            return cachedPalette;
        }

        class_2680[] parsed = MeteorPreset.parseBlockStates(current);
        if (parsed == null || parsed.length == 0) {
            parsed = LitematicaSchematicReader.getCrustPalette();
        }
        lastCachedPaletteString = current;
        cachedPalette = parsed;
        return parsed;
    }

    /**
     * Resolves the tracked core id through class_7923.field_41175. If the id fails to parse,
     * throws, or is absent per method_10250, the method falls back to
     * ModBlocks.INFERNAL_ALLOY_HOT, so a misspelled id places that block instead of failing.
     */
    public class_2680 getCoreBlockState() {
        String coreId = getCoreBlockId();
        try {
            class_2960 id = class_2960.method_12829(coreId);
            if (id != null && class_7923.field_41175.method_10250(id)) {
                return class_7923.field_41175.method_10223(id).method_9564();
            }
        } catch (Exception ignored) {
        }

        return ModBlocks.INFERNAL_ALLOY_HOT.method_9564();
    }

    public void setSchematicName(String name) {
        this.field_6011.method_12778(SCHEMATIC_NAME, name == null ? "" : name);
    }

    public String getSchematicName() {
        return this.field_6011.method_12789(SCHEMATIC_NAME);
    }

    /**
     * Stored as given. igniteArea later casts it to an int r and calls rand.nextInt(r * 2 + 1),
     * which needs r of 0 or more. damageAndKnockbackNearby divides by it.
     */
    public void setImpactRadius(float radius) {
        this.impactRadius = radius;
    }

    public void setImpactDamage(float damage) {
        this.impactDamage = damage;
    }

    public void setScatterChance(double chance) {
        this.scatterChance = chance;
    }

    /**
     * The floor of 0.05 keeps every scatter velocity above zero, since each one is multiplied by
     * this value.
     */
    public void setScatterSpeed(double speed) {
        this.scatterSpeed = Math.max(0.05, speed);
    }

    /**
     * Writes both the plain field and field_6011 so the two sides agree. setStructureless,
     * setStructurelessRadius, setDelay and setFlightDurationTicks do the same.
     */
    public void setGentle(boolean gentle) {
        this.gentle = gentle;
        this.field_6011.method_12778(TRACKED_GENTLE, gentle);
    }

    public boolean isGentle() {

        if (method_37908() != null && method_37908().field_9236) {
            return this.field_6011.method_12789(TRACKED_GENTLE);
        }
        return gentle;
    }

    public void setIncludeAlloyCore(boolean includeAlloyCore) {
        this.includeAlloyCore = includeAlloyCore;
    }

    public boolean isIncludeAlloyCore() {
        return includeAlloyCore;
    }

    public void setStructureless(boolean structureless) {
        this.structureless = structureless;
        this.field_6011.method_12778(TRACKED_STRUCTURELESS, structureless);
    }

    public boolean isStructureless() {
        if (method_37908() != null && method_37908().field_9236) {
            return this.field_6011.method_12789(TRACKED_STRUCTURELESS);
        }
        return structureless;
    }

    /**
     * Clamps to [1, 12] before mirroring: 20 becomes 12, and 0 or any negative becomes 1.
     */
    public void setStructurelessRadius(int radius) {
        this.structurelessRadius = Math.max(1, Math.min(12, radius));
        this.field_6011.method_12778(TRACKED_STRUCTURELESS_RADIUS, this.structurelessRadius);
    }

    public int getStructurelessRadius() {
        if (method_37908() != null && method_37908().field_9236) {
            return this.field_6011.method_12789(TRACKED_STRUCTURELESS_RADIUS);
        }
        return structurelessRadius;
    }

    public double getScatterSpeed() {
        return this.scatterSpeed;
    }

    /**
     * Floors the scale at 0.2. The scale multiplies the trail radius, the shed offsets, the escort
     * orbits and the capsule radius.
     */
    public void setVisualScale(float scale) {
        this.field_6011.method_12778(VISUAL_SCALE, Math.max(0.2F, scale));
    }

    public float getVisualScale() {
        return this.field_6011.method_12789(VISUAL_SCALE);
    }

    /**
     * Negative delays become 0, which starts the flight on the first tick.
     */
    public void setDelay(int delayTicks) {
        this.delayTicks = Math.max(0, delayTicks);
        this.field_6011.method_12778(TRACKED_DELAY, this.delayTicks);
    }

    /**
     * Anything below 10 becomes 10, which keeps the progress division in getFlightProgress away
     * from tiny or zero durations.
     */
    public void setFlightDurationTicks(int ticks) {
        this.flightDurationTicks = Math.max(10, ticks);
        this.field_6011.method_12778(TRACKED_DURATION, this.flightDurationTicks);
    }

    public int getFlightDurationTicks() {
        return this.flightDurationTicks;
    }

    /**
     * Returns 0 while a delay remains or before the start time is recorded; otherwise it returns
     * elapsed / duration, clamped to [0, 1]. With duration 200 and a start at world time 1000,
     * time 1050 gives 0.25 and time 1300 gives 1.0. Each input comes from field_6011 when
     * field_9236 is true and from the plain fields otherwise. A non-positive duration is replaced
     * by 120.
     */
    public float getFlightProgress() {

        int currentDelay;
        if (method_37908() != null && method_37908().field_9236) {
            currentDelay = this.field_6011.method_12789(TRACKED_DELAY);
        } else {
            currentDelay = delayTicks;
        }
        if (currentDelay <= 0 && method_37908() != null) {

            long startTime;
            if (method_37908().field_9236) {
                startTime = this.field_6011.method_12789(TRACKED_START_TIME);
            } else {
                startTime = flightStartGameTime;
            }
            if (startTime < 0L) return 0.0F;
            int duration;
            if (method_37908().field_9236) {
                duration = this.field_6011.method_12789(TRACKED_DURATION);
            } else {
                duration = flightDurationTicks;
            }
            if (duration <= 0) duration = 120;
            long elapsed = method_37908().method_8510() - startTime;
            return (float) clamp01((double) elapsed / duration);
        }
        return 0.0F;
    }

    private static double clamp01(double v) {
        return Math.max(0.0, Math.min(1.0, v));
    }

    /**
     * Passes -1.0 as the dive angle, which the full overload reads as a request for a random
     * angle.
     */
    public static MeteorEntity launch(class_3218 world, class_2338 target, String schematicName, int delayTicks, int flightSeconds) {
        return launch(world, target, schematicName, delayTicks, flightSeconds, -1.0);
    }

    /**
     * Order matters here. The meteor's settings and path are set and mirrored first, then the
     * corridor chunks are force-loaded, then method_5808 places the meteor at the start point and
     * method_8649 adds it. flightSeconds converts at 20 ticks per second with a 10-tick floor, so
     * 0 seconds gives 10 ticks and 6 seconds gives 120.
     */
    public static MeteorEntity launch(class_3218 world, class_2338 target, String schematicName, int delayTicks, int flightSeconds, double diveAngleDeg) {
        MeteorEntity meteor = new MeteorEntity(ModEntities.METEOR, world);
        meteor.setSchematicName(schematicName);
        meteor.setDelay(delayTicks);
        int flightTicks = Math.max(10, flightSeconds * 20);
        meteor.setFlightDurationTicks(flightTicks);

        Random rand = new Random();
        // A negative dive angle picks a random angle from 40 up to 70 degrees. Any value of 0 or
        // more is used as given, so 0 makes a flat approach that starts at the target's height.
        double angleDeg = (diveAngleDeg >= 0.0) ? diveAngleDeg : (40.0 + rand.nextDouble() * 30.0);

        // The block's x and z are centred by +0.5 while y stays at the block's base. This matches
        // the +0.5 rebuild in computeCurrentFlightPosition.
        class_243 targetCenter = new class_243(
                target.method_10263() + 0.5,
                target.method_10264(),
                target.method_10260() + 0.5
        );

        class_243 spawn = computeSpawnPosition(world, targetCenter, flightTicks, angleDeg, rand);
        meteor.spawnPos = spawn;
        meteor.targetPos = targetCenter;

        // field_6011 holds the start point floored to block coordinates. The field_9236 side
        // rebuilds it with +0.5 on x and z, so its path can differ from the exact one by less than
        // a block.
        meteor.field_6011.method_12778(TRACKED_SPAWN,
                new class_2338((int) Math.floor(spawn.field_1352),
                        (int) Math.floor(spawn.field_1351),
                        (int) Math.floor(spawn.field_1350)));
        meteor.field_6011.method_12778(TRACKED_TARGET, target);
        meteor.field_6011.method_12778(TRACKED_DURATION, flightTicks);
        meteor.field_6011.method_12778(TRACKED_DELAY, delayTicks);
        meteor.field_6011.method_12778(TRACKED_START_TIME, -1L);
        meteor.field_6011.method_12778(TRACKED_IMPACTED, false);

        // The corridor list is kept on the entity so that clearCorridorLoading can later release
        // the same chunks.
        meteor.flightCorridorChunks = buildFlightCorridor(spawn, targetCenter);
        forceLoadCorridor(world, meteor.flightCorridorChunks);

        meteor.method_5808(spawn.field_1352, spawn.field_1351, spawn.field_1350, 0f, 0f);

        world.method_8649(meteor);

        return meteor;
    }

    /**
     * Collects the chunk positions the flight passes over. These are a 3x3 block around the start
     * chunk, a 3x3 block around the target chunk, and, for samples taken about every
     * FLIGHT_CORRIDOR_STEP_BLOCKS along the path, the chunk under each sample plus its four side
     * neighbours. LinkedHashSet drops duplicates and keeps insertion order.
     */
    private static List<class_1923> buildFlightCorridor(class_243 spawn, class_243 target) {
        Set<class_1923> corridor = new LinkedHashSet<>();

        // Flooring before >> 4 turns block coordinates into chunk coordinates, negatives included:
        // x = -1.5 floors to -2, and -2 >> 4 is -1, while x = 17 gives 1.
        int spawnChunkX = ((int) Math.floor(spawn.field_1352)) >> 4;
        int spawnChunkZ = ((int) Math.floor(spawn.field_1350)) >> 4;

        for (int cx = -1; cx <= 1; cx++) {
            for (int cz = -1; cz <= 1; cz++) {
                corridor.add(new class_1923(spawnChunkX + cx, spawnChunkZ + cz));
            }
        }

        double dx = target.field_1352 - spawn.field_1352;
        double dy = target.field_1351 - spawn.field_1351;
        double dz = target.field_1350 - spawn.field_1350;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // The sample count follows the full 3D distance, but only x and z choose chunks. A
        // 200-block path gives ceil(200 / 8) = 25 steps and 26 samples. The minimum of 1 keeps the
        // division defined when start and target coincide.
        int steps = Math.max(1, (int) Math.ceil(dist / FLIGHT_CORRIDOR_STEP_BLOCKS));

        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            double x = spawn.field_1352 + dx * t;
            double z = spawn.field_1350 + dz * t;
            int cx = ((int) Math.floor(x)) >> 4;
            int cz = ((int) Math.floor(z)) >> 4;

            corridor.add(new class_1923(cx, cz));

            corridor.add(new class_1923(cx + 1, cz));
            corridor.add(new class_1923(cx - 1, cz));
            corridor.add(new class_1923(cx, cz + 1));
            corridor.add(new class_1923(cx, cz - 1));
        }

        int targetChunkX = ((int) Math.floor(target.field_1352)) >> 4;
        int targetChunkZ = ((int) Math.floor(target.field_1350)) >> 4;
        for (int cx = -1; cx <= 1; cx++) {
            for (int cz = -1; cz <= 1; cz++) {
                corridor.add(new class_1923(targetChunkX + cx, targetChunkZ + cz));
            }
        }

        return new ArrayList<>(corridor);
    }

    /**
     * Each chunk gets three calls: method_17988 with true, a METEOR_CORRIDOR_TICKET of radius
     * FLIGHT_CHUNK_LOAD_RADIUS, and method_8497. clearCorridorLoading undoes the first two,
     * passing the same chunk, radius and argument.
     */
    private static void forceLoadCorridor(class_3218 world, List<class_1923> corridor) {
        for (class_1923 pos : corridor) {

            world.method_17988(pos.field_9181, pos.field_9180, true);

            world.method_14178().method_17297(METEOR_CORRIDOR_TICKET, pos, FLIGHT_CHUNK_LOAD_RADIUS, pos);

            world.method_8497(pos.field_9181, pos.field_9180);
        }
    }

    /**
     * Scans every world from method_3738 and keeps meteors whose plain impacted field is false and
     * for which method_31481 is false. Meteors still waiting out their delay count as active.
     */
    public static List<MeteorEntity> findActiveMeteors(MinecraftServer server) {
        List<MeteorEntity> result = new ArrayList<>();
        for (class_3218 world : server.method_3738()) {
            for (class_1297 entity : world.method_27909()) {
                if (entity instanceof MeteorEntity meteor) {
                    if (!meteor.impacted && !meteor.method_31481()) {
                        result.add(meteor);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Places the start point on a random compass bearing at the clamped distance, split by the
     * dive angle into a horizontal and a vertical leg. With 120 flight ticks and 45 degrees the
     * distance is 240 and each leg about 169.7, so a target at y 64 puts the start near y 233.7.
     * The cap at method_31600() - 8 shortens only the vertical leg, so a capped path descends more
     * shallowly than the requested angle.
     */
    private static class_243 computeSpawnPosition(class_3218 world, class_243 target, int flightTicks, double diveAngleDeg, Random rand) {
        double totalDistance = clampDouble(AVG_CRUISE_SPEED_PER_TICK * flightTicks, MIN_SPAWN_DISTANCE, MAX_SPAWN_DISTANCE);
        double pitchRad = Math.toRadians(diveAngleDeg);
        double horizDist = totalDistance * Math.cos(pitchRad);
        double vertDist = totalDistance * Math.sin(pitchRad);

        double compassAngle = rand.nextDouble() * Math.PI * 2.0;
        double dx = Math.cos(compassAngle) * horizDist;
        double dz = Math.sin(compassAngle) * horizDist;

        double spawnY = target.field_1351 + vertDist;
        double maxY = world.method_31600() - 8;
        if (spawnY > maxY) spawnY = maxY;

        return new class_243(target.field_1352 + dx, spawnY, target.field_1350 + dz);
    }

    private static double clampDouble(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * Runs in phases. After impact it only drives the smoking site; during the delay it holds
     * still; otherwise it moves along the path and adds effects. On the non-field_9236 side it
     * then checks for impact, after the move, so the test sees the new position.
     */
    @Override
    public void method_5773() {
        super.method_5773();

        // On the non-field_9236 side only the plain field decides. The field_9236 side also
        // accepts the tracked flag, because impact only runs on the other side.
        boolean isImpact = impacted || (method_37908().field_9236 && this.field_6011.method_12789(TRACKED_IMPACTED));

        if (isImpact) {

            long startTime;
            if (method_37908().field_9236) {
                startTime = this.field_6011.method_12789(TRACKED_IMPACT_TIME);
            } else {
                startTime = impactGameTime;
            }

            // A start time of 0 or less means none was recorded, as on the field_9236 side while
            // the tracked value is still -1. The current time is used instead, and only the
            // non-field_9236 side stores it, so that side keeps a single start.
            if (startTime <= 0L) {
                startTime = method_37908().method_8510();

                if (!method_37908().field_9236) {
                    impactGameTime = startTime;
                    this.field_6011.method_12778(TRACKED_IMPACT_TIME, startTime);
                }
            }

            long elapsed = method_37908().method_8510() - startTime;

            // Clamped so that a stored time ahead of the current world time counts as zero elapsed
            // rather than a negative value.
            if (elapsed < 0L) elapsed = 0L;

            // The smoking phase lasts 20 × 180 = 3600 ticks. When it ends, the corridor chunks are
            // released before method_31472 removes the entity.
            int maxSmokingTicks = 20 * 180;

            if (elapsed >= maxSmokingTicks) {

                if (!method_37908().field_9236 && method_37908() instanceof class_3218 serverWorld) {
                    clearCorridorLoading(serverWorld);
                }
                this.method_31472();
                return;
            }

            tickCraterSmoking(elapsed, maxSmokingTicks);
            return;
        }

        int currentDelay;
        if (method_37908().field_9236) {
            currentDelay = this.field_6011.method_12789(TRACKED_DELAY);
        } else {
            currentDelay = delayTicks;
        }
        // While the delay lasts, the non-field_9236 side decrements and mirrors it and renews the
        // ticket at the current chunk; both sides zero the velocity. A delay of 40 lets the flight
        // start on the 41st call.
        if (currentDelay > 0) {
            if (!method_37908().field_9236) {
                delayTicks--;
                this.field_6011.method_12778(TRACKED_DELAY, delayTicks);

                maintainFlightChunkLoading((class_3218) method_37908());
            }
            this.method_18799(class_243.field_1353);
            this.field_6037 = true;
            return;
        }

        // The start time is recorded once, on the first tick after the delay. The field_9236 side
        // takes the tracked value once it is non-negative and until then uses the current time.
        if (!method_37908().field_9236) {
            if (flightStartGameTime < 0L) {
                flightStartGameTime = method_37908().method_8510();
                this.field_6011.method_12778(TRACKED_START_TIME, flightStartGameTime);
            }
        } else {
            long trackedStart = this.field_6011.method_12789(TRACKED_START_TIME);
            if (trackedStart >= 0L) flightStartGameTime = trackedStart;
            else if (flightStartGameTime < 0L) flightStartGameTime = method_37908().method_8510();
        }

        // Escorts are spawned once, on the first flight tick rather than at launch, and they
        // appear at the meteor's block position, which is still the start point.
        if (!method_37908().field_9236 && !escortSpawned) {
            escortSpawned = true;
            spawnEscortDebris((class_3218) method_37908());
        }

        // The position before this tick's move is kept so that the velocity, currentSpeed and the
        // trail all span exactly this tick's step.
        double prevTrailX = this.method_23317();
        double prevTrailY = this.method_23318();
        double prevTrailZ = this.method_23321();

        class_243 newPos = computeCurrentFlightPosition();
        currentSpeed = newPos.method_1022(new class_243(prevTrailX, prevTrailY, prevTrailZ));

        class_243 motion = new class_243(newPos.field_1352 - prevTrailX,
                newPos.field_1351 - prevTrailY,
                newPos.field_1350 - prevTrailZ);

        this.method_18799(motion);
        this.field_6037 = true;

        // The position is set directly from the path. The velocity given just before it equals the
        // same step.
        this.method_5814(newPos.field_1352, newPos.field_1351, newPos.field_1350);
        this.field_6007 = true;

        // Trail particles are made only where field_9236 is true. The other side handles escorts,
        // chunk tickets, shedding, rumble packets and looping sounds.
        if (this.method_37908().field_9236) {
            spawnClientTrail(prevTrailX, prevTrailY, prevTrailZ);
        } else {
            class_3218 world = (class_3218) this.method_37908();

            updateEscortFormation();

            maintainFlightChunkLoading(world);

            maybeShedDebris(world);

            // Rumble packets go out every 4th tick. Every 6th tick plays the looping sounds. The
            // first sound's pitch rises from 0.25 at progress 0 to 0.6 at progress 1, so progress
            // 0.5 gives 0.425, and a fourth sound joins once progress passes 0.65.
            if (this.field_6012 % 4 == 0) {
                notifyNearbyPlayersOfRumble(world);
            }

            if (this.field_6012 % 6 == 0) {
                float progress = getFlightProgress();

                float pitch = 0.25f + progress * 0.35f;
                world.method_8396(null, this.method_24515(), class_3417.field_14917, class_3419.field_15251, 6.0f, pitch);

                world.method_8396(null, this.method_24515(), class_3417.field_14572, class_3419.field_15251, 7.0f, 0.35f);

                world.method_8396(null, this.method_24515(), class_3417.field_15222, class_3419.field_15251, 4.0f, 0.2f);

                if (progress > 0.65f) {
                    world.method_8396(null, this.method_24515(), class_3417.field_14792, class_3419.field_15251, 8.0f, 0.4f);
                }
            }
        }

        // Ground is only checked once progress reaches 0.85 or the meteor is within 6 blocks above
        // the target's y, so terrain crossed early in a shallow approach does not stop it. Impact
        // also happens one block above the bottom from method_31607, or when progress reaches 1.0.
        // A flight therefore ends no later than its duration.
        if (!method_37908().field_9236) {
            class_3218 world = (class_3218) method_37908();

            float progress = getFlightProgress();
            // Without a target, the fallback height is 64 above method_31607().
            double targetY = (targetPos != null) ? targetPos.field_1351 : (method_37908().method_31607() + 64);

            boolean canHitGround = (progress >= 0.85f)
                    || (this.method_23318() <= targetY + 6.0);

            // Both the meteor's own cell and the cell below it are tested, so a solid cell under
            // the meteor triggers impact before it enters the ground.
            class_2338 feet = this.method_24515();
            boolean solidContact = false;
            if (canHitGround) {
                solidContact = isSolidImpactBlock(world, feet)
                        || isSolidImpactBlock(world, feet.method_10074());
            }
            boolean hitGround = solidContact
                    || this.method_23318() <= world.method_31607() + 1
                    || progress >= 1.0f;

            if (hitGround) {
                impact(world);
            }
        }
    }

    /**
     * Rejects states for which method_26215 or method_45474 is true, or that match either
     * class_3481 tag. Other states count as solid only when method_26212 says so. A rejected state
     * never triggers ground contact, so the meteor keeps descending until another impact condition
     * holds.
     */
    private boolean isSolidImpactBlock(class_1937 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        if (state.method_26215()) return false;

        if (state.method_26164(class_3481.field_15503)) return false;
        if (state.method_26164(class_3481.field_20339)) return false;
        if (state.method_45474()) return false;
        return state.method_26212(world, pos);
    }

    /**
     * Rebuilds the path from field_6011 when the exact fields are missing, which happens on the
     * field_9236 side. If either tracked position is still field_10980, the meteor just drops one
     * block per call until the real values arrive. Otherwise each axis interpolates by progress
     * squared: start y 234, target y 64 and progress 0.5 give 234 - 170 × 0.25 = 191.5.
     */
    private class_243 computeCurrentFlightPosition() {
        if (spawnPos == null || targetPos == null) {

            class_2338 sp = this.field_6011.method_12789(TRACKED_SPAWN);
            class_2338 tp = this.field_6011.method_12789(TRACKED_TARGET);
            if (sp.equals(class_2338.field_10980) || tp.equals(class_2338.field_10980)) {
                return new class_243(method_23317(), method_23318() - 1.0, method_23321());
            }
            spawnPos = new class_243(sp.method_10263() + 0.5, sp.method_10264(), sp.method_10260() + 0.5);
            targetPos = new class_243(tp.method_10263() + 0.5, tp.method_10264(), tp.method_10260() + 0.5);
            flightDurationTicks = this.field_6011.method_12789(TRACKED_DURATION);
        }

        float t = getFlightProgress();

        double eased = Math.pow(t, EASE_POWER);

        double x = spawnPos.field_1352 + (targetPos.field_1352 - spawnPos.field_1352) * eased;
        double y = spawnPos.field_1351 + (targetPos.field_1351 - spawnPos.field_1351) * eased;
        double z = spawnPos.field_1350 + (targetPos.field_1350 - spawnPos.field_1350) * eased;
        return new class_243(x, y, z);
    }

    /**
     * Ticket settings. Corridor and moving tickets use radius FLIGHT_CHUNK_LOAD_RADIUS, and moving
     * tickets are renewed every FLIGHT_TICKET_RENEW_INTERVAL ticks. The ticket key orders chunk
     * positions by method_8324.
     */
    private static final int FLIGHT_CHUNK_LOAD_RADIUS = 3;

    private static final int FLIGHT_TICKET_RENEW_INTERVAL = 5;

    private static final double FLIGHT_CORRIDOR_STEP_BLOCKS = 8.0;
    private static final class_3230<class_1923> METEOR_CORRIDOR_TICKET =
            class_3230.method_14291("westoris_meteor_corridor", Comparator.comparingLong(class_1923::method_8324));
    /**
     * Empty until launch or method_5749 fills it. clearCorridorLoading resets it to the empty
     * list, so a later call has nothing to release.
     */
    private List<class_1923> flightCorridorChunks = Collections.emptyList();

    /**
     * Every 5th tick adds a radius-3 ticket at the chunk the meteor is in, following it along the
     * path in addition to the corridor loaded at launch.
     */
    private void maintainFlightChunkLoading(class_3218 world) {
        if (this.field_6012 % FLIGHT_TICKET_RENEW_INTERVAL != 0) return;

        class_1923 current = this.method_31476();
        world.method_14178().method_17297(
                METEOR_CORRIDOR_TICKET, current, FLIGHT_CHUNK_LOAD_RADIUS, current);
    }

    /**
     * Emits a particle burst near the meteor with a per-tick chance of 0.08 + 0.18 × progress: 8
     * percent at the start, 17 at halfway and 26 at the end. Offsets span ±1.1 × visual scale on
     * each axis, so at scale 2 they reach 2.2 blocks. Only particles are made, and the bursts stop
     * at MAX_SHED_DEBRIS.
     */
    private void maybeShedDebris(class_3218 world) {
        if (shedDebrisSpawned >= MAX_SHED_DEBRIS) return;

        float progress = getFlightProgress();

        double chancePerTick = 0.08 + 0.18 * progress;

        if (shedRandom.nextDouble() >= chancePerTick) return;

        float scale = getVisualScale();
        double rx = (shedRandom.nextDouble() - 0.5) * 2.2 * scale;
        double ry = (shedRandom.nextDouble() - 0.5) * 2.2 * scale;
        double rz = (shedRandom.nextDouble() - 0.5) * 2.2 * scale;
        double px = this.method_23317() + rx;
        double py = this.method_23318() + ry;
        double pz = this.method_23321() + rz;

        world.method_14199(class_2398.field_11239, px, py, pz, 4, 0.25, 0.25, 0.25, 0.05);
        world.method_14199(class_2398.field_11240, px, py, pz, 8, 0.35, 0.35, 0.35, 0.08);
        world.method_14199(class_2398.field_17430, px, py, pz, 3, 0.3, 0.3, 0.3, 0.02);

        shedDebrisSpawned++;
    }

    /**
     * Draws the trail between last tick's position and the current one. It builds a frame around
     * the backward direction: back is the reversed unit motion, right is back crossed with an up
     * vector, and up is recomputed as right crossed with back so that all three are perpendicular.
     * Particles go on discs perpendicular to the motion, centred on evenly spaced points along the
     * step.
     */
    private void spawnClientTrail(double prevX, double prevY, double prevZ) {
        class_1937 world = this.method_37908();
        if (world == null) return;

        double dx = this.method_23317() - prevX;
        double dy = this.method_23318() - prevY;
        double dz = this.method_23321() - prevZ;
        double distSq = dx * dx + dy * dy + dz * dz;
        // Movement under 0.01 blocks makes no trail, which also keeps 1 / distance finite.
        if (distSq < 0.0001) return;
        double distance = Math.sqrt(distSq);
        double invDist = 1.0 / distance;

        double backX = -dx * invDist;
        double backY = -dy * invDist;
        double backZ = -dz * invDist;

        // World up is replaced by the x axis when the motion is within about 23 degrees of
        // vertical (|backY| > 0.92). A cross product with a nearly parallel up vector would be
        // close to zero, and its normalized direction unstable.
        double upX = 0.0, upY = 1.0, upZ = 0.0;
        if (Math.abs(backY) > 0.92) {
            upX = 1.0; upY = 0.0; upZ = 0.0;
        }
        double rightX = backY * upZ - backZ * upY;
        double rightY = backZ * upX - backX * upZ;
        double rightZ = backX * upY - backY * upX;
        double rightLen = Math.sqrt(rightX * rightX + rightY * rightY + rightZ * rightZ);
        if (rightLen > 1.0e-4) {
            rightX /= rightLen;
            rightY /= rightLen;
            rightZ /= rightLen;
        }
        upX = rightY * backZ - rightZ * backY;
        upY = rightZ * backX - rightX * backZ;
        upZ = rightX * backY - rightY * backX;

        // The disc radius is 3 blocks per unit of visual scale. There are 2.5 sub-steps per block
        // moved, at least 3, so a 4-block step gives 10.
        float scale = getVisualScale();
        float radius = 3.0f * scale;

        int steps = Math.max(3, (int) Math.ceil(distance * 2.5));

        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            double cx = prevX + dx * t;
            double cy = prevY + dy * t;
            double cz = prevZ + dz * t;

            // Per sub-step, 5 to 7 particles land anywhere in the disc and are pushed backward at
            // 0.18 to 0.44. Taking the square root of a uniform draw spreads them evenly over the
            // disc's area instead of bunching them at the centre.
            int flameCount = 5 + trailRandom.nextInt(3);
            for (int f = 0; f < flameCount; f++) {
                double angle = trailRandom.nextDouble() * Math.PI * 2.0;
                double r = Math.sqrt(trailRandom.nextDouble()) * (radius * 0.95);
                double ox = (rightX * Math.cos(angle) + upX * Math.sin(angle)) * r;
                double oy = (rightY * Math.cos(angle) + upY * Math.sin(angle)) * r;
                double oz = (rightZ * Math.cos(angle) + upZ * Math.sin(angle)) * r;
                double speed = 0.18 + trailRandom.nextDouble() * 0.26;
                double vx = backX * speed + (trailRandom.nextDouble() - 0.5) * 0.06;
                double vy = backY * speed + (trailRandom.nextDouble() - 0.5) * 0.06;
                double vz = backZ * speed + (trailRandom.nextDouble() - 0.5) * 0.06;
                world.method_8406(class_2398.field_11240, cx + ox, cy + oy, cz + oz, vx, vy, vz);
            }

            // 3 or 4 particles at 0.3 to 1.1 of the radius, each drifting backward at 0.08 along
            // the back direction.
            int smallFlameCount = 3 + trailRandom.nextInt(2);
            for (int sf = 0; sf < smallFlameCount; sf++) {
                double angle = trailRandom.nextDouble() * Math.PI * 2.0;
                double r = (0.3 + trailRandom.nextDouble() * 0.8) * radius;
                double ox = (rightX * Math.cos(angle) + upX * Math.sin(angle)) * r;
                double oy = (rightY * Math.cos(angle) + upY * Math.sin(angle)) * r;
                double oz = (rightZ * Math.cos(angle) + upZ * Math.sin(angle)) * r;
                world.method_8406(class_2398.field_27783, cx + ox, cy + oy, cz + oz,
                        backX * 0.08, backY * 0.08, backZ * 0.08);
            }

            // A 60 percent chance of one more particle, placed anywhere out to 1.15 of the radius.
            if (trailRandom.nextFloat() < 0.6f) {
                double angle = trailRandom.nextDouble() * Math.PI * 2.0;
                double r = Math.sqrt(trailRandom.nextDouble()) * (radius * 1.15);
                double ox = (rightX * Math.cos(angle) + upX * Math.sin(angle)) * r;
                double oy = (rightY * Math.cos(angle) + upY * Math.sin(angle)) * r;
                double oz = (rightZ * Math.cos(angle) + upZ * Math.sin(angle)) * r;
                world.method_8406(class_2398.field_11239, cx + ox, cy + oy, cz + oz,
                        backX * 0.05, backY * 0.05, backZ * 0.05);
            }

            // One or two particles farther out, at 0.8 to 2.4 of the radius, with a slow backward
            // drift plus 0.02 upward.
            int smokeCount = 1 + (trailRandom.nextFloat() < 0.6f ? 1 : 0);
            for (int s = 0; s < smokeCount; s++) {
                double angle = trailRandom.nextDouble() * Math.PI * 2.0;
                double r = (0.8 + trailRandom.nextDouble() * 1.6) * radius;
                double ox = (rightX * Math.cos(angle) + upX * Math.sin(angle)) * r;
                double oy = (rightY * Math.cos(angle) + upY * Math.sin(angle)) * r;
                double oz = (rightZ * Math.cos(angle) + upZ * Math.sin(angle)) * r;

                double smokeSpeed = 0.04 + trailRandom.nextDouble() * 0.08;
                double vx = backX * smokeSpeed + (trailRandom.nextDouble() - 0.5) * 0.04;
                double vy = backY * smokeSpeed + 0.02 + (trailRandom.nextDouble() - 0.5) * 0.03;
                double vz = backZ * smokeSpeed + (trailRandom.nextDouble() - 0.5) * 0.04;
                world.method_8406(class_2398.field_11237, cx + ox, cy + oy, cz + oz, vx, vy, vz);
            }

            // A 55 percent chance of a particle at 0.5 to 2.0 of the radius, followed by an 18
            // percent chance of a rising particle inside the disc.
            if (trailRandom.nextFloat() < 0.55f) {
                double angle = trailRandom.nextDouble() * Math.PI * 2.0;
                double r = (0.5 + trailRandom.nextDouble() * 1.5) * radius;
                double ox = (rightX * Math.cos(angle) + upX * Math.sin(angle)) * r;
                double oy = (rightY * Math.cos(angle) + upY * Math.sin(angle)) * r;
                double oz = (rightZ * Math.cos(angle) + upZ * Math.sin(angle)) * r;
                double cv = 0.03 + trailRandom.nextDouble() * 0.05;
                world.method_8406(class_2398.field_17430, cx + ox, cy + oy, cz + oz,
                        backX * cv, 0.02 + backY * cv, backZ * cv);
            }

            if (trailRandom.nextFloat() < 0.18f) {
                double angle = trailRandom.nextDouble() * Math.PI * 2.0;
                double r = trailRandom.nextDouble() * radius;
                double ox = (rightX * Math.cos(angle) + upX * Math.sin(angle)) * r;
                double oy = (rightY * Math.cos(angle) + upY * Math.sin(angle)) * r;
                double oz = (rightZ * Math.cos(angle) + upZ * Math.sin(angle)) * r;
                world.method_8406(class_2398.field_17431, cx + ox, cy + oy, cz + oz,
                        (trailRandom.nextDouble() - 0.5) * 0.015, 0.04, (trailRandom.nextDouble() - 0.5) * 0.015);
            }
        }
    }

    /**
     * Drives the impact site for 3600 ticks on the non-field_9236 side, renewing a radius-2 ticket
     * at the entity's chunk every 5th tick. intensity falls linearly from 1.0 to its 0.15 floor,
     * reached at 3060 ticks; elapsed 1800 gives 0.5. The emitters run on field_6012 modulo
     * schedules and stop at thresholds: the every-5 layer above 0.65 (first 1260 ticks), the
     * every-6 layer above 0.4 (2160 ticks), and the two sounds above 0.2 and 0.35 (2880 and 2340
     * ticks).
     */
    private void tickCraterSmoking(long elapsed, int maxSmokingTicks) {
        if (method_37908().field_9236) return;
        if (!(method_37908() instanceof class_3218 sw)) return;

        if (this.field_6012 % 5 == 0) {
            class_1923 current = this.method_31476();
            sw.method_14178().method_17297(METEOR_CORRIDOR_TICKET, current,
                    2, current);
        }

        float intensity = Math.max(0.15f, 1.0f - (float) elapsed / maxSmokingTicks);
        boolean isGentle = isGentle();

        // For gentle landings the area radius is the structureless radius or 3, times 0.3, held to
        // [0.6, 1.4], so 3 gives 0.9 and 6 gives 1.4. Otherwise it is 0.7 of the structureless
        // radius or of impactRadius, with a floor of 3.5, so impactRadius 6 gives 4.2.
        double craterRadius;
        if (isGentle) {

            craterRadius = Math.min(1.4, Math.max(0.6, (isStructureless() ? getStructurelessRadius() : 3) * 0.3));
        } else {
            craterRadius = Math.max(3.5, (isStructureless() ? getStructurelessRadius() : impactRadius) * 0.7);
        }

        // The centre is the tracked crater position once impact has set it, otherwise the entity's
        // own position. Gentle sites sit 0.05 above the block instead of 0.5.
        class_2338 craterPos = this.field_6011.method_12789(TRACKED_CRATER_POS);
        double posX;
        double posY;
        double posZ;
        if (!craterPos.equals(class_2338.field_10980)) {
            posX = craterPos.method_10263() + 0.5;
            posY = craterPos.method_10264() + (isGentle ? 0.05 : 0.5);
            posZ = craterPos.method_10260() + 0.5;
        } else {
            posX = this.method_23317();
            posY = this.method_23318();
            posZ = this.method_23321();
        }

        if (this.field_6012 % 3 == 0) {
            double angle = trailRandom.nextDouble() * Math.PI * 2.0;
            double r = Math.sqrt(trailRandom.nextDouble()) * craterRadius;
            double px = posX + Math.cos(angle) * r;
            double pz = posZ + Math.sin(angle) * r;
            double py = posY + (isGentle ? trailRandom.nextDouble() * 0.15 : trailRandom.nextDouble() * 0.4);
            sw.method_14199(class_2398.field_17430, px, py, pz, 1,
                    (trailRandom.nextDouble() - 0.5) * 0.01,
                    0.035 + trailRandom.nextDouble() * 0.025,
                    (trailRandom.nextDouble() - 0.5) * 0.01, 0.005);
        }

        if (intensity > 0.65f && this.field_6012 % 5 == 0) {
            double angle = trailRandom.nextDouble() * Math.PI * 2.0;
            double r = Math.sqrt(trailRandom.nextDouble()) * (craterRadius * 0.75);
            sw.method_14199(class_2398.field_17430,
                    posX + Math.cos(angle) * r, posY + 0.1, posZ + Math.sin(angle) * r,
                    1,
                    (trailRandom.nextDouble() - 0.5) * 0.01,
                    0.03 + trailRandom.nextDouble() * 0.02,
                    (trailRandom.nextDouble() - 0.5) * 0.01, 0.005);
        }

        if (this.field_6012 % 14 == 0 && trailRandom.nextFloat() < (isGentle ? 0.9f : 0.75f) * intensity) {
            double angle = trailRandom.nextDouble() * Math.PI * 2.0;
            double r = Math.sqrt(trailRandom.nextDouble()) * (craterRadius * 0.4);
            double px = posX + Math.cos(angle) * r;
            double pz = posZ + Math.sin(angle) * r;
            sw.method_14199(class_2398.field_17431, px, posY + 0.1, pz,
                    1,
                    (trailRandom.nextDouble() - 0.5) * 0.008,
                    0.045 + trailRandom.nextDouble() * 0.025,
                    (trailRandom.nextDouble() - 0.5) * 0.008, 0.005);
        }

        if (this.field_6012 % 7 == 0 && trailRandom.nextFloat() < 0.75f * intensity) {
            double angle = trailRandom.nextDouble() * Math.PI * 2.0;
            double r = Math.sqrt(trailRandom.nextDouble()) * (craterRadius * 0.7);
            double px = posX + Math.cos(angle) * r;
            double pz = posZ + Math.sin(angle) * r;
            sw.method_14199(class_2398.field_11237, px, posY + 0.1, pz,
                    1,
                    (trailRandom.nextDouble() - 0.5) * 0.015,
                    0.025 + trailRandom.nextDouble() * 0.02,
                    (trailRandom.nextDouble() - 0.5) * 0.015, 0.005);
        }

        if (intensity > 0.4f && this.field_6012 % 6 == 0 && trailRandom.nextFloat() < (isGentle ? 0.3f : 0.5f)) {
            double angle = trailRandom.nextDouble() * Math.PI * 2.0;
            double r = Math.sqrt(trailRandom.nextDouble()) * (craterRadius * 0.5);
            double px = posX + Math.cos(angle) * r;
            double pz = posZ + Math.sin(angle) * r;
            sw.method_14199(class_2398.field_11239, px, posY + 0.1, pz,
                    1, 0.0, 0.0, 0.0, 0.0);
        }

        if (this.field_6012 % 24 == 0 && intensity > 0.2f) {
            sw.method_43128(null, posX, posY, posZ, class_3417.field_14993,
                    class_3419.field_15245, 0.8f * intensity, 0.8f + trailRandom.nextFloat() * 0.4f);
        }

        if (this.field_6012 % 36 == 0 && intensity > 0.35f) {
            sw.method_43128(null, posX, posY, posZ, class_3417.field_15222,
                    class_3419.field_15245, 0.6f * intensity, 0.6f + trailRandom.nextFloat() * 0.3f);
        }
    }

    /**
     * Loads the schematic's crust, shuffles it with a seed derived from method_5628(), and turns
     * the first few cells into escort entities at the meteor's block position, each with a random
     * palette state and a random orbit. The count is size / 40 held to [4, 8] and never above the
     * crust size: 100 cells give 4, 400 give 8, and a 2-cell crust gives 2. A failure is logged,
     * and escorts already made are kept.
     */
    private void spawnEscortDebris(class_3218 world) {
        String name = getSchematicName();
        if (name == null || name.isEmpty()) return;

        try {
            LitematicaSchematicReader.Schematic schematic = LitematicaSchematicReader.load(name);
            List<class_2338> crust = schematic.getCrustShell();
            if (crust.isEmpty()) return;

            Collections.shuffle(crust, new Random(this.method_5628() * 97L + 17L));

            class_2680[] palette = getBlockPalette();
            Random rand = new Random(this.method_5628() * 131L + 5L);

            int count = Math.min(MAX_ESCORT_DEBRIS, Math.max(4, crust.size() / 40));
            class_2338 spawnPos = this.method_24515();

            for (int i = 0; i < count && i < crust.size(); i++) {
                class_2338 rel = crust.get(i);
                class_2680 state = palette[rand.nextInt(palette.length)];
                class_1540 chunk = class_1540.method_40005(world, spawnPos, state);
                if (chunk == null) continue;

                chunk.field_7193 = false;
                chunk.method_5875(true);
                chunk.method_5684(true);
                chunk.method_5803(true);

                // Orbit radius is 0.8 to 2.0 blocks before scaling, and angular speed is 4 to 12
                // degrees per tick, so one lap takes 30 to 90 ticks.
                double radius = 0.8 + rand.nextDouble() * 1.2;
                double angle = rand.nextDouble() * Math.PI * 2.0;
                double angularSpeed = 4.0 + rand.nextDouble() * 8.0;

                double verticalPhase = rand.nextDouble() * Math.PI * 2.0;
                escortChunks.add(new EscortChunk(chunk, radius, angle, angularSpeed, verticalPhase));
                escortRelPositions.add(rel);
            }
        } catch (Exception ex) {
            Westoris.LOGGER.warn("Не удалось создать эскорт-обломки метеорита '{}': {}", name, ex.getMessage());
        }
    }

    /**
     * Places each live escort on its circle around the meteor every tick. The angle advances by
     * angularSpeed degrees, the offset scales with visual scale, and a vertical bob of ±0.35 ×
     * scale repeats about every 42 ticks (2π / 0.15). The velocity is zeroed so that only this
     * placement moves the escort.
     */
    private void updateEscortFormation() {
        if (escortChunks.isEmpty()) return;

        float scale = getVisualScale();
        for (EscortChunk chunk : escortChunks) {
            class_1540 entity = chunk.entity;
            if (entity.method_31481()) continue;

            chunk.angle += Math.toRadians(chunk.angularSpeed);

            double ox = Math.cos(chunk.angle) * chunk.radius * scale;
            double oz = Math.sin(chunk.angle) * chunk.radius * scale;
            double oy = Math.sin(this.field_6012 * 0.15 + chunk.verticalPhase) * 0.35 * scale;

            entity.method_5814(this.method_23317() + ox,
                    this.method_23318() + oy,
                    this.method_23321() + oz);
            entity.method_18799(class_243.field_1353);
            entity.field_6037 = true;
        }
    }

    /**
     * Throws each live escort outward from the crater centre. Horizontal speed is 0.5 to 1.1,
     * times max(impactRadius / 6, 1), times scatterSpeed, so impactRadius 12 with scatterSpeed 1
     * gives 1.0 to 2.2; upward speed is 0.4 to 0.9. The 0.5 floor on horizontal distance keeps
     * escorts right above the centre from getting huge speeds. method_5875(false) sets the
     * opposite value to the one spawnEscortDebris gave.
     */
    private void releaseEscortDebris(class_3218 world, class_2338 center) {
        if (escortChunks.isEmpty()) return;
        Random rand = new Random(this.method_5628() * 197L + world.method_8510());
        for (EscortChunk chunk : escortChunks) {
            class_1540 entity = chunk.entity;
            if (entity.method_31481()) continue;

            entity.method_5875(false);

            double dx = entity.method_23317() - (center.method_10263() + 0.5);
            double dz = entity.method_23321() - (center.method_10260() + 0.5);
            double len = Math.max(Math.sqrt(dx * dx + dz * dz), 0.5);
            double speed = (0.5 + rand.nextDouble() * 0.6) * Math.max(impactRadius / 6.0, 1.0) * scatterSpeed;
            entity.method_18800((dx / len) * speed,
                    0.4 + rand.nextDouble() * 0.5,
                    (dz / len) * speed);
            entity.field_6037 = true;

            entity.method_20803(60);
        }
        escortChunks.clear();
    }

    /**
     * Crater path of a landing. Order matters: the crater is carved before findCraterFloor scans
     * down from the centre, so the floor it finds is the bottom of the hole, and escorts and shell
     * debris are thrown before the schematic goes on that floor. After the effects, the impacted
     * flags and crater position are stored, and the entity moves to the floor with a radius-2
     * ticket, which tickCraterSmoking renews.
     */
    private void impact(class_3218 world) {
        class_2338 center = this.method_24515();
        // Seeded from method_5628() and the world time, so the same entity landing at the same
        // time repeats the same draws.
        Random rand = new Random(this.method_5628() * 31L + world.method_8510());

        // Gentle landings return here, skipping the crater, damage, fire and the all-player impact
        // packet.
        if (gentle) {
            impactGently(world, center, rand);
            return;
        }

        explodeCrater(world, center, rand);

        releaseEscortDebris(world, center);

        scatterCapsuleShell(world, center, rand);

        damageAndKnockbackNearby(world, center);

        igniteArea(world, center, rand);

        class_2338 craterFloor = findCraterFloor(world, center);

        // The core goes in when structureless or includeAlloyCore is set, while the schematic is
        // placed in either case.
        if (structureless || includeAlloyCore) {
            placeMoltenMeteorCore(world, craterFloor, rand);
        }

        placeSchematic(world, craterFloor, rand);

        notifyNearbyPlayersOfImpact(world, center);

        clearCorridorLoading(world);

        world.method_8396(null, center, class_3417.field_15152, class_3419.field_15251, 8.0f, 0.55f);
        world.method_8396(null, center, class_3417.field_14865, class_3419.field_15251, 14.0f, 0.65f);
        world.method_8396(null, center, class_3417.field_14803, class_3419.field_15251, 7.0f, 0.7f);
        world.method_8396(null, center, class_3417.field_14833, class_3419.field_15251, 5.0f, 0.5f);

        world.method_8396(null, center, class_3417.field_21867, class_3419.field_15251, 6.0f, 0.8f);

        spawnImpactShockwaveAndPlume(world, center);

        this.impacted = true;
        this.impactGameTime = world.method_8510();
        this.field_6011.method_12778(TRACKED_IMPACTED, true);
        this.field_6011.method_12778(TRACKED_IMPACT_TIME, this.impactGameTime);
        this.field_6011.method_12778(TRACKED_CRATER_POS, craterFloor);
        this.method_18799(class_243.field_1353);
        this.field_6037 = true;

        // The entity moves to the crater floor so that the smoking phase and its chunk ticket
        // centre there.
        this.method_5808(craterFloor.method_10263() + 0.5, craterFloor.method_10264() + 0.5, craterFloor.method_10260() + 0.5, 0f, 0f);

        world.method_14178().method_17297(METEOR_CORRIDOR_TICKET, this.method_31476(),
                2, this.method_31476());
    }

    /**
     * Releases what forceLoadCorridor added, using the same chunk, radius and ticket argument, and
     * sets method_17988 back to false. Resetting the list makes the repeat calls from impact, the
     * end of smoking and method_5650 do nothing.
     */
    private void clearCorridorLoading(class_3218 world) {
        if (flightCorridorChunks.isEmpty()) return;
        for (class_1923 pos : flightCorridorChunks) {
            world.method_14178().method_17300(METEOR_CORRIDOR_TICKET, pos,
                    FLIGHT_CHUNK_LOAD_RADIUS, pos);

            world.method_17988(pos.field_9181, pos.field_9180, false);
        }
        flightCorridorChunks = Collections.emptyList();
    }

    /**
     * Soft landing: escorts are removed instead of thrown, and blocks are set down on the ground
     * instead of carving a crater. Only players within range get a packet. The stored site
     * position is the top of what was placed, so the smoking phase and the sounds come from there.
     */
    private void impactGently(class_3218 world, class_2338 center, Random rand) {
        discardEscortDebrisGently();

        class_2338 floor = findGroundFloor(world, center);

        class_2338 topAirPos;
        if (structureless) {
            topAirPos = placeStructurelessGently(world, floor, rand);
        } else {
            topAirPos = placeSchematicGently(world, floor, rand);
        }

        notifyNearbyPlayersOfGentleLanding(world, center);

        clearCorridorLoading(world);

        world.method_8396(null, topAirPos, class_3417.field_14833, class_3419.field_15245, 2.5f, 0.6f);

        world.method_8396(null, topAirPos, class_3417.field_21867, class_3419.field_15245, 3.0f, 0.8f);

        world.method_8396(null, topAirPos, class_3417.field_15150, class_3419.field_15245, 2.0f, 0.5f);

        world.method_14199(class_2398.field_17430,
                topAirPos.method_10263() + 0.5, topAirPos.method_10264() + 0.1, topAirPos.method_10260() + 0.5,
                10, 0.4, 0.2, 0.4, 0.03);
        world.method_14199(class_2398.field_17431,
                topAirPos.method_10263() + 0.5, topAirPos.method_10264() + 0.2, topAirPos.method_10260() + 0.5,
                2, 0.2, 0.1, 0.2, 0.02);

        world.method_14199(class_2398.field_11204,
                topAirPos.method_10263() + 0.5, topAirPos.method_10264() + 0.1, topAirPos.method_10260() + 0.5,
                12, 0.4, 0.2, 0.4, 0.03);
        world.method_14199(class_2398.field_11239,
                topAirPos.method_10263() + 0.5, topAirPos.method_10264() + 0.1, topAirPos.method_10260() + 0.5,
                6, 0.3, 0.2, 0.3, 0.0);

        world.method_14199(class_2398.field_11237,
                topAirPos.method_10263() + 0.5, topAirPos.method_10264() + 0.15, topAirPos.method_10260() + 0.5,
                6, 0.4, 0.2, 0.4, 0.02);

        this.impacted = true;
        this.impactGameTime = world.method_8510();
        this.field_6011.method_12778(TRACKED_IMPACTED, true);
        this.field_6011.method_12778(TRACKED_IMPACT_TIME, this.impactGameTime);
        this.field_6011.method_12778(TRACKED_CRATER_POS, topAirPos);
        this.method_18799(class_243.field_1353);
        this.field_6037 = true;

        this.method_5808(topAirPos.method_10263() + 0.5, topAirPos.method_10264(),
                topAirPos.method_10260() + 0.5, 0f, 0f);

        world.method_14178().method_17297(METEOR_CORRIDOR_TICKET, this.method_31476(),
                2, this.method_31476());
    }

    private void discardEscortDebrisGently() {
        if (escortChunks.isEmpty()) return;
        for (EscortChunk chunk : escortChunks) {
            if (chunk.entity != null && !chunk.entity.method_31481()) {
                chunk.entity.method_31472();
            }
        }
        escortChunks.clear();
    }

    /**
     * Prefers the top from method_8624 when it lies above method_31607() and within 35 blocks of
     * the meteor's y; centre y 70 with top 64 gives (x, 64, z). Otherwise it scans down from 6
     * above the meteor (at most two below method_31600()) to 40 below (at least one above the
     * bottom). It returns the cell above the first state with method_26215 false and
     * method_26227().method_15769() true. Without a hit it returns the meteor's column, at least
     * one above the bottom.
     */
    private class_2338 findGroundFloor(class_3218 world, class_2338 center) {
        int topY = world.method_8624(class_2902.class_2903.field_13203, center.method_10263(), center.method_10260());

        if (topY > world.method_31607() && Math.abs(topY - center.method_10264()) <= 35) {
            return new class_2338(center.method_10263(), topY, center.method_10260());
        }

        int startY = Math.min(world.method_31600() - 2, center.method_10264() + 6);
        int minY = Math.max(world.method_31607() + 1, center.method_10264() - 40);
        for (int y = startY; y >= minY; y--) {
            class_2338 pos = new class_2338(center.method_10263(), y, center.method_10260());
            class_2680 state = world.method_8320(pos);
            if (!state.method_26215() && state.method_26227().method_15769()) {
                return pos.method_10084();
            }
        }
        return new class_2338(center.method_10263(),
                Math.max(world.method_31607() + 1, center.method_10264()),
                center.method_10260());
    }

    /**
     * Returns the floor plus schematic.height as the site position. The core passed in is
     * ModBlocks.INFERNAL_ALLOY_HOT when includeAlloyCore is set, not getCoreBlockState(), and null
     * otherwise. With no name, or on any exception, it returns four blocks above the floor.
     */
    private class_2338 placeSchematicGently(class_3218 world, class_2338 center, Random rand) {
        String name = getSchematicName();
        if (name == null || name.isEmpty()) {
            return center.method_10086(4);
        }
        try {
            LitematicaSchematicReader.Schematic schematic = LitematicaSchematicReader.load(name);
            class_2680 alloyCore = includeAlloyCore ? ModBlocks.INFERNAL_ALLOY_HOT.method_9564() : null;

            schematic.placeAndScatterGently(world, center, rand,
                    GENTLE_SCATTER_CHANCE, impactRadius, scatterSpeed, alloyCore);

            return new class_2338(center.method_10263(),
                    center.method_10264() + schematic.height,
                    center.method_10260());
        } catch (Exception ex) {
            Westoris.LOGGER.error("Не удалось разместить схему мини-метеорита '{}': {}", name, ex.getMessage());
            return center.method_10086(4);
        }
    }

    /**
     * Builds a ball from buildIrregularSphereShell(radius, radius + 2.0f, seed, 0.30), seeded from
     * method_5628(), and centres it radius blocks above the floor. Each cell draws a palette
     * state; 40 percent are thrown by scatterGentleBlock and the rest are placed, and only placed
     * cells raise maxY. The result is one above the larger of maxY and floor + 2 × radius: radius
     * 3 on floor y 64 centres at 67, and a highest placed cell at 70 gives 71.
     */
    private class_2338 placeStructurelessGently(class_3218 world, class_2338 floor, Random rand) {
        int radius = this.structurelessRadius;
        long shapeSeed = this.method_5628() * 1000003L + 424242L;
        List<class_2338> shape = LitematicaSchematicReader.buildIrregularSphereShell(
                radius, radius + 2.0f, shapeSeed, 0.30);

        // An empty shape returns the same height as a full ball would at minimum, floor + 2 ×
        // radius + 1.
        if (shape.isEmpty()) {
            return floor.method_10086(radius * 2 + 1);
        }

        class_2338 ballCenter = floor.method_10086(radius);
        class_2680[] palette = getBlockPalette();
        int maxY = ballCenter.method_10264();

        for (class_2338 rel : shape) {
            class_2338 worldPos = ballCenter.method_10081(rel);
            class_2680 state = palette[rand.nextInt(palette.length)];

            if (rand.nextDouble() < GENTLE_SCATTER_CHANCE) {
                scatterGentleBlock(world, worldPos, state, ballCenter, rand);
            } else {

                world.method_8652(worldPos, state, 3);
                if (worldPos.method_10264() > maxY) maxY = worldPos.method_10264();
            }
        }

        if (includeAlloyCore) {
            world.method_8652(ballCenter, getCoreBlockState(), 3);
        }

        int finalTopY = Math.max(maxY, floor.method_10264() + radius * 2);
        return new class_2338(ballCenter.method_10263(), finalTopY + 1, ballCenter.method_10260());
    }

    /**
     * Turns a cell into a class_1540 entity moving away from the ball centre, or places the block
     * in the cell when method_40005 returns null. Speed is 0.25 to 0.55 times scatterSpeed along
     * the outward direction. Upward speed is at least 0.12 plus up to 0.10, so cells below the
     * centre still rise.
     */
    private void scatterGentleBlock(class_3218 world, class_2338 worldPos, class_2680 state,
                                    class_2338 center, Random rand) {
        class_1540 debris = class_1540.method_40005(world, worldPos, state);
        if (debris == null) {
            world.method_8652(worldPos, state, 3);
            return;
        }

        double dx = worldPos.method_10263() + 0.5 - center.method_10263();
        double dy = worldPos.method_10264() + 0.5 - center.method_10264();
        double dz = worldPos.method_10260() + 0.5 - center.method_10260();
        double len = Math.max(Math.sqrt(dx * dx + dy * dy + dz * dz), 0.5);

        double speed = (0.25 + rand.nextDouble() * 0.30) * scatterSpeed;
        double vx = (dx / len) * speed;
        double vy = Math.max((dy / len) * speed, 0.12) + rand.nextDouble() * 0.10;
        double vz = (dz / len) * speed;
        debris.method_18800(vx, vy, vz);
        debris.field_6037 = true;
        debris.field_7193 = false;

    }

    /**
     * Sends the impact packet only to players for whom method_19771(center, 32.0D) holds. The
     * layout matches notifyNearbyPlayersOfImpact, but with a fixed strength of 2.0 in place of
     * impactRadius.
     */
    private void notifyNearbyPlayersOfGentleLanding(class_3218 world, class_2338 center) {
        for (class_3222 player : world.method_18456()) {
            if (!player.method_24515().method_19771(center, 32.0D)) continue;
            class_2540 buf = PacketByteBufs.create();
            buf.writeDouble(center.method_10263() + 0.5);
            buf.writeDouble(center.method_10264() + 0.5);
            buf.writeDouble(center.method_10260() + 0.5);
            buf.writeFloat(2.0f);
            ServerPlayNetworking.send(player, Westoris.METEOR_IMPACT_PACKET, buf);
        }
    }

    /**
     * Impact particles at the crater centre: two bursts, then a ring of 48 points 7.5 degrees
     * apart at radius max(3, 0.7 × impactRadius), so impactRadius 6 gives 4.2. Every even ring
     * point adds a third kind. A column follows at heights 0, 3, …, 24, with spread growing from
     * 0.5 to 1.94 and extra particles on the four levels below 12.
     */
    private void spawnImpactShockwaveAndPlume(class_3218 world, class_2338 center) {
        double cx = center.method_10263() + 0.5;
        double cy = center.method_10264() + 0.5;
        double cz = center.method_10260() + 0.5;

        world.method_14199(class_2398.field_11221, cx, cy, cz, 4, 1.0, 0.5, 1.0, 0.0);

        world.method_14199(class_2398.field_17909, cx, cy, cz, 2, 0.0, 0.0, 0.0, 0.0);

        int ringParticles = 48;
        double ringRadius = Math.max(3.0, impactRadius * 0.7);
        for (int i = 0; i < ringParticles; i++) {
            double angle = Math.PI * 2.0 * i / ringParticles;
            double rx = Math.cos(angle);
            double rz = Math.sin(angle);
            double px = cx + rx * ringRadius;
            double pz = cz + rz * ringRadius;
            world.method_14199(class_2398.field_17430, px, cy + 0.2, pz, 1,
                    rx * 0.45, 0.08, rz * 0.45, 0.12);
            world.method_14199(class_2398.field_11240, px, cy + 0.2, pz, 1,
                    rx * 0.35, 0.15, rz * 0.35, 0.08);
            if (i % 2 == 0) {
                world.method_14199(class_2398.field_11239, px, cy + 0.2, pz, 1,
                        rx * 0.25, 0.3, rz * 0.25, 0.05);
            }
        }

        for (int dy = 0; dy <= 24; dy += 3) {
            double spread = 0.5 + dy * 0.06;
            world.method_14199(class_2398.field_17431, cx, cy + dy, cz, 1,
                    spread, 0.4, spread, 0.02);
            if (dy < 12) {
                world.method_14199(class_2398.field_11237, cx, cy + dy, cz, 2,
                        spread * 0.8, 0.3, spread * 0.8, 0.03);
            }
        }
    }

    /**
     * Sets the core state at the floor and, 40 percent of the time, at method_10095() of it too.
     * Seven fixed neighbour cells each roll once against 0.32, 0.52, 0.70, 0.85 and 0.93. That
     * gives shares of 32, 20, 18, 15, 8 and 7 percent across six blocks. Cells already holding
     * class_2246.field_9987 are left alone.
     */
    private void placeMoltenMeteorCore(class_3218 world, class_2338 floor, Random rand) {
        world.method_8652(floor, getCoreBlockState(), 3);

        if (rand.nextFloat() < 0.4f) {
            world.method_8652(floor.method_10095(), getCoreBlockState(), 3);
        }

        class_2338[] neighbors = new class_2338[] {
                floor.method_10072(), floor.method_10078(),
                floor.method_10067(), floor.method_10084(),
                floor.method_10095().method_10078(),
                floor.method_10072().method_10067(),
                floor.method_10074().method_10078()
        };

        for (class_2338 pos : neighbors) {
            if (world.method_8320(pos).method_27852(class_2246.field_9987)) continue;
            float roll = rand.nextFloat();
            if (roll < 0.32f) {

                world.method_8652(pos, class_2246.field_10092.method_9564(), 3);
            } else if (roll < 0.52f) {

                world.method_8652(pos, class_2246.field_22423.method_9564(), 3);
            } else if (roll < 0.70f) {

                world.method_8652(pos, class_2246.field_33508.method_9564(), 3);
            } else if (roll < 0.85f) {

                world.method_8652(pos, class_2246.field_10571.method_9564(), 3);
            } else if (roll < 0.93f) {

                world.method_8652(pos, class_2246.field_22109.method_9564(), 3);
            } else {

                world.method_8652(pos, class_2246.field_10540.method_9564(), 3);
            }
        }

        class_2338 above = floor.method_10084();
        if (world.method_8320(above).method_26215()) {
            world.method_8652(above, class_2246.field_10036.method_9564(), 3);
        }
    }

    /**
     * Carves a sphere of the clamped radius around the impact point. Inside 0.8 of the radius
     * every eligible cell changes; beyond it a cell is skipped when a draw exceeds (1 - norm) /
     * 0.2, so at norm 0.9 half are carved and at the edge none, which leaves a ragged wall. Cells
     * at or below one above the bottom, air cells and field_9987 are never touched. Past 0.55 of
     * the radius, 45 percent become a scorched palette state and the rest field_10124.
     */
    private void explodeCrater(class_3218 world, class_2338 center, Random rand) {

        int radius = clampRadius((int) Math.round(
                Math.max(EXPLOSION_MIN_RADIUS, impactRadius * EXPLOSION_RADIUS_MULTIPLIER)), 5, EXPLOSION_MAX_RADIUS);
        double radiusSq = (double) radius * radius;

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int dy = -radius; dy <= radius; dy++) {
                    double distSq = (double) dx * dx + (double) dy * dy + (double) dz * dz;
                    if (distSq > radiusSq) continue;

                    double norm = Math.sqrt(distSq) / radius;

                    if (norm > 0.8 && rand.nextDouble() > (1.0 - norm) / 0.2) continue;
                    class_2338 pos = center.method_10069(dx, dy, dz);
                    if (pos.method_10264() <= world.method_31607() + 1) continue;
                    class_2680 existing = world.method_8320(pos);
                    if (existing.method_26215()) continue;
                    if (existing.method_27852(class_2246.field_9987)) continue;
                    if (norm > 0.55 && rand.nextFloat() < 0.45f) {
                        world.method_8652(pos, scorchedCraterPalette(rand), 3);
                    } else {
                        world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
                    }
                }
            }
        }

        // The rim ring runs from floor(0.82 × radius) to ceil(1.15 × radius) horizontally, so
        // radius 10 spans 8 to 12. About 35 percent of its columns get a rim block at the
        // method_8598 surface, skipped when the cell below that surface is air, and a quarter of
        // those also get field_10092 on top.
        int rimMin = (int) Math.floor(radius * 0.82);
        int rimMax = (int) Math.ceil(radius * 1.15);
        for (int dx = -rimMax; dx <= rimMax; dx++) {
            for (int dz = -rimMax; dz <= rimMax; dz++) {
                double horizDist = Math.sqrt((double) dx * dx + (double) dz * dz);
                if (horizDist < rimMin || horizDist > rimMax) continue;
                if (rand.nextFloat() > 0.35f) continue;
                class_2338 surface = world.method_8598(class_2902.class_2903.field_13202,
                        center.method_10069(dx, 0, dz));
                if (surface.method_10264() <= world.method_31607() + 1) continue;
                if (world.method_8320(surface.method_10074()).method_26215()) continue;

                class_2680 rimBlock = rand.nextBoolean()
                        ? class_2246.field_22091.method_9564()

                        : class_2246.field_23869.method_9564();
                world.method_8652(surface, rimBlock, 3);

                if (rand.nextFloat() < 0.25f) {
                    world.method_8652(surface.method_10084(), class_2246.field_10092.method_9564(), 3);
                }
            }
        }
    }

    /**
     * Picks one of eight states with equal chance. The array is built anew on each call.
     */
    private static class_2680 scorchedCraterPalette(Random rand) {
        class_2680[] palette = new class_2680[] {
                class_2246.field_10092.method_9564(),
                class_2246.field_23869.method_9564(),
                class_2246.field_23873.method_9564(),
                class_2246.field_22091.method_9564(),
                class_2246.field_29032.method_9564(),
                class_2246.field_10540.method_9564(),
                class_2246.field_22423.method_9564(),
                class_2246.field_29222.method_9564()
        };
        return palette[rand.nextInt(palette.length)];
    }

    private static int clampRadius(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * Uses the same radius formula as explodeCrater and must stay in step with it. It scans from
     * the centre down to radius + 5 below it, but never past one above the bottom. Radius 10 at y
     * 64 scans from 64 down to 49 and returns the cell above the first non-air state; with none
     * found, it returns minY.
     */
    private class_2338 findCraterFloor(class_3218 world, class_2338 center) {
        int radius = clampRadius((int) Math.round(
                Math.max(EXPLOSION_MIN_RADIUS, impactRadius * EXPLOSION_RADIUS_MULTIPLIER)), 5, EXPLOSION_MAX_RADIUS);
        int minY = Math.max(world.method_31607() + 1, center.method_10264() - radius - 5);
        for (int y = center.method_10264(); y >= minY; y--) {
            class_2338 pos = new class_2338(center.method_10263(), y, center.method_10260());
            if (!world.method_8320(pos).method_26215()) {
                return pos.method_10084();
            }
        }
        return new class_2338(center.method_10263(), minY, center.method_10260());
    }

    /**
     * Throws up to 100 cells of an irregular shell around the impact point as class_1540 entities.
     * Each cell's offset doubles as its outward direction. Speed is 0.4 to 1.0, times
     * max(impactRadius / 6, 1), times scatterSpeed, and upward speed is at least 0.35 to 0.75. The
     * shuffle with the impact generator decides which cells make the cap. When method_40005
     * returns null, the cell is skipped and not counted.
     */
    private void scatterCapsuleShell(class_3218 world, class_2338 center, Random rand) {
        int radius = resolveCapsuleRadius();
        long shapeSeed = LitematicaSchematicReader.getShapeSeed(getSchematicName());
        List<class_2338> shell = LitematicaSchematicReader.buildIrregularSphereShell(radius, 2.0f, shapeSeed, 0.35);
        Collections.shuffle(shell, rand);

        final int MAX_DEBRIS = 100;
        int spawned = 0;
        class_2680[] palette = getBlockPalette();

        for (class_2338 rel : shell) {
            if (spawned >= MAX_DEBRIS) break;

            class_2338 worldPos = center.method_10081(rel);
            class_2680 state = palette[rand.nextInt(palette.length)];

            class_1540 debris = class_1540.method_40005(world, worldPos, state);
            if (debris == null) continue;

            double dx = rel.method_10263();
            double dy = rel.method_10264();
            double dz = rel.method_10260();
            double len = Math.max(Math.sqrt(dx * dx + dy * dy + dz * dz), 0.5);

            double speed = (0.4 + rand.nextDouble() * 0.6) * Math.max(impactRadius / 6.0, 1.0) * scatterSpeed;
            double vx = (dx / len) * speed;
            double vy = Math.max((dy / len) * speed, 0.35 + rand.nextDouble() * 0.4);
            double vz = (dz / len) * speed;
            debris.method_18800(vx, vy, vz);
            debris.field_6037 = true;
            debris.field_7193 = false;

            debris.method_20803(50);
            spawned++;
        }
    }

    /**
     * Half the schematic's largest side times visual scale, rounded, at least 1. A 9 × 7 × 11
     * schematic at scale 1.5 gives 5.5 × 1.5 = 8.25, so 8. No name, or a load failure, gives 3.
     */
    private int resolveCapsuleRadius() {
        String name = getSchematicName();
        if (name == null || name.isEmpty()) return 3;
        try {
            LitematicaSchematicReader.Schematic schematic = LitematicaSchematicReader.load(name);
            int maxDim = Math.max(schematic.width, Math.max(schematic.height, schematic.length));
            return Math.max(Math.round((maxDim / 2.0f) * getVisualScale()), 1);
        } catch (Exception ex) {
            return 3;
        }
    }

    /**
     * Sends the centre and impactRadius to every player in this world, with no distance limit.
     */
    private void notifyNearbyPlayersOfImpact(class_3218 world, class_2338 center) {

        for (class_3222 player : world.method_18456()) {
            class_2540 buf = PacketByteBufs.create();
            buf.writeDouble(center.method_10263() + 0.5);
            buf.writeDouble(center.method_10264() + 0.5);
            buf.writeDouble(center.method_10260() + 0.5);
            buf.writeFloat(impactRadius);
            ServerPlayNetworking.send(player, Westoris.METEOR_IMPACT_PACKET, buf);
        }
    }

    /**
     * Strength is impactRadius × 0.15 × the last step length, with the step floored at 0.5. Radius
     * 6 and a 3-block step give 2.7, and a stationary meteor still gives 0.45. The packet goes to
     * every player in this world.
     */
    private void notifyNearbyPlayersOfRumble(class_3218 world) {
        class_2338 pos = this.method_24515();
        float rumbleStrength = (float) (impactRadius * 0.15f * Math.max(currentSpeed, 0.5));

        for (class_3222 player : world.method_18456()) {
            class_2540 buf = PacketByteBufs.create();
            buf.writeDouble(pos.method_10263() + 0.5);
            buf.writeDouble(pos.method_10264() + 0.5);
            buf.writeDouble(pos.method_10260() + 0.5);
            buf.writeFloat(rumbleStrength);
            ServerPlayNetworking.send(player, Westoris.METEOR_RUMBLE_PACKET, buf);
        }
    }

    /**
     * Gathers entities in the box grown by impactRadius, then keeps those within that distance.
     * Damage and push fall off linearly: radius 6, damage 40 and an entity 3 blocks away give
     * falloff 0.5, 20 damage and a push of 0.8 away from the meteor. Damage below 0.5 is skipped,
     * but the push still applies, with an upward part of at least 0.45.
     */
    private void damageAndKnockbackNearby(class_3218 world, class_2338 center) {
        List<class_1297> nearby = world.method_8335(this,
                this.method_5829().method_1014(impactRadius));
        for (class_1297 entity : nearby) {
            double dist = entity.method_19538().method_1022(this.method_19538());
            if (dist > impactRadius) continue;
            float falloff = (float) Math.max(0.0, 1.0 - (dist / impactRadius));
            float dmg = impactDamage * falloff;
            if (dmg > 0.5f) {
                entity.method_5643(world.method_48963().method_48807(null), dmg);
            }
            class_243 away = entity.method_19538().method_1020(this.method_19538());
            double len = Math.max(away.method_1033(), 0.5);
            class_243 knockback = away.method_1021((1.6 * falloff) / len);
            entity.method_5762(knockback.field_1352, Math.max(knockback.field_1351, 0.45), knockback.field_1350);
            entity.field_6037 = true;
        }
    }

    /**
     * Makes thirty tries at random columns within ±impactRadius (truncated) of the centre;
     * impactRadius 6.9 gives r = 6 and 13 columns per axis. Each try checks from one below to one
     * above the centre's y and sets field_10036 at the first air cell that has a non-air cell
     * under it.
     */
    private void igniteArea(class_3218 world, class_2338 center, Random rand) {
        int r = (int) impactRadius;
        for (int i = 0; i < 30; i++) {
            int ox = center.method_10263() + rand.nextInt(r * 2 + 1) - r;
            int oz = center.method_10260() + rand.nextInt(r * 2 + 1) - r;
            class_2338 firePos = new class_2338(ox, center.method_10264(), oz);
            for (int dy = -1; dy <= 1; dy++) {
                class_2338 candidate = firePos.method_10086(dy);
                if (world.method_8320(candidate).method_26215()
                        && !world.method_8320(candidate.method_10074()).method_26215()) {
                    world.method_8652(candidate, class_2246.field_10036.method_9564(), 3);
                    break;
                }
            }
        }
    }

    /**
     * Places the schematic at the crater floor with scatterChance, then scatters its crust minus
     * the cells the escorts already stand for. A load or placement exception is logged and leaves
     * the crater without the schematic.
     */
    private void placeSchematic(class_3218 world, class_2338 center, Random rand) {
        String name = getSchematicName();
        if (name == null || name.isEmpty()) return;
        try {
            LitematicaSchematicReader.Schematic schematic = LitematicaSchematicReader.load(name);
            schematic.placeAndScatter(world, center, rand, scatterChance, impactRadius, scatterSpeed);

            List<class_2338> crust = schematic.getCrustShell();
            if (!escortRelPositions.isEmpty()) {
                crust.removeAll(escortRelPositions);
            }
            schematic.scatterCrust(world, center, rand, crust, impactRadius, scatterSpeed);
        } catch (Exception ex) {
            Westoris.LOGGER.error("Не удалось разместить схему метеорита '{}': {}", name, ex.getMessage());
        }
    }

    /**
     * Restores the saved state and mirrors it into field_6011. When both path points are present
     * the corridor is rebuilt, and it is force-loaded again only on the non-field_9236 side for a
     * meteor that has not impacted. Keys guarded by method_10545 keep their current values when
     * absent, except ScatterSpeed, which resets to 1.0. Escorts are not restored, and the restored
     * EscortSpawned keeps spawnEscortDebris from running again.
     */
    @Override
    protected void method_5749(class_2487 nbt) {
        setSchematicName(nbt.method_10558("SchematicName"));
        this.impactRadius = nbt.method_10583("ImpactRadius");
        this.impactDamage = nbt.method_10583("ImpactDamage");
        this.scatterChance = nbt.method_10574("ScatterChance");
        this.impacted = nbt.method_10577("Impacted");
        this.escortSpawned = nbt.method_10577("EscortSpawned");
        // The flags go through their setters so field_6011 receives them. The delay and timing
        // below are mirrored at the end instead.
        setGentle(nbt.method_10577("Gentle"));
        setIncludeAlloyCore(nbt.method_10577("IncludeAlloyCore"));
        setStructureless(nbt.method_10577("Structureless"));
        if (nbt.method_10545("StructurelessRadius")) {
            setStructurelessRadius(nbt.method_10550("StructurelessRadius"));
        }
        this.delayTicks = nbt.method_10550("DelayTicks");
        if (nbt.method_10545("FlightDurationTicks")) this.flightDurationTicks = nbt.method_10550("FlightDurationTicks");
        if (nbt.method_10545("FlightStartGameTime")) this.flightStartGameTime = nbt.method_10537("FlightStartGameTime");
        if (nbt.method_10545("SpawnPosX")) {
            this.spawnPos = new class_243(
                    nbt.method_10574("SpawnPosX"),
                    nbt.method_10574("SpawnPosY"),
                    nbt.method_10574("SpawnPosZ"));
        }
        if (nbt.method_10545("TargetPosX")) {
            this.targetPos = new class_243(
                    nbt.method_10574("TargetPosX"),
                    nbt.method_10574("TargetPosY"),
                    nbt.method_10574("TargetPosZ"));
        }
        if (spawnPos != null && targetPos != null) {

            flightCorridorChunks = buildFlightCorridor(spawnPos, targetPos);

            if (!method_37908().field_9236 && method_37908() instanceof class_3218 sw && !this.impacted) {
                forceLoadCorridor(sw, flightCorridorChunks);
            }
        }
        if (nbt.method_10545("VisualScale")) setVisualScale(nbt.method_10583("VisualScale"));
        if (nbt.method_10545("ScatterSpeed")) setScatterSpeed(nbt.method_10574("ScatterSpeed"));
        else setScatterSpeed(1.0);
        if (nbt.method_10545("Palette")) setPaletteString(nbt.method_10558("Palette"));
        if (nbt.method_10545("CoreBlockId")) setCoreBlockId(nbt.method_10558("CoreBlockId"));
        this.field_6011.method_12778(TRACKED_IMPACTED, this.impacted);
        if (nbt.method_10545("ImpactGameTime")) {
            this.impactGameTime = nbt.method_10537("ImpactGameTime");
            this.field_6011.method_12778(TRACKED_IMPACT_TIME, this.impactGameTime);
        }
        if (nbt.method_10545("CraterPosX")) {
            class_2338 cp = new class_2338(nbt.method_10550("CraterPosX"), nbt.method_10550("CraterPosY"), nbt.method_10550("CraterPosZ"));
            this.field_6011.method_12778(TRACKED_CRATER_POS, cp);
        }

        this.field_6011.method_12778(TRACKED_DELAY, delayTicks);
        this.field_6011.method_12778(TRACKED_DURATION, flightDurationTicks);
        this.field_6011.method_12778(TRACKED_START_TIME, flightStartGameTime);
        if (spawnPos != null) this.field_6011.method_12778(TRACKED_SPAWN,
                new class_2338((int) Math.floor(spawnPos.field_1352), (int) Math.floor(spawnPos.field_1351), (int) Math.floor(spawnPos.field_1350)));
        if (targetPos != null) this.field_6011.method_12778(TRACKED_TARGET,
                new class_2338((int) Math.floor(targetPos.field_1352), (int) Math.floor(targetPos.field_1351), (int) Math.floor(targetPos.field_1350)));
    }

    /**
     * Writes every field that method_5749 reads. The crater position is written only once it
     * differs from field_10980, and the path points only when they are set.
     */
    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.method_10582("SchematicName", getSchematicName());
        nbt.method_10548("ImpactRadius", impactRadius);
        nbt.method_10548("ImpactDamage", impactDamage);
        nbt.method_10549("ScatterChance", scatterChance);
        nbt.method_10556("Impacted", impacted);
        nbt.method_10544("ImpactGameTime", impactGameTime);
        class_2338 cp = this.field_6011.method_12789(TRACKED_CRATER_POS);
        if (cp != null && !cp.equals(class_2338.field_10980)) {
            nbt.method_10569("CraterPosX", cp.method_10263());
            nbt.method_10569("CraterPosY", cp.method_10264());
            nbt.method_10569("CraterPosZ", cp.method_10260());
        }
        nbt.method_10556("EscortSpawned", escortSpawned);
        nbt.method_10556("Gentle", gentle);
        nbt.method_10556("IncludeAlloyCore", includeAlloyCore);
        nbt.method_10556("Structureless", structureless);
        nbt.method_10569("StructurelessRadius", structurelessRadius);
        nbt.method_10569("DelayTicks", delayTicks);
        nbt.method_10569("FlightDurationTicks", flightDurationTicks);
        nbt.method_10544("FlightStartGameTime", flightStartGameTime);
        if (spawnPos != null) {
            nbt.method_10549("SpawnPosX", spawnPos.field_1352);
            nbt.method_10549("SpawnPosY", spawnPos.field_1351);
            nbt.method_10549("SpawnPosZ", spawnPos.field_1350);
        }
        if (targetPos != null) {
            nbt.method_10549("TargetPosX", targetPos.field_1352);
            nbt.method_10549("TargetPosY", targetPos.field_1351);
            nbt.method_10549("TargetPosZ", targetPos.field_1350);
        }
        nbt.method_10548("VisualScale", getVisualScale());
        nbt.method_10549("ScatterSpeed", getScatterSpeed());
        nbt.method_10582("Palette", getPaletteString());
        nbt.method_10582("CoreBlockId", getCoreBlockId());
    }

    /**
     * Answers false for every distance once isImpacted() is true, and true before that. The
     * distance argument is not read.
     */
    @Override
    public boolean method_5640(double distance) {
        if (isImpacted()) return false;
        return true;
    }

    @Override
    public boolean method_31746() {

        return true;
    }

    @Override
    public class_2596<class_2602> method_18002() {
        return new class_2604(this);
    }

    /**
     * After super, this drops the corridor tickets and the radius-2 ticket on the meteor's chunk,
     * and calls method_31472 on every escort block still listed. Escort blocks already released
     * are no longer in the list, so they stay.
     */
    @Override
    public void method_5650(class_1297.class_5529 reason) {
        super.method_5650(reason);
        if (!method_37908().field_9236 && method_37908() instanceof class_3218 serverWorld) {
            clearCorridorLoading(serverWorld);
            serverWorld.method_14178().method_17300(METEOR_CORRIDOR_TICKET, this.method_31476(), 2, this.method_31476());
        }
        for (EscortChunk chunk : escortChunks) {
            if (chunk.entity != null && !chunk.entity.method_31481()) {
                chunk.entity.method_31472();
            }
        }
        escortChunks.clear();
    }

    /**
     * Orbit state for one escort. radius, angularSpeed and verticalPhase are fixed at spawn, while
     * angle advances each tick in updateEscortFormation.
     */
    private static class EscortChunk {
        final class_1540 entity;
        final double radius;
        double angle;
        final double angularSpeed;
        final double verticalPhase;

        EscortChunk(class_1540 entity, double radius, double startAngle,
                    double angularSpeed, double verticalPhase) {
            this.entity = entity;
            this.radius = radius;
            this.angle = startAngle;
            this.angularSpeed = angularSpeed;
            this.verticalPhase = verticalPhase;
        }
    }
}
