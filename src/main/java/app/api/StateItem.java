package app.api;

/**
 * One state in a state picker. The picker shows the name; requests send the id.
 */
public class StateItem {
    public String id;
    public String name;

    public StateItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
