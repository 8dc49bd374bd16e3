package com.ixmelio.pixyalbum.enums;

/**
 * Definicion de diferentes tipos de encuesta que se mostraran durante la navegacion del usuario
 */
public enum AlertSurveyType {
   /**
    * Only one constant. Java allows the trailing comma.
    */
   main,
}
