/* Stand-in for Minecraft. */
package net.minecraft.server;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Queue;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.WorldData;

/** One world in a folder, its players, its commands, and ticks that run the queued tasks. */
public class MinecraftServer {
    private final Path worldDir;
    private final WorldData worldData;
    private final ServerLevel level;
    private final PlayerList playerList = new PlayerList();
    private final Commands commands;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final StringBuilder output = new StringBuilder();
    private int tickCount;

    /** Opens the world folder; a new world takes the name and seed given, an existing one keeps its own (level.dat). */
    public MinecraftServer(Path worldDir, String levelName, long seed) throws IOException {
        this.worldDir = worldDir;
        Properties dat = new Properties();
        Path datFile = worldDir.resolve("level.dat");
        // Here level.dat is a text properties file holding only LevelName and Seed, where
        // Minecraft's is compressed NBT.
        if (Files.exists(datFile)) {
            try (Reader in = Files.newBufferedReader(datFile)) {
                dat.load(in);
            }
        } else {
            dat.setProperty("LevelName", levelName);
            dat.setProperty("Seed", Long.toString(seed));
            Files.createDirectories(worldDir);
            try (Writer out = Files.newBufferedWriter(datFile)) {
                dat.store(out, null);
            }
        }
        this.worldData = new WorldData(dat.getProperty("LevelName"));
        this.level = new ServerLevel(this, Long.parseLong(dat.getProperty("Seed")));
        this.commands = new Commands(Commands.CommandSelection.DEDICATED, new CommandBuildContext());
        print("Preparing level \"" + worldData.getLevelName() + "\" (seed " + level.getSeed() + ") in " + worldDir);
    }

    public WorldData getWorldData() { return worldData; }
    public ServerLevel overworld() { return level; }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public int getTickCount() { return tickCount; }

    /** A dedicated server has no single-player owner. */
    public boolean isSingleplayerOwner(NameAndId player) { return false; }

    /** Queues the task for the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public void tickServer() {
        tickCount++;
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        level.tick();
    }

    /** Prints a line on the console. */
    public void print(String line) { output.append(line).append('\n'); }

    /** What was printed since the last call. */
    protected String takeOutput() {
        String text = output.toString();
        output.setLength(0);
        return text;
    }

    /** A player joins: their save data is read back, they enter the world, then JOIN fires. */
    public ServerPlayer placeNewPlayer(String name) throws IOException {
        ServerPlayer player = new ServerPlayer(level, name);
        Path file = playerFile(player);
        if (Files.exists(file)) player.readAdditionalSaveData(new ValueInput(NbtIo.read(file)));
        playerList.getPlayers().add(player);
        level.addFreshEntity(player);
        print(name + " joined the game");
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, new PacketSender() { }, this);
        return player;
    }

    /** A player leaves: saved, then removed. */
    public void remove(ServerPlayer player) throws IOException {
        savePlayer(player);
        playerList.getPlayers().remove(player);
        level.removeEntity(player);
        print(player.getName().getString() + " left the game");
    }

    public void saveAll() throws IOException {
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) savePlayer(player);
        print("Saved the game");
    }

    private void savePlayer(ServerPlayer player) throws IOException {
        CompoundTag tag = new CompoundTag();
        player.addAdditionalSaveData(new ValueOutput(tag));
        NbtIo.write(tag, playerFile(player));
    }

    private Path playerFile(ServerPlayer player) {
        return worldDir.resolve("playerdata").resolve(player.getUUID() + ".dat");
    }
}
