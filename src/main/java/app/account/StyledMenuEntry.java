/*
 * Extends MenuEntry with two int values, a drawable resource and a highlight colour, that callers
 * read through getters.
 */
package app.account;

import menumodel.MenuEntry;

public class StyledMenuEntry extends MenuEntry {
   public int getHighlightColor() { return highlightColor; }

   public int getDrawableResource() { return drawableResource; }

   /**
    * Only subclasses can construct this, and MenuEntry receives null.
    */
   protected StyledMenuEntry() {
      super(null);
   }

   private int drawableResource;
   private int highlightColor;
}
