/* Stand-in for Minecraft. */
package net.minecraft.world.damagesource;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity entity;

    public DamageSource(String msgId, Entity entity) {
        this.msgId = msgId;
        this.entity = entity;
    }

    public static DamageSource fall() { return new DamageSource("fall", null); }

    /** An attack by a player ("player") or a mob ("mob"). */
    public static DamageSource attack(String msgId, Entity attacker) { return new DamageSource(msgId, attacker); }

    public Entity getEntity() { return entity; }
    public String getMsgId() { return msgId; }
    /**
     * Knows only the fall tag, matched by msgId; Minecraft checks the damage type's tags.
     */
    public boolean is(TagKey<DamageSource> tag) { return tag == DamageTypeTags.IS_FALL && msgId.equals("fall"); }
}
