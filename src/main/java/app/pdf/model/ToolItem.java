/*
 * Plain holder for one tools-grid tile: an id, its title, a colour string given to
 * Color.parseColor, and an icon resource id.
 */
package app.pdf.model;

/**
 * One tile of the tools grid.
 */
public class ToolItem {
    public int id;
    public String title;
    public String colour;
    public int icon;

    public ToolItem(int id, String title, String colour, int icon) {
        this.id = id;
        this.title = title;
        this.colour = colour;
        this.icon = icon;
    }
}
