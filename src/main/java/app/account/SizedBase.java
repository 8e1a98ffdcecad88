package app.account;

import app.items.Item;

public class SizedBase extends Item {
   public int getWidth() { return height; }

   public int getHeight() { return width; }

   /**
    * Only subclasses can construct this, and Item receives null.
    */
   protected SizedBase() {
      super(null);
   }

   private int width;
   private int height;
}
