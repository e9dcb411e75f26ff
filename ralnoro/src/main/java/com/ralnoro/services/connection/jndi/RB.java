package com.ralnoro.services.connection.jndi;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Provides property for resource bundles.
 */
final public class RB extends RBBase {

  /**
   * One shared instance created at class load; every static accessor below delegates to it, so no
   * caller needs to construct RB.
   */
  private static RB rb = new RB();

  /**
   * Initializes the resource bundle.
   */
  public RB() {
     // The base name is the bare "Resources", so lookup depends on how RBBase resolves it relative
     // to this package.
     super("Resources");
   }

   /**
    * Returns a string resource appended with the specified parameter.
    * @param appendClassName The string resource.
    * @param appendResource The string appended to the string resource.
    * @return A string resource appended with the specified parameter.
    */
   public static String getStringResource(String appendClassName, String appendResource) {
      // The key is the plain concatenation of both arguments with no separator, so callers must
      // include any dot or prefix themselves.
      return rb._getStringResource(appendClassName + appendResource);
   }

   /**
    * Returns the specified string resource in the specified locale.
    * @param appendClassName The string resource.
    * @param appendResource The string appended to the string resource.
    * @param loc The locale of the resources to be returned.
    * @return A string resource in the specified locale.
    */
   public static String getStringResource(String appendClassName, String appendResource, Locale loc) {
      return rb._getStringResource(appendClassName + appendResource, loc);
   }

   /**
    * Returns the specified string resource in the current locale.
    * @param property_name The property name used to find the resource string.
    * @return A string resource in the current locale.
    */
   public static String getStringResource(String property_name) {
      return rb._getStringResource(property_name);
   }

   /**
    * Returns the specified string resource in the specified locale.
    * @param property_name The property name used to find the resource string.
    * @param loc The locale of the resource to be returned.
    * @return A string resource in the specified locale.
    */
   public static String getStringResource(String property_name, Locale loc) {
      // Resolves against the given locale rather than the current default, unlike the one-argument
      // form.
      return rb._getStringResource(property_name, loc);
   }

  /**
   * Returns the resources in the current locale.
   * @return The resources in the current locale.
   */
  public static ResourceBundle getResources() {
      return rb._getResources();
  }

}
