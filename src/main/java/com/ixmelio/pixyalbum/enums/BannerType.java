/*
 * Banner kinds with lower-case text codes; fromString compares them ignoring case.
 */
package com.ixmelio.pixyalbum.enums;

public enum BannerType {

    PROMOTION("promotion"), PRODUCT("product"), UNKNOWN("unknown")
            ;

    private String text;

   BannerType(String text) {
      this.text = text;
   }

   /**
    * @return The getter method returns a String value
    */
   public String getText() {
      return text;
   }

   /**
    * Unmatched or null text yields null rather than UNKNOWN, so callers must check for null.
    */
   public static BannerType fromString(String language){
      for(BannerType r: BannerType.values()){
         if(r.text.equalsIgnoreCase(language))
            return r;
      }
      return null;
   }
}
