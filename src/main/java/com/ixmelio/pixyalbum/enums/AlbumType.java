/*
 * Album cover kinds, each paired with a lower-case text code; fromString matches
 * case-insensitively.
 */
package com.ixmelio.pixyalbum.enums;

public enum AlbumType {

   HARD_COVER("hard_cover"),
   SOFT_COVER("soft_cover"),
   UNKNOWN("unknown");

   private final String text;

   AlbumType(String text) {
      this.text = text;
   }

   /**
    * @return The getter method returns a String value
    */
   public String getText() {
      return text;
   }

   /**
    * Returns null, not UNKNOWN, for unmatched or null input, because equalsIgnoreCase(null) is
    * false.
    */
   public static AlbumType fromString(String language){
      for(AlbumType albumType: AlbumType.values()){
         if(albumType.text.equalsIgnoreCase(language))
            return albumType;
      }
      return null;
   }
}
