/*
 * Mutable rectangle that keeps its top-left corner, width and height in public int fields, with no
 * checks.
 */
package unnamed;

public final class Rect {

    public int x;
    public int y;
    public int width;
    public int height;
    
    public Rect() {
    }
    
    public Rect(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
    }

}
