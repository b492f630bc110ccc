// Stand-in for Minecraft's Entity: the members Shared Damage calls, under their SRG names.
package net.minecraft.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.util.EnumFacing;
import net.minecraft.world.World;
import net.minecraftforge.common.capabilities.Capability;

public class Entity {

    /** world */
    public World field_70170_p;
    /** isDead */
    public boolean field_70128_L;
    /** dimension */
    public int field_71093_bK;
    /** motionX, motionY, motionZ */
    public double field_70159_w, field_70181_x, field_70179_y;
    /** velocityChanged */
    public boolean field_70133_I;

    private final UUID uniqueID = UUID.randomUUID();
    private final String name;
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();

    public Entity(World world, String name) {
        this.field_70170_p = world;
        this.name = name;
    }

    /** getUniqueID */
    public UUID func_110124_au() {
        return uniqueID;
    }

    /** getName */
    public String func_70005_c_() {
        return name;
    }

    /** Forge: this entity's instance of a capability, made on first use. */
    @SuppressWarnings("unchecked")
    public <T> T getCapability(Capability<T> capability, EnumFacing facing) {
        return (T) capabilities.computeIfAbsent(capability, Capability::getDefaultInstance);
    }
}
