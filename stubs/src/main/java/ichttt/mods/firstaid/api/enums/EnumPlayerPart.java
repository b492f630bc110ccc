// Replacement for First Aid's body parts, each with the armor slot that covers it.
package ichttt.mods.firstaid.api.enums;

import net.minecraft.inventory.EntityEquipmentSlot;

public enum EnumPlayerPart {
    HEAD(EntityEquipmentSlot.HEAD), BODY(EntityEquipmentSlot.CHEST),
    LEFT_ARM(EntityEquipmentSlot.CHEST), RIGHT_ARM(EntityEquipmentSlot.CHEST),
    LEFT_LEG(EntityEquipmentSlot.LEGS), RIGHT_LEG(EntityEquipmentSlot.LEGS),
    LEFT_FOOT(EntityEquipmentSlot.FEET), RIGHT_FOOT(EntityEquipmentSlot.FEET);

    public static final EnumPlayerPart[] VALUES = values();

    public final EntityEquipmentSlot slot;

    EnumPlayerPart(EntityEquipmentSlot slot) {
        this.slot = slot;
    }
}
