package dev.garvevel.data;

/** The eight skills, in the order /skills lists them. */
public enum Skill {
    COMBAT("combat", "Combat"),
    DEFENSE("defense", "Defense"),
    MINING("mining", "Mining"),
    FORAGING("foraging", "Foraging"),
    FARMING("farming", "Farming"),
    AGILITY("agility", "Agility"),
    FISHING("fishing", "Fishing"),
    ENCHANTING("enchanting", "Enchanting");

    private final String id;
    private final String displayName;

    Skill(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    /** Lower-case id: the {@code <skill>} argument and the save keys {@code L_<id>} / {@code X_<id>}. */
    public String getId()          { return id; }
    public String getDisplayName() { return displayName; }

    /** The skill with this id, or null when unknown. */
    public static Skill fromId(String id) {
        for (Skill s : values()) {
            if (s.id.equals(id)) return s;
        }
        return null;
    }
}
