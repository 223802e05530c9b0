/* Stand-in for Minecraft. */
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** A cast bobber: a random wait until a fish is lured, a shorter one until it bites, then a moment to reel in. */
public class FishingHook extends Entity {
    private final Player owner;
    private int timeUntilLured;
    private int timeUntilHooked;
    private int nibble;

    public FishingHook(Player owner, Level level) {
        super(level, "fishing_bobber");
        this.owner = owner;
    }

    public Player getPlayerOwner() { return owner; }

    public boolean isBiting() { return nibble > 0; }

    @Override
    public void tick() {
        super.tick();
        if (nibble > 0) {
            nibble--; // not reeled in: the fish gets away
        } else if (timeUntilHooked > 0) {
            if (--timeUntilHooked == 0) nibble = 20;
        } else if (timeUntilLured > 0) {
            if (--timeUntilLured == 0) timeUntilHooked = 20 + getRandom().nextInt(60);
        } else {
            timeUntilLured = 100 + getRandom().nextInt(500);
        }
    }

    /** Reels in: a fish while one bites (rod damage 1), else nothing (0). */
    public int retrieve(ItemStack rod) {
        level().removeEntity(this);
        if (nibble <= 0) return 0;
        ItemStack fish = new ItemStack(Items.COD);
        if (!owner.getInventory().add(fish)) owner.drop(fish, false);
        return 1;
    }
}
