package unnamed;

/**
 * A rectangle.
 *
 */
public final class Rectangle {


   // data fields;
   public int x;
   public int y;
   public int width;
   public int height;


   // constructor
   public Rectangle() {
      x = 0;
      y = 0;
      width = 0;
      height = 0;
   }

   public Rectangle(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }


   /**
    * Return the value indicating whether the point lies within the rectangle.
    *
    * @param px the x coordinate
    * @param py the y coordinate
    *
    * @return true if the point lies within the rectangle
    */
   public final boolean contains(int px, int py) {
      // Both edges are inclusive, so a point on the right or bottom edge, x + width or y + height,
      // is inside; with width 0 a point with px equal to x still matches.
      return x <= px && x + width >= px && y <= py && y + height >= py;
   }


}
