/* Stand-in for Minecraft. */
package net.minecraft.world.entity.player;

import net.minecraft.server.players.NameAndId;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    public int experienceLevel;
    public float exhaustion;
    public AbstractContainerMenu containerMenu;

    public Player(Level level, String name) { super(level, name, 20.0F); }

    public NameAndId nameAndId() { return new NameAndId(getUUID(), getName().getString()); }

    public Inventory getInventory() { return inventory; }

    /**
     * Only prints; Minecraft spawns an item entity in the world.
     */
    public void drop(ItemStack stack, boolean includeThrowerName) {
        level().getServer().print(getName().getString() + " drops " + stack);
    }

    public void giveExperienceLevels(int levels) { experienceLevel = Math.max(0, experienceLevel + levels); }

    /** Food exhaustion builds up with actions; at 40 it stops rising. */
    public void causeFoodExhaustion(float amount) { exhaustion = Math.min(40.0F, exhaustion + amount); }

    /**
     * Saves only the level; Minecraft stores far more player data.
     */
    public void addAdditionalSaveData(ValueOutput output) { output.putInt("XpLevel", experienceLevel); }

    public void readAdditionalSaveData(ValueInput input) { experienceLevel = input.getIntOr("XpLevel", 0); }
}
