/*
 * A named group with an int type and a list of TimedLabel children that starts empty.
 * GroupClickFilter reads the type to block taps on groups of type 3.
 */
package app.ui;

import java.util.ArrayList;

public class ItemGroup {
    public ArrayList<TimedLabel> children;
    public String name;
    public int type;

    public ItemGroup(String name, int type) {
        this.children = new ArrayList();
        this.name = name;
        this.type = type;
    }
}
