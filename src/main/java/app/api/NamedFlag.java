/*
 * Serializable pair of a name and a Boolean flag. findFlag returns the flag of the first entry
 * whose name equals the given one, or FALSE when none does.
 */
package app.api;

import java.io.Serializable;
import java.util.ArrayList;

public class NamedFlag implements Serializable {
    public String name;
    public Boolean flag;

    public NamedFlag(String name, Boolean flag) {
        this.name = name;
        this.flag = flag;
    }

    public static Boolean findFlag(String name, ArrayList<NamedFlag> namedFlags) {
        Boolean flag = Boolean.FALSE;
        for(NamedFlag namedFlag : namedFlags) {
            if(namedFlag.name.equals(name)) {
                flag = namedFlag.flag;
                break;
            }
        }
        return flag;
    }
}
