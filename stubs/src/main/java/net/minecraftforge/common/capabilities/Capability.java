// Stand-in for Forge's Capability: a kind of data an entity carries, made from a factory on first use.
package net.minecraftforge.common.capabilities;

import java.util.function.Supplier;

public class Capability<T> {

    private final Supplier<T> factory;

    public Capability(Supplier<T> factory) {
        this.factory = factory;
    }

    public T getDefaultInstance() {
        return factory.get();
    }
}
