/*
 * Stores a guest's checkout data in one SharedPreferences file as flat string keys with
 * "delivery_guest_" and "billing_guest_" prefixes, plus customer and payment keys. It also checks
 * whether an address is complete and turns the stored keys into CustomerProfile addresses and a
 * billing customer for the current shop type. Every method reaches the file through
 * getPreferences, which needs a Context on the first call to open it. The public methods other
 * than getPreferences are synchronized on the single shared instance.
 */
package app.shop.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import app.shop.ui.AddGuestAddressFragment;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

public class CheckoutPreferences {
   /**
    * Created lazily by getInstance and shared by all callers for the life of the process.
    */
   public static CheckoutPreferences instance;
   /**
    * Cached after the first lookup, so later Contexts passed in are only used if this is still
    * null.
    */
   public SharedPreferences preferences;

   /**
    * Opens the "shared_prefs" file in mode 0, which is Context.MODE_PRIVATE, and reuses that
    * handle on every later call.
    */
   public final SharedPreferences getPreferences(Context context) {
      if(this.preferences == null) {
         this.preferences = context.getSharedPreferences("shared_prefs", 0);
      }

      return this.preferences;
   }

   public static synchronized CheckoutPreferences getInstance() {
      if(instance == null) {
         instance = new CheckoutPreferences();
      }

      return instance;
   }

   /**
    * Every write goes through apply(), which updates the in-memory values at once and writes them
    * to disk in the background, so a read straight after a put already sees the new value.
    */
   public synchronized void remove(Context context, String key) {
      this.getPreferences(context).edit().remove(key).apply();
   }

   public synchronized boolean getBoolean(Context context, String key, boolean defaultValue) {
      return this.getPreferences(context).getBoolean(key, defaultValue);
   }

   public synchronized void putBoolean(Context context, String key, boolean value) {
      this.getPreferences(context).edit().putBoolean(key, value).apply();
   }

   public synchronized String getString(Context context, String key, String defaultValue) {
      return this.getPreferences(context).getString(key, defaultValue);
   }

   public synchronized long getLong(Context context, String key, long defaultValue) {
      return this.getPreferences(context).getLong(key, defaultValue);
   }

   public synchronized void putString(Context context, String key, String value) {
      this.getPreferences(context).edit().putString(key, value).apply();
   }

   public synchronized void putLong(Context context, String key, long value) {
      this.getPreferences(context).edit().putLong(key, value).apply();
   }

   /**
    * Puts every entry into one editor and applies once, so the whole map becomes visible together
    * instead of entry by entry.
    */
   public synchronized void putAll(Context context, Map<String, String> values) {
      SharedPreferences.Editor editor = this.getPreferences(context).edit();
      for(Map.Entry<String, String> entry : values.entrySet()) {
         editor.putString(entry.getKey(), entry.getValue());
      }
      editor.apply();
   }

   /**
    * An address counts as complete only when first name, last name, street, house number, zipcode,
    * city and country code are all non-blank after trimming. For example, a street stored as "  "
    * makes the result false. Company, extension, region, phone and email are not required. Both
    * supported shop types check the same seven keys. If the shop type is neither of them, or the
    * ordinal is not 0 or 1, the method returns false.
    */
   public synchronized boolean isAddressComplete(Context context, AddGuestAddressFragment.AddressType type) {
      int ordinal = type.ordinal();
      // ordinal 0 checks the delivery address, ordinal 1 the billing address
      if(ordinal != 0) {
         if(ordinal != 1) {
            return false;
         }
      } else {
         if(AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
            return !this.getString(context, "delivery_guest_first_name", "").trim().isEmpty()
                  && !this.getString(context, "delivery_guest_last_name", "").trim().isEmpty()
                  && !this.getString(context, "delivery_guest_street", "").trim().isEmpty()
                  && !this.getString(context, "delivery_guest_house_number", "").trim().isEmpty()
                  && !this.getString(context, "delivery_guest_zipcode", "").trim().isEmpty()
                  && !this.getString(context, "delivery_guest_city", "").trim().isEmpty()
                  && !this.getString(context, "delivery_guest_country_code", "").trim().isEmpty();
         }
         if(AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            return !this.getString(context, "delivery_guest_first_name", "").trim().isEmpty()
                  && !this.getString(context, "delivery_guest_last_name", "").trim().isEmpty()
                  && !this.getString(context, "delivery_guest_street", "").trim().isEmpty()
                  && !this.getString(context, "delivery_guest_house_number", "").trim().isEmpty()
                  && !this.getString(context, "delivery_guest_zipcode", "").trim().isEmpty()
                  && !this.getString(context, "delivery_guest_city", "").trim().isEmpty()
                  && !this.getString(context, "delivery_guest_country_code", "").trim().isEmpty();
         }
      }

      // Reached for ordinal 1, and also for ordinal 0 when the shop type is neither of the two
      // above; in that case these checks fail as well and false is returned.
      if(AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
         return !this.getString(context, "billing_guest_first_name", "").trim().isEmpty()
               && !this.getString(context, "billing_guest_last_name", "").trim().isEmpty()
               && !this.getString(context, "billing_guest_street", "").trim().isEmpty()
               && !this.getString(context, "billing_guest_house_number", "").trim().isEmpty()
               && !this.getString(context, "billing_guest_zipcode", "").trim().isEmpty()
               && !this.getString(context, "billing_guest_city", "").trim().isEmpty()
               && !this.getString(context, "billing_guest_country_code", "").trim().isEmpty();
      }
      if(AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
         return !this.getString(context, "billing_guest_first_name", "").trim().isEmpty()
               && !this.getString(context, "billing_guest_last_name", "").trim().isEmpty()
               && !this.getString(context, "billing_guest_street", "").trim().isEmpty()
               && !this.getString(context, "billing_guest_house_number", "").trim().isEmpty()
               && !this.getString(context, "billing_guest_zipcode", "").trim().isEmpty()
               && !this.getString(context, "billing_guest_city", "").trim().isEmpty()
               && !this.getString(context, "billing_guest_country_code", "").trim().isEmpty();
      }
      return false;
   }

