// Replacement for First Aid's standard distribution: the listed parts take the damage in order, spilling over.
package ichttt.mods.firstaid.common.damagesystem.distribution;

import ichttt.mods.firstaid.api.IDamageDistribution;
import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;
import ichttt.mods.firstaid.api.enums.EnumPlayerPart;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;

import org.apache.commons.lang3.tuple.Pair;

public class StandardDamageDistribution implements IDamageDistribution {

    private final List<Pair<EntityEquipmentSlot, EnumPlayerPart[]>> partList;

    /** The two flags keep the signature callers look up; this replacement has no use for them. */
    public StandardDamageDistribution(List<Pair<EntityEquipmentSlot, EnumPlayerPart[]>> partList,
                                      boolean flag1, boolean flag2) {
        this.partList = partList;
    }

    @Override
    public float distributeDamage(AbstractPlayerDamageModel model, float amount, EntityPlayer player, boolean applyDebuff) {
        float left = amount;
        for (Pair<EntityEquipmentSlot, EnumPlayerPart[]> entry : partList) {
            for (EnumPlayerPart part : entry.getRight()) {
                if (left > 0.0F) left = model.getFromEnum(part).damage(left, player, applyDebuff);
            }
        }
        return left;
    }
}
