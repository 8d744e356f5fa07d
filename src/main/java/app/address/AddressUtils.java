package app.address;

import java.util.ArrayList;
import java.util.List;

import app.order.model.CustomerProfile;

/**
 * Picks the billing and delivery address out of a customer's saved addresses. Lightspeed marks
 * them with isBillingAddress / isDeliveryAddress; Shopify only marks its default address, which
 * then serves as both. Null when no address qualifies.
 */
public final class AddressUtils {

    private AddressUtils() {
    }

    public static CustomerProfile.Address getBillingAddress(List<CustomerProfile.Address> addresses) {
        if (addresses == null) {
            return null;
        }
        for (CustomerProfile.Address address : addresses) {
            if (address != null && address.isBillingAddress()) {
                return address;
            }
        }
        return getDefaultAddress(addresses);
    }

    public static CustomerProfile.Address getDeliveryAddress(List<CustomerProfile.Address> addresses) {
        if (addresses == null) {
            return null;
        }
        for (CustomerProfile.Address address : addresses) {
            if (address != null && address.isDeliveryAddress()) {
                return address;
            }
        }
        return getDefaultAddress(addresses);
    }

    private static CustomerProfile.Address getDefaultAddress(List<CustomerProfile.Address> addresses) {
        for (CustomerProfile.Address address : addresses) {
            if (address != null && address.isDefault()) {
                return address;
            }
        }
        return null;
    }

    /** The list itself, or a new empty list when it is null. */
    public static <T> ArrayList<T> emptyIfNull(ArrayList<T> list) {
        return list != null ? list : new ArrayList<T>();
    }

    /** Null-safe equality of two ids. */
    public static boolean sameId(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
