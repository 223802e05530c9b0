/*
 * Stand-in for Minecraft's dedicated server: one world, driven one action a line (the syntax is in
 * README.md). Everything a player or the console receives is printed.
 */
package net.minecraft.server.dedicated;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Function;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

public class DedicatedServer extends MinecraftServer implements Function<String, String> {
    static {
        // bootstrap: every block and item is registered before any is looked up by name
        Blocks.AIR.defaultBlockState();
        Items.COD.getMaxDamage();
    }

    private LivingEntity mob;
    private boolean stopped;

    /** Arguments: the world folder, then for a new world its name and seed. */
    public DedicatedServer(String[] args) throws IOException {
        // Folder, name and seed come from the arguments, where Minecraft's dedicated server takes
        // level-name and level-seed from server.properties.
        super(Path.of(args.length > 0 ? args[0] : "world"), args.length > 1 ? args[1] : "world",
                args.length > 2 ? Long.parseLong(args[2]) : 0L);
    }

    /** Runs one action and returns what was printed meanwhile; an error is printed, not thrown. */
    @Override
    public String apply(String line) {
        String[] a = line.trim().split("\\s+");
        try {
            if (stopped) print("The server has stopped");
            else if (!a[0].isEmpty() && !a[0].startsWith("#")) handle(a);
        } catch (RuntimeException | IOException e) {
            print("Error: " + (e.getMessage() != null ? e.getMessage() : e.toString()) + " in: " + line.trim());
        }
        return takeOutput();
    }