   /**
    * Maps DELIVERY and BILLING through their ordinals in isAddressComplete. The && short-circuits,
    * so billing keys are read only when the delivery address is complete.
    */
   public synchronized boolean isCheckoutComplete(Context context) {
      return this.isAddressComplete(context, AddGuestAddressFragment.AddressType.DELIVERY)
            && this.isAddressComplete(context, AddGuestAddressFragment.AddressType.BILLING);
   }

   /**
    * Removes twelve delivery keys and twelve billing keys one by one, each with its own apply.
    */
   public synchronized void clearGuestAddresses(Context context) {
      this.remove(context, "delivery_guest_company_name");
      this.remove(context, "delivery_guest_first_name");
      this.remove(context, "delivery_guest_last_name");
      this.remove(context, "delivery_guest_street");
      this.remove(context, "delivery_guest_house_number");
      this.remove(context, "delivery_guest_extension");
      this.remove(context, "delivery_guest_zipcode");
      this.remove(context, "delivery_guest_city");
      this.remove(context, "delivery_guest_country_code");
      this.remove(context, "delivery_guest_region_code");
      this.remove(context, "delivery_guest_phone_number");
      this.remove(context, "delivery_guest_email");
      this.remove(context, "billing_guest_company_name");
      this.remove(context, "billing_guest_first_name");
      this.remove(context, "billing_guest_last_name");
      this.remove(context, "billing_guest_street");
      this.remove(context, "billing_guest_house_number");
      this.remove(context, "billing_guest_extension");
      this.remove(context, "billing_guest_zipcode");
      this.remove(context, "billing_guest_city");
      this.remove(context, "billing_guest_country_code");
      this.remove(context, "billing_guest_region_code");
      this.remove(context, "billing_guest_phone_number");
      this.remove(context, "billing_guest_email");
   }

   /**
    * Missing keys read as null, so this is true only when both ids have been stored; an empty
    * string still counts as present.
    */
   public synchronized boolean hasCustomerIdentity(Context context) {
      return this.getString(context, "customer_id", null) != null
            && this.getString(context, "customer_identifier", null) != null;
   }

   /**
    * Removes the five keys tied to an order whose payment may still have to be checked.
    */
   public synchronized void clearPaymentState(Context context) {
      this.remove(context, "should_check_payment_later");
      this.remove(context, "payment_leaving_time");
      this.remove(context, "purchase_order_id");
      this.remove(context, "purchase_order_identifier");
      this.remove(context, "purchase_order_payment_method");
   }

