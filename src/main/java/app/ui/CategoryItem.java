package app.ui;

/**
 * A product category shown as a pager tab: its id, name and image address.
 */
public class CategoryItem {

    public int id;
    public String name;
    public String image;

    public CategoryItem(int id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }
}