    private void handle(String[] a) throws IOException {
        switch (a[0]) {
            case "join" -> placeNewPlayer(a[1]);
            case "leave" -> remove(player(a[1]));
            case "op" -> {
                getPlayerList().op(player(a[1]).nameAndId());
                print("Made " + a[1] + " a server operator");
            }
            case "run" -> getCommands().performPrefixedCommand(new CommandSourceStack(this, player(a[1])), rest(a, 2));
            case "console" -> getCommands().performPrefixedCommand(new CommandSourceStack(this, null), rest(a, 1));
            case "save" -> saveAll();
            case "stop" -> {
                saveAll();
                stopped = true;
                print("Stopping the server");
            }
            case "tick" -> {
                for (int i = Integer.parseInt(a[1]); i > 0; i--) tickServer();
                print("tick " + getTickCount());
            }
            case "place" -> {
                Block block = BuiltInRegistries.BLOCK.getValue(a[4]);
                if (block == null) throw new IllegalArgumentException("Unknown block: " + a[4]);
                BlockState state = block instanceof CropBlock crop && a.length > 5
                        ? crop.getStateForAge(Integer.parseInt(a[5])) : block.defaultBlockState();
                overworld().setBlock(pos(a, 1), state, 3);
                print("placed " + state + " at " + pos(a, 1));
            }
            case "show" -> print(pos(a, 1) + ": " + overworld().getBlockState(pos(a, 1)));
            case "break" -> breakBlock(player(a[1]), pos(a, 2));
            case "hold" -> {
                player(a[1]).setItemSlot(EquipmentSlot.MAINHAND, item(a[2]));
                print(a[1] + " holds " + player(a[1]).getMainHandItem());
            }
            case "wear" -> {
                ItemStack armour = item(a[2]);
                if (armour.getItem().getArmorSlot() == null) throw new IllegalArgumentException(a[2] + " is no armour");
                player(a[1]).setItemSlot(armour.getItem().getArmorSlot(), armour);
                print(a[1] + " wears " + armour);
            }
            case "give" -> player(a[1]).getInventory().add(item(a[2]));
            case "levels" -> {
                player(a[1]).giveExperienceLevels(Integer.parseInt(a[2]));
                printLevels(player(a[1]));
            }
            case "attack" -> {
                LivingEntity target = a.length > 3 ? player(a[3]) : mob();
                target.hurtServer(overworld(), DamageSource.attack("player", player(a[1])), Float.parseFloat(a[2]));
                printHealth(target);
            }
            case "hit" -> {
                ServerPlayer p = player(a[1]);
                p.hurtServer(overworld(), DamageSource.attack("mob", mob()), Float.parseFloat(a[2]));
                printHealth(p);
                for (EquipmentSlot slot : EquipmentSlot.values()) {
                    if (slot.isArmor() && !p.getItemBySlot(slot).isEmpty()) print(a[1] + " wears " + p.getItemBySlot(slot));
                }
            }
            case "fall" -> {
                ServerPlayer p = player(a[1]);
                p.fallDistance = Double.parseDouble(a[2]);
                p.causeFallDamage(p.fallDistance, 1.0F, DamageSource.fall());
                p.fallDistance = 0.0;
                printHealth(p);
            }
            case "exhaust" -> {
                player(a[1]).causeFoodExhaustion(Float.parseFloat(a[2]));
                print(a[1] + " exhaustion " + player(a[1]).exhaustion);
            }
            case "fish" -> fish(player(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : -1);
            case "table" -> {
                EnchantmentMenu table = new EnchantmentMenu(player(a[1]));
                player(a[1]).containerMenu = table;
                table.setItem(0, item(a[2]));
                print("costs " + table.costs[0] + " " + table.costs[1] + " " + table.costs[2]);
            }
            case "pick" -> {
                ServerPlayer p = player(a[1]);
                EnchantmentMenu table = (EnchantmentMenu) p.containerMenu;
                if (table.clickMenuButton(p, Integer.parseInt(a[2]))) print(a[1] + " enchanted " + table.getSlot(0).getItem());
                else print(a[1] + " cannot take option " + a[2]);
                printLevels(p);
            }
            case "anvil" -> {
                AnvilMenu anvil = new AnvilMenu(player(a[1]));
                player(a[1]).containerMenu = anvil;
                anvil.setItem(0, item(a[2]));
                anvil.setItem(1, item(a[3]));
                print("result " + anvil.getSlot(2).getItem() + ", cost " + anvil.getCost());
            }
            case "take" -> {
                ServerPlayer p = player(a[1]);
                AnvilMenu anvil = (AnvilMenu) p.containerMenu;
                ItemStack result = anvil.getSlot(2).getItem();
                if (anvil.mayPickup(p)) {
                    anvil.onTake(p, result);
                    p.getInventory().add(result);
                } else {
                    print(a[1] + " cannot take the result (cost " + anvil.getCost() + ")");
                }
                printLevels(p);
            }
            default -> print("Unknown action: " + a[0]);
        }
    }

    /** What the game does when a player breaks a block: drops, removal, then PlayerBlockBreakEvents.AFTER. */
    private void breakBlock(ServerPlayer player, BlockPos pos) {
        BlockState state = overworld().getBlockState(pos);
        if (state.isAir()) {
            print("nothing to break at " + pos);
            return;
        }
        print(player.getName().getString() + " broke " + state + " at " + pos);
        overworld().destroyBlock(pos, true, player);
        // Only AFTER fires, and its block entity is always null; in Fabric, BEFORE fires first and
        // can cancel the break.
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(overworld(), player, pos, state, null);
    }

    /** The mob to fight; a new one comes when the last died. */
    private LivingEntity mob() {
        if (mob == null || mob.isDeadOrDying()) {
            mob = new LivingEntity(overworld(), "Zombie", 20.0F);
            overworld().addFreshEntity(mob);
        }
        return mob;
    }

    /** Casts, lets ticks pass until a fish bites (or the ticks given), then reels in. */
    private void fish(ServerPlayer player, int ticks) {
        FishingHook hook = new FishingHook(player, overworld());
        overworld().addFreshEntity(hook);
        int waited = 0;
        while (ticks < 0 ? !hook.isBiting() && waited < 10_000 : waited < ticks) {
            tickServer();
            waited++;
        }
        int damage = hook.retrieve(player.getMainHandItem());
        print(player.getName().getString() + " reeled in after " + waited + " ticks, rod damage " + damage);
    }

    private void printHealth(LivingEntity entity) {
        print(entity.getName().getString() + " health " + entity.getHealth() + "/" + entity.getMaxHealth());
    }

    private void printLevels(ServerPlayer player) {
        print(player.getName().getString() + " has " + player.experienceLevel + " levels");
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = getPlayerList().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("No player online named " + name);
        return player;
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static String rest(String[] a, int from) {
        return String.join(" ", Arrays.copyOfRange(a, from, a.length));
    }

    /** An item as "id" or "id:enchantment=level,enchantment=level" (a book stores them). */
    private static ItemStack item(String spec) {
        String[] parts = spec.split(":", 2);
        Item item = BuiltInRegistries.ITEM.getValue(parts[0]);
        if (item == null) throw new IllegalArgumentException("Unknown item: " + parts[0]);
        ItemStack stack = new ItemStack(item);
        if (parts.length > 1) {
            ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
            for (String e : parts[1].split(",")) {
                String[] kv = e.split("=");
                enchantments.set(Enchantments.byName(kv[0]), Integer.parseInt(kv[1]));
            }
            stack.set(stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS,
                    enchantments.toImmutable());
        }
        return stack;
    }
}
