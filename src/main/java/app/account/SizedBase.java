package app.account;

import menumodel.MenuEntry;

public class SizedBase extends MenuEntry {
   public int getWidth() { return height; }

   public int getHeight() { return width; }

   /**
    * Only subclasses can construct this, and MenuEntry receives null.
    */
   protected SizedBase() {
      super(null);
   }

   private int width;
   private int height;
}
