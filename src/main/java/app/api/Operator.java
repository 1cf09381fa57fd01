package app.api;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An operator (or provider) of an operator list: its id and its name. Serializable, so a list of
 * operators can travel to a picker screen as an extra; toString() gives the name that spinners
 * show and that the forms send.
 */
public class Operator implements Serializable {
    public String id;
    public String name;

    public Operator(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Position of the operator with this name in the list, or -1; used to pre-select a spinner
     * from the "Operator" extra, which carries the name.
     */
    public static int indexOf(ArrayList<Operator> operators, String name) {
        for (int i = 0; i < operators.size(); i++) {
            if (operators.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        return name;
    }
}
