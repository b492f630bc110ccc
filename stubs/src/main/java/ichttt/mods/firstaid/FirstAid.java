// Replacement for the First Aid mod's entry point: when loaded, a hit on a player lands on that player's limbs.
package ichttt.mods.firstaid;

import ichttt.mods.firstaid.api.CapabilityExtendedHealthSystem;
import ichttt.mods.firstaid.api.enums.EnumPlayerPart;
import ichttt.mods.firstaid.common.damagesystem.distribution.DamageDistribution;
import ichttt.mods.firstaid.common.damagesystem.distribution.StandardDamageDistribution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.apache.commons.lang3.tuple.Pair;

@Mod(modid = "firstaid", name = "First Aid")
public class FirstAid {

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        MinecraftForge.EVENT_BUS.register(this);
    }

    /** The hit lands on the limbs in random order, spilling over; vanilla health takes nothing. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntityLiving() instanceof EntityPlayer)) return;
        EntityPlayer player = (EntityPlayer) event.getEntityLiving();
        List<Pair<EntityEquipmentSlot, EnumPlayerPart[]>> parts = new ArrayList<>();
        // Every hit in this stub goes over all parts in random order, with no armor, whatever the
        // source. The real First Aid picks parts by damage type and applies each part's armor.
        for (EnumPlayerPart part : EnumPlayerPart.VALUES) parts.add(Pair.of(part.slot, new EnumPlayerPart[]{part}));
        Collections.shuffle(parts);
        DamageDistribution.handleDamageTaken(new StandardDamageDistribution(parts, false, false),
                player.getCapability(CapabilityExtendedHealthSystem.INSTANCE, null),
                event.getAmount(), player, event.getSource(), false, false);
        event.setAmount(0.0F);
    }
}
