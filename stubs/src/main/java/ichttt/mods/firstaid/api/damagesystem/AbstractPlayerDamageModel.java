// Replacement for First Aid's player damage model: one part per EnumPlayerPart, dead when the head or body is.
package ichttt.mods.firstaid.api.damagesystem;

import ichttt.mods.firstaid.api.enums.EnumPlayerPart;

import java.util.Arrays;
import java.util.Iterator;

import net.minecraft.entity.player.EntityPlayer;

public abstract class AbstractPlayerDamageModel implements Iterable<AbstractDamageablePart> {

    private static final float PART_MAX_HEALTH = 10.0F;

    private final AbstractDamageablePart[] parts = new AbstractDamageablePart[EnumPlayerPart.VALUES.length];

    protected AbstractPlayerDamageModel() {
        for (EnumPlayerPart part : EnumPlayerPart.VALUES) {
            parts[part.ordinal()] = new AbstractDamageablePart(part, PART_MAX_HEALTH) {};
        }
    }

    public AbstractDamageablePart getFromEnum(EnumPlayerPart part) {
        return parts[part.ordinal()];
    }

    /** The health of all parts together. */
    public float getCurrentHealth() {
        float sum = 0.0F;
        for (AbstractDamageablePart part : parts) sum += part.currentHealth;
        return sum;
    }

    /** This replacement has no morphine, so none is ever active. */
    public int getMorphineTicks() {
        return 0;
    }

    /** The stand-in game has no client to send the model to. */
    public void scheduleResync() {
    }

    public boolean isDead(EntityPlayer player) {
        return getFromEnum(EnumPlayerPart.HEAD).currentHealth <= 0.0F
                || getFromEnum(EnumPlayerPart.BODY).currentHealth <= 0.0F;
    }

    @Override
    public Iterator<AbstractDamageablePart> iterator() {
        return Arrays.asList(parts).iterator();
    }
}
