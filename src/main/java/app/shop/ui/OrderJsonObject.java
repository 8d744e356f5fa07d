/*
 * A JSONObject filled from a customer address. Company name, street, house number, zip code, city
 * and country code are always written, plus attention-of and extension for Lightspeed shops, or
 * name, phone and region code for Shopify shops.
 */
package app.shop.ui;

import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import app.shop.util.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderJsonObject
  extends JSONObject
{
  public final CustomerProfile.Address order;
  
  public OrderJsonObject(OrderDetailsFragment paramOrderDetailsFragment, CustomerProfile.Address paramAddress)
    throws JSONException
  {
    order = paramAddress;
    // JSONObject.put with a null value removes the key instead of storing null, so absent address
    // fields are simply missing from the JSON.
    put("companyname", paramAddress.getCompanyName());
    if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED)
    {
      put("theattentionof", paramAddress.getTheAttentionOf());
      put("extension", paramAddress.getExtension());
    }
    else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY)
    {
      put("firstname", paramAddress.getFirstName());
      put("lastname", paramAddress.getLastName());
      put("phone", paramAddress.getPhone());
      put("regioncode", paramAddress.getRegionCode());
    }
    put("street", paramAddress.getStreet());
    put("housenumber", paramAddress.getHouseNumber());
    put("zipcode", paramAddress.getZipCode());
    put("city", paramAddress.getCity());
    put("countrycode", paramAddress.getCountryCode());
  }
  
}
