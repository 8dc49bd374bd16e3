package com.ixmelio.pixyalbum.enums;

/**
 * Definicion de diferentes tipos de origenes de las imagenes
 */
public enum ImagesSourcesType {
    INSTAGRAM("instagram"),
    FACEBOOK("facebook"),
    /**
     * Some texts differ from the names: GOOGLE_PHOTOS is "gphotos" and LIBRARY is "android".
     * fromString matches only these texts.
     */
    GOOGLE_PHOTOS("gphotos"),
    LIBRARY("android"),
    QUOTES("quotes"),
    PREDESIGN_COVER("predesign_cover"),
    ALBUM("album"),
    CUSTOM_PREDESIGN_COVER("custom_predesign_cover"),
    PHOTO_MASK("photo_mask"),
    SINGLE_PHOTO("single_photo"),
    UNKNOWN("unknown")
    ;

    private String text;

   ImagesSourcesType(String text) {
      this.text = text;
   }

   /**
    * @return The getter method returns a String value
    */
   public String getText() {
      return text;
   }

   /**
    * Returns null, not UNKNOWN, for null or unmatched input.
    */
   public static ImagesSourcesType fromString(String language){
      for(ImagesSourcesType r: ImagesSourcesType.values()){
         if(r.text.equalsIgnoreCase(language))
            return r;
      }
      return null;
   }
}
