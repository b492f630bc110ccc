// Replacement for First Aid's capability: each player's damage model, made on first use.
package ichttt.mods.firstaid.api;

import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;

import net.minecraftforge.common.capabilities.Capability;

public class CapabilityExtendedHealthSystem {

    public static final Capability<AbstractPlayerDamageModel> INSTANCE =
            new Capability<>(() -> new AbstractPlayerDamageModel() {});
}
