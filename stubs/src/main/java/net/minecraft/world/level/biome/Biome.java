// Stand-in for Minecraft's net.minecraft.world.level.biome.Biome: a biome value (its identity is the key of its holder).
package net.minecraft.world.level.biome;

public class Biome {
    private final String name;

    public Biome(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Biome[" + name + "]";
    }
}
