/*
 * Help topic: a title plus the HTML strings ExpandableHelpAdapter lists beneath it.
 */
package app.api;

import java.util.ArrayList;

public class HelpSection {
    public String title;
    public ArrayList<String> items;

    public HelpSection(String title, ArrayList<String> items) {
        this.title = title;
        this.items = items;
    }
}
