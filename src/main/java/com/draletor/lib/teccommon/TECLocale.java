/*
 * Describes a locale as a language, a country and the characters that group digits and mark
 * decimals, all kept in a native object. It can be built from Language and Country values or from
 * two strings. Whichever constructor was used, the getters return enum values by converting the
 * stored int codes.
 */
package com.draletor.lib.teccommon;

import com.draletor.lib.TECCommonNativeWrapperJNI;
import com.draletor.lib.teccommon.locale.Country;
import com.draletor.lib.teccommon.locale.Language;

public class TECLocale {
  private transient long swigCPtr;
  private transient boolean swigCMemOwn;

  public TECLocale(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(TECLocale obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Frees the native locale at most once, and only when owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TECCommonNativeWrapperJNI.delete_teccommon_TECLocale(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public TECLocale(Language language, Country country, char groupSeparator, char decimalSeparator) {
    // The enums are sent as int codes; a null language or country throws NullPointerException
    // here.
    this(TECCommonNativeWrapperJNI.new_teccommon_TECLocale__SWIG_0(language.swigValue(), country.swigValue(), groupSeparator, decimalSeparator), true);
  }

  public TECLocale(String language, String country, char groupSeparator, char decimalSeparator) {
    this(TECCommonNativeWrapperJNI.new_teccommon_TECLocale__SWIG_1(language, country, groupSeparator, decimalSeparator), true);
  }

  public Language getLanguage() {
    return Language.swigToEnum(TECCommonNativeWrapperJNI.teccommon_TECLocale_language_get(swigCPtr, this));
  }

  public Country getCountry() {
    return Country.swigToEnum(TECCommonNativeWrapperJNI.teccommon_TECLocale_country_get(swigCPtr, this));
  }

  public char getGroupSeparator() {
    // Separators come back as Java chars, so each is a single UTF-16 unit.
    return TECCommonNativeWrapperJNI.teccommon_TECLocale_groupSeparator_get(swigCPtr, this);
  }

  public char getDecimalSeparator() {
    return TECCommonNativeWrapperJNI.teccommon_TECLocale_decimalSeparator_get(swigCPtr, this);
  }

}
