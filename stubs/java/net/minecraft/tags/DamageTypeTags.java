/* Stand-in for Minecraft. */
package net.minecraft.tags;

import net.minecraft.world.damagesource.DamageSource;

public final class DamageTypeTags {
    public static final TagKey<DamageSource> IS_FALL = new TagKey<>("is_fall");
}
