// Stand-in for Minecraft's EntityEquipmentSlot: the armor slots First Aid's parts belong to.
package net.minecraft.inventory;

public enum EntityEquipmentSlot {
    HEAD, CHEST, LEGS, FEET
}
