// The example host: does the game's part around Shared Damage on the stand-in game and prints what each step does.
package example;

import com.example.shareddamage.ModConfig;
import com.example.shareddamage.SharedDamageMod;

import ichttt.mods.firstaid.FirstAid;
import ichttt.mods.firstaid.api.CapabilityExtendedHealthSystem;
import ichttt.mods.firstaid.api.damagesystem.AbstractDamageablePart;
import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.FoodStats;
import net.minecraftforge.fml.common.Loader;

/** Run with the argument {@code firstaid} to load the First Aid replacement too. */
public class ExampleHost {

    public static void main(String[] args) throws ReflectiveOperationException {
        boolean firstAid = args.length > 0 && args[0].equals("firstaid");
        if (firstAid) Loader.load(new FirstAid());
        Loader.load(new SharedDamageMod(), ModConfig.class);

        MinecraftServer server = new MinecraftServer();
        EntityPlayerMP alice = server.join("Alice"), bob = server.join("Bob"), carol = server.join("Carol");
        EntityLivingBase zombie = new EntityLivingBase(alice.field_70170_p, "Zombie");
        EntityLivingBase creeper = new EntityLivingBase(alice.field_70170_p, "Creeper");

        step(server, "Start", () -> { });
        step(server, "A zombie hits Alice for 6", () -> alice.func_70097_a(new DamageSource("mob", zombie), 6.0F));
        step(server, "A creeper's explosion hits Alice for 4 and Bob for 5", () -> {
            DamageSource blast = new DamageSource("explosion.player", creeper).setExplosion();
            alice.func_70097_a(blast, 4.0F);
            bob.func_70097_a(blast, 5.0F);
        });
        step(server, "Alice's food drops by 3", () -> {
            FoodStats food = alice.func_71024_bL();
            food.func_75114_a(food.func_75116_a() - 3);
        });
        step(server, "Carol heals 2", () -> {
            if (!firstAid) {
                carol.func_70691_i(2.0F);
                return;
            }
            float left = 2.0F;
            for (AbstractDamageablePart part : model(carol)) left = part.heal(left, carol, false);
        });
    }

    /** Runs the step, lets half a second (10 ticks) pass, and prints each player. */
    private static void step(MinecraftServer server, String title, Runnable action) {
        System.out.println("== " + title);
        action.run();
        for (int i = 0; i < 10; i++) server.tick();
        for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
            StringBuilder line = new StringBuilder("   " + player.func_70005_c_() + ": health " + player.func_110143_aJ());
            if (Loader.isModLoaded("firstaid")) {
                line.append(", limbs ").append(model(player).getCurrentHealth()).append(" [");
                for (AbstractDamageablePart part : model(player)) line.append(' ').append(part.part).append(' ').append(part.currentHealth);
                line.append(" ]");
            }
            line.append(", food ").append(player.func_71024_bL().func_75116_a());
            System.out.println(line);
        }
    }

    private static AbstractPlayerDamageModel model(EntityPlayerMP player) {
        return player.getCapability(CapabilityExtendedHealthSystem.INSTANCE, null);
    }
}