   /**
    * Returns the delivery address first and the billing address second, or an empty list when the
    * shop type is neither of the two handled here.
    */
   public synchronized ArrayList<CustomerProfile.Address> buildAddresses(Context context) {
      ArrayList<CustomerProfile.Address> addresses = new ArrayList<>();
      // The Lightspeed addresses use fixed ids and one combined name. For example, first "F",
      // middle "M" and last "L" format to "F M L", while a null or blank middle name gives "F L".
      if(AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
         String firstName = this.getString(context, "delivery_guest_first_name", "");
         String middleName = this.getString(context, "delivery_guest_middle_name", null);
         String lastName = this.getString(context, "delivery_guest_last_name", "");
         // The middle name is only placed between the names when it is not blank
         CustomerProfile.Address deliveryAddress = new CustomerProfile.Address("deliveryaddress", false, true,
               this.getString(context, "delivery_guest_company_name", null),
               String.format("%s %s%s", firstName, middleName != null && !middleName.trim().isEmpty() ? middleName + " " : "", lastName),
               this.getString(context, "delivery_guest_street", ""), this.getString(context, "delivery_guest_house_number", ""),
               this.getString(context, "delivery_guest_extension", null), this.getString(context, "delivery_guest_zipcode", ""),
               this.getString(context, "delivery_guest_city", ""), this.getString(context, "delivery_guest_country_code", ""));
         addresses.add(deliveryAddress);
         firstName = this.getString(context, "billing_guest_first_name", "");
         middleName = this.getString(context, "billing_guest_middle_name", null);
         lastName = this.getString(context, "billing_guest_last_name", "");
         CustomerProfile.Address billingAddress = new CustomerProfile.Address("billingaddress", true, false,
               this.getString(context, "billing_guest_company_name", null),
               String.format("%s %s%s", firstName, middleName != null && !middleName.trim().isEmpty() ? middleName + " " : "", lastName),
               this.getString(context, "billing_guest_street", ""), this.getString(context, "billing_guest_house_number", ""),
               this.getString(context, "billing_guest_extension", null), this.getString(context, "billing_guest_zipcode", ""),
               this.getString(context, "billing_guest_city", ""), this.getString(context, "billing_guest_country_code", ""));
         addresses.add(billingAddress);
      } else if(AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
         // The Shopify addresses get a new random UUID on every call, so ids differ between calls.
         // They carry first and last name separately, plus region code and phone number but no
         // extension.
         addresses.add(new CustomerProfile.Address(UUID.randomUUID().toString(), false, false, true,
               this.getString(context, "delivery_guest_company_name", null), this.getString(context, "delivery_guest_first_name", ""),
               this.getString(context, "delivery_guest_last_name", ""), this.getString(context, "delivery_guest_street", ""),
               this.getString(context, "delivery_guest_house_number", ""), this.getString(context, "delivery_guest_zipcode", ""),
               this.getString(context, "delivery_guest_city", ""), this.getString(context, "delivery_guest_country_code", ""),
               this.getString(context, "delivery_guest_region_code", ""), this.getString(context, "delivery_guest_phone_number", "")));
         addresses.add(new CustomerProfile.Address(UUID.randomUUID().toString(), false, true, false,
               this.getString(context, "billing_guest_company_name", null), this.getString(context, "billing_guest_first_name", ""),
               this.getString(context, "billing_guest_last_name", ""), this.getString(context, "billing_guest_street", ""),
               this.getString(context, "billing_guest_house_number", ""), this.getString(context, "billing_guest_zipcode", ""),
               this.getString(context, "billing_guest_city", ""), this.getString(context, "billing_guest_country_code", ""),
               this.getString(context, "billing_guest_region_code", ""), this.getString(context, "billing_guest_phone_number", "")));
      }

      return addresses;
   }

   /**
    * Always built from the billing keys. The Lightspeed customer includes middle name, phone and
    * mobile phone, with the last three arguments null. The Shopify customer has only company,
    * first and last name, and email.
    */
   public synchronized CustomerProfile.Customer getBillingCustomer(Context context) {
      if(AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
         return new CustomerProfile.Customer(this.getString(context, "billing_guest_company_name", null),
               this.getString(context, "billing_guest_first_name", ""), this.getString(context, "billing_guest_middle_name", null),
               this.getString(context, "billing_guest_last_name", ""), this.getString(context, "billing_guest_email", ""),
               this.getString(context, "billing_guest_phone_number", null),
               this.getString(context, "billing_guest_mobile_phone_number", null), null, null, null);
      }
      if(AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
         return new CustomerProfile.Customer(this.getString(context, "billing_guest_company_name", null),
               this.getString(context, "billing_guest_first_name", ""), this.getString(context, "billing_guest_last_name", ""),
               this.getString(context, "billing_guest_email", ""));
      }

      // Any other shop type yields no customer, so callers get null.
      return null;
   }
}
