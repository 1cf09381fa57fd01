package app.api;

/**
 * One district in a district picker. The picker shows the name; requests send the id.
 */
public class District {
    public String id;
    public String name;

    public District(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
