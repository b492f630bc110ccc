// Stand-in for Minecraft's scoreboard Team: a named team.
package net.minecraft.scoreboard;

public class Team {

    private final String name;

    public Team(String name) {
        this.name = name;
    }

    /** getName */
    public String func_96661_b() {
        return name;
    }
}
